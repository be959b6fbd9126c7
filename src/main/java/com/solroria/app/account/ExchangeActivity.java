/*
 * Shows the signed-in user's redeemable prizes in a grid and redeems one for a phone number.
 * initWidget reads the stored uid. With none it opens Login; otherwise loadData encrypts and signs
 * the uid, loadNews posts it, and handleMessage case 1 fills an ExAdapter from the reply. Tapping
 * a cell stores its prize_id and opens a phone dialog, and a valid number drives loadData01, whose
 * reply reaches case 3; on status "1" that sets RESULT_OK and shows a notice dialog. The shared
 * mMap and the param and sign fields are rewritten for every request.
 */
package com.solroria.app.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.ExchangeBean;
import com.solroria.app.bean.IntegralExchangeBean;
import com.solroria.app.login.Login;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类完善积分兑换界面
 */
public class ExchangeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView all_title;
	private TextView tvback;
	private GridView exgview;
	private EditText etphone;
	/**
	 * Holds the last parsed list reply and is replaced on each case 1 message.
	 */
	private ExchangeBean ecbean;
	private String uid;
	private String param;
	private String sign;
	private String phone;
	private String param3;
	private String sign3;
	/**
	 * Set by onItemClick and read by loadData01, so a cell has to be tapped before the exchange
	 * request is built.
	 */
	private String prize_id;
	/**
	 * Starts empty so onItemClick has a list before the first reply arrives; case 1 then swaps in
	 * the reply's data or a new empty list, never null.
	 */
	private List<ExchangeBean.Exdata> exdatalist = new ArrayList<ExchangeBean.Exdata>();
	private Dialog showExDialog;
	private Context context;
	private ExAdapter exadapter;
	private String status;

	@Override
	protected int getContentViewID() {
		return R.layout.h_exchange;
	}

	@Override
	protected void initWidget() {
		Intent intent = new Intent();
		context = this;
		all_title = (TextView) findViewById(R.id.all_title);
		all_title.setText("积分兑换");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("我的积分");
		tvback.setOnClickListener(this);

		exgview = (GridView) findViewById(R.id.exgview);
		exgview.setOnItemClickListener(this);

		// An empty or missing uid means no login: Login is started, no list request is sent, and
		// the grid stays empty.
		uid = getStringFromSP("SpName", "SpUid");
		if(TextUtils.isEmpty(uid)){
			Toast.makeText(this, "您还未登陆", Toast.LENGTH_LONG).show();
			intent.setClass(this, Login.class);
			startActivity(intent);
		}else{
			loadData(uid);
		}
	}

	// 加载第三次请求的数据
	private void loadData01(String phone) {
		// prize_id must be a decimal integer for Integer.parseInt; with prize_id "12", uid "5" and
		// phone "p", the text becomes "prize_id=12&uid=5&phone=p&client=2".
		param3 = "prize_id=" + Integer.parseInt(prize_id) + "&uid=" + uid
				+ "&phone=" + phone + "&client=2";
		try {
			AES aes = new AES();
			// If encryption throws, param3 keeps the plain text and that is what gets signed.
			param3 = aes.encrypt(param3);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Log.e("param1", param3);
		param3 = param3.trim();
		// Only the sign is derived from the encrypted string; the map below still carries each
		// field in plain form.
		sign3 = SHA1.sha1(param3);
		Log.e("sign", sign3);

		// mMap is shared with loadNews, so it is cleared to drop the previous request's keys
		// before this request's keys are added.
		mMap.clear();
		mMap.put("sign", sign3);
		mMap.put("prize_id", prize_id);
		mMap.put("uid", String.valueOf(uid));
		mMap.put("phone", phone);
		mMap.put("client", "2");
		// The trailing 3 pairs with case 3 in handleMessage.
		new AnalyzeJson(handler, "https://www.points-shop.example/api/app/integral_exchange", mMap, 3);

	}

	// 加载请求的数据
	private void loadData(String uid) {
		// For example, uid "5" gives "uid=5" before encryption.
		param = "uid=" + uid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Log.e("param1", param);
		param = param.trim();

		// The sign is computed from the trimmed encrypted text, so the trim must come first to
		// match what SHA1.sha1 receives.
		sign = SHA1.sha1(param);
		Log.e("sign", sign);

		// loadNews reads the sign field that was just set, so it must run after the signing step.
		loadNews(uid);
	}

	// 生成HashMap的集合并发送请求
	private void loadNews(String uid) {
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("sign", sign);

		// Only uid and sign are sent; the trailing 1 pairs with case 1 in handleMessage.
		new AnalyzeJson(handler, "https://www.points-shop.example/api/app/user_integral_exchange", mMap, 1);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			Intent intent = new Intent();
			intent.setClass(this, MyCredit.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Created on the activity's thread, so replies are handled where the views may be touched;
	 * msg.obj carries the reply text and msg.what selects the request it answers.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				if (!TextUtils.isEmpty(msg.obj.toString())) {
					try {
						ecbean = gson.fromJson(msg.obj.toString(),
								ExchangeBean.class);
						// A reply without data gives an empty grid rather than a null list.
						exdatalist = ecbean.data != null ? ecbean.data
								: new ArrayList<ExchangeBean.Exdata>();

						// A new adapter is built for each reply over the same list object that
						// onItemClick reads, so grid positions and list indexes match.
						exadapter = new ExAdapter(exdatalist, context);
						exgview.setAdapter(exadapter);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					try {
						IntegralExchangeBean iebean = gson.fromJson(msg.obj.toString(), IntegralExchangeBean.class );
						// Only status "1" counts as success; any other status shows the reply's
						// info text.
						if(iebean.status.equals("1")){
							Intent intent = new Intent();
							intent.putExtra("successful", iebean.status);
							// Passes the status back under "successful" to whichever activity
							// started this one for a result.
							setResult(RESULT_OK, intent);
							InitDialog();
							
						}else{
							Toast.makeText(context, iebean.info, Toast.LENGTH_LONG).show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};

	// GridView的parent的适配器
	public class ExAdapter extends BaseAdapter {

		private Context mcontext;
		private List<ExchangeBean.Exdata> exdatas;

		public ExAdapter(List<ExchangeBean.Exdata> exdatas, Context mcontext) {
			this.exdatas = exdatas;
			this.mcontext = mcontext;
		}

		@Override
		public int getCount() {

			return exdatas.size();
		}

		@Override
		public Object getItem(int posion) {

			return exdatas.get(posion);
		}

		@Override
		public long getItemId(int itemId) {

			// The position doubles as the item id.
			return itemId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given and takes its ViewHolder from the tag, so
			// findViewById runs only when a cell is first inflated.
			ViewHolder vh = null;
			ExchangeBean.Exdata exbean = exdatas.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.exchange_item, null);
				vh = new ViewHolder();
				vh.prize_value = (TextView) convertView
						.findViewById(R.id.prize_value);
				vh.prize_price = (TextView) convertView
						.findViewById(R.id.prize_price);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.prize_value.setText(exbean.prize_value);
			vh.prize_price.setText(exbean.prize_price);
			return convertView;
		}

		class ViewHolder {
			TextView prize_value;
			TextView prize_price;
		}
	}

	// Item的点击事件的点击响应事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// prize_id is updated only when the list exists; the dialog opens either way.
		if (exdatalist != null) {
			ExchangeBean.Exdata exbean = exdatalist.get(position);
			prize_id = exbean.prize_id;
			Log.e("prize_id", prize_id);
		}
		showDialog();
	}

	// 初始化Dialog
	private void InitDialog()
	{		
		// Built after a successful exchange; its cancel button closes it.
		showExDialog = DialogUtils.showExchange(this);
		Button btnCancel2 = (Button) showExDialog.findViewById(R.id.btnCancel2);
		btnCancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExDialog.cancel();
			}
		});
	}
	
	// 显示Dialog
	private void showDialog() {
		
		// A new dialog is built on each tap; its confirm button checks the phone number before any
		// request is sent.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.integral_exchange_dialogitem);
		
		Button btcancel = (Button) dialog.findViewById(R.id.negativeButton);
		Button bttrue = (Button) dialog.findViewById(R.id.positiveButton);
		// 确定按钮
		bttrue.setOnClickListener(new View.OnClickListener() {
			private int ar;

			@Override
			public void onClick(View v) {
				etphone = (EditText) dialog.findViewById(R.id.etphone);
				phone = etphone.getText().toString().trim();
		
				// An invalid number clears the field and keeps the dialog open for another try; a
				// valid one closes the dialog and sends the exchange.
				if (!StringUtils.isMobileNum(phone)) {
					Toast.makeText(ExchangeActivity.this.getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
					etphone.setText("");
				} else {
					dialog.cancel();
					loadData01(phone);
				}
			}
		});

		btcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}
}
