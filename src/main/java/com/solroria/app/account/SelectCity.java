/*
 * Lets the user pick a province and then one of its cities from two lists filled by the area
 * endpoint, and hands the choice back to the caller. initData asks for the top level with pid 0
 * and reply type 1. Tapping a province stores its name and asks for its children with reply type
 * 2. handleMessage routes each reply by msg.what into the left or right list. Tapping a city
 * finishes with RESULT_OK and an intent carrying pid, cid, the stored province name and the city
 * name. The scroll listeners record each list's top row, which cases 3 and 4 use to reposition the
 * lists.
 */
package com.solroria.app.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.CityBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

import java.util.List;

public class SelectCity extends BaseActivity implements View.OnClickListener {
    private TextView tvLeft;
    private TextView tvTitle;
    private ListView proListView, cityListView;
    private List<CityBean.CityData> prolist, citylist;
    private Context context;
    /**
     * prTop and cityTop hold the index of the first visible row of the province and city lists.
     * Each onScroll callback overwrites them.
     */
    private int prTop = 0, cityTop;
    private MyAdapter proAdapter, cityAdapter = null;
    private String lefttitle, proname, param, sign;
    /**
     * Cleared after the first province reply, so only that first load highlights row 0. Any later
     * province adapter starts with selectedPosition -1, which highlights nothing.
     */
    private boolean isFirstSelect = true;
    /**
     * Area id for the first request; loadCity is called with 0 to fetch the province list.
     */
    private int pid = 0;
    TextView cardBinding;
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.tvback:
            finish();
            break;
        default:
            break;
        }
	}

    @Override
    protected int getContentViewID() {
        return R.layout.city;
    }
	@Override
	protected void initWidget() {
	    context = this;
        // Label for the back button, taken from the launching intent; it is null if the caller did
        // not set the extra.
        lefttitle = getIntent().getStringExtra("city_left_string");
        tvLeft = (TextView) findViewById(R.id.tvback);
        tvLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("城市选择");
        tvLeft.setText(lefttitle);
        proListView = (ListView) findViewById(R.id.provice_list);
        cityListView = (ListView) findViewById(R.id.city_list);
	}
	@Override
	protected void initData() {
	    // Rows exist only after the type 1 reply has set proAdapter, so the province click handler
	    // never runs with proAdapter still null.
	    loadCity(pid, 1);
	    initCity();
	}
    private void initCity() {
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Marks the tapped province as selected. notifyDataSetInvalidated makes every
                // visible row rebind, so getView paints or clears each background.
                proAdapter.setSelectedPosition(position);
                proAdapter.notifyDataSetInvalidated();
                CityBean.CityData cityData = (CityBean.CityData) parent.getItemAtPosition(position);
                // proname is kept because the city reply is a separate request. It is returned as
                // the pname extra when a city is chosen.
                proname = cityData.name;
                // aid arrives as a string; Integer.valueOf throws NumberFormatException if it is
                // not a decimal integer. Reply type 2 fills the city list.
                loadCity(Integer.valueOf(cityData.aid), 2);
            }
        });

        proListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly while the list moves, so prTop always holds the latest
                // top row.
                prTop = firstVisibleItem;
            }
        });
        cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                cityTop = firstVisibleItem;
            }
        });
        
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The chosen row's pid and aid fields become the pid and cid extras; the province
                // name comes from proname, not from this row.
                CityBean.CityData cityData = (CityBean.CityData) parent.getItemAtPosition(position);
                String pid = cityData.pid;
                String cid = cityData.aid;
                Intent intent = new Intent();
                intent.putExtra("pid", pid);
                intent.putExtra("cid", cid);
                intent.putExtra("pname", proname);
                intent.putExtra("cityname", cityData.name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
    /**
     * Sends the request for the children of area pid; type becomes the msg.what of the reply, 1
     * for provinces and 2 for cities. The string "pid=<n>" is AES-encrypted, stripped of blanks
     * and hashed with SHA1 into sign. The map itself carries the plain pid plus that sign.
     */
    private void loadCity(int pid, int type) {
        try {
            AES aes = new AES();
            param = "pid=" + pid;
            param = aes.encrypt(param);
            Log.e("param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whitespace is removed before hashing because the sign is computed over the exact
        // encrypted text.
        param = param.trim();
        param = StringUtils.replaceBlank(param);
        sign = SHA1.sha1(param);
        // mMap is inherited from BaseActivity and reused, so clearing it drops keys left over from
        // an earlier request.
        mMap.clear();
        mMap.put("pid", String.valueOf(pid));
        mMap.put("sign", sign);
        showProgressDialog("");
        if (type == 1) {
            new AnalyzeJson(handler, "https://www.lending.example/api/app/get_area", mMap, 1);            
        } else {
            new AnalyzeJson(handler, "https://www.lending.example/api/app/get_area", mMap, 2);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog opened in loadCity is closed first for every message, including cases 3 and
        // 4.
        dismissProgressDialog();
        switch (msg.what) {
        case 1:
            // msg.obj holds the JSON reply. Each province reply replaces prolist and builds a new
            // adapter with isCity false, so its rows show the arrow and the selection background.
            CityBean proCityBean = gson.fromJson(msg.obj.toString(), CityBean.class);
            prolist = proCityBean.data;
            proAdapter = new MyAdapter(context, prolist, false);
            proListView.setAdapter(proAdapter);
            if (isFirstSelect) {
                isFirstSelect = false;
                proAdapter.setSelectedPosition(0);
                proAdapter.notifyDataSetInvalidated();
            }
            break;
        case 2:
            cityListView.setVisibility(View.VISIBLE);
            // The city list is made visible even when data is null. In that case the previous city
            // adapter stays in place.
            CityBean proBean = gson.fromJson(msg.obj.toString(), CityBean.class);
            citylist = proBean.data;
            if (citylist != null) {
                // The old adapter is detached before the new one is attached.
                cityListView.setAdapter(null);
                cityAdapter = new MyAdapter(context, citylist, true);
                cityListView.setAdapter(cityAdapter);
            }
            break;
        case 3:
            // Case 3 scrolls the city list back to the stored top row, one row further when it is
            // not zero. For example, cityTop 5 selects row 6, and cityTop 0 selects row 0.
            if (cityTop==0) {
                cityListView.setSelection(cityTop);                
            }else {
                cityListView.setSelection((cityTop + 1));                
            }
            break;
        case 4:
            // Case 4 applies the same rule to the province list: prTop 3 selects row 4, and 0
            // stays at 0.
            if (prTop!=0) {
                proListView.setSelection((prTop + 1));                
            }else {
                proListView.setSelection(prTop);   
            }
            break;
        default:
            break;
        }
        // Every message is also passed on to BaseActivity after local handling.
        return super.handleMessage(msg);
    }
    /**
     * Shared by both lists. isCity true hides the arrow image and never touches the background, so
     * only the province list shows a selected row.
     */
    class MyAdapter extends BaseAdapter {
        Context mContent = null;
        List<CityBean.CityData> data = null;
        boolean isCity = false;
        /**
         * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
         */
        private int selectedPosition = -1;

        public MyAdapter(Context context, List<CityBean.CityData> data, boolean isCity) {
            this.mContent = context;
            this.data = data;
            this.isCity = isCity;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("ResourceAsColor") public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when there is no recycled view. The subviews are cached in a
            // ViewHolder stored as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContent).inflate(R.layout.city_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.city_list_item_text);
                holder.img = (ImageView) convertView.findViewById(R.id.arr_img);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.city_item_relayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CityBean.CityData item = (CityBean.CityData) data.get(position);
            if (!isCity) {
                holder.img.setVisibility(View.VISIBLE);
                holder.name.setText(item.name);
            } else {
                holder.img.setVisibility(View.GONE);
                holder.name.setText(item.name);
            }
            // The background is set or cleared on every bind because a recycled row may still
            // carry the gray from another position.
            if (!isCity) {
                if (selectedPosition == position) {
                    holder.layout.setBackgroundResource(R.color.gray_pressed);
                } else {
                    holder.layout.setBackgroundDrawable(null);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView name;
            ImageView img;
            RelativeLayout layout;
        }
    }
}
