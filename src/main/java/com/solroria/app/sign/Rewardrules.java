/*
 * Screen that lists sign-in reward events and lets the user claim rewards they have earned.
 * initWidget reads the user id, then loadData builds and signs a "uid=" parameter and loadNews
 * sends it to the sign_event endpoint through AnalyzeJson with message code 1. The reply arrives
 * in handleMessage, which fills the top list from data.total and the bottom list from
 * data.continues. Each row whose event is reached but not claimed gets a click listener that calls
 * loadData1, which signs uid and event id and posts them to get_sign_reward with code 3. On a
 * successful claim the page calls loadData again, so both lists are reloaded.
 */
package com.solroria.app.sign;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.ContinuesBean;
import com.solroria.app.bean.Getrewardbean;
import com.solroria.app.bean.SigneventBean;
import com.solroria.app.bean.TotalBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;

import java.util.List;

public class Rewardrules extends BaseActivity implements View.OnClickListener {
    private TextView all_title;
    private TextView tvback;
    private ListView bottomlist;
    private ListView toplist;
    private String param;
    private String param3;
    private String sign;
    private String sign3;
    private MyListViewAdapter adapter;
    private BottomListAdapter badapter;
    private Object holder;
    private Context context;
    private String eidString;
    private int uid;

    @Override
    protected int getContentViewID() {
        // Set here because the layout-id callback runs during creation, so context is ready before
        // the adapters are built in handleMessage.
        context = this;
        return R.layout.rewardrules;
    }

