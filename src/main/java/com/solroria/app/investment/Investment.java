/*
 * Calculator input screen: it reads amount, period and rate from three text fields and a repayment
 * type from a spinner, then opens InvestmentResult with these values as string extras. initWidget
 * binds the views and fills the spinner from the repayment type list held by the application
 * object, and the spinner listener keeps repname and repvalue current. onClick trims the fields
 * and applies a length check before jump checks for empty fields and starts the next screen.
 * MyAdapter renders each repayment type by its name using a view holder.
 */
package com.solroria.app.investment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.RepaymentType;

import java.util.List;

public class Investment extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView all_title, tvReturn;
	private EditText etMoney, etRate, etPeriod;
	private Button inbutton;
	/**
	 * Trimmed input strings captured on each button click, plus the name and value of the
	 * spinner's current repayment type, all forwarded as extras by jump.
	 */
	private String money, period, rate, repvalue, repname;
	private MyAdapter _MyAdapter;
	private Spinner mSpinner;
	private MyApplication application;
	private List<RepaymentType> repaytypes;

	@Override
	protected int getContentViewID() {
		return R.layout.investment;
	}

	@Override
	protected void initWidget() {
		// 标题
		all_title = (TextView) findViewById(R.id.all_title);
		all_title.setText("收益计算");
		tvReturn = (TextView) findViewById(R.id.tvback);
		tvReturn.setText("爱利是");
		tvReturn.setOnClickListener(this);
		etMoney = (EditText) findViewById(R.id.investment_money);
		etPeriod = (EditText) findViewById(R.id.investment_period);
		etRate = (EditText) findViewById(R.id.investment_rate);
		inbutton = (Button) findViewById(R.id.investment_btn);
		inbutton.setOnClickListener(this);
		// 下拉框数据设置
		mSpinner = (Spinner) super.findViewById(R.id.province);
		application = (MyApplication) getApplicationContext();
		repaytypes = application.getRepaytypes();
		// The adapter keeps the very list returned by the application object, so its count and
		// items follow that list.
		_MyAdapter = new MyAdapter(this, repaytypes);
		mSpinner.setAdapter(_MyAdapter);
		// 下拉事件
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The selected item's display name and value are stored for the next jump.
				RepaymentType replay = (RepaymentType) _MyAdapter
						.getItem(position);
				repname = replay.getName();
				repvalue = replay.getValue();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvback:
				finish();
				break;
			case R.id.investment_btn:
				money = etMoney.getText().toString().trim();
				period = etPeriod.getText().toString().trim();
				rate = etRate.getText().toString().trim();
				// Only the amount length is capped: a trimmed 9-character entry such as 123456789
				// shows the warning and nothing opens, while 12345678 passes on to jump.
				if (money.length() > 8) {
					Toast.makeText(this, "投资金额不能超过9位数", Toast.LENGTH_LONG)
							.show();
				} else {
					jump();
				}
				break;
			default:
				break;
		}

	}

	private void jump() {
		// The chained checks toast only the first empty field, in the order amount, period, rate.
		if (money.isEmpty()) {
			Toast.makeText(this, "请输入投资金额！", Toast.LENGTH_LONG).show();
		} else if (period.isEmpty()) {
			Toast.makeText(this, "请输入还款期数！", Toast.LENGTH_LONG).show();
		} else if (rate.isEmpty()) {
			Toast.makeText(this, "请输入年化利率！", Toast.LENGTH_LONG).show();
		}
		// All three are tested again so the next screen opens only when none is empty; no numeric
		// parsing happens here, the values stay strings.
		if ((!money.isEmpty()) && (!period.isEmpty()) && (!rate.isEmpty())) {
			Intent intent = new Intent();
			intent.setClass(Investment.this, InvestmentResult.class);
			intent.putExtra("money", money);
			intent.putExtra("period", period);
			intent.putExtra("rate", rate);
			// The type and name extras carry the spinner's value and display name;
			// InvestmentResult reads these same keys.
			intent.putExtra("type", repvalue);
			intent.putExtra("name", repname);
			startActivity(intent);

		}
	}

	// 适配器类
	public class MyAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * Must not be null, since getCount calls size on it; later changes to the caller's list
		 * show up here because only the reference is stored.
		 */
		private List<RepaymentType> repaytypes;

		public MyAdapter(Context pContext, List<RepaymentType> repaytypes) {
			mContext = pContext;
			this.repaytypes = repaytypes;
		}

		@Override
		public int getCount() {
			return repaytypes.size();
		}

		@Override
		public Object getItem(int position) {
			return repaytypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RepaymentType replay = repaytypes.get(position);
			ViewHold vh;

			// A row is inflated only when no recycled view is supplied; the holder stored as the
			// tag lets recycled rows skip findViewById.
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.exchild, null);

				vh = new ViewHold();

				vh.child_text = (TextView) convertView
						.findViewById(R.id.tvchild);
				convertView.setTag(vh);
			} else {

				vh = (ViewHold) convertView.getTag();

			}
			// Runs for both new and recycled rows so a reused view always shows this position's
			// name.
			vh.child_text.setText(replay.getName());
			return convertView;
		}

		class ViewHold {
			TextView child_text;

		}

	}

	/**
	 * Required by the implemented interface but does nothing; spinner choices are handled by the
	 * listener set in initWidget.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
