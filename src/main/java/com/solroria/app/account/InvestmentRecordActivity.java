/*
 * Shows the signed-in user's investment records as a paged, pull-to-refresh list, with three
 * capital totals at the bottom. initWidget sends two signed requests: the totals request (code 1)
 * right away, and the first list page (code 2) after a 200 ms delay. handleMessage receives both
 * answers. It either fills the totals views or passes the page to bindData and the inner adapter.
 * The adapter wraps allInvestslist itself, so clearing or adding through it changes that list.
 * Paging state lives in the static mPageRecorder and in totalPage, which each successful list
 * response updates and onPullUp compares against.
 */
package com.solroria.app.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.AllInvest;
import com.solroria.app.bean.CapitalBean;
import com.solroria.app.bean.InvestBean;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.util.TimeUtil;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class InvestmentRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private TextView cancel;
	private String back;
	private Context context;
	
	private List<AllInvest> allInvestslist = new ArrayList<AllInvest>();
	/**
	 * Static, so every instance of this activity shares one page position; onPullDown resets it
	 * before each refresh.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	private XListView investment_listview;
	private int uid;
	private String sign;
	private String param;
	
	/**
	 * Makes the progress dialog appear only for the first list request; later refreshes and page
	 * loads rely on the list's own indicators.
	 */
	private boolean isFirst=true;
	
	private MyApplication application;


	private AllInvest investmentRed;
	private InvestBean investbean;
	private TextView invest_capital;
	private TextView wait_capital_lt;
	private TextView wait_receive_lt;
	private String sign1;
	private String param1;
	/**
	 * Built over allInvestslist, so adapter.clear and adapter.add mutate that same list.
	 */
	private InvestmentRecordAdapter adapter;
 @Override
