/*
 * Shows the user's lsb balance and a list of items that can be exchanged for it, and links to the
 * rule, detail and exchange screens. initWidget starts two independent requests: load_credit fills
 * the balance text and the lsb field, and loadData builds the list adapter. Tapping a list item
 * passes that item's name, type and price together with the stored balance to LsbExchangeActivity.
 * Because the two requests finish in no fixed order, the balance passed on a tap is whatever
 * load_credit has set by then.
 */
package com.solroria.app.bbs;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bbs.adapter.LSBExchangeAdapter;
import com.solroria.app.bbs.bean.LSBExchangeInfo;
import com.solroria.app.bean.LSBExchangeData;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.personalcenter.UserInfoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class LsbActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	String uid;
	private TextView tvTitle, tvleft;
	private ImageView credit_image;
	private TextView credit;
	private UserInfoBean infoBean;
	private UserInfoBean.UserInfoData databean;
	private RelativeLayout rl_lsb_detail;
	ListView lsb_exchange_listview;
	LSBExchangeAdapter adapter;
	/**
	 * Balance string taken from user_lsb; it stays null until load_credit gets a non-empty value
	 * and is passed on as the "total" extra.
	 */
	String lsb;
	String param;
	String sign;
	String param1;
	String sign1;
	private TextView bianji;


	@Override
	protected int getContentViewID() {
		return R.layout.my_lsb;
	}

	@Override
	protected void initWidget() {
		uid = getStringFromSP("SpName", "SpUid");
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("我的利是币");

		tvleft = (TextView) findViewById(R.id.tvback);
		tvleft.setText("我的论坛");
		tvleft.setOnClickListener(this);


		credit_image = (ImageView) findViewById(R.id.lsb_credit_image);
		credit_image.setOnClickListener(this);
		credit = (TextView) findViewById(R.id.lsb_credit);
		
		rl_lsb_detail = (RelativeLayout) findViewById(R.id.rl_lsb_detail);
		rl_lsb_detail.setOnClickListener(this);

		lsb_exchange_listview = (ListView) findViewById(R.id.lsb_exchange_list);
		lsb_exchange_listview.setOnItemClickListener(this);
		
		// Both requests run independently, and either may finish first.
		load_credit(uid);
		loadData();
	}
	
	private void load_credit(String userId){
		AlsClientHelper client = new AlsClientHelper();
		client.get_user_info(userId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Log.e("load_collect", result);
				try {
					infoBean = JSON.parseObject(result, UserInfoBean.class);
					databean = infoBean.data;
					// The balance text and lsb change only when data is present and user_lsb is
					// non-empty; otherwise the previous values stay.
					if (databean != null) {
						if(!TextUtils.isEmpty(databean.user_lsb)){
							credit.setText(databean.user_lsb);
							lsb = databean.user_lsb;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}
	
	private void loadData(){
		
		AlsClientHelper client = new AlsClientHelper();
		client.get_lsb_list( new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Log.e("load_collect", result);
				try {
					LSBExchangeData lsbdata = JSON.parseObject(result,LSBExchangeData.class);
					if (lsbdata.status.equals("1")) {
						// The adapter is created only on status "1"; before that the list has no
						// rows, so onItemClick cannot run with a null adapter.
						adapter = new LSBExchangeAdapter(LsbActivity.this, lsbdata.data);
						lsb_exchange_listview.setAdapter(adapter);
					} else {
						Toast.makeText(LsbActivity.this, lsbdata.info, Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// One intent is built and pointed at whichever screen the clicked view leads to.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvback:
			intent.setClass(LsbActivity.this, MainActivity.class);
			// Stores "2" under sp_link before starting MainActivity; this activity is not finished
			// here.
			saveStringToSp("SpName", "sp_link", "2");
			startActivity(intent);
			break;
		case R.id.lsb_credit_image:
			intent.setClass(LsbActivity.this, LsbExchangeRuleActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_lsb_detail:
			intent.setClass(LsbActivity.this, LsbDetailActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is cast to LSBExchangeInfo, and nothing starts when the adapter returns null.
		LSBExchangeInfo info = (LSBExchangeInfo) adapter.getItem(position);
		if(null != info){
			Intent intent = new Intent();
			intent.setClass(this, LsbExchangeActivity.class);
			intent.putExtra("type_name", info.getPrize_name());
			intent.putExtra("type", info.getType());
			intent.putExtra("lsb", info.getPrize_price());
			// Balance string for the exchange screen; null if load_credit has not set it yet.
			intent.putExtra("total", lsb);
			startActivity(intent);
		}
		
	}


}
