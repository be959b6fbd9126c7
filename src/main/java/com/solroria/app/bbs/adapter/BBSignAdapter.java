/*
 * Feeds twelve mood drawables to an adapter view as plain ImageViews and highlights the one whose
 * index is stored in clickTemp. setSeclection only records the index, so the highlight appears
 * when rows are next bound, for example after the caller calls notifyDataSetChanged. The nested
 * ReypayAdapter is a separate list adapter for sub-replies that shows content, name and a
 * formatted time. Because it is a non-static inner class, it can only be created through a
 * BBSignAdapter instance.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bbs.bean.BBSInfoBean;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class BBSignAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 means nothing is highlighted, because every real position is 0 or higher.
     */
    private int clickTemp = -1;
	private int[] images = new int[] {
			R.drawable.mood1, R.drawable.mood2,R.drawable.mood3, 
			R.drawable.mood4,R.drawable.mood5,R.drawable.mood6,
			R.drawable.mood7,R.drawable.mood8,R.drawable.mood9,
			R.drawable.mood10,R.drawable.mood11,R.drawable.mood12
	};
	
	public BBSignAdapter(Context context) {
	     super();
	     this.context = context;
    }
	/**
	 * Stores the index without calling notifyDataSetChanged, so rows already on screen keep their
	 * old background until they are rebound.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		    return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id as a boxed Integer.
		return images[position];
	}

	@Override
	public long getItemId(int itemid) {
		return itemid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
       ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// New cells fill the column width at a fixed 120-pixel height and fit the image inside
			// with 2-pixel padding; recycled cells keep these settings.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 120));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(2, 2, 2, 2);
		} else {
			imageView = (ImageView) convertView;
		}
		
		// The selected cell gets icon_sign_bg and every other cell gets background color 0, which
		// also clears the highlight from a recycled cell.
		if (clickTemp == position) {
			imageView.setBackgroundResource(R.drawable.icon_sign_bg);
		} else {
			imageView.setBackgroundColor(0); 
		}
		imageView.setImageResource(images[position]);
		return imageView;
	}

	class viewHolder {
		private ImageView imageView;
	}
	
	  /**
	   * Non-static inner class, so construction needs an enclosing instance, as in outer.new
	   * ReypayAdapter(context, list); it holds the caller's sub-reply list by reference.
	   */
	  public class ReypayAdapter extends BaseAdapter{
		    private Context rcontext;
 		    private List<BBSInfoBean.InfoData.BBsReply.SubReply> sublists;
			public ReypayAdapter(Context rcontext,
					List<BBSInfoBean.InfoData.BBsReply.SubReply> sublists) {
			     super();
			     this.rcontext = rcontext;
			     this.sublists = sublists;
		   }

			@Override
			public int getCount() {
				return sublists.size();
			}

			@Override
			public Object getItem(int position) {
				return sublists.get(position);
			}

			@Override
			public long getItemId(int itemid) {
				return itemid;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				 // Fetched before the views are resolved, so a bad position fails before anything
				 // is inflated.
				 BBSInfoBean.InfoData.BBsReply.SubReply sb = sublists.get(position);
				 RepayHolder rh;
			        if (convertView == null) {
			        	// Inflates talkinfotwo_item and caches its three text views only when no
			        	// view is recycled.
			        	convertView =LayoutInflater.from(rcontext).inflate(R.layout.talkinfotwo_item, null);
			        	rh = new RepayHolder();
			        	rh.repay2_content = (TextView) convertView.findViewById(R.id.repay2_content);
			        	rh.repay2_show_name = (TextView) convertView.findViewById(R.id.repay2_show_name);
			        	rh.repay2_add_time = (TextView) convertView.findViewById(R.id.repay2_add_time);
					convertView.setTag(rh);
				} else {
					rh = (RepayHolder) convertView.getTag();
				}
		        // Empty content clears the recycled text.
		        if(!TextUtils.isEmpty(sb.content)){
		        	rh.repay2_content.setText(sb.content);
		        } else {
		        	rh.repay2_content.setText("");
		        }
		        // Name and time are set on every bind, overwriting whatever the recycled row
		        // showed.
		        rh.repay2_show_name.setText(sb.show_name);
		        // add_time must parse as a long, otherwise Long.parseLong throws before TimeUtil
		        // formats it.
		        rh.repay2_add_time.setText(TimeUtil.DialtoLocalTimeString(Long.parseLong(sb.add_time)));
				return convertView;
			}
			class RepayHolder {
				private TextView repay2_content;
				private TextView repay2_show_name;
				private TextView repay2_add_time;
			}
	  }
}
