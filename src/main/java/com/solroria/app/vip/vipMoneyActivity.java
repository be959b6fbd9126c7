/*
 * Shows VIP renewal options in a grid and sends a renewal request when one is picked. initWidget
 * reads the stored uid and calls load_Vip_Growth. Its JSON reply arrives on handler as message 1,
 * which fills VipAdapter with the option labels. Tapping a row's button calls load_Vip_Renewal,
 * whose reply arrives as message 2; on success the activity closes with RESULT_OK. Both requests
 * clear the inherited mMap before filling it.
 */
package com.solroria.app.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.bean.ExchangeBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class vipMoneyActivity extends BaseActivity implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {
	private TextView tvback, all_title;
	private List<ExchangeBean.Exdata> exdatalist = new ArrayList<ExchangeBean.Exdata>();
	private Context context;
	private Dialog showExDialog;
	private GridView exgview;
	private ExchangeBean ecbean;
	private VipAdapter exadapter;
	private String prize_id;
	private EditText etphone;
	private String phone;
	private int uid;
	private String sign, sign3, status, param, param3;
	@Override
	protected int getContentViewID() {
		return R.layout.h_exchange;
	}

	@Override
	protected void initWidget() {
		context = vipMoneyActivity.this;
		all_title = (TextView) findViewById(R.id.all_title);
		all_title.setText("VIP续期");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("我的账户");
		tvback.setOnClickListener(this);
		exgview = (GridView) findViewById(R.id.exgview);
		exgview.setOnItemClickListener(this);
		// parseInt throws if the stored uid is not an integer string, and initWidget then stops
		// before the grid request is sent.
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		load_Vip_Growth();
	}

	@SuppressWarnings("unchecked")
	public void load_Vip_Growth() {
		String param = "";
		AES aes = new AES();
		String sign = SHA1.sha1(aes.encrypt(param).trim());
		Log.e("tag", sign);

		mMap.clear();
		mMap.put("sign", sign);
		showProgressDialog("");
		// The trailing 1 is the request id; the reply comes back to handler with msg.what 1.
		new AnalyzeJson(handler, "https://www.service.example/api/app/vip_growth",
				mMap, 1);
	}

	@SuppressWarnings("unchecked")
	public void load_Vip_Renewal(String uid, String duration, String type) {
		String param3 = "uid=" + uid + "&duration=" + duration + "&type=" + type;
		AES aes = new AES();
		// The encrypted query string goes through StringUtils.replaceBlank before it is trimmed
		// and hashed. load_Vip_Growth only trims, so the two signs are built differently.
		String sign3 = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param3)).trim());
		Log.e("tag", sign3);
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("duration", duration);
		mMap.put("type", type);
		mMap.put("sign", sign3);
		showProgressDialog("");
		// Request id 2 routes this reply to the renewal branch of handler.
		new AnalyzeJson(handler, "https://www.service.example/api/app/vip_renewal",
				mMap, 2);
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

		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity. The grid
	 * and dialog updates below depend on running on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				VipGrowthBean vipGrowthBean= gson.fromJson(
						msg.obj.toString(), VipGrowthBean.class);
				// Only a string status of "1" fills the grid. Any other status leaves it empty,
				// and the progress dialog has already been dismissed.
				if (vipGrowthBean.status.equals("1")) {
					 List<String> vipdatas = vipGrowthBean.data.vip.integral;
					exadapter = new VipAdapter(vipMoneyActivity.this, vipdatas);
					exgview.setAdapter(exadapter);
				}
				break;
			case 2:
				dismissProgressDialog();
				CommonBean cb = gson.fromJson(msg.obj.toString(),
						CommonBean.class);
				if (cb.ok()) {
					setResult(Activity.RESULT_OK);
					finish();
				}
				// The server's info text is shown whether or not the renewal succeeded, even after
				// finish has been called.
				showShortToast(cb.info);
				break;
			}
		}
	};
	
	private void InitDialog() {

		showExDialog = DialogUtils.showExchange(vipMoneyActivity.this);
		Button btnCancel2 = (Button) showExDialog.findViewById(R.id.btnCancel2);
		btnCancel2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showExDialog.cancel();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}

	private void showDialog() {
		// Builds a full-screen dialog with no title each time this is called; nothing keeps a
		// reference to it after it is shown.
		Dialog dialog = new Dialog(vipMoneyActivity.this, R.style.MyDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.integral_exchange_dialogitem);
		Button btcancel = (Button) dialog.findViewById(R.id.negativeButton);
		Button bttrue = (Button) dialog.findViewById(R.id.positiveButton);
		bttrue.setOnClickListener(new android.view.View.OnClickListener() {
			private int ar;

			@Override
			public void onClick(View arg0) {
				// The field is looked up at click time. An invalid number clears the input and
				// keeps the dialog open; a valid one stays in phone and closes the dialog.
				etphone = (EditText) dialog.findViewById(R.id.etphone);
				phone = etphone.getText().toString().trim();
				if (!StringUtils.isMobileNum(phone)) {
					Toast.makeText(vipMoneyActivity.this.getApplicationContext(), "请输入正确的手机号",
							Toast.LENGTH_LONG).show();
					etphone.setText("");
				} else {
					dialog.cancel();
				}
			}
		});

		btcancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		dialog.show();

	}

	/**
	 * Turns each label string into a grid cell with a renewal button; the list is held by
	 * reference, not copied.
	 */
	public class VipAdapter extends BaseAdapter {
		private List<String> exdatas;
		private Context mcontext;

		public VipAdapter(Context mcontext, List<String> datas) {
			super();
			this.exdatas = datas;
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
			// The item id is simply the position.
			return itemId;
		}

		@Override
		public View getView(final int position, View contextView,
				ViewGroup arg3) {
			ViewHolder vh = null;
			// Inflated cells are reused through the ViewHolder tag, so findViewById runs only once
			// per cell.
			if (contextView == null) {
				contextView = LayoutInflater.from(mcontext).inflate(
						R.layout.vip_money, null);
				vh = new ViewHolder();
				vh.prize_value = (TextView) contextView
						.findViewById(R.id.prize_value);
				vh.tvVipEx = (TextView) contextView.findViewById(R.id.tvVipEx);
				contextView.setTag(vh);
			} else {
				vh = (ViewHolder) contextView.getTag();
			}
			vh.prize_value.setText(exdatas.get(position).toString());
			// A new listener is set on every bind, so a recycled cell always renews the option at
			// its current position.
			vh.tvVipEx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String name = exdatas.get(position).toString();
					// month -> 1, quarter -> 3, anything else -> 12 months
					String duration;
					if (name.contains("月")) {
						duration = "1";
					} else if (name.contains("季")) {
						duration = "3";
					} else {
						duration = "12";
					}
					// For example, a label containing 季 calls load_Vip_Renewal(uid, "+3 month",
					// "3"). The uid is the raw stored string, not the parsed uid field.
					load_Vip_Renewal(getStringFromSP("SpName", "SpUid"),
							"+" + duration + " month", "3");
				}
			});

			return contextView;
		}

		class ViewHolder {
			TextView prize_value, prize_price, tvVipEx;
		}

	}

}
