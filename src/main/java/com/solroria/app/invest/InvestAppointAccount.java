/*
 * Lets the user book an automatic investment: pick a project zone, then a project in it, type an
 * amount and optionally apply a red packet. Choosing a zone fetches that zone's projects into the
 * second spinner, and choosing a project stores its bid, remaining amount and minimum. Each amount
 * edit queues a red-packet lookup two seconds later, and the booking button sends the amount with
 * a red-packet flag. Both signed requests share the mMap and sign fields and reply through the
 * handler into handleMessage: code 1 carries the red-packet result and code 2 the booking result.
 */
package com.solroria.app.invest;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.BankInfo;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.bean.InvestmentCheckInfo;
import com.solroria.app.bean.ProjectBasicInfo;
import com.solroria.app.invest.bean.AppointBean;
import com.solroria.app.invest.bean.AppointProjectBean;
import com.solroria.app.invest.bean.RedBean;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 立即预约页面
 */
public class InvestAppointAccount extends BaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	TextView tvLeft;
	private TextView tvTitle;
	Button investment;
	/** 可用金额 */
	TextView investment_account_money;
	/**
	 * spType picks the zone and spProject picks a project within that zone.
	 */
	private Spinner spType, spProject;
	/**总提交按钮*/
	private Button btnAppoint;
	private PersonCenter.SinaStatusData sinaStatusData;
	private BankInfo bankInfo;
	private MyApplication application;
	/**
	 * Holds the booking result dialog so that its OK button listener can dismiss it.
	 */
	private Dialog dialog;
	/** 标ID */
	String bid = "0";
	/** 请求参数 */
	String param;
	/** 加密标示 */
	String sign;
	/** 标名称 */
	String name;
	/** 年利率 */
	String rate;
	/** 借款类型 */
	String type;
	/** 期限 */
	String duration;
	/** 用户ID */
	String uid;
	String coupons_type;
	RelativeLayout rlChargeMoney;
	EditText etInvestmentMoney;
	TextView tvalsRate, tvExpectedReturn, tvExpectedCredit;
	/** 可投资剩余金额 */
	String remain;
	TextView tvName, tvRate, tvMoney, tvType, tvDuration;
	ProjectBasicInfo info;
	/**真实支付金额*/
	private TextView tvTrueMoney;
	/**红包*/
	private TextView tvRed;
	/**预约金额*/
	private EditText etMoney;
	/**项目专区*/
	private String[] project = new String[] {"诚信众融专区","融资租赁专区","担保专区"};
	/** 项目类型id */
	private int gender_index = 1;
	/** 红包金额 */
	String redMoney;
	/** 账户余额 */
	private String myMoney;
	/**显示预约金额和不可预约*/
	private TextView tvRemain,tvstart_price;
	/**使用红包*/
	private CheckBox cbRed;
	/**预约可用额度*/
	private LinearLayout llAppoint;
	
	/**
	 * Returns the layout for this screen; this class never calls setContentView itself.
	 */
	@Override
	protected int getContentViewID() {
		return R.layout.invest_appoint1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.btnAppoint:
			// A booking is sent only with a network connection and a non-empty amount; otherwise a
			// toast says which of the two is missing.
			if (AndroidUtils.checkNet(this)) {
				String money=etMoney.getText().toString().trim();
				if(TextUtils.isEmpty(money)){
					Toast.makeText(this, "请输入预约金额", Toast.LENGTH_SHORT).show();
				}else{
					// use_coupons is "1" only when the red-packet checkbox is both visible and
					// checked, so a hidden box sends "0" even if it is still checked.
					loadset_auto(bid,etMoney.getText().toString().trim(), cbRed.getVisibility() == View.VISIBLE && cbRed.isChecked() ? "1" : "0");
				}
			} else {
				Toast.makeText(InvestAppointAccount.this,
						R.string.NoSignalException, Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}
	}


	@Override
	protected void initWidget() {
		application = (MyApplication) getApplicationContext();
		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("立即预约");
		tvLeft.setText("返回");
		sinaStatusData = application.getSinaStatusDatas();
		bankInfo = application.getBankInfos();
		myMoney = getStringFromSP("SpName", "spmymoney_string");
		// The starting intent must carry a ProjectBasicInfo under "info", because its fields fill
		// the header text at the end of this method.
		info = (ProjectBasicInfo) getIntent().getSerializableExtra("info");
		uid = getStringFromSP("SpName", "SpUid");
		tvName = (TextView) findViewById(R.id.investment_action_name);
		tvRate = (TextView) findViewById(R.id.investment_action_rate);
		tvalsRate = (TextView) findViewById(R.id.tvals_rate);
		tvMoney = (TextView) findViewById(R.id.investment_action_loan_money);
		tvType = (TextView) findViewById(R.id.investment_action_loan_type);
		tvDuration = (TextView) findViewById(R.id.investment_action_loan_period);
		tvRemain = (TextView) findViewById(R.id.investment_action_investment_money);
		etMoney=(EditText) findViewById(R.id.etMoney);
		tvRed=(TextView) findViewById(R.id.tvRed);
		spType = (Spinner) findViewById(R.id.spType);
		spProject = (Spinner) findViewById(R.id.spProject);
		tvTrueMoney=(TextView) findViewById(R.id.tvTrueMoney);
		btnAppoint=(Button) findViewById(R.id.btnAppoint);
		btnAppoint.setOnClickListener(this);
		// Looks up tvRemain again under a different id, so from here on it refers to
		// R.id.tvRemain; both the header code below and the project spinner write to that view.
		tvRemain=(TextView) findViewById(R.id.tvRemain);
		tvstart_price=(TextView) findViewById(R.id.tvstart_price);
		cbRed=(CheckBox) findViewById(R.id.cbRed);
		cbRed.setOnCheckedChangeListener(this);
		llAppoint=(LinearLayout) findViewById(R.id.llAppoint);

		// Android reports the spinner's first selection through onItemSelected once the spinner is
		// laid out, so the first zone's projects load without any user action.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinne_item, project);
		spType.setAdapter(adapter);
		spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner position 0 becomes zone id "1", and position 2 becomes "3".
				gender_index = position + 1;
				loadInvestProject(String.valueOf(gender_index));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from appointAdapter, which loadInvestProject replaces on every zone
				// change; the chosen bean's bid is the one that btnAppoint later books.
				AppointBean  bean=(AppointBean) appointAdapter.getItem(position);
				bid=bean.bid;
				remain=bean.remain;
				tvRemain.setText("剩余"+remain+"可预约");
				// With a start price of 100 and 5000 remaining, the label reads "100元起投，最大5000元".
				start_money=bean.start_price;
				tvstart_price.setText(start_money+"元起投，最大"+remain+"元");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		etMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each non-empty edit posts its own lookup two seconds later with the text it had
				// at that moment, and earlier posts stay queued; typing "500" therefore sends
				// lookups for "5", "50" and "500".
				final String money=etMoney.getText().toString().trim();
				if(!TextUtils.isEmpty(money)){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadget_auto_red(money, "1");
						}
					}, 2000);
				}
			}
		});
		tvName.setText(info.getBorrow_name());
		double interest_rate = Double.parseDouble(info.getInterest_rate());
		double als_rate = Double.parseDouble(info.getAls_rate());

		// The base rate shown is the total rate minus the extra rate, which appears separately: a
		// total of 12.0 with an extra 2.0 shows "10.0%" and "+2.0%". Both strings must parse as
		// doubles, or this method throws before the remaining labels are set.
		double rate = interest_rate - als_rate;
		tvRate.setText((String.valueOf(rate)) + "%");
		tvalsRate.setText("+" + als_rate + "%");
		tvMoney.setText(String.valueOf(info.getMoney()) + "元");
		tvType.setText(info.getRepayment_name());
		tvDuration.setText(String.valueOf(info.getDuration())
				+ info.getDuration_unit());
		tvRemain.setText(String.valueOf(info.getRemain()) + "元");
	}

	private InvestProjectAdapter appointAdapter;
	private String start_money;
	/**
	 * 立即预约
	 * 
	 * @param bid
	 *            标ID
	 * @param money
	 *            预约金额
	 * @param use_coupons
	 *            是否使用红包
	 */
	protected void loadset_auto(String bid, String money, String use_coupons) {
		// Builds the plain query, AES-encrypts it, strips blanks and takes the SHA-1 of the result
		// as the sign. Only the sign comes from the encrypted text; the form fields below carry
		// the plain values. If encryption throws, the unencrypted string is hashed instead.
		String param = "uid=" + uid + "&bid=" + bid + "&money=" + money
				+ "&use_coupons=" + use_coupons;

		Log.e("param", param);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = StringUtils.replaceBlank(param).trim();
		Log.e("param", param);
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		// mMap is shared with loadget_auto_red, so it is cleared first; otherwise keys from the
		// earlier request, such as bid or coupons_type, would be sent as well.
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("bid", bid);
		mMap.put("money", String.valueOf(money));
		mMap.put("use_coupons", use_coupons);
		mMap.put("sign", sign);
		// The progress dialog opened here is closed at the start of handleMessage.
		showProgressDialog("");
		// Message code 2 routes the reply to the booking branch of handleMessage.
		new AnalyzeJson(handler, "https://www.lender.example/api/app/set_auto", mMap, 2);
	}

	/**
	 * 获取自动投标项目
	 * 
	 * @param category_id
	 *            项目专区类型
	 */
	private void loadInvestProject(String category_id) {
		// Status "1" fills the project spinner with the returned list and shows the booking quota
		// area. Any other status hides that area and installs a single placeholder entry, so the
		// spinner is never empty. A failed request changes nothing, and the previous zone's
		// projects stay listed.
		AlsClientHelper als = new AlsClientHelper();
		als.get_auto_project(category_id,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = new String(responseBody);
						Log.i("get_auto_project", str);
						AppointProjectBean aProjectBean=gson.fromJson(str, AppointProjectBean.class);
						if(aProjectBean.status.equals("1")){
							llAppoint.setVisibility(View.VISIBLE);
							appointAdapter = new InvestProjectAdapter(
									InvestAppointAccount.this, aProjectBean.data);
							spProject.setAdapter(appointAdapter);
						}else{
							llAppoint.setVisibility(View.GONE);
							List<AppointBean> data=new ArrayList<AppointBean>();
							AppointBean sBean=new AppointBean();
							sBean.borrow_name="暂无可预约项目";
							data.add(sBean);
							appointAdapter = new InvestProjectAdapter(
									InvestAppointAccount.this, data);
							spProject.setAdapter(appointAdapter);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});
	}

	/**
	 * 查询最大可使用红包
	 * 
	 * @param money
	 *            金额
	 * @param use_type
	 *            使用红包类型
	 */
	private void loadSelectRed(int money, String use_type) {
		// Reacts only when the server reports status "1" with an amount of exactly "0", by showing
		// the no-packet text; positive amounts, other statuses and failures leave the views
		// unchanged.
		AlsClientHelper als = new AlsClientHelper();
		als.get_auto_red(uid, money,
				use_type, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = new String(responseBody);
						Log.i("get_auto_red", str);
						RedBean redBean=gson.fromJson(str, RedBean.class);
						if(redBean.status.equals("1")){
							if(redBean.data.coupons_money.equals("0")){
								tvRed.setText("无可用红包");
							}
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});
	}
	/**
	 * Signs uid, amount and coupons_type the same way as loadset_auto and sends the reply back as
	 * message code 1; each call opens a progress dialog, so every queued lookup from the text
	 * watcher shows one.
	 */
	protected void loadget_auto_red(String money, String coupons_type) {
		String param = "uid=" + uid + "&money=" + money
				+ "&coupons_type=" + coupons_type;

		Log.e("param", param);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = StringUtils.replaceBlank(param).trim();
		Log.e("param", param);
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("money", String.valueOf(money));
		mMap.put("coupons_type", coupons_type);
		mMap.put("sign", sign);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.lender.example/api/app/get_auto_red", mMap, 1);
	}
	/**处理红包查询(1)和预约(2)的结果*/
	@Override
	public boolean handleMessage(Message msg) {
		// Every reply first closes the progress dialog opened by the request that produced it.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			RedBean redBean=gson.fromJson(msg.obj.toString(), RedBean.class);
			if(redBean.status.equals("1")){
				// The amount is read again from the field when the reply arrives, so it can differ
				// from the amount that was queried. For example, 1000 with a packet of 20 shows
				// "980元"; a non-integer amount such as "99.5" throws inside the try and leaves the
				// previous total in place.
				String money=etMoney.getText().toString().trim();
				redMoney=redBean.data.coupons_money;
				try {
					tvTrueMoney.setText((Integer.parseInt(money)-Integer.valueOf(redMoney))+"元");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// An amount of "0" shows the no-packet text and hides the checkbox.
				if(redBean.data.coupons_money.equals("0")){
					tvRed.setText("无可用红包");
					cbRed.setVisibility(View.GONE);
				}
				// A positive amount swaps the text for the checkbox, checked and labelled with the
				// amount; checking it here also runs onCheckedChanged if the box was unchecked,
				// and that writes the same deducted total.
				if(Integer.valueOf(redMoney)>0){
					tvRed.setVisibility(View.GONE);
					cbRed.setVisibility(View.VISIBLE);
					cbRed.setChecked(true);
					cbRed.setText("使用红包抵扣"+redMoney+"元");
				}
			}
			
			break;
		case 2:
			// The result dialog shows a single OK button, with the cancel button and the "view"
			// separator hidden. The server's info text is rendered as HTML, and status "1" adds a
			// note to check booking records on the website.
			CommonBean commonBean=gson.fromJson(msg.obj.toString(), CommonBean.class);
			dialog = DialogUtils.showPay(InvestAppointAccount.this);
			TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
			Button btnOk = (Button) dialog.findViewById(R.id.btn_Ok);
			btnOk.setText("确定");
			Button btnCancel = (Button) dialog.findViewById(R.id.btnKan);
			btnCancel.setText("取消");
			btnCancel.setVisibility(View.GONE);
			View view = dialog.findViewById(R.id.view);
			view.setVisibility(View.GONE);
			if(commonBean.status.equals("1")){
				tvMsg.setText(Html.fromHtml(commonBean.info)+"请到网站去查看预约记录");
			}else{
				tvMsg.setText(Html.fromHtml(commonBean.info));
			}
			// OK only dismisses the dialog, and the booking screen stays open.
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void initData() {


	}

	/** 投资项目适配器 */
	public class InvestProjectAdapter extends BaseAdapter {
		private Context context;
		List<AppointBean> appointBeans;

		public InvestProjectAdapter(Context context,
				List<AppointBean> appointBeans) {
			this.context = context;
			this.appointBeans = appointBeans;
		}

		@Override
		public int getCount() {
			return appointBeans.size();
		}
		/**
		 * Empties the very list given to the constructor, since the adapter keeps that reference,
		 * then tells the spinner to redraw.
		 */
		public void clear(){
			appointBeans.clear();
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return appointBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppointBean appointBean=appointBeans.get(position);
			ViewHandler viewHolder = null;
			// Recycles rows through the ViewHandler tag, and shows the no-project text when
			// borrow_name is empty or null, as with the placeholder entry.
			if (convertView == null) {
				viewHolder = new ViewHandler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.spinne_index_style, null);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHandler) convertView.getTag();
			}
			if(!TextUtils.isEmpty(appointBean.borrow_name)){
				viewHolder.tvName.setText(appointBean.borrow_name);
			}else{
				viewHolder.tvName.setText("暂无可预约的项目");
			}
			return convertView;
		}

		class ViewHandler {
			TextView tvName;
		}

	}

	/**
	 * Serializable holder for a check response, with one item in data or a list in datas; as a
	 * non-static inner class, each instance also refers to its enclosing activity.
	 */
	public class InvestmentCheckData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String status;
		public String info;
		public String version;
		public InvestmentCheckInfo data;
		public List<InvestmentCheckInfo> datas;
	}




	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking shows the full amount again; checking again subtracts the red packet.
		if(!TextUtils.isEmpty(redMoney)){
			// Nothing changes until a positive red-packet amount has arrived. With an amount of
			// 500 and a packet of 10, checking shows "490元" and unchecking shows "500元".
			if(Integer.valueOf(redMoney)>0){
				try {
					int money=Integer.parseInt(etMoney.getText().toString().trim());
					tvTrueMoney.setText((isChecked ? money-Integer.valueOf(redMoney) : money)+"元");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
