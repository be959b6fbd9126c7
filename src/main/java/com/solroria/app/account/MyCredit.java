/*
 * Shows the user's points totals and a list of point missions, and lets the user claim rewards or
 * open the screen that completes a mission. With network present, initWidget fires two AnalyzeJson
 * requests, points (tag 1) and funding-account status (tag 3), and handleMessage fills the totals,
 * drops finished missions into the adapter, and stores id_status. Rows with status 1 get a claim
 * button that posts get_mission_reward (tag 2), and a successful claim reloads the list. Clicking
 * a status-0 row starts a mission activity with request codes 111–115. onActivityResult reloads on
 * return, as it does after a successful exchange (109). All requests share the inherited mMap and
 * are signed as SHA-1 of an AES-encrypted query string.
 */
package com.solroria.app.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.ImissionBean;
import com.solroria.app.bean.IntegralBean;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.BasicInfo;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.ListViewInScrollView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的信用 积分列表
 */

public class MyCredit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private TextView all_title;
	TextView cancel;
	int uid;
	private ListViewInScrollView integralList;
	private RelativeLayout rl_detail, exchange;
	private TextView user_integral, used_integral;
	/**
	 * Mission list from the last points reply, with status-2 entries removed; it also backs the
	 * adapter.
	 */
	private List<ImissionBean> lists;
	private ImissionBean Ibean;

	private String param2, sign2, sign, param;
	public static final String TAGMYGREDIT = "com.solroria.app.account.MyCredit";

	private Context mcontext;
	private MycriedAdapter madapter;
	private ImageView credit_image;
	private PersonCenter.SinaStatusData mSinaStatusData = null;// 开通信息
	/**
	 * Stays "0" until the sina_status reply arrives, so mission 3 stays blocked until then; it
	 * must parse as an integer of at least 2 to open CardBinding.
	 */
	private String id_status = "0";

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvback:
			// The screen is not finished here; MainActivity is started on top of it.
			intent.setClass(this, MainActivity.class);
			// 记住现在的位置
			saveStringToSp("SpName", "sp_link", "3");
			startActivity(intent);
			break;
		//红包弹出框
		case R.id.credit_image:
			showDialog();
			break;
		case R.id.exchange:
			intent.setClass(this,ExchangeActivity.class);
			startActivityForResult(intent, 109);
			break;
		case R.id.rl_detail:
			intent.setClass(getApplicationContext(), DetailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
     * 自定义一个dialog
     */
    private void showDialog() {
        // A full-screen, untitled dialog whose single button cancels it.
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        //去掉window标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow ().setFlags (WindowManager.LayoutParams. FLAG_FULLSCREEN,
                                  WindowManager.LayoutParams. FLAG_FULLSCREEN);
        dialog.setContentView( R.layout.reddialog);
        Button bt = (Button) dialog.findViewById(R.id.dialog_button);
        bt.setOnClickListener ( new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }
	@Override
	protected int getContentViewID() {
		return R.layout.head_my_credit;
	}

	@Override
	protected void initWidget() {
		context = this;
		integralList = (ListViewInScrollView) findViewById(R.id.integralList);
		integralList.setOnItemClickListener(this);
		cancel = (TextView) findViewById(R.id.tvback);
		all_title = (TextView) findViewById(R.id.all_title);
		all_title.setText("我的积分");
		cancel.setText("我的账户");
		cancel.setOnClickListener(this);
		rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
		rl_detail.setOnClickListener(this);
		exchange = (RelativeLayout) findViewById(R.id.exchange);
		exchange.setOnClickListener(this);
		credit_image = (ImageView) findViewById(R.id.credit_image);
		credit_image.setOnClickListener(this);		
		user_integral = (TextView) findViewById(R.id.user_integral);
		used_integral = (TextView) findViewById(R.id.used_integral);
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		// Without a network connection neither request is sent and the totals and list stay empty.
		if (AndroidUtils.checkNet(MyCredit.this)) {
			loadData();
			load_sina_status(getStringFromSP("SpName", "SpUid"));
		} else {
			Toast.makeText(MyCredit.this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
		}

	}

	private void loadData() {
		// The sign covers the encrypted "uid=<n>", for example "uid=42" for uid 42, while the
		// request carries uid in plain form.
		this.param = "uid=" + uid;
		try {
			AES aes = new AES();
			this.param = aes.encrypt(this.param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		this.param = this.param.trim();
		this.sign = SHA1.sha1(this.param);
		Log.e("sign", sign);
		loadNews();
	}

	private void loadNews() {
		mMap.clear();
		// Tag 1 routes the reply to the points case in handleMessage.
		mMap.put("sign", sign);
		mMap.put("uid", String.valueOf(uid));
		new AnalyzeJson(handler,
				"https://www.app.example/api/app/user_integral", mMap, 1);
	}
	@Override
	protected void initData() {

	}

	// 开通接口
	private void load_sina_status(String uid) {
		// The String parameter shadows the int field, and the locals param and sign shadow the
		// fields, so this request leaves the points request's sign untouched.
		String param = "uid=" + uid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sign = SHA1.sha1(param.trim());
		Log.e("tag", sign);
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("sign", sign);
		// Tag 3 routes the reply to the status case, which sets id_status.
		new AnalyzeJson(handler,
				"https://www.app.example/api/app/sina_status", mMap, 3);
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			IntegralBean integralbean = gson.fromJson(msg.obj.toString(), IntegralBean.class);
			// A reply with no data leaves the totals and list as they were.
			if (integralbean.data == null) {
				break;
			}
			user_integral.setText(integralbean.data.user_integral);
			used_integral.setText(integralbean.data.used_integral);
			lists = integralbean.data.mission;
			if (lists != null) {
				// i-- re-checks the index after each removal, so runs of status 2 are all removed:
				// statuses [2,2,0] become [2,0] at i=0, then [0], and the 0 is kept.
				for (int i = 0; i < lists.size(); i++) {
					if (lists.get(i).mission_status == 2) {
						lists.remove(i);
						i--;
					}
				}
				// A new adapter is built on each reload rather than the old one being updated.
				madapter = new MycriedAdapter(lists,MyCredit.this);
				integralList.setAdapter(madapter);
			}
			break;
		case 2:
			GetmissionBean gbean = gson.fromJson(msg.obj.toString(),GetmissionBean.class);
			Toast.makeText(MyCredit.this, gbean.info, Toast.LENGTH_LONG).show();
			// A successful claim reloads the points so totals and row states reflect it.
			if("1".equals(gbean.status)){
				loadData();
			}
			break;
		case 3:
			// TypeToken gives Gson the full generic type of PersonCenter.SinaStatusData.
			this.mSinaStatusData = (PersonCenter.SinaStatusData) gson.fromJson(msg.obj
					.toString(), new TypeToken<PersonCenter.SinaStatusData>() {
			}.getType());
			id_status = mSinaStatusData.data.getId_status();
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}


	public class MycriedAdapter extends BaseAdapter {
		private Map<Integer, Boolean> isCheckMap = new HashMap();
		private List<ImissionBean> missionlist;
		private Context context;

		public List<ImissionBean> getMissionlist() {
			return missionlist;
		}

		public MycriedAdapter(List<ImissionBean> missionlist, Context context) {
			super();
			this.missionlist = missionlist;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of throwing.
			return missionlist == null ? 0 : missionlist.size();
		}

		public void remove(int position) {
			missionlist.remove(position);
		}

		public Map<Integer, Boolean> getCheckMap() {
			return this.isCheckMap;
		}

		@Override
		public Object getItem(int position) {
			return missionlist.get(position);
		}

		@Override
		public long getItemId(int itemid) {
			return itemid;
		}

		@Override
		public View getView(final int position, View contextView, ViewGroup parent) {

			final ImissionBean Imbean = missionlist.get(position);
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// once per inflated row.
			if (contextView == null) {
				contextView = LayoutInflater.from(context).inflate(R.layout.user_integral_item, null);
				holder = new ViewHolder();
				holder.Imgmission_id = (ImageView) contextView.findViewById(R.id.Imgmission_id);
				holder.Mtitle = (TextView) contextView.findViewById(R.id.Mtitle);
				holder.tvparam = (TextView) contextView.findViewById(R.id.param);
				holder.btn_name = (TextView) contextView.findViewById(R.id.btn_name);
				holder.Rlcount = (RelativeLayout) contextView.findViewById(R.id.Rlcount);
				contextView.setTag(holder);
			} else {
				holder = (ViewHolder) contextView.getTag();
			}

			// 防止listview图片混乱
			if (Imbean != null) {
				if(!"1".equals(Imbean.mission_id)){
					if("2".equals(Imbean.mission_id)){
						holder.Imgmission_id.setImageResource(R.drawable.escrow);
					}else if("3".equals(Imbean.mission_id)){
						holder.Imgmission_id.setImageResource(R.drawable.sharebank);
					}else if("4".equals(Imbean.mission_id)){
						holder.Imgmission_id.setImageResource(R.drawable.shareperson);
					}else if("5".equals(Imbean.mission_id)){
						holder.Imgmission_id.setImageResource(R.drawable.sharenickname);
					}else if("6".equals(Imbean.mission_id)){
						holder.Imgmission_id.setImageResource(R.drawable.sharesign);
					}
				}

				// Only status 1 rows get the highlighted color and a claim listener that posts the
				// row's mission_id; other statuses are drawn grey.
				if(Imbean.mission_status == 1){
					holder.btn_name.setTextColor(Color.parseColor("#f66403"));
					holder.btn_name.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							String miid = Imbean.mission_id;
							get_mission_reward(miid);
						}
					});
				}else{
					holder.btn_name.setTextColor(Color.parseColor("#646464"));
				}
			}
			// Two leading spaces indent the title text.
			holder.Mtitle.setText("  "+Imbean.title);
			holder.tvparam.setText(Imbean.param);
			holder.btn_name.setText(Imbean.btn_name);
			return contextView;
		}
		class ViewHolder {
			private TextView Mtitle;
			private TextView tvparam;
			private TextView btn_name;
			private ImageView Imgmission_id;
			private RelativeLayout Rlcount;

		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only status 0 rows react; the mission_id picks the target screen and its request code,
		// and onActivityResult reloads points when that screen returns OK.
		Ibean = (ImissionBean)madapter.getItem(position);
		Intent intent = new Intent();
		if(Ibean.mission_status == 0){
			intent.putExtra("mission_id", Ibean.mission_id);
			if (Ibean.mission_id.equals("2")) {
				intent.putExtra(MyCredit.TAGMYGREDIT, "我的积分");
				intent.setClass(context, AuthenticationTrust.class);
				startActivityForResult(intent,111);
			}else if(Ibean.mission_id.equals("3")){
				// Binding a bank card (mission 3) opens only when the funding-account status is at
				// least 2; otherwise a toast asks the user to open that account first.
				if (Integer.parseInt(id_status) >= 2) {
					intent.putExtra(MyCredit.TAGMYGREDIT, "我的积分");
					intent.setClass(context, CardBinding.class);
					startActivityForResult(intent,112);
				}else{
					Toast.makeText(this, "请先开新浪通资金托管认证", Toast.LENGTH_LONG).show();
				}
			}else if(Ibean.mission_id.equals("4")){
				intent.putExtra(MyCredit.TAGMYGREDIT, "我的积分");
				intent.setClass(context, BasicInfo.class);
				startActivityForResult(intent,113);
			}else if(Ibean.mission_id.equals("5")){
				intent.putExtra(MyCredit.TAGMYGREDIT, "我的积分");
				intent.setClass(context, NickName.class);
				startActivityForResult(intent,114);
			}else if(Ibean.mission_id.equals("6")){
				intent.putExtra(MyCredit.TAGMYGREDIT, "我的积分");
				intent.setClass(context, TradePassword.class);
				startActivityForResult(intent,115);
			}
		}
	}
	/**
	 * 领取积分
	 * @param miid 获取奖励id
	 */
	private void get_mission_reward(String miid) {
		// The signed string uses the integer-parsed id, while mMap carries miid as given; a
		// non-numeric id throws NumberFormatException before any request is sent.
		this.param2 = "mission_id=" + Integer.parseInt(miid) + "&uid=" + uid;
		try {
			AES aes = new AES();
			this.param2 = aes.encrypt(this.param2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param2);
		this.param2 = this.param2.trim();
		// Trim and replaceBlank strip whitespace so the SHA-1 covers the compact ciphertext.
		this.param2 = StringUtils.replaceBlank(param2);
		this.sign2 = SHA1.sha1(this.param2);
		Log.e("sign", sign2);
		mMap.clear();
		mMap.put("mission_id", miid);
		mMap.put("uid",String.valueOf(uid));
		mMap.put("sign", sign2);		
		// Tag 2 routes the reply to the claim case, which shows info and reloads on status "1".
		new AnalyzeJson(handler,
				"https://www.app.example/api/app/get_mission_reward", mMap, 2);
	}
	/**
	 * 领取积分请求后json数据：data 数组，info 提示信息，status 状态，version 版本
	 */
	public class GetmissionBean {

		public String info, status, version;

		public List<Getmiss> data;

		public class Getmiss {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK (-1) is handled; requests 111–115 always reload, while 109 reloads only
		// when the exchange screen returns "successful" equal to "1".
		if(-1 == resultCode){
			Bundle bundle = data == null ? null : data.getExtras();
			switch (requestCode) {

			case 111:
				loadData();
				break;
			case 112:
				loadData();
				break;
			case 113:
				loadData();
				break;
			case 114:
				loadData();
				break;
			case 115:
				loadData();
				break;
			case 109:
				String back = bundle.getString("successful");
				if(back.equals("1")){
					loadData();
				}
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);	
		}

	}
	
	
	//按后退键时返回结果
		@Override  
		public boolean onKeyDown(int keyCode, KeyEvent event) { 
			// On the first back press RESULT_OK is set before default handling closes the screen,
			// so the caller sees OK; repeats from a held key are skipped.
			if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
				setResult(RESULT_OK);
	        }
			return super.onKeyDown(keyCode, event);
		}
}
