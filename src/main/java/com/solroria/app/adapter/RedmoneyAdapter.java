/*
 * Lists RedBean entries showing the money, a type name, a status name drawn in a colour taken from
 * the data, and an end time. Rows are reused through a ViewHolder in the tag. The caller's list is
 * held by reference and changed in place by clear and add, each followed by notifyDataSetChanged.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.RedBean;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class RedmoneyAdapter extends BaseAdapter{
 private Context context;
 private List<RedBean> moneys;
	
	public RedmoneyAdapter(Context context, List<RedBean> moneys) {
	super();
	this.context = context;
	this.moneys = moneys;
}
	@Override
	public int getCount() {
		return moneys.size();
	}
    public void clear(){
    	moneys.clear();
    	notifyDataSetChanged();
    }
    public void add(List<RedBean> mData){
		moneys.addAll(mData);
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return moneys.get(position);
	}

	@Override
	public long getItemId(int itemid) {
		return itemid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vholder;
		RedBean redBean=moneys.get(position);
		// Only a new row is inflated and looked up; a reused row gets its holder back from the
		// tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.red_detail_item, null);
			vholder=new ViewHolder();
			vholder.money=(TextView)convertView.findViewById(R.id.money);
			vholder.type_name=(TextView)convertView.findViewById(R.id.type_name);
			vholder.end_time=(TextView)convertView.findViewById(R.id.end_time);
			vholder.status_name=(TextView)convertView.findViewById(R.id.status_name);
			convertView.setTag(vholder);
		}else{
			vholder=(ViewHolder)convertView.getTag();
		}
		vholder.money.setText(redBean.getMoney());
		vholder.type_name.setText(redBean.getType_name());
		vholder.status_name.setText(redBean.status_name);
	    // status_color goes through Color.parseColor, so it must be a colour string such as
	    // "#RRGGBB". Anything else throws IllegalArgumentException.
	    vholder.status_name.setTextColor(Color.parseColor(redBean.status_color));
		// end_time is parsed as a long. A value above zero is formatted as a time, while zero or a
		// negative value shows a fixed text instead of a date.
		if(Long.parseLong(redBean.end_time)>0){
        vholder.end_time.setText(TimeUtil.DialtoLocalTimeString(Long.parseLong(redBean.end_time)));
		}else{
			vholder.end_time.setText("永不过期");
		}
		return convertView;
	}
	class ViewHolder{
		TextView money,type_name,status_name,end_time;
	}
}
