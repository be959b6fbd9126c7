/*
 * Lists Detailbean entries, each row showing a formatted add time, a type name and an integral
 * value. Rows are reused through a ViewHolder in the tag. The list passed to the constructor is
 * kept by reference, and clear and add edit it in place before notifying the view.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.Detailbean;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class IntegralDetailAdapter extends BaseAdapter {
	private Context context;
	private List<Detailbean> detailbn;
	private LayoutInflater mInflater;

	public IntegralDetailAdapter(Context context,List<Detailbean> detailbn){
		this.context=context;
		this.detailbn=detailbn;
	}
	public void clear(){
		detailbn.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return detailbn.size();
	}

	public void add(List<Detailbean> detailb){
		detailbn.addAll(detailb);
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return detailbn.get(position);
	}

	@Override
	public long getItemId(int positionId) {
		return positionId;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Detailbean ditembean=detailbn.get(position);
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row. A reused row gets its holder back
		// from the tag.
		if(contentView==null){
			contentView=LayoutInflater.from(context).inflate(R.layout.detail_item, null);
		    holder=new ViewHolder();
		    holder.add_time=(TextView)contentView.findViewById(R.id.add_time);
		    holder.type_name=(TextView)contentView.findViewById(R.id.type_name);
		    holder.integral=(TextView)contentView.findViewById(R.id.integral);
		    contentView.setTag(holder);
		}else{
			holder=(ViewHolder)contentView.getTag();
		}
		// add_time must be numeric text, since it is parsed as a long before formatting.
		String addtime=ditembean.add_time;
		holder.add_time.setText(TimeUtil.DialtoLocalTimeString(Long.parseLong(addtime)));
		holder.type_name.setText(ditembean.type_name);
		// integral is shown exactly as it arrives, with no formatting.
		holder.integral.setText(ditembean.integral);
		return contentView;
	}
    class ViewHolder{
    	TextView add_time,type_name,integral;
    }
}