public void onClick(View v) {
  switch (v.getId()) {
  
  //  返回
  case R.id.tvback:
	  // A non-empty "back" extra means the screen was opened with that extra. Leaving it then
	  // starts MainActivity with the "maintoGesture" extra, finishes this activity and calls
	  // exitApp. Without the extra, it just finishes.
	  if(!TextUtils.isEmpty(back))
      {
          Intent  intent=new Intent(this,MainActivity.class);
          intent.putExtra("maintoGesture", "maintoGesture");
          startActivity(intent);
          finish();
          AndroidUtils.exitApp(this);
      }else
      {
          this.finish();
      }
   break;

  default:
   break;
  }
 }

 @Override  
 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	 // Only the first back-key event (repeat count 0) triggers the MainActivity path, and only
	 // when the "back" extra is set. super.onKeyDown still runs afterwards in every case.
	 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !TextUtils.isEmpty(back) ) 
	 {
        Intent  intent=new Intent(this,MainActivity.class);
        intent.putExtra("maintoGesture", "maintoGesture");
        startActivity(intent);
        finish();
        AndroidUtils.exitApp(this);
    }
	return super.onKeyDown(keyCode, event);
   
 }

 @Override
 protected int getContentViewID() {
		// initWidget uses context for the adapter and application to register this activity, so
		// both must be set before it runs.
		context = this;
		application = (MyApplication) getApplicationContext();
		return R.layout.investment_record;
	}

 @Override
 protected void initWidget() {
		// The stored uid must be a numeric string; otherwise Integer.parseInt throws
		// NumberFormatException.
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		back=getIntent().getStringExtra("back");
		Log.e("uid", uid+"");
		
		//  头设置
		titleView = (TextView) findViewById(R.id.all_title);
		titleView.setText("投资记录");
		cancel=(TextView) findViewById(R.id.tvback);
		cancel.setText("我的账户");
		cancel.setOnClickListener(this);
		
		investment_listview = (XListView) this.findViewById(R.id.investment_listview);
		investment_listview.setPullLoadEnable(true,false);
		investment_listview.setPullRefreshEnable(true);
		adapter = new InvestmentRecordAdapter(context, allInvestslist);
		investment_listview.setAdapter(adapter);
		investment_listview.setDividerHeight(0);
		investment_listview.setXListViewListener(listener);

		//  底部设置
		invest_capital = (TextView) findViewById(R.id.invest_capital);
		wait_capital_lt = (TextView) findViewById(R.id.wait_capital_lt);
		wait_receive_lt = (TextView) findViewById(R.id.wait_receive_lt);

		
		// The totals request (loadData1) goes out first. The list request is posted 200 ms later,
		// and it clears and refills mMap for its own parameters. With no network, neither request
		// is sent and only a toast appears.
		if (AndroidUtils.checkNet(this)) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					onPullDown();
				}
			}, 200l);
			loadData1();
		} else
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
		application.addActivity(this);
	}
 private void onPullDown() {
		mPageRecorder.reset();
		// PageRecorder.end is sent as the page size and start as the page number.
		loadData(mPageRecorder.end, mPageRecorder.start);
	}

	private void loadData(int end, int start) {
		// The sign is the SHA-1 of the AES-encrypted query string, and the map carries the same
		// fields as plain values. If encryption throws, the exception is printed and the plain
		// string is hashed instead.
		param = "uid=" + uid+"&size="+Integer.toString(end)+"&page="+Integer.toString(start);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		sign = SHA1.sha1(param);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", Integer.toString(uid));
		mMap.put("size", Integer.toString(end));
		mMap.put("page", Integer.toString(start));
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		new AnalyzeJson(handler, "https://www.lending.example/api/app/user_invest_list", mMap, 2);

	}

	/**
	 * Starts at 1 and is replaced by total_page from each successful list response. onPullUp uses
	 * it to stop paging.
	 */
	int totalPage=1;
	private IXListViewListener listener = new IXListViewListener() {
		public void onScroll() {

		}

		public void onRefresh() {
			onPullDown();
		}

		@Override
		public void onLoadMore() {
			onPullUp();
		}
	};
	private void onPullUp() {
		// Once the current page equals the server's page count, no request is made; the list just
		// shows its no-more-data state. For example, with total_page "3" and start at 3, a pull-up
		// stops here.
		if (mPageRecorder.start==totalPage) {
			investment_listview.stopNoDataMore();
			investment_listview.stopRefresh();
		} else {
			loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}

	}

	@Override
	protected void initData() {

	}
   
	private void loadData1()
	{
			// The totals request signs only "uid=<uid>", encrypted and trimmed the same way as the
			// list request.
			param1 = "uid="+uid;
			try {
				AES aes = new AES();
				param1 = aes.encrypt(param1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("param1", param1);
			param1 = param1.trim();
			sign1 = SHA1.sha1(param1);
			Log.e("sign", sign1);
			loadNews();
	}
	private void loadNews()
	{
			mMap.clear();
	      	mMap.put("sign", sign1);
	      	mMap.put("uid", Integer.toString(uid));
	        new AnalyzeJson(handler, "https://www.lending.example/api/app/user_invest_data", mMap, 1);
	}

	private void bindData(List<AllInvest> data)
	{
		
		// A first-page response replaces the rows, for example after a pull-down refresh; later
		// pages are appended after the existing ones.
		if (mPageRecorder.isFirstPage()) {
			adapter.clear(); // 清除原有数据
		}

		adapter.add(data); // 添加新数据
	}


@Override
public boolean handleMessage(Message msg) {
	switch (msg.what) {
	// 资金总额
	case 1:
		// For code 1, the three amounts are parsed as doubles, formatted by StringUtils.decimal
		// and suffixed with 元. Any parse or JSON failure is printed and leaves the views
		// unchanged.
		if(!TextUtils.isEmpty(msg.obj.toString()))
		{
			try
			{
				CapitalBean capitals = gson.fromJson(msg.obj.toString(), CapitalBean.class);
				if(capitals.status.equals("1"))
				{
					wait_capital_lt.setText(StringUtils.decimal(Double.parseDouble(capitals.data.wait_capital))+"元");
					wait_receive_lt.setText(StringUtils.decimal(Double.parseDouble(capitals.data.wait_receive))+"元");
					invest_capital.setText(StringUtils.decimal(Double.parseDouble(capitals.data.invest_capital))+"元");
				}
				else {
					Toast.makeText(context, capitals.info , Toast.LENGTH_LONG).show();
				}
		
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
// 我的投资
	case 2:
		// The refresh header is stopped only for a first-page response, while load-more is stopped
		// for every response. Either gesture's spinner therefore ends even when parsing fails.
		dismissProgressDialog();
		if (mPageRecorder.isFirstPage())
			investment_listview.stopRefresh();
		investment_listview.stopLoadMore();
		if(!TextUtils.isEmpty(msg.obj.toString()))
		{
			try
			{
				InvestBean investbean = gson.fromJson(msg.obj.toString(), InvestBean.class);
				if(investbean.status.equals("1"))
				{
					String total_page=investbean.data.total_page;
					totalPage=Integer.valueOf(total_page);
					bindData(investbean.data.list);
				}
				else {
					// A non-success status or an empty body empties the list rather than keeping
					// stale rows.
					adapter.clear();
					Toast.makeText(context, investbean.info , Toast.LENGTH_LONG).show();
				}
		
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			adapter.clear();
		}
		break;
	default:
		break;
	}
	return super.handleMessage(msg);
}
   
  	@Override
  	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  		
  	}
  	
  	//  listview数据适配器
  	public class InvestmentRecordAdapter extends BaseAdapter {
		private List<AllInvest> investmentRecords;
		private Context mcontext;

 	
		public InvestmentRecordAdapter(Context mcontext,
				List<AllInvest> allInvestslist) {
			super();
			this.mcontext = mcontext;
			this.investmentRecords = allInvestslist;
		}
 	
		public void clear( ) {
			investmentRecords.clear();
			notifyDataSetChanged();
		}
 	
 	
		public  void add(List<AllInvest>  mData ) {
			investmentRecords.addAll(mData);
			notifyDataSetChanged();
		}

 	
		@Override
		public int getCount() {
			return investmentRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return investmentRecords.get(position);
		}

		@Override
		public long getItemId(int itemid) {
			return itemid;
		}

		class ViewHolder {
			TextView  borrow_name;
			TextView  Ideadline;
			TextView  Icapital;
			TextView  interest_rate;
			RelativeLayout rl;
			TextView  borrow_statusimg;
			ImageView borrow_status;
			TextView duration_txt;
			TextView integral;
			TextView add_time;
			TextView full_time;
			ImageView color;
			TextView extra_interest;
		}

		@Override 
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// allInvest is captured per call, so a recycled row's click listener is replaced with
			// one for its current record.
			final AllInvest allInvest=investmentRecords.get(position);
			// Views are looked up once per inflated row and cached in a ViewHolder stored as the
			// row's tag; recycled rows reuse it.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(mcontext);
				convertView = mInflater.inflate(R.layout.investment_record_item, null);
				vh = new ViewHolder();
				vh.borrow_name = (TextView) convertView
						.findViewById(R.id.borrow_name);
				vh.Icapital = (TextView) convertView.findViewById(R.id.Icapital);
				vh.add_time = (TextView) convertView.findViewById(R.id.add_time);
				vh.full_time = (TextView) convertView.findViewById(R.id.full_time);
				vh.Ideadline = (TextView) convertView.findViewById(R.id.Ideadline);
				vh.interest_rate = (TextView) convertView
						.findViewById(R.id.interest_rate);
				vh.duration_txt = (TextView) convertView
						.findViewById(R.id.duration_txt);
				vh.integral = (TextView) convertView.findViewById(R.id.integral);
				vh.rl = (RelativeLayout) convertView.findViewById(R.id.AR_title);
				vh.borrow_statusimg = (TextView) convertView
						.findViewById(R.id.borrow_statusimg);
				vh.color=(ImageView) convertView.findViewById(R.id.color);
				vh.extra_interest = (TextView) convertView
						.findViewById(R.id.extra_interest);
				convertView.setTag(vh);
			} else { 
				vh = (ViewHolder) convertView.getTag();
			}
			vh.rl.setTag(position);
			
			// 还款点击事件
			vh.rl.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// A record with repayment entries hands them to the application object and
					// opens BackMoneyActivity; an empty list only shows a toast.
					if (allInvest.repay.size()>0) {
						application.setRepay(allInvest.repay);
						Intent intent=new Intent(context, BackMoneyActivity.class);
						startActivity(intent);
						
					}else {
						ShowToast(mcontext);
					}
					
				}
			});
			
			
			
			
			
			
			allInvest.getBorrow_type();
			String coore=allInvest.getColor();
			Log.e("color", coore+"");
			// A missing color, or one Color.parseColor rejects, falls back to the upper_arrow
			// drawable.
			if(coore==null)
			{
				vh.color.setBackgroundResource(R.drawable.upper_arrow);
			}
			else {
				try {
					int colore=Color.parseColor(coore);
					vh.color.setBackgroundColor(colore);
				} catch (IllegalArgumentException e) {
					vh.color.setBackgroundResource(R.drawable.upper_arrow);
				}
		    }

			//  借款金额
			vh.Icapital.setText(investmentRecords.get(position).getCapital());
			
			// 还款状态
			String borrow_status=allInvest.borrow_status;
			// 融资时间
			if(!TextUtils.isEmpty(allInvest.add_time)&&!allInvest.add_time.equals("0"))
			{
				// Each timestamp is parsed as a long and formatted by TimeUtil. An empty value or
				// "0" shows "--" instead.
				String add_time=TimeUtil.DialtoLocalTimeString(Long.parseLong(allInvest.add_time));
				vh.add_time.setText(add_time);
			}else {
				vh.add_time.setText("--");
			}
			//    满标时间
			if(!TextUtils.isEmpty(allInvest.full_time)&&!allInvest.full_time.equals("0"))
			{
				String full_time=TimeUtil.DialtoLocalTimeString(Long.parseLong(allInvest.full_time));
				vh.full_time.setText(full_time);
			}else {
				vh.full_time.setText("--");
			}
			

			//  到期时间
			if(!TextUtils.isEmpty(allInvest.deadline)&&!allInvest.deadline.equals("0"))
			{
				String ideadlien=TimeUtil.DialtoLocalTimeString(Long.parseLong(allInvest.deadline));
				vh.Ideadline.setText(ideadlien);
			}else {
				vh.Ideadline.setText("--");
			}
			
			
			
			// Status codes 2, 3 and 4 each get their own text, color and background; any other
			// value shows "--" in grey with the payment3 background.
			vh.borrow_statusimg.setVisibility(View.VISIBLE);
			// 还款状态
			if(borrow_status.equals("2"))
			{
				vh.borrow_statusimg.setText("等待计息");
				vh.borrow_statusimg.setTextColor(Color.parseColor("#093ee9"));
				vh.borrow_statusimg.setBackgroundResource(R.drawable.payment2);
			}
			else if (borrow_status.equals("3")) {
				vh.borrow_statusimg.setText("回款中");
				vh.borrow_statusimg.setTextColor(Color.parseColor("#ff6666"));
				vh.borrow_statusimg.setBackgroundResource(R.drawable.payment);
			}
			else if (borrow_status.equals("4")) {
				vh.borrow_statusimg.setText("已回款");
				vh.borrow_statusimg.setTextColor(Color.parseColor("#c0c0c0"));
				vh.borrow_statusimg.setBackgroundResource(R.drawable.payment3);
			}
			else {
				vh.borrow_statusimg.setText("--");
				vh.borrow_statusimg.setTextColor(Color.parseColor("#c0c0c0"));
				vh.borrow_statusimg.setBackgroundResource(R.drawable.payment3);
			}
			//  利率
			vh.interest_rate.setText("    "+investmentRecords.get(position).getInterest_rate()+"%");
			//   期限
			vh.duration_txt.setText(investmentRecords.get(position).getDuration_txt());	
			//  积分
			vh.integral.setText(investmentRecords.get(position).getIntegral() + "积分");
			//  标名称
			vh.borrow_name.setText(investmentRecords.get(position).getBorrow_name());
			//  超额利息
			if(!TextUtils.isEmpty(allInvest.extra_interest))
			{
				// An empty extra_interest is shown as "0元".
				vh.extra_interest.setText(allInvest.extra_interest+"元");
			}else {
				vh.extra_interest.setText("0元");
			}
			return convertView;
		}
	}
}
