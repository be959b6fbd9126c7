/*
 * Result screen for the calculator: it reads the amount, period, rate, type and name extras, shows
 * them, and requests a repayment breakdown from a remote endpoint. loadData builds a query string,
 * encrypts it with AES and signs the result with SHA1; loadResult then posts the signature
 * together with the raw values through AnalyzeJson, which replies through handler. handleMessage
 * parses the reply with Gson, appends the rows to the list shared with the adapter, and sums
 * capital, interest and total across the rows for the three total labels.
 */
package com.solroria.app.investment;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.InvestmentResultAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.InvestmentInfo;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.ListViewInScrollView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class InvestmentResult extends BaseActivity implements View.OnClickListener {
	ListViewInScrollView listView;
	InvestmentResultAdapter adapter;
	/**
	 * Shared with the adapter built in initWidget; rows are only appended, and
	 * notifyDataSetChanged has to follow each change.
	 */
	List<InvestmentInfo> list = new ArrayList<>();
	private TextView alltitle;
	String money, period, rate, type;
	TextView tvType, tvMoney, tvPeriod, tvRate, tvTotalPrincipal, tvTotalRate,
			tvTotalReturn, tvReturn;
	/**
	 * Running sums over the list rows, starting at 0.0 as field defaults.
	 */
	double totalPirncipal, totalRate, totalReturn;
	String param, sign;
	private String name;

	@Override
	protected int getContentViewID() {
		return R.layout.investment_result;
	}

	@Override
	protected void initWidget() {
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("计算结果");
		
		tvReturn = (TextView) findViewById(R.id.tvback);
		tvReturn.setText("收益计算");
		tvReturn.setOnClickListener(this);
		
		tvMoney = (TextView) findViewById(R.id.investment_result_investment_money);
		tvPeriod = (TextView) findViewById(R.id.investment_result_return_period);
		tvRate = (TextView) findViewById(R.id.investment_result_rate);
		tvType = (TextView) findViewById(R.id.investment_result_return_type);
		tvTotalPrincipal = (TextView) findViewById(R.id.totalPrincipal);
		tvTotalRate = (TextView) findViewById(R.id.totalRate);
		tvTotalReturn = (TextView) findViewById(R.id.totalReturn);

		listView = (ListViewInScrollView) findViewById(R.id.lv_investment_result_list);

		money = getIntent().getStringExtra("money");
		period = getIntent().getStringExtra("period");
		rate = getIntent().getStringExtra("rate");
		type = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");

		tvType.setText(name);
		tvMoney.setText(money + "元");
		tvPeriod.setText(period + "个月");
		tvRate.setText(rate + "%");

		// The adapter is created after the request starts, and handleMessage uses it, so the reply
		// has to reach the handler after initWidget returns.
		loadData();
		adapter = new InvestmentResultAdapter(this, list);
		listView.setAdapter(adapter);

	}

	private void loadData() {
		// Same key order as the posted map; for money 10000, type 1, period 12 and rate 8 the
		// plain text is capital=10000&type=1&duration=12&rate=8.
		param = "capital=" + money + "&type=" + type + "&duration=" + period
				+ "&rate=" + rate;
		try {
			// If encryption throws, param keeps the plain query string, and that text is what gets
			// signed.
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		// The signature is computed over the trimmed string.
		param = param.trim();
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		loadResult();
	}

	private void loadResult() {
		// mMap is inherited from the base activity, so clearing it drops entries left from any
		// earlier request; the encrypted param itself is not posted, only its signature and the
		// plain values.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("capital", money);
		mMap.put("type", type);
		mMap.put("duration", period);
		mMap.put("rate", rate);

		// The dialog opened here is closed at the start of handleMessage.
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.lending-platform.example/api/app/calc", mMap, 1);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Gson target for the reply: status and info describe the outcome and data holds the rows.
	 */
	class InvestmentResultData {
		String status;
		String info;
		String version;
		List<InvestmentInfo> data;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed before the switch so a message with any what value closes the dialog.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			InvestmentResultData mInvestmentResultData = gson.fromJson(msg.obj
					.toString(),
					new TypeToken<InvestmentResultData>() {
					}.getType());
			// A response without a data list adds no rows, so the status check below still runs.
			if (mInvestmentResultData.data != null) {
				list.addAll(mInvestmentResultData.data);
			}
			adapter.notifyDataSetChanged();
			// Each row's capital, interest and total are parsed as doubles; for example, two rows
			// with capital 5000 give a total principal of 10000.0 before StringUtils.decimal
			// formats it.
			for (int i = 0; i < list.size(); i++) {
				totalPirncipal += Double.parseDouble(list.get(i).getCapital());
			}
			for (int i = 0; i < list.size(); i++) {
				totalRate += Double.parseDouble(list.get(i).getInterest());
			}
			for (int i = 0; i < list.size(); i++) {
				totalReturn += Double.parseDouble(list.get(i).getTotal());
			}
			tvTotalPrincipal.setText(StringUtils.decimal(totalPirncipal));
			tvTotalRate.setText(StringUtils.decimal(totalRate));
			tvTotalReturn.setText(StringUtils.decimal(totalReturn));
			// Status 1 counts as success; any other value shows the server's info text after the
			// rows and totals are already displayed.
			if (!mInvestmentResultData.status.equals("1")) {
				Toast.makeText(this, mInvestmentResultData.info,
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
		// The base class also receives every message after this handling.
		return super.handleMessage(msg);

	}

	@Override
	public void onClick(View v) {
		// Only the back link is handled; other clicks do nothing.
		switch(v.getId()) {
		case R.id.tvback:
			finish();
			break;
		}
		
	}
}
