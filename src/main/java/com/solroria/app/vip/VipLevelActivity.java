/*
 * Shows the VIP level explanation page by sending two signed requests, one for the level ranges
 * and one for the growth rules. Their replies are handled in handleMessage, where the what codes 1
 * and 2 match the last argument given to AnalyzeJson in the two load methods. A range reply feeds
 * VipLevelAdapter, which fills the list with one coloured row per level. A growth reply is turned
 * into plain TextViews appended to six fixed containers. Both loads run from initData, so the view
 * fields bound in initWidget must already be set when a reply arrives.
 */
package com.solroria.app.vip;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;

import java.util.List;

public class VipLevelActivity extends BaseActivity implements View.OnClickListener{

    private String TAG = "VipLevelActivity";

    private Context context;
    /**
     * tvTitle 页面标题
     * tvLeft 左侧返回
     */
    private TextView tvTitle,tvLeft,tvCurrentLevel,tvLevel;

    private ListView lvLevel;

    private VipLevelAdapter vipLevelAdapter;

    private String uid,leftTxt;

    /**
     * Containers filled only by a growth reply, one TextView per string in the matching reply
     * list.
     */
    private LinearLayout llIntegralPrice,llContent,llInvest,llShop,llsb,llbbs;


    @Override
    protected int getContentViewID() {
        return R.layout.vip_level_lst;
    }

