/*
 * Supplies a fixed array of twelve promotional text lines to a list, one line per row. The count,
 * the items and each row's text all come from that array by position. Rows reuse bbs_listitem
 * views through a ViewHolder kept in the view tag.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;

public class BBSTxtAdapter extends BaseAdapter  {
	
	    private Context context;

	    /**
	     * Fixed content; a position outside 0 to 11 throws ArrayIndexOutOfBoundsException in
	     * getItem and getView.
	     */
	    String[] texts={
	    		"www.yueying.example上海悦盈,最好的p2p网贷投资平台",
	    		"我爱红包，所以我爱“悦盈”，赚钱“坛”恋爱双丰收。",
	    		"爱情海对他的兄弟说：还在用余额宝吗？out了，越过山丘，那是一片财富的海洋，它是我的好盆友，名字叫做“悦盈”！",
	    		"爱情海对他的兄弟说：还在用余额宝吗？out了，越过山丘，那是一片财富的海洋，它是我的好盆友，名字叫做“悦盈”！",
	    		"比我爱打扮的请举右手？比我爱网游的请举左手？比我更爱“悦盈”的请举双手！",
	    		"我又奔放洋气有深度，又简约时尚国际范。",
	    		"我又低端粗俗甩节操，又土憋矫情无下限",
	    		"我又装模作样绿茶婊，又外猛内柔女汉子。",
	    		"我又卖萌嘟嘴剪刀手，又忧郁深沉无所谓。",
	    		"我又狂拽炫酷吊炸天，又冷艳高贵接地气。",
	    		"我既高端大气上档次，又低调奢华有内涵。",
	    		"我又时尚靓丽小清新，又可爱乡村非主流。"
	    };
	  

	public BBSTxtAdapter(Context context) {
	     super();
	     this.context = context;
    }

	@Override
	public int getCount() {
		    return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	

	@Override
	public long getItemId(int itemid) {
		// The row id is simply the position.
		return itemid;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
        ViewHolder vh;
        // Inflates and caches the title view only for new rows; recycled rows reuse the holder
        // from the tag.
        if (contentview == null) {
        	contentview =LayoutInflater.from(context).inflate(R.layout.bbs_listitem, null);
			vh = new ViewHolder();
			vh.bbss_title = (TextView) contentview.findViewById(R.id.bbss_title);
			contentview.setTag(vh);
		} else {
			vh = (ViewHolder) contentview.getTag();
		}
	   vh.bbss_title.setText(texts[position]);
	   return contentview;
	}
	
	class ViewHolder {
		 TextView bbss_title;
	}


}
