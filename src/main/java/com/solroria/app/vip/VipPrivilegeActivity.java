/*
 * Shows the level privilege table. initData reads the stored uid, load sends it with a signature,
 * and handleMessage turns a successful reply into one PrivileAdapter row per level. The reply also
 * carries the user's current level, kept in the level field. getView compares that level with each
 * row's position to choose highlighted or grey styling. A reply whose status is not "1" shows the
 * server's info text in a toast.
 */
package com.solroria.app.vip;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VipPrivilegeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts empty and is replaced by the reply's list.
     */
    private List<VipPrivilegeBean.Prbean> lists = new ArrayList<>();
    private ListView privileListview;
    private TextView alltitle,tvback;
    private PrivileAdapter adapter;
    private String sign, param, level;
    private int uid;

    @Override
    protected int getContentViewID() {
        return R.layout.privilege;
    }

    @Override
    protected void initWidget() {
        privileListview = (ListView) findViewById(R.id.privileListview);
        alltitle = (TextView) findViewById(R.id.all_title);
        alltitle.setText("等级特权");
        tvback = (TextView) findViewById(R.id.tvback);
        tvback.setText("会员专区");
        tvback.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The stored uid must be a numeric string, or parseInt throws before any request is sent.
        uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
        load(uid);
    }

    private void load(int uid) {
        // A uid of 42 gives "uid=42", which is then encrypted.
        param = "uid=" + uid;
        try {
            AES aes = new AES();
            param = aes.encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("param1", param);
        param = param.trim();
        sign = SHA1.sha1(param);
        Log.e("sign", sign);
        mMap.clear();
        mMap.put("sign", sign);
        // Besides the signature, the uid is also sent as a plain form field.
        mMap.put("uid", String.valueOf(uid));
        new AnalyzeJson(handler, "https://www.vip-service.example/api/app/all_vip_info", mMap, 1);//所有会员信息
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // An empty reply is skipped, and any parse or field error inside the try is
                // printed, so the list keeps what it showed before.
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    try {
                        VipPrivilegeBean vibean = gson.fromJson(msg.obj.toString(), VipPrivilegeBean.class);
                        if (vibean.status.equals("1")) {
                            // level is stored before the adapter is set, because getView parses it
                            // for every row.
                            level = vibean.data.vip_level;
                            lists = vibean.data.list;
                            adapter = new PrivileAdapter(this, lists);
                            privileListview.setAdapter(adapter);
                        } else {
                            Toast.makeText(this, vibean.info, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvback:
                finish();
                break;
        }
    }

    public class PrivileAdapter extends BaseAdapter {

        private Context prcontext;
        private List<VipPrivilegeBean.Prbean> prlists;

        public PrivileAdapter(Context prcontext, List<VipPrivilegeBean.Prbean> prlists) {
            this.prcontext = prcontext;
            this.prlists = prlists;
        }

        @Override
        public int getCount() {
            return prlists.size();
        }

        @Override
        public Object getItem(int position) {
            return prlists.get(position);
        }

        @Override
        public long getItemId(int itemid) {
            return itemid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VipPrivilegeBean.Prbean bean = prlists.get(position);
            ViewHold hold;
            if (convertView == null) {
                convertView = LayoutInflater.from(prcontext).inflate(R.layout.privilegeitem, null);
                hold = new ViewHold();
                hold.sign = (TextView) convertView.findViewById(R.id.sign);
                hold.lsb = (TextView) convertView.findViewById(R.id.lsb);
                hold.invest_integral = (TextView) convertView.findViewById(R.id.invest_integral);
                hold.debt_day = (TextView) convertView.findViewById(R.id.debt_day);
                hold.debt_fee = (TextView) convertView.findViewById(R.id.debt_fee);
                hold.mall_discount = (TextView) convertView.findViewById(R.id.mall_discount);
                hold.max_friend = (TextView) convertView.findViewById(R.id.max_friend);
                hold.vipV = (TextView) convertView.findViewById(R.id.vipV);
                hold.vip_level = (TextView) convertView.findViewById(R.id.vip_level);
                hold.levelLayout = (RelativeLayout) convertView.findViewById(R.id.levelLayout);
                hold.vipVbottom = convertView.findViewById(R.id.vipVbottom);
                hold.vipVtop = convertView.findViewById(R.id.vipVtop);
                hold.friend_growth = (TextView) convertView.findViewById(R.id.friend_growth);
                hold.max_growth = (TextView) convertView.findViewById(R.id.max_growth);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            hold.friend_growth.setText(bean.friend_growth);
            hold.max_growth.setText(bean.max_growth);
            hold.sign.setText(bean.sign);
            hold.lsb.setText(bean.lsb);
            String investintegral = bean.invest_integral;
            // Scaled by 100 and truncated: "0.125" gives 12.5, which the cast turns into 12.
            int invest = (int) (Double.parseDouble(investintegral) * 100);
            hold.invest_integral.setText(String.valueOf(invest));
            hold.debt_day.setText(bean.debt_day + "天");
            double debtfee = Double.parseDouble(bean.debt_fee);
            // Also scaled by 100: "0.25" gives 25, which StringUtils.decimal formats before the
            // percent sign is added.
            hold.debt_fee.setText(StringUtils.decimal(100 * debtfee) + "%");
            // This is an exact string match, so only "1" shows the no-discount label; "1.0" takes
            // the other branch and is shown as 10 times 1.0.
            if (bean.mall_discount.equals("1")) {
                hold.mall_discount.setText("不打");
            } else {
                double malldiscount = Double.parseDouble(bean.mall_discount);
                // "0.8" becomes 8.0 before StringUtils.decimalone formats it.
                hold.mall_discount.setText(StringUtils.decimalone(10 * malldiscount));
            }
            hold.max_friend.setText(bean.max_friend);
            // The row label is position + 1, so rows are taken to be in level order starting at 1.
            hold.vip_level.setText(String.valueOf(position + 1));
            // levels up to the user's own level are highlighted
            if (position + 1 <= Integer.parseInt(level)) {
                // With level "3", positions 0 to 2 (labels 1 to 3) are highlighted, and the rows
                // from position 3 on are grey.
                hold.vipV.setTextColor(Color.parseColor("#ff6666"));
                hold.vip_level.setTextColor(Color.parseColor("#ff6666"));
                hold.levelLayout.setBackgroundResource(R.drawable.privilegeshape);
                hold.vipVbottom.setBackgroundColor(Color.parseColor("#ff6666"));
                hold.vipVtop.setBackgroundColor(Color.parseColor("#ff6666"));
            } else {
                // This branch resets every property the highlight branch sets, so a recycled row
                // never keeps a previous row's highlight.
                hold.vipV.setTextColor(Color.parseColor("#6b6969"));
                hold.vip_level.setTextColor(Color.parseColor("#6b6969"));
                hold.levelLayout.setBackgroundResource(R.drawable.privilegeshapegray);
                hold.vipVbottom.setBackgroundColor(Color.parseColor("#6b6969"));
                hold.vipVtop.setBackgroundColor(Color.parseColor("#6b6969"));
            }
            return convertView;
        }

        /**
         * Holds the row's views, reused through the row's tag.
         */
        class ViewHold {
            TextView sign, lsb, invest_integral, debt_day, debt_fee, mall_discount, max_friend, vipV, vip_level, friend_growth, max_growth;
            RelativeLayout levelLayout;
            View vipVbottom, vipVtop;
        }
    }
}
