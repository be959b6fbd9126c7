/*
 * Shows the member zone: it reads the stored uid, posts a signed request for VIP info, and on
 * reply fills the growth figure, a six-step level track, a grid of current-level items and a list
 * of level items. initWidget binds the views and click listeners first. initData then starts the
 * request, and handleMessage receives the result as message code 1 on the inherited handler. Each
 * inner adapter wraps one list from the parsed VipBean and is rebuilt on every successful reply.
 * Clicks reach other screens through one onClick switch on the view id.
 */
package com.solroria.app.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.widget.MyGridView;

import java.util.List;

/**
 * 会员专区
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLevel, tvLeft, tvTitle, tvCurrentGrowth, tvDisGrade, tvNeedPoint;
    /**
     * tvV1–tvV6 and ivImg1–ivImg6 are the six level labels and markers, and v1–v5 are five more
     * views that ShowLevel paints red along with them.
     */
    private TextView tvV1, tvV2, tvV3, tvV4, tvV5, tvV6;
    private ImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;
    private View v1, v2, v3, v4, v5;
    private MyGridView grid_view;
    private ListView lvGrade;
    private LinearLayout llIntegralDetal, llMoreLevel;
    private String uid;
    /**
     * Back label passed in by the launching screen under left_title_string; if the extra is absent
     * it is null, which TextView.setText shows as empty text.
     */
    private String leftTxt;
    /**
     * Both adapters are recreated on each successful reply, so each one holds only the latest
     * response's list.
     */
    private CurrentGradeAdapter currentGradeAdapter;
    private VipListAdapter vipListAdapter;

    @Override
    protected int getContentViewID() {
        return R.layout.vip1;
    }

    @Override
    protected void initWidget() {
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        // Four views take clicks, and onClick tells them apart by id.
        tvLevel.setOnClickListener(this);
        llIntegralDetal = (LinearLayout) findViewById(R.id.llIntegralDetal);
        llIntegralDetal.setOnClickListener(this);
        llMoreLevel = (LinearLayout) findViewById(R.id.llMoreLevel);
        llMoreLevel.setOnClickListener(this);
        tvLeft = (TextView) findViewById(R.id.tvback);
        tvLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.all_title);
        grid_view = (MyGridView) findViewById(R.id.grid_view);
        lvGrade = (ListView) findViewById(R.id.lvGrade);
        tvCurrentGrowth = (TextView) findViewById(R.id.tvCurrentGrowth);
        tvDisGrade = (TextView) findViewById(R.id.tvDisGrade);
        tvNeedPoint = (TextView) findViewById(R.id.tvNeedPoint);
        tvV1 = (TextView) findViewById(R.id.tvV1);
        tvV2 = (TextView) findViewById(R.id.tvV2);
        tvV3 = (TextView) findViewById(R.id.tvV3);
        tvV4 = (TextView) findViewById(R.id.tvV4);
        tvV5 = (TextView) findViewById(R.id.tvV5);
        tvV6 = (TextView) findViewById(R.id.tvV6);
        ivImg1 = (ImageView) findViewById(R.id.ivImg1);
        ivImg2 = (ImageView) findViewById(R.id.ivImg2);
        ivImg3 = (ImageView) findViewById(R.id.ivImg3);
        ivImg4 = (ImageView) findViewById(R.id.ivImg4);
        ivImg5 = (ImageView) findViewById(R.id.ivImg5);
        ivImg6 = (ImageView) findViewById(R.id.ivImg6);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        v4 = findViewById(R.id.v4);
        v5 = findViewById(R.id.v5);
    }

    @Override
    protected void initData() {
        // The uid is read once through the base class helper and reused for the request below.
        uid = getStringFromSP("SpName", "SpUid");
        leftTxt = getIntent().getStringExtra("left_title_string");
        tvLeft.setText(leftTxt);
        tvTitle.setText("会员专区");
        // The request starts only after the title views are set, and its reply arrives later in
        // handleMessage.
        load_Vip_Info(uid);
    }

    public void load_Vip_Info(String uid) {

        // Signature: the plain query uid=<uid> is AES-encrypted, trimmed and SHA-1 hashed. Only
        // the hash and the plain uid go into the request map; the ciphertext itself is not sent.
        String param = "uid=" + uid;
        AES aes = new AES();
        String param1 = aes.encrypt(param).trim();
        String sign = SHA1.sha1(param1);
        Log.e("tag", sign);
        // mMap is inherited from the base class, and clearing it drops any parameters left over
        // from an earlier request.
        mMap.clear();
        mMap.put("uid", uid);
        mMap.put("sign", sign);
        // The dialog is closed in handleMessage when message 1 arrives.
        showProgressDialog("");
        // The final argument 1 matches the case that handleMessage handles.
        new AnalyzeJson(handler, "https://www.service.example/api/app/vip_info", mMap, 1);

    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // Closes the dialog before parsing, so the dialog goes away even when status is
                // not 1.
                dismissProgressDialog();

                // msg.obj is parsed with the inherited gson. Only status "1" fills the screen; any
                // other status leaves every view as it was.
                VipBean vipBean = gson.fromJson(msg.obj.toString(), VipBean.class);
                if (vipBean.status.equals("1")) {
                    tvCurrentGrowth.setText(vipBean.data.user_growth);
                    ShowLevel(vipBean.data.vip_level);
                    // The next level is shown as V plus vip_level+1, e.g. vip_level "3" gives
                    // "V4". vip_level must be a decimal integer string for Integer.valueOf.
                    Integer jushu = Integer.valueOf(vipBean.data.vip_level) + 1;
                    tvDisGrade.setText("V" + jushu);
                    // Points still needed are next_level minus user_growth, e.g. "500" and "320"
                    // show 180. Both fields must parse as integers.
                    Integer need = Integer.valueOf(vipBean.data.next_level) - Integer.valueOf(vipBean.data.user_growth);
                    tvNeedPoint.setText("" + need);

                    // Grid and list get fresh adapters over info1 and info2 on each reply rather
                    // than updating the old ones.
                    currentGradeAdapter = new CurrentGradeAdapter(this, vipBean.data.info1);
                    grid_view.setAdapter(currentGradeAdapter);

                    vipListAdapter = new VipListAdapter(this, vipBean.data.info2);
                    lvGrade.setAdapter(vipListAdapter);

                }

                // Logged for every parsed reply, whatever its status.
                Log.i("tag", vipBean.info);
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    //显示等级
    private void ShowLevel(String level) {
        // Level n from 1 to 6 turns labels and images 1..n red and the v views 1..min(n,5) red,
        // e.g. "4" marks tvV1–tvV4, ivImg1–ivImg4 and v1–v4. Any other string changes nothing, and
        // no view is ever set back from red.
        if (level.equals("1")) {
            tvV1.setTextColor(Color.RED);
            ivImg1.setImageResource(R.drawable.level_red);
            v1.setBackgroundColor(Color.RED);
        } else if (level.equals("2")) {
            tvV1.setTextColor(Color.RED);
            tvV2.setTextColor(Color.RED);
            ivImg1.setImageResource(R.drawable.level_red);
            ivImg2.setImageResource(R.drawable.level_red);
            v1.setBackgroundColor(Color.RED);
            v2.setBackgroundColor(Color.RED);
        } else if (level.equals("3")) {
            tvV1.setTextColor(Color.RED);
            tvV2.setTextColor(Color.RED);
            tvV3.setTextColor(Color.RED);
            ivImg1.setImageResource(R.drawable.level_red);
            ivImg2.setImageResource(R.drawable.level_red);
            ivImg3.setImageResource(R.drawable.level_red);
            v1.setBackgroundColor(Color.RED);
            v2.setBackgroundColor(Color.RED);
            v3.setBackgroundColor(Color.RED);
        } else if (level.equals("4")) {
            tvV1.setTextColor(Color.RED);
            tvV2.setTextColor(Color.RED);
            tvV3.setTextColor(Color.RED);
            tvV4.setTextColor(Color.RED);
            ivImg1.setImageResource(R.drawable.level_red);
            ivImg2.setImageResource(R.drawable.level_red);
            ivImg3.setImageResource(R.drawable.level_red);
            ivImg4.setImageResource(R.drawable.level_red);
            v1.setBackgroundColor(Color.RED);
            v2.setBackgroundColor(Color.RED);
            v3.setBackgroundColor(Color.RED);
            v4.setBackgroundColor(Color.RED);
        } else if (level.equals("5")) {
            tvV1.setTextColor(Color.RED);
            tvV2.setTextColor(Color.RED);
            tvV3.setTextColor(Color.RED);
            tvV4.setTextColor(Color.RED);
            tvV5.setTextColor(Color.RED);
            ivImg1.setImageResource(R.drawable.level_red);
            ivImg2.setImageResource(R.drawable.level_red);
            ivImg3.setImageResource(R.drawable.level_red);
            ivImg4.setImageResource(R.drawable.level_red);
            ivImg5.setImageResource(R.drawable.level_red);
            v1.setBackgroundColor(Color.RED);
            v2.setBackgroundColor(Color.RED);
            v3.setBackgroundColor(Color.RED);
            v4.setBackgroundColor(Color.RED);
            v5.setBackgroundColor(Color.RED);
        } else if (level.equals("6")) {
            tvV1.setTextColor(Color.RED);
            tvV2.setTextColor(Color.RED);
            tvV3.setTextColor(Color.RED);
            tvV4.setTextColor(Color.RED);
            tvV5.setTextColor(Color.RED);
            tvV6.setTextColor(Color.RED);
            ivImg1.setImageResource(R.drawable.level_red);
            ivImg2.setImageResource(R.drawable.level_red);
            ivImg3.setImageResource(R.drawable.level_red);
            ivImg4.setImageResource(R.drawable.level_red);
            ivImg5.setImageResource(R.drawable.level_red);
            ivImg6.setImageResource(R.drawable.level_red);
            v1.setBackgroundColor(Color.RED);
            v2.setBackgroundColor(Color.RED);
            v3.setBackgroundColor(Color.RED);
            v4.setBackgroundColor(Color.RED);
            v5.setBackgroundColor(Color.RED);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click gets a fresh Intent, and each case sets its own target class. Ids not listed
        // in the switch do nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tvback:
                // Back sets RESULT_OK, stores "3" under sp_link and opens MainActivity. This
                // activity is not finished here.
                setResult(RESULT_OK);
                intent.setClass(this, MainActivity.class);
                saveStringToSp("SpName", "sp_link", "3");
                startActivity(intent);
                break;
            case R.id.tvLevel:
                //等级说明
                intent.setClass(this, VipLevelActivity.class);
                // Passes this screen's title as the next screen's back label, under the same extra
                // name that initData reads.
                intent.putExtra("left_title_string", "会员专区");
                startActivity(intent);
                break;
            case R.id.llIntegralDetal:
                intent.setClass(this, VipGrowthDetail.class);
                startActivity(intent);
                break;
            case R.id.llMoreLevel:
                intent.setClass(this, VipPrivilegeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Grid adapter over info1. Each cell shows the text of its first content fragment at that
     * fragment's font size, plus an icon chosen by the img key.
     */
    class CurrentGradeAdapter extends BaseAdapter {
        private Context mContext;
        private List<VipBean.VipData.VipInfo1Bean> gbList;

        /**
         * Keeps the given list reference, and nothing here modifies the list.
         */
        public CurrentGradeAdapter(Context mContext, List<VipBean.VipData.VipInfo1Bean> gbList) {
            this.mContext = mContext;
            this.gbList = gbList;
        }

        @Override
        public int getCount() {
            // info1 must be present in the reply, because the list is read without a null check.
            return gbList.size();
        }

        @Override
        public Object getItem(int position) {
            return gbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VipBean.VipData.VipInfo1Bean vipBean = gbList.get(position);
            ViewHolder viewHolder;
            // View holder pattern: findViewById runs only when a new cell is inflated, and
            // recycled cells reuse the holder kept in their tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Inflated without a parent, so the root layout params of vip_current are not
                // resolved against the grid.
                convertView = inflater.inflate(R.layout.vip_current, null);
                viewHolder = new ViewHolder();
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only content[0] is used, so each item's content list must be non-empty.
            viewHolder.tvContent.setText("" + vipBean.content.get(0).txt);
            // font must be a numeric string. setTextSize(float) reads it as scaled pixels, e.g.
            // "14" gives 14sp.
            viewHolder.tvContent.setTextSize(Float.parseFloat(vipBean.content.get(0).font));
            // Each known img key maps to one drawable. An unknown key sets no image, so a recycled
            // cell keeps the icon it showed last.
            if (vipBean.img.equals("sign")) {
                viewHolder.ivImage.setImageResource(R.drawable.vip);
            }
            if (vipBean.img.equals("mall")) {
                viewHolder.ivImage.setImageResource(R.drawable.vip_shop);
            }
            if (vipBean.img.equals("lsb")) {
                viewHolder.ivImage.setImageResource(R.drawable.vip_lsb);
            }
            if (vipBean.img.equals("invest_intergral")) {
                viewHolder.ivImage.setImageResource(R.drawable.vip_jifen);
            }
            if (vipBean.img.equals("friend_growth")) {
                viewHolder.ivImage.setImageResource(R.drawable.vip_invest);
            }
            if (vipBean.img.equals("max_friend")) {
                viewHolder.ivImage.setImageResource(R.drawable.vip_growth);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvContent;
            ImageView ivImage;
        }

    }


    /**
     * List adapter over info2. Each row joins all of its content fragments into one text and picks
     * an icon by the img key.
     */
    public class VipListAdapter extends BaseAdapter {
        private Context context;
        private List<VipBean.VipData.VipInfo2Bean> vipInfo2Beans;

        public VipListAdapter(Context context, List<VipBean.VipData.VipInfo2Bean> vipInfo2Beans) {
            this.context = context;
            this.vipInfo2Beans = vipInfo2Beans;
        }

        @Override
        public int getCount() {
            return vipInfo2Beans.size();
        }

        @Override
        public Object getItem(int position) {
            return vipInfo2Beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VipBean.VipData.VipInfo2Bean vipBean = vipInfo2Beans.get(position);
            ViewHolder holder;
            if (convertView == null) {
                // Same holder pattern as the grid, with vip_current_lst_item inflated without a
                // parent.
                convertView = LayoutInflater.from(context).inflate(R.layout.vip_current_lst_item, null);
                holder = new ViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                holder.llvip = (LinearLayout) convertView.findViewById(R.id.llvip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Several fragments are joined in order and their font values are ignored, e.g. ["Hold
            // ", "10000"] gives "Hold 10000". A single fragment is shown directly, so the list
            // must not be empty when get(0) is called.
            if (vipBean.content.size() > 1) {
                //拼接所有文字片段
                StringBuilder text = new StringBuilder();
                for (VipBean.VipData.VipInfo2Bean.contentBean item : vipBean.content) {
                    text.append(item.txt);
                }
                holder.tvContent.setText(text.toString());
            } else {
                holder.tvContent.setText("" + vipBean.content.get(0).txt);
            }
            // Only the keys debt and max_growth set an icon. Any other key leaves the current
            // image in place.
            if (vipBean.img.equals("debt")) {
                holder.ivImage.setImageResource(R.drawable.vip_zaiquan);
            }
            if (vipBean.img.equals("max_growth")) {
                holder.ivImage.setImageResource(R.drawable.vip_daily_growth);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvContent;
            ImageView ivImage;
            LinearLayout llvip;
        }
    }
}