    @Override
    protected void initWidget() {
        context = this;
        tvLeft = (TextView) findViewById(R.id.tvback);
        tvLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.all_title);
        lvLevel = (ListView) findViewById(R.id.lvLevel);
        llIntegralPrice = (LinearLayout) findViewById(R.id.llIntegralPrice);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        llInvest = (LinearLayout) findViewById(R.id.llInvest);
        llShop = (LinearLayout) findViewById(R.id.llShop);
        llbbs = (LinearLayout) findViewById(R.id.llbbs);
        llsb = (LinearLayout) findViewById(R.id.llsb);
    }

    @Override
    protected void initData() {
        uid = getStringFromSP("SpName", "SpUid");
        // The caller supplies the back button's label through this intent extra.
        leftTxt = getIntent().getStringExtra("left_title_string");
        tvLeft.setText(leftTxt);
        tvTitle.setText("Vip等级说明");
        // The two requests are independent, so their replies may arrive in either order; each case
        // in handleMessage touches only its own views.
        load_Vip_Range();
        load_Vip_Growth();
    }

    public void load_Vip_Range() {
        String param = "";
        AES aes = new AES();
        // The request carries only a signature: SHA1 of the trimmed AES encryption of the
        // parameter string.
        String sign = SHA1.sha1(aes.encrypt(param).trim());
        Log.e("tag",sign);
        // mMap is shared with load_Vip_Growth, so it is cleared before this request's field is put
        // in.
        mMap.clear();
        mMap.put("sign", sign);
        // A progress dialog is shown for each request, and handleMessage dismisses it on any
        // reply.
        showProgressDialog("");
        new AnalyzeJson(handler, "https://www.vip-service.example/api/app/vip_range", mMap, 1);
    }

    /**
     * Built the same way as load_Vip_Range, but with request id 2 and the growth endpoint.
     */
    public void load_Vip_Growth() {
        String param = "";
        AES aes = new AES();
        String sign = SHA1.sha1(aes.encrypt(param).trim());
        Log.e("tag",sign);
        mMap.clear();
        mMap.put("sign", sign);
        showProgressDialog("");
        new AnalyzeJson(handler, "https://www.vip-service.example/api/app/vip_growth", mMap, 2);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every reply, so the first of the two replies already dismisses the dialog.
        dismissProgressDialog();
        switch (msg.what) {
            // For a range reply, the adapter is replaced only on status "1"; info is logged in
            // either case.
            case 1:
                VipRangeBean vipBean = gson.fromJson(msg.obj.toString(), VipRangeBean.class);
                if (vipBean.status.equals("1")) {
                    vipLevelAdapter = new VipLevelAdapter(context, vipBean.data);
                    lvLevel.setAdapter(vipLevelAdapter);
                }
                Log.i("tag",vipBean.info);
                break;
            case 2:
                VipGrowthBean vipGrowthBean = gson.fromJson(msg.obj.toString(),VipGrowthBean.class);
                if (vipGrowthBean.status.equals("1")){
                    // The six lists come from two sub-objects: growth holds daily, invest, mall
                    // and bbs, and vip holds integral and lsb.
                    List<String> daily = vipGrowthBean.data.growth.daily;
                    List<String> invest = vipGrowthBean.data.growth.invest;
                    List<String> mall = vipGrowthBean.data.growth.mall;
                    List<String> bbS = vipGrowthBean.data.growth.bbs;
                    List<String> integral = vipGrowthBean.data.vip.integral;
                    List<String> lsb = vipGrowthBean.data.vip.lsb;
                    Log.i("tag",daily+"");
                    // Each string becomes its own TextView added after the container's current
                    // children; a daily list of three strings adds three lines to llContent.
                    for (int i = 0; i < daily.size();i++){
                        TextView text = new TextView(this);
                        text.setText(daily.get(i).toString());
                        text.setTextColor(Color.parseColor("#838383"));
                        llContent.addView(text);
                    }
                    for (int j = 0;j < invest.size();j++){
                        TextView text = new TextView(this);
                        text.setText(invest.get(j).toString());
                        text.setTextColor(Color.parseColor("#838383"));
                        llInvest.addView(text);
                    }
                    for (int k = 0;k < mall.size(); k++){
                        TextView text = new TextView(this);
                        text.setText(mall.get(k).toString());
                        text.setTextColor(Color.parseColor("#838383"));
                        llShop.addView(text);
                    }
                    for (int m = 0; m < bbS.size(); m++){
                        TextView text = new TextView(this);
                        text.setText(bbS.get(m).toString());
                        text.setTextColor(Color.parseColor("#838383"));
                        llbbs.addView(text);
                    }
                    // Unlike the four growth columns, the integral and lsb rows are centred.
                    for (int n = 0; n < integral.size(); n++){
                        TextView text = new TextView(this);
                        text.setText(integral.get(n).toString());
                        text.setTextColor(Color.parseColor("#838383"));
                        text.setGravity(Gravity.CENTER);
                        llIntegralPrice.addView(text);
                    }
                    for (int r = 0; r < lsb.size(); r++){
                        TextView text = new TextView(this);
                        text.setText(lsb.get(r).toString());
                        text.setTextColor(Color.parseColor("#838383"));
                        text.setGravity(Gravity.CENTER);
                        llsb.addView(text);
                    }
                }
                break;
            default:
                break;
        }
        // Every code, handled or not, is still passed on to BaseActivity.
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvback:
                // The back label closes this page.
                finish();
                break;
        }
    }

    /**
     * Binds one VipRangeData per row, showing its level label and growth range, with a colour
     * chosen by row position.
     */
    public class VipLevelAdapter extends  BaseAdapter{

        private Context context;

        private List<VipRangeBean.VipRangeData> vipRangeDatas;

        /**
         * Each colour array is indexed by row position; colorLong has one more entry so that a
         * seventh row has a colour.
         */
        private String[] colors = {"#D4BA66","#9E6D00","#A00F00","#772300","#896566","#2D003D"};

        private String[] colorLong = {"#D4BA66","#9E6D00","#A00F00","#772300","#896566","#2D003D","#000000"};

        public VipLevelAdapter(Context context,List<VipRangeBean.VipRangeData> vipRangeDatas) {
            this.context = context;
            this.vipRangeDatas = vipRangeDatas;
        }

        @Override
        public int getCount() {
            return vipRangeDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return vipRangeDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VipRangeBean.VipRangeData vipRangeData = vipRangeDatas.get(position);
            ViewHolder holder;
            // Inflates a row only when no recycled view is given; the holder kept in the tag
            // spares repeated findViewById calls.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.vip_level_item,null);
                holder = new ViewHolder();
                holder.tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
                holder.tvRange = (TextView) convertView.findViewById(R.id.tvRange);
                holder.vLine = convertView.findViewById(R.id.vLine);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // A level of "3" is shown as "V3".
            holder.tvLevel.setText("V"+vipRangeData.level);
            holder.tvRange.setText(vipRangeData.growth_range);

            // colour per level, only for 6 or 7 levels
            if (vipRangeDatas.size() == 6) {
                holder.tvLevel.setTextColor(Color.parseColor(colors[position]));
                holder.vLine.setBackgroundColor(Color.parseColor(colors[position]));
                holder.tvRange.setTextColor(Color.parseColor(colors[position]));
            }else if (vipRangeDatas.size() == 7){
                holder.tvLevel.setTextColor(Color.parseColor(colorLong[position]));
                holder.vLine.setBackgroundColor(Color.parseColor(colorLong[position]));
                holder.tvRange.setTextColor(Color.parseColor(colorLong[position]));
            }
            return convertView;
        }

        /**
         * Caches a row's views so recycled rows can be rebound directly.
         */
        class ViewHolder{
            TextView tvLevel,tvRange;
            View vLine;
        }
    }
}
