/*
 * Turns a list of AppointmentRecordInfo into list rows, one per record, and reuses rows through a
 * ViewHolder kept in each row's tag. The adapter keeps the caller's list by reference, and add and
 * clear change that list in place and then notify the view. Each row shows the name, the id, the
 * amounts, an extra interest value, two formatted times and a status label that depends on the
 * status code. Only records with status "1" get a clickable cancel text, and tapping it passes the
 * record's aid to the CancelClick given through setCanclick.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.AppointmentRecordInfo;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class AppointmentRecordAdpater extends BaseAdapter {
	private List<AppointmentRecordInfo> list;
	private Context context;
	/**
	 * Receives the aid of a record whose cancel text is tapped. It is read when the click happens,
	 * not when the row is built, so it can be set after the adapter is attached.
	 */
	private CancelClick canclick;
	

	public CancelClick getCanclick() {
		return canclick;
	}

	public void setCanclick(CancelClick canclick) {
		this.canclick = canclick;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The list is stored by reference, so add and clear also change the caller's list.
	 */
	public AppointmentRecordAdpater(Context context,
			List<AppointmentRecordInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Appends the new records after the current ones and asks the view to redraw.
	 */
	public void add(List<AppointmentRecordInfo> mData) {
		list.addAll(mData);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final AppointmentRecordInfo abean=list.get(position);
		// A null convertView means there is no row to reuse, so one is inflated and its child
		// views are cached in a ViewHolder on the tag. Reused rows skip findViewById.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.appointment_record_item, null);
			holder=new ViewHolder();
			holder.Title=(TextView)convertView.findViewById(R.id.appointment_record_borrow_name);
			holder.Id=(TextView)convertView.findViewById(R.id.appointment_record_id);
			holder.Money=(TextView)convertView.findViewById(R.id.appointment_record_money);
			holder.Coupon=(TextView)convertView.findViewById(R.id.appointment_record_coupon);
			holder.ReserveTime=(TextView)convertView.findViewById(R.id.appointment_record_reserve_time);
			holder.HandleTime=(TextView)convertView.findViewById(R.id.appointment_record_handle_time);
			holder.Status=(TextView)convertView.findViewById(R.id.appointment_record_status);
			holder.Cancel=(TextView)convertView.findViewById(R.id.appoitment_record_cancel);
			holder.tvextra_interest = (TextView) convertView
		            .findViewById(R.id.tvextra_interest);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.Title.setText(abean.borrow_name);
		holder.Id.setText(abean.aid);
		holder.Money.setText(abean.money);
		holder.Coupon.setText(abean.coupons);
		// An empty or null extra_interest shows "0", so a recycled row never keeps the previous
		// record's value.
		if (TextUtils.isEmpty(abean.extra_interest)) {
			   holder.tvextra_interest.setText("0");
			  } else {
			   holder.tvextra_interest.setText(list.get(position).extra_interest);
			  }
		// add_time is parsed as a long, so text that is not a number throws NumberFormatException.
		String reserve_time=TimeUtil.DialtoLocalTimeString(Long.parseLong(abean.add_time));
		String handle_time = "";
		// A deal_time of "0" is shown as "--". Any other value is parsed and formatted the same
		// way as add_time.
		if(abean.deal_time.equals("0")){
			handle_time="--";
		}else{
	    handle_time=TimeUtil.DialtoLocalTimeString(Long.parseLong(abean.deal_time));
		}
		holder.ReserveTime.setText(reserve_time);
		holder.HandleTime.setText(handle_time);
		// Captured as final so the click listener below reports this row's aid and not the aid of
		// a later bind.
		final String id=abean.aid;
		// a recycled row may still carry the cancel listener of another record
		holder.Cancel.setOnClickListener(null);
		// Status codes "1" to "5" each set their own status label. Only "1" puts a fixed cancel
		// text and a listener on Cancel; the other codes show the record's info text in that same
		// view.
		if(abean.status.equals("1")){
			holder.Status.setText("已预约");
			holder.Cancel.setText("取消");
			holder.Cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					canclick.position(id);
				}
			});
		}
		if(abean.status.equals("2")){
			holder.Status.setText("已确认");
			holder.Cancel.setText(abean.info);
		}
		if(abean.status.equals("3")){
			holder.Status.setText("已完成");
			holder.Cancel.setText(abean.info);
		}
		if(abean.status.equals("4")){
			holder.Status.setText("已取消");
			holder.Cancel.setText(abean.info);
		}
		if(abean.status.equals("5")){
			holder.Status.setText("处理失败");
			holder.Cancel.setText(abean.info);
		}
		return convertView;
	}
	/**
	 * Callback for the cancel text. position receives the record's aid, not a list position.
	 */
	public interface CancelClick{
	
		void position(String id);
	}
    class ViewHolder{
    	TextView Title,Id,Money,Coupon,ReserveTime,HandleTime,Status,Cancel,tvextra_interest;
    }
}