    @Override
    protected void initWidget() {
        all_title = (TextView) findViewById(R.id.all_title);
        all_title.setText("\u7b7e\u5230\u5956\u52b1\u89c4\u5219");
        tvback = (TextView) findViewById(R.id.tvback);
        tvback.setText("\u7b7e\u5230\u6709\u793c");
        tvback.setOnClickListener(this);
        toplist = (ListView) findViewById(R.id.toplist);
        bottomlist = (ListView) findViewById(R.id.bottomlist);
        // The user id is kept as a string under SpUid in the SpName preferences file;
        // Integer.parseInt throws NumberFormatException if the stored text is not a decimal
        // integer.
        uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));

        // With no network nothing is requested and both lists stay empty.
        if (AndroidUtils.checkNet(this)) {
            loadData();
        } else {
            Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
        }

    }

    private void loadData() {
        // For uid 42 the plain text is "uid=42"; it is AES-encrypted, trimmed and hashed with
        // SHA-1 to make the sign value.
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
        loadNews();
    }


    private void loadNews() {
        // Cleared first so keys from an earlier request, such as event_id after a claim, are not
        // sent to sign_event.
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("uid", String.valueOf(uid));
        // Only the sign and the plain uid go into the request; the encrypted text itself is not
        // sent. Code 1 tells handleMessage which reply this is.
        new AnalyzeJson(handler, "https://www.signapp.example/api/app/sign_event",
                mMap, 1);

    }


    @Override
    protected void initData() {
    }

    private void loadData1(String eidString) {
        // For uid 42 and event 7 the signed text is "uid=42&event_id=7" before encryption; the
        // request is tagged with code 3.
        param3 = "uid=" + uid + "&event_id=" + eidString;
        try {
            AES aes = new AES();
            param3 = aes.encrypt(param3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("param1", param3);
        param3 = param3.trim();
        sign3 = SHA1.sha1(param3);
        Log.e("sign", sign3);
        mMap.clear();
        mMap.put("sign", sign3);
        mMap.put("uid", String.valueOf(uid));
        mMap.put("event_id", eidString);

        new AnalyzeJson(handler, "https://www.signapp.example/api/app/get_sign_reward",
                mMap, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvback:
                finish();
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                // The reply text is parsed into SigneventBean; each list is bound only when it is
                // not null.
                SigneventBean Sbean = gson.fromJson(msg.obj.toString(), SigneventBean.class);
                List<TotalBean> totalList = Sbean.data.total;
                if (totalList != null) {
                    adapter = new MyListViewAdapter(totalList, context);
                    toplist.setAdapter(adapter);

                    // Called after setAdapter, so the list already has its items.
                    setListViewHeightBasedOnChildren(toplist);
                    toplist.setDividerHeight(0);


                } else {
                    Log.e("totalList\u503c", "\u662fnull");
                }
                List<ContinuesBean> conlist = Sbean.data.continues;
                if (conlist != null) {
                    badapter = new BottomListAdapter(conlist, context);
                    bottomlist.setAdapter(badapter);
                    setListViewHeightBasedOnChildren(bottomlist);

                    bottomlist.setDividerHeight(0);

                }


                break;

            case 3:
                // Empty replies are ignored, and any parsing error is caught and printed so the
                // screen keeps running.
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    try {
                        Getrewardbean bean = gson.fromJson(msg.obj.toString(), Getrewardbean.class);
                        // Status 1 means the claim succeeded; loadData then reloads both lists so
                        // the claimed row shows its new state. In either case the server's info
                        // text is shown.
                        if (bean.status == 1) {
                            loadData(); //刷新数据；
                            Toast.makeText(context, bean.info, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, bean.info, Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                break;
        }
        // Every message, including codes 1 and 3, is then passed to the inherited handleMessage.
        return super.handleMessage(msg);

    }


    /**
     * Binds the data.total events to the top list, one signitem row per event.
     */
    public class MyListViewAdapter extends BaseAdapter {
        private List<TotalBean> total;
        private Context mcontext;

        public MyListViewAdapter(List<TotalBean> total, Context mcontext) {

            this.total = total;
            this.mcontext = mcontext;

        }

        @Override
        public int getCount() {

            return total.size();
        }

        @Override
        public Object getItem(int position) {

            return total.get(position);
        }

        @Override
        public long getItemId(int itemid) {
            // The row position serves as its id.
            return itemid;
        }

        @Override
        public View getView(int position, View conentView, ViewGroup arg2) {
            ViewHolder holder;
            final TotalBean tbean = total.get(position);
            // New rows are inflated once and their views cached in a ViewHolder stored as the tag;
            // recycled rows reuse that holder.
            if (conentView == null) {
                conentView = LayoutInflater.from(mcontext).inflate(R.layout.signitem, null);
                holder = new ViewHolder();
                holder.getedbonus = (ImageView) conentView.findViewById(R.id.getedbonus);

                holder.event_case = (TextView) conentView.findViewById(R.id.event_case);
                holder.prize_name = (TextView) conentView.findViewById(R.id.prize_name);
                holder.is_done = (TextView) conentView.findViewById(R.id.is_done);

                conentView.setTag(holder);
            } else {
                holder = (ViewHolder) conentView.getTag();

            }
            // is_done "0" shows the not-reached style; "1" with is_get 0 shows the claim button;
            // "1" with is_get 1 shows the claimed style. A null or any other value leaves the
            // state views as they were and only sets the texts.
            final String isdone = tbean.is_done;
            if (isdone != null) {
                if ("0".equals(isdone)) {
                    Log.e("isdone", "\u672a\u8fbe\u6210");
                    holder.is_done.setBackgroundResource(R.drawable.graybord);
                    holder.is_done.setText("\u672a\u8fbe\u6210");
                    holder.is_done.setTextColor(Color.parseColor("#fffcfc"));
                    holder.getedbonus.setImageResource(R.drawable.no_bonus);
                } else if ("1".equals(isdone) && tbean.is_get == 0) {
                    Log.e("isdone", "\u5df2\u8fbe\u6210");
                    holder.is_done.setBackgroundResource(R.drawable.redbackgroud);
                    holder.is_done.setText(" \u9886 \u53d6  ");
                    holder.is_done.setTextColor(Color.parseColor("#fffcfc"));
                    holder.getedbonus.setImageResource(R.drawable.have_bonus);
                    // tbean is final so the listener uses the event id of the row it was bound to.
                    holder.is_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {


                            eidString = tbean.event_id;
                            Log.e("eidString", "" + eidString);
                            loadData1(eidString);


                        }
                    });

                } else if ("1".equals(isdone) && tbean.is_get == 1) {
                    holder.is_done.setBackgroundResource(R.drawable.redbord);
                    holder.is_done.setText("\u5df2\u9886\u53d6");
                    holder.is_done.setTextColor(Color.parseColor("#e50909"));
                    holder.getedbonus.setImageResource(R.drawable.geted_bonus);
                }
            }
            holder.event_case.setText(tbean.event_case);
            holder.prize_name.setText(tbean.prize_name);
            return conentView;
        }

        class ViewHolder {
            private TextView event_case;
            private TextView prize_name;
            public TextView is_done;
            public ImageView getedbonus;

        }
    }


    /**
     * Binds the data.continues events to the bottom list with signitem2 rows; it follows the same
     * rules as the top adapter, except that is_get is a string compared with "0" and "1".
     */
    public class BottomListAdapter extends BaseAdapter {
        private List<ContinuesBean> continues;
        private Context mcontext;

        public BottomListAdapter(List<ContinuesBean> continues, Context mcontext) {

            this.continues = continues;
            this.mcontext = mcontext;

        }

        @Override
        public int getCount() {

            return continues.size();
        }

        @Override
        public Object getItem(int position) {

            return continues.get(position);
        }

        @Override
        public long getItemId(int itemid) {
            return itemid;
        }

        @Override
        public View getView(int position, View conentView, ViewGroup arg2) {
            ViewHolder holder;
            final ContinuesBean cBean = continues.get(position);
            if (conentView == null) {
                conentView = LayoutInflater.from(mcontext).inflate(R.layout.signitem2, null);
                holder = new ViewHolder();
                holder.getedbonus4 = (ImageView) conentView.findViewById(R.id.getedbonus4);

                holder.event_case2 = (TextView) conentView.findViewById(R.id.event_case2);
                holder.prize_name2 = (TextView) conentView.findViewById(R.id.prize_name2);
                holder.is_done2 = (TextView) conentView.findViewById(R.id.is_done2);

                conentView.setTag(holder);
            } else {
                holder = (ViewHolder) conentView.getTag();

            }
            // Same states as in the top list, but with the bottom list's own images for each
            // state.
            final String isdone = cBean.is_done;
            if (isdone != null) {
                if ("0".equals(isdone)) {
                    Log.e("isdone", "\u672a\u8fbe\u6210");
                    holder.is_done2.setBackgroundResource(R.drawable.graybord);
                    holder.is_done2.setText("\u672a\u8fbe\u6210");
                    holder.is_done2.setTextColor(Color.parseColor("#fffcfc"));
                    holder.getedbonus4.setImageResource(R.drawable.nobonusstate);
                } else if ("1".equals(isdone) && cBean.is_get.equals("0")) {
                    Log.e("isdone", "\u5df2\u8fbe\u6210");
                    holder.is_done2.setBackgroundResource(R.drawable.redbackgroud);
                    holder.is_done2.setText(" \u9886 \u53d6  ");
                    holder.is_done2.setTextColor(Color.parseColor("#fffcfc"));
                    holder.getedbonus4.setImageResource(R.drawable.havebonusstate);
                    // The claim goes through loadData1 like the top list, using this row's event
                    // id.
                    holder.is_done2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {


                            eidString = cBean.event_id;
                            Log.e("eidString", "" + eidString);
                            loadData1(eidString);


                        }
                    });
                } else if ("1".equals(isdone) && cBean.is_get.equals("1")) {
                    holder.is_done2.setBackgroundResource(R.drawable.redbord);
                    holder.is_done2.setText("\u5df2\u9886\u53d6");
                    holder.is_done2.setTextColor(Color.parseColor("#e50909"));
                    holder.getedbonus4.setImageResource(R.drawable.getbonusstate4);
                }
            }
            holder.event_case2.setText(cBean.event_case);
            holder.prize_name2.setText(cBean.prize_name);
            return conentView;
        }

        class ViewHolder {
            private TextView event_case2;
            private TextView prize_name2;
            private TextView is_done2;
            private ImageView getedbonus4;

        }
    }
}
