/*
 * Lists the user's rate-increase cards and hands the tapped one back to the calling activity.
 * onCreate takes the card list held by the application object and wraps it in SendListAdapter. On
 * an item click it puts the chosen bean into a result intent under "RateTicketBean", sets
 * RESULT_OK and finishes. The adapter holds the same list reference as the application object, so
 * its rows match that list.
 */
package com.solroria.app.invest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.InvestmentCheckInfo;

import java.util.List;

public class HikeCardsDialog extends BaseActivity{
	MyApplication application;
	private ListView listView;
	/**加息卡列表*/
	public List<InvestmentCheckInfo.RateTicketBean> rate_ticket;
	private SendListAdapter sendListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cards_lst);
		application=(MyApplication)getApplicationContext();
		listView=(ListView)findViewById(R.id.listview);
		// The adapter receives this same list object, so its count and items are read from the
		// application's list at draw time.
		rate_ticket=application.getRate_ticket();
		sendListAdapter=new SendListAdapter(HikeCardsDialog.this, rate_ticket);
		listView.setAdapter(sendListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is used directly as the list index, since getItem reads the
				// list at that position and getItemId returns the position unchanged.
				InvestmentCheckInfo.RateTicketBean rateTicketBean=(InvestmentCheckInfo.RateTicketBean)sendListAdapter.getItem(position);
				Intent intent=new Intent(HikeCardsDialog.this,InvestProjectAction.class);
				intent.putExtra("RateTicketBean", rateTicketBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Returns 0; the layout is set in onCreate with setContentView instead.
	 */
	@Override
	protected int getContentViewID() {
		return 0;
	}



	@Override
	protected void initWidget() {

	}



	@Override
	protected void initData() {

	}

	/**
	 * 加息卡适配器
	 */
	public class SendListAdapter extends BaseAdapter{
		Context context;
		List<InvestmentCheckInfo.RateTicketBean> rate_ticket;
		public SendListAdapter(Context context,List<InvestmentCheckInfo.RateTicketBean> rate_ticket){
			this.context=context;
			this.rate_ticket=rate_ticket;
		}


		@Override
		public int getCount() {

			return rate_ticket.size();

		}

		@Override
		public Object getItem(int position) {
			return rate_ticket.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when one is given and takes its ViewHolder from the tag; otherwise
		 * it inflates tip_item and stores a new holder on it, so each row's three text views are
		 * looked up only once.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InvestmentCheckInfo.RateTicketBean rateTicketBean=rate_ticket.get(position);
			ViewHolder viewHolder=null;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.tip_item, null);
				viewHolder.tvMoney=(TextView)convertView.findViewById(R.id.tvMoney);
				viewHolder.tvRate=(TextView)convertView.findViewById(R.id.tvRate);
				viewHolder.tvType=(TextView)convertView.findViewById(R.id.tvType);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			// Only a ticket_type of exactly "1" shows the activity label; any other value,
			// including an empty string, shows the growth label.
			if(rateTicketBean.ticket_type.equals("1")){
				viewHolder.tvType.setText("活动型");
			}else{
				viewHolder.tvType.setText("成长型");
			}
			viewHolder.tvMoney.setText(rateTicketBean.base_money);
			// The rate gets a percent sign appended, so a rate of "1.5" shows as "1.5%";
			// base_money is shown exactly as received.
			viewHolder.tvRate.setText(rateTicketBean.rate+"%");


			return convertView;
		}
		class ViewHolder{
			private TextView tvMoney,tvRate,tvType;
		}

	}
}
