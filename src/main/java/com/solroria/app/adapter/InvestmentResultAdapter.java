/*
 * Shows a table with one row per InvestmentInfo. Each row has a period label built from the row's
 * position and three amounts: capital, interest and total. Rows are reused through a ViewHolder in
 * the tag. There is no add or clear, so the caller changes the list it passed in and refreshes the
 * view itself.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.InvestmentInfo;
import com.solroria.app.util.StringUtils;

import java.util.List;

public class InvestmentResultAdapter extends BaseAdapter {
	private List<InvestmentInfo> list;
    private Context context;
	public InvestmentResultAdapter(Context context,List<InvestmentInfo> list){
		super();
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row. Reused rows take their holder from
		// the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.investment_result_item, null);
		    holder=new ViewHolder();
		    holder.ResultPeriod=(TextView)convertView.findViewById(R.id.investment_result_period);
		    holder.ResultCapital=(TextView)convertView.findViewById(R.id.investment_result_capital);
		    holder.ResultInterest=(TextView)convertView.findViewById(R.id.investment_result_interest);
		    holder.ResultTotal=(TextView)convertView.findViewById(R.id.investment_result_total);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The period number comes from the position, not from the data: position 0 shows period 1
		// and position 2 shows period 3, inside the label text.
		holder.ResultPeriod.setText("第"+Integer.toString(position+1)+"期");
		// Each amount is parsed from text as a double and then formatted by StringUtils.decimal.
		// Text that is not a number throws NumberFormatException.
		holder.ResultCapital.setText(StringUtils.decimal(Double.parseDouble(list.get(position).getCapital())));
		holder.ResultInterest.setText(StringUtils.decimal(Double.parseDouble(list.get(position).getInterest())));
		holder.ResultTotal.setText(StringUtils.decimal(Double.parseDouble(list.get(position).getTotal())));
		return convertView;
	}
	class ViewHolder{
		TextView ResultPeriod,ResultCapital,ResultInterest,ResultTotal;
	}
}
