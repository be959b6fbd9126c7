/*
 * Shows a paged list of the signed-in user's prizes, with pull-to-refresh and load-more. Each
 * resume, refresh or load-more calls loadData, which builds signed request parameters and hands
 * them to AnalyzeJson with request code 1. The reply comes back through handleMessage, which
 * parses it into UserPrizeBean and passes the rows to bindData. bindData clears the adapter on the
 * first page and appends on later pages. Paging state lives in the static mPageRecorder, so every
 * instance of this screen shares it.
 */
package com.solroria.app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.UserPrizeBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.ReceiveAddrActivity;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.TimeUtil;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奖品
 */

public class MyPrize extends BaseActivity implements View.OnClickListener{
	private TextView tvback;
	private int uid;
	private XListView plistview;
	private TextView alltitle;
	private PrizeAdapter padapter;
	/**
	 * Page count from the last successful reply; onPullUp compares mPageRecorder.start against it
	 * to decide whether another page exists.
	 */
	private int totalPage;
	private String param;
	private String sign;
	private String realname;
	/**
	 * The adapter keeps a reference to this initial list, so later reassignment of this field in
	 * handleMessage does not change what the adapter shows.
	 */
	private List<UserPrizeBean.Prize> lists = new ArrayList<UserPrizeBean.Prize>();
	
	/**
	 * Makes the progress dialog appear only for the first request of this instance, not on later
	 * refreshes or page loads.
	 */
	private boolean isFirst = true;
	static PageRecorder mPageRecorder = new PageRecorder();
	@Override
	protected int getContentViewID() {
		return R.layout.myprize;
	}


