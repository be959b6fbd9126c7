/*
 * Binds topics to bbs_list_item rows for a list view, working directly on the list passed to its
 * constructor. clear and add change that list and call notifyDataSetChanged, so the view redraws
 * after each. getView reuses rows through a ViewHolder kept in the view tag, and it toggles the
 * new, hot and best badges from "1" flags. It formats add_time and attaches a click listener that
 * opens BBstoakInfoActivity for the row's aid.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bbs.BBstoakInfoActivity;
import com.solroria.app.bbs.bean.BbsComBean;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class BBSListAdapter extends BaseAdapter  {
	
	private Context mContext;
    /**
     * The constructor keeps this reference to the caller's list, so changes made here show up
     * there and the reverse.
     */
    private List<BbsComBean.ListData.Topic> list;
    
	public BBSListAdapter(Context mContext, List<BbsComBean.ListData.Topic> list) {
	     super();
	     this.mContext = mContext;
	     this.list = list;
    }

	public int getCount() {
		    return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	
	public void clear(){
		list.clear();
		notifyDataSetChanged();
	}
	/**
	 * The parameter shadows the field, so this.list is the stored list and list is the incoming
	 * page being appended.
	 */
	public void add(List<BbsComBean.ListData.Topic> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
        ViewHolder vh;
        // Read before binding so the click listener below captures this row's topic rather than
        // whatever the recycled view last showed.
        final BbsComBean.ListData.Topic tbean = list.get(position);
        if (contentview == null) {
        	// Inflated without a parent, and the holder is created only for new rows; recycled
        	// rows take their holder from the tag.
        	contentview =LayoutInflater.from(mContext).inflate(R.layout.bbs_list_item, null);
			vh = new ViewHolder();
			vh.BB_title = (TextView) contentview.findViewById(R.id.BB_title);
			vh.BB_forum_name = (TextView) contentview.findViewById(R.id.BB_forum_name);
			vh.BB_add_time = (TextView) contentview.findViewById(R.id.BB_add_time);
			vh.BB_reply_num = (TextView) contentview.findViewById(R.id.BB_reply_num);
			vh.tvhot = (TextView) contentview.findViewById(R.id.tvhot);
			vh.tvfine = (TextView) contentview.findViewById(R.id.tvfine);
			vh.tvnew = (TextView) contentview.findViewById(R.id.tvnew);
			vh.llbbsitem = (LinearLayout) contentview.findViewById(R.id.llbbsitem);
			contentview.setTag(vh);
		} else {
			vh = (ViewHolder) contentview.getTag();
		}
		// Each badge is visible only when its flag equals "1" and is hidden otherwise, which also
		// resets badges left on a recycled row; a null flag throws NullPointerException.
		if(tbean.is_new.equals("1")){
			vh.tvnew.setVisibility(View.VISIBLE);
		}else{
			vh.tvnew.setVisibility(View.GONE);
		}
		if(tbean.is_hot.equals("1")){
			vh.tvhot.setVisibility(View.VISIBLE);
		}else{
			vh.tvhot.setVisibility(View.GONE);
		}
		if(tbean.is_best.equals("1")){
			vh.tvfine.setVisibility(View.VISIBLE);
		}else{
			vh.tvfine.setVisibility(View.GONE);
		}
	    vh.BB_title.setText(tbean.title);
	    vh.BB_forum_name.setText(tbean.forum_name);
	    // add_time must be a numeric string, because Long.parseLong throws on anything else before
	    // TimeUtil formats it.
	    vh.BB_add_time.setText(TimeUtil.DialtoLocalTimeString(Long.parseLong(tbean.add_time)));
	    vh.BB_reply_num.setText(tbean.reply_num);
	    // A new listener is set on every bind, replacing the recycled row's old one so the tap
	    // opens the current topic.
	    vh.llbbsitem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String aid=tbean.aid;
				Intent intent = new Intent();
				intent.putExtra("aid", aid);
				intent.setClass(mContext, BBstoakInfoActivity.class);
				intent.setClass(mContext, BBstoakInfoActivity.class);
				mContext.startActivity(intent);
			}
		});
		return contentview;
	}
	
	/**
	 * Caches the eight child views found once per inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {
		private TextView BB_title;
		private TextView BB_forum_name;
		private TextView BB_add_time;
		private TextView BB_reply_num;
		private TextView tvhot;
		private TextView tvfine;
		private TextView tvnew;
		private LinearLayout llbbsitem;
	}


}
