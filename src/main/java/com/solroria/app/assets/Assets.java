/*
 * Activity that shows the user's asset totals. initWidget reads the uid from shared preferences,
 * binds the text views, stamps the current local time and calls loadData. loadData AES-encrypts
 * "uid=<id>", takes a SHA1 of the trimmed result and posts the signature with the plain uid
 * through AnalyzeJson using message code 1. The response reaches handler, which parses it with the
 * inherited gson into AssetsBean and writes each amount through StringUtils.decimal. The encrypted
 * text is used only to compute the signature and is never sent itself.
 */
package com.solroria.app.assets;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.AssetsBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.util.TimeUtil;

public class Assets extends BaseActivity implements View.OnClickListener {
	private int uid; // 用户id
	private TextView alltitle, assets_cancel;// 标题 返回按钮
	private String sign, param;// 签名、加密参数
	private TextView balance;// 可用余额
	private TextView finish_receive;// 已收利息
	private TextView finish_capital;// 已收本金
	private TextView wait_capital;// 待收本金
	private TextView wait_receive;// 待收利息
	private TextView freeze;// 抵用金
	private TextView piggy_total;// 小猪金库
	private TextView total_money;// 总额
	private TextView asset_date;// 资产数据更新时间

	@Override
	protected int getContentViewID() {
		return R.layout.assets;
	}

	@Override
	protected void initWidget() {
		// parseInt throws a NumberFormatException if the stored value is null or not a decimal
		// integer, and the screen then never finishes setting up.
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		Log.e("uiduid", "" + getStringFromSP("SpName", "SpUid"));
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("我的资产");
		assets_cancel = (TextView) findViewById(R.id.tvback);
		assets_cancel.setText("我的账户");
		assets_cancel.setOnClickListener(this);
		balance = (TextView) findViewById(R.id.balance);
		finish_receive = (TextView) findViewById(R.id.finish_receive);
		finish_capital = (TextView) findViewById(R.id.finish_capital);
		wait_capital = (TextView) findViewById(R.id.wait_capital);
		wait_receive = (TextView) findViewById(R.id.wait_receive);
		freeze = (TextView) findViewById(R.id.freeze);
		piggy_total = (TextView) findViewById(R.id.piggy_total);
		total_money = (TextView) findViewById(R.id.total_money);
		asset_date = (TextView) findViewById(R.id.asset_date);
		// Shows the time the screen was built, not a time taken from the server's data.
		asset_date.setText(TimeUtil.NowcurrentLocalTimeString());

		// Called last so every view the handler writes to is already bound.
		loadData();
	}

	@Override
	protected void initData() {
	}

	/*
	 * 获取我的资产数据
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 1 is the one loadNews passes to AnalyzeJson. Any other code is ignored.
			switch (msg.what) {
			case 1:
				AssetsBean abBean = gson.fromJson(msg.obj.toString(),
						AssetsBean.class);
				System.out.print(abBean.status);
				AssetsBean.Assets_Data data = abBean.data;
				// With no data object, the fields keep whatever they showed before.
				if (data != null) {
					// Each getter must return a numeric string. A null throws a
					// NullPointerException and other text throws a NumberFormatException on the
					// main thread, leaving later fields unset.
					Double number1 = Double.parseDouble(data.getBalance());
					balance.setText(StringUtils.decimal(number1));
					Double number4 = Double.parseDouble(data
							.getFinish_receive());
					finish_receive.setText(StringUtils.decimal(number4));
					Double number2 = Double.parseDouble(data
							.getFinish_capital());
					finish_capital.setText(StringUtils.decimal(number2));
					Double number5 = Double.parseDouble(data.getWait_capital());
					wait_capital.setText(StringUtils.decimal(number5));
					Double number6 = Double.parseDouble(data.getWait_receive());
					wait_receive.setText(StringUtils.decimal(number6));
					Double number3 = Double.parseDouble(data.getFreeze());
					freeze.setText(StringUtils.decimal(number3));
					Double number7 = Double.parseDouble(data.getPiggy_total());
					piggy_total.setText(StringUtils.decimal(number7));
					Double number8 = Double.parseDouble(data.getTotal_money());
					total_money.setText(StringUtils.decimal(number8));
				}
				break;
			default:
				break;
			}
		}
	};

	// 通过uid获取服务器数据
	private void loadData() {
		param = "uid=" + uid;
		try {
			AES aes = new AES();
			// If encryption fails, param stays as the plain "uid=<id>" text and that text is what
			// gets signed.
			param = aes.encrypt(param);// 加密
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		// Trimmed before hashing, so the signature covers the text with no leading or trailing
		// whitespace.
		param = param.trim();
		sign = SHA1.sha1(param);// 签名
		Log.e("sign", sign);
		loadNews();
	}

	private void loadNews() {
		// The map is shared with the base class, so clearing it stops keys from an earlier request
		// being sent again.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", String.valueOf(uid));
		// The trailing 1 becomes msg.what when the result reaches handler.
		new AnalyzeJson(handler, "https://www.lender.example/api/app/user_asset", mMap, 1);
	}

	@Override
	public void onClick(View v) {
		// Only the back text is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		}
	}

}