	@Override
	protected void initWidget() {
		plistview = (XListView) findViewById(R.id.prizelistview);
		plistview.setPullLoadEnable(true, false);
		plistview.setPullRefreshEnable(true);
		plistview.setXListViewListener(listener);
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("我的奖品");
		tvback=(TextView)findViewById(R.id.tvback);
		tvback.setText("我的账户");
		tvback.setOnClickListener(this);
		// Integer.parseInt throws if the stored uid is missing or not numeric, so the user must
		// already be signed in.
		uid=Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		padapter= new PrizeAdapter(this, lists);
		plistview.setAdapter(padapter);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page 200 ms after every resume, including on return from the
		// address screen that rows launch.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onPullDown();
			}
		}, 200);
	}
	
	/**
	 * Resetting first makes isFirstPage true, so handleMessage stops the refresh animation and
	 * bindData clears old rows.
	 */
	private void onPullDown() {
		mPageRecorder.reset();
		loadData(uid,mPageRecorder.end, mPageRecorder.start);
	}
	/**
	 * When start has reached totalPage the footer shows no more data and no request is sent;
	 * otherwise the recorder advances before the request.
	 */
	private void onPullUp() {
		if (mPageRecorder.start == totalPage) {
			plistview.stopNoDataMore();
		} else {
			loadData(uid,mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}
	}
	@Override
	protected void initData() {
		realname = getStringFromSP("SpName", "spreal_name");
	}
	private IXListViewListener listener = new IXListViewListener() {

		@Override
		public void onScroll() {
		}
		@Override
		public void onRefresh() {
			onPullDown();
		}
		@Override
		public void onLoadMore() {
			onPullUp();
		}
	};
	/**
	 * The end value is sent as size and the start value as page, in that order, by both callers.
	 */
	private void loadData(int userId,int size,int page) {
		param="uid="+userId+"&size="+size+"&page="+page;
    	try {
			AES aes =new AES();     //加密请求参数
			// If encryption throws, the exception is only printed and param keeps the plain query
			// string, which is then trimmed and signed.
			param=aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	Log.e("param1", param);
		param=param.trim(); 
    	sign= SHA1.sha1(param);
    	Log.e("sign", sign);
		// mMap is reused across requests, so it is cleared first to avoid keys from an earlier
		// call.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", String.valueOf(userId));
		mMap.put("size", Integer.toString(size));
		mMap.put("page", Integer.toString(page));
		if(isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		// The final 1 becomes msg.what, matching case 1 in handleMessage.
		new AnalyzeJson(handler, "https://www.prizeshop.example/api/app/user_prize", mMap, 1);
	}
	 
	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed on every reply, even when none was shown.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			if (mPageRecorder.isFirstPage()) {
				plistview.stopRefresh(); // 停止刷新
			}
			plistview.stopLoadMore();
			if(!TextUtils.isEmpty(msg.obj.toString())){
			try {
				UserPrizeBean UBean=gson.fromJson(msg.obj.toString(), UserPrizeBean.class);
				// Any status other than "1" empties the list and shows the server's info text. A
				// parse or number error is printed, and the rows stay as they were.
				if(UBean.status.equals("1")){
					 String total_page=UBean.data.total_page;
					totalPage = Integer.parseInt(total_page);
					// On a later page, bindData appends these rows to the ones already shown
					// instead of replacing them.
					lists =UBean.data.list;
					bindData(lists);
				}else{
					padapter.clear();
					Toast.makeText(MyPrize.this, UBean.info, Toast.LENGTH_LONG).show();
					break;
				}	
			} catch (Exception e) {
			e.printStackTrace();
			break;
			}
		   }else{
			   // An empty reply body empties the list.
			   padapter.clear();
		   }			
		break;
		}
		return super.handleMessage(msg);
	}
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
	/**
	 * Example: after a refresh, the first reply replaces all rows; a load-more reply for the next
	 * page is appended after them.
	 */
	private void bindData(List<UserPrizeBean.Prize> data) {
		if (mPageRecorder.isFirstPage()) {
			padapter.clear();
		}
		padapter.add(data);
	}
	/**
	 * Backs the list with the shared list it is given; clear and add change that list and then
	 * redraw.
	 */
	public class PrizeAdapter extends BaseAdapter {
		private Context pcontext;
		private List<UserPrizeBean.Prize> plists;

		public PrizeAdapter(Context pcontext, List<UserPrizeBean.Prize> plists) {
			this.pcontext = pcontext;
			this.plists = plists;
		}

		public void clear() {
			plists.clear();
			notifyDataSetChanged();
		}
		
		public void add(List<UserPrizeBean.Prize> data) {
			plists.addAll(data);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return plists.size();
		}

		@Override
		public Object getItem(int position) {
			return plists.get(position);
		}

		@Override
		public long getItemId(int itemid) {
			return itemid;
		}

		/**
		 * Rows are recycled, so every branch below sets each field's text and visibility. This
		 * keeps a reused view from showing values left over from another prize.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserPrizeBean.Prize pbean = plists.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(pcontext).inflate(
						R.layout.prize_item, null);
				holder = new ViewHolder();
				holder.prize_name = (TextView) convertView.findViewById(R.id.prize_name);
				holder.prize_price = (TextView) convertView.findViewById(R.id.prize_price);
				holder.get_type_text = (TextView) convertView.findViewById(R.id.get_type_text);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.get_time = (TextView) convertView.findViewById(R.id.get_time);
				holder.deal_time = (TextView) convertView.findViewById(R.id.deal_time);
				
				holder.contact=(TextView)convertView.findViewById(R.id.contact);
				holder.contact1=(TextView)convertView.findViewById(R.id.contact1);
				holder.contact_phone=(TextView)convertView.findViewById(R.id.contact_phone);
				holder.contact_phone1=(TextView)convertView.findViewById(R.id.contact_phone1);
				holder.address=(TextView)convertView.findViewById(R.id.address);
				holder.statu=(TextView)convertView.findViewById(R.id.statu);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A prize with an address is shown as a delivery with its contact details. A prize
			// with only a phone is a recharge and shows the user's real name.
			if(!TextUtils.isEmpty(pbean.address)){
				holder.contact1.setText("联系人");
				holder.contact_phone1.setText("联系方式");
				holder.address.setText(pbean.address);
				holder.contact_phone.setText(pbean.contact_phone);
				holder.contact.setText(pbean.contact);
			}else if (!TextUtils.isEmpty(pbean.phone)) {
				holder.contact1.setText("用户姓名");
				holder.contact_phone1.setText("充值号码");
				holder.address.setText("-- --");
				holder.contact_phone.setText(pbean.phone);
				holder.contact.setText(realname);
			}else if(TextUtils.isEmpty(pbean.address)&&TextUtils.isEmpty(pbean.phone)){
				holder.contact1.setText("联系人");
				holder.contact_phone1.setText("联系方式");
				holder.address.setText("-- --");
				holder.contact_phone.setText(pbean.phone);
				holder.contact.setText("-- --");
			}
			holder.prize_name.setText(pbean.prize_name);
			holder.prize_price.setText(pbean.prize_price);
			holder.get_type_text.setText(pbean.get_type_text);
			
			String stats=pbean.status;
			// Only status "1" shows the action button. Its click opens the address screen with
			// this prize's log_id and prizeType "1". Status "2" and every other value hide the
			// button but keep its space.
			if(stats.equals("1")){
				holder.status.setText("待确认");
				holder.statu.setText("设置收货地址");
				holder.statu.setVisibility(View.VISIBLE);
				holder.statu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent =new Intent(MyPrize.this, ReceiveAddrActivity.class);
						intent.putExtra("prizeType", "1");
						intent.putExtra("log_id", pbean.log_id);
						intent.putExtra("left_title_string", "我的奖品");
						startActivity(intent);	
					}
				});
			}else if(stats.equals("2")){
				holder.status.setText("待发放");
				holder.statu.setVisibility(View.INVISIBLE);
			}else{
				holder.status.setText("已发放");
				holder.statu.setVisibility(View.INVISIBLE);
			}
			// get_time is parsed as a long; a non-numeric value throws from getView.
			holder.get_time.setText(TimeUtil
					.DialtoLocalTimeString(Long.parseLong(pbean.get_time)));
			// A deal_time of "0" means no handling time yet and shows a placeholder; any other
			// value is parsed and formatted like get_time.
			if(pbean.deal_time.equals("0")){
				holder.deal_time.setText("-- --");
			}else{
			holder.deal_time.setText(TimeUtil
					.DialtoLocalTimeString(Long.parseLong(pbean.deal_time)));
			}
			return convertView;
		}

		/**
		 * Caches the row's views in the view tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView prize_name;
			TextView prize_price;
			TextView get_type_text;
			TextView status;
			TextView get_time;
			TextView deal_time;
			
			TextView contact;
			TextView contact1;
			TextView contact_phone;
			TextView contact_phone1;
			TextView address;
			TextView statu;
		}
	}
}
