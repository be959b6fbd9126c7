/*
 * Shows a month calendar of the stored user's sign-in records and lets the user sign in for today
 * or make up a missed day. onCreate sets up the CaldroidFragment and reads the uid, fillView wires
 * the widgets, and loadData sends a signed request whose reply comes back to handleMessage as what
 * 1. Case 1 fills the counters, paints the signed days, sets the button state and builds the list
 * of unsigned days, and may show a one-time make-up prompt. Signing today uses loadData1 and
 * returns as what 2; make-up days go through getAddsign. Both reload the records on success.
 */
package com.solroria.app.sign;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.bean.SignBean;
import com.solroria.app.bean.SignInBean;
import com.solroria.app.bean.Timebean;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.TimeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * mMap, gson, handler and the shared-preference helpers used below are inherited from
 * BaseFragmentActivity.
 */
public class Sign extends BaseFragmentActivity implements View.OnClickListener {
	private CaldroidFragment caldroidFragment;
	private String TAG = Sign.class.getSimpleName();
	private CaldroidFragment dialogCaldroidFragment;
	/**
	 * param and sign are overwritten by each loadData or loadData1 call just before its request is
	 * sent.
	 */
	private String param;
	private String sign;
	/**
	 * Records from the last user_sign reply; SignCompare sorts this list in place.
	 */
	private List<Timebean> listsigntime = new ArrayList<Timebean>();
	/**
	 * Day numbers of the current month as unpadded strings such as "7" that have no sign record;
	 * tapping one of these days offers a make-up.
	 */
	private List<String> list = new ArrayList<String>();

	private Button btnSign;
	private RelativeLayout rlSign;
	private TextView tvSignCard;

	private TextView tvFont;
	private TextView tvNoSign;
	private TextView tvKnow;

	private TextView continue_num;
	private TextView total_num;
	private Context context;
	private Dialog signDialog;
	private String signday;
	/**
	 * Server month prefix; onSelectDate compares month plus a two-digit day against yyyyMMdd, so a
	 * match needs month in yyyyMM form.
	 */
	private String month;

	private RelativeLayout Rlrules;
	private TextView mTextView;

	private Dialog sign_Dialog;

	/**
	 * Parsed from the "SpUid" preference in onCreate; a non-numeric value makes parseInt throw.
	 */
	private int uid;

	private int client;

	private TextView tvback;
	private TextView all_title;
	@Override protected int getContentViewID() {
		return R.layout.sign;
	}

	@Override protected void initWidget() {

	}

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);
		context = this;
		// Setup caldroid fragment
		caldroidFragment = new CaldroidFragment();
		// If Activity is created after rotation
		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		}
		// If activity is created from fresh
		else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based while Caldroid expects 1 to 12, hence the +1.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);

			caldroidFragment.setArguments(args);
		}
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));

		new SimpleDateFormat("dd MMM yyyy");

		// Attach to the activity
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		// fillView finds the views that the reply handler writes to and attaches the date
		// listener, so it runs before any data is loaded.
		fillView();
		loadData();
	}

	private void loadData() {
		// For example, uid 42 gives "uid=42" before encryption.
		param = "uid=" + uid;
		try {
			AES aes = new AES();
			// If encryption throws, param keeps the plain text and the request is still sent.
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		// Only this SHA1 of the trimmed ciphertext and the plain uid go into the request map.
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		loadNews();
	}

	private void loadNews() {
		// mMap is shared with loadNews1, so clearing drops any "client" entry left from a sign-in
		// request.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", Integer.toString(uid));
		// The final argument 1 selects the case 1 branch of handleMessage for the reply.
		new AnalyzeJson(handler, "https://www.sign-service.example/api/app/user_sign",
				mMap, 1);
	}

	// 数据解析
	@Override public boolean handleMessage(final Message msg) {
		switch (msg.what) {

		case 1:
			SignBean signbean = null;
			try {
				// A missing nested field throws inside this try, so the views keep their previous
				// values.
				signbean = gson.fromJson(msg.obj.toString(), SignBean.class);
				String num = signbean.data.sign_count.continue_num;
				String toa_num = signbean.data.sign_count.total_num;
				month = signbean.data.sign_count.month;

				continue_num.setText(num);
				total_num.setText(toa_num);

				tvSignCard.setText("剩余补签卡"
						+ signbean.data.sign_count.sign_card+"张");
				listsigntime = signbean.data.sign_data;
				paint1(listsigntime);
				SignCompare(listsigntime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stops here when the reply could not supply sign_count, since everything below reads
			// it.
			if (signbean == null || signbean.data == null || signbean.data.sign_count == null) {
				break;
			}
			/* 补签集合 */
			list = new ArrayList<String>();
			// A response without the expected fields has already left the handler above.
			int count = TimeUtil.getCount(signbean.data.sign_count.month);
			if (count != 0) {
				for (int i = 1; i <= count; i++) {
					list.add(String.valueOf(i));
				}
			}

			if (listsigntime != null && listsigntime.size() > 0) {
				for (int i = 0; i < listsigntime.size(); i++) {
					// A day is removed only if it is in the same unpadded form; "05" would not
					// remove "5".
					if (list.contains(listsigntime.get(i).day)) {
						list.remove(listsigntime.get(i).day);
					}
				}
			}
			String sign_card = signbean.data.sign_count.sign_card;
			if (!TextUtils.isEmpty(sign_card)) {
				Integer signcard = Integer.valueOf(sign_card);
				// The automatic prompt needs at least one make-up card left.
				if (signcard > 0) {
					if (list.size() > 0) {
						// list is built in ascending order, so this is the earliest unsigned day.
						signday = list.get(0).toString();
						Calendar t = Calendar.getInstance();
						int day = t.get(Calendar.DAY_OF_MONTH);
						t.add(Calendar.DAY_OF_MONTH, 1);
						System.out.println(day);
						// For example, today is the 15th and the earliest unsigned day is 3, so 3
						// < 15 and the prompt may show. An unsigned day of today or later gives no
						// prompt.
						if (Integer.valueOf(signday) < (day)) {
							// The flag is saved before the dialog opens, so the prompt appears at
							// most once while the preference is kept.
							if (!getBooleanFromSP("SpName", "is_first_sign")) {
								saveBooleanToSp("SpName", "is_first_sign",true);
								dialogToSign();
							}
						}
					}
				}
			}
			break;

		case 2:
			if (!TextUtils.isEmpty(msg.obj.toString())) {
				try {
					SignInBean sinbean = gson.fromJson(msg.obj.toString(),
							SignInBean.class);
					// On status "1" the server's info is shown and the records are reloaded to
					// refresh the counters and the calendar.
					if (sinbean.status.equals("1")) {
						Toast.makeText(context, sinbean.info, Toast.LENGTH_LONG)
								.show();
						loadData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		return super.handleMessage(msg);
	}

	// 首次自动提示补签
	private void dialogToSign() {

		signDialog = DialogUtils.SignDialog(this);
		tvFont = (TextView) signDialog.findViewById(R.id.tvFont);
		tvNoSign = (TextView) signDialog.findViewById(R.id.tvNoSign);
		tvKnow = (TextView) signDialog.findViewById(R.id.tvKnow);
		tvKnow.setOnClickListener(this);
		tvNoSign.setOnClickListener(this);

		// Back is consumed, so the dialog closes only through tvKnow or tvNoSign.
		signDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});

		// tvNoSign shows the missed day number. Clicking it makes up that day through onClick.
		tvNoSign.setText(signday);
		@SuppressWarnings("static-access") Typeface face = Typeface
				.createFromAsset(context.getAssets(), "font/hanti.ttf");
		tvNoSign.setTypeface(face);
		tvFont.setText("点击漏签日期可以补签哦！快来试试！");
		tvFont.setTypeface(face);
		tvKnow.setTypeface(face);

	}

	// 排序并判断今天是否已签到
	private void SignCompare(final List<Timebean> timebeans) {
		// SortComparator orders the records by day number, largest first.
		Comparator comp = new SortComparator();
		Collections.sort(timebeans, comp);
		long time = System.currentTimeMillis();
		Date dd = new Date(time);/* 获取当前时间 */
		// Only the day field, str[2], is compared. It is always two digits, for example "07".
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String format = sf.format(dd);
		
		String[] str = format.split("-");

		/* 模糊查询是否签到 */
		for (Timebean item : timebeans) {
			// Padding lets a record day "7" match "07".
			String addtime = converNum(item.day);
			if (str[2].equals(addtime)) {
				istrue = true;
				Log.i(TAG, "istrueistrueistrue:" + istrue);
			}
		}

		// Today already signed disables the button and shows the signed style; otherwise it stays
		// clickable.
		if (istrue) {

			btnSign.setBackgroundResource(R.drawable.sign_after);
			btnSign.setText(R.string.sign_button_text);
			btnSign.setClickable(false);
		} else {
			btnSign.setBackgroundResource(R.drawable.sign_backg);
			btnSign.setText(R.string.sign_button_text2);
			btnSign.setClickable(true);
		}

	}

	boolean	istrue=false;
	boolean	issign=false;
	/**
	 * yyyyMMdd string of the last tapped date, used by the btn_Ok branch of onClick.
	 */
	private String dateClick;

	// 日期小于10显示两位数
	private String converNum(final String day) {
		// For example, "7" becomes "07" and "12" is unchanged. A null or empty day is returned as
		// it is.
		if (!TextUtils.isEmpty(day)) {
			int parseInt2 = Integer.parseInt(day);
			if (parseInt2 <= 9) {
				String day1 = "0" + day;
				return day1;
			}
		}
		return day;
	}

	// 对界面进行绘制
	private void paint1(final List<Timebean> timebeans) {
		Date today;
		today = Calendar.getInstance().getTime();
		for (Timebean item : timebeans) {
			Date d = item.getDate();
			if (null != d) {
				// Each record that has a parsed date is drawn with a red background and white
				// text.
				caldroidFragment.setBackgroundResourceForDate(R.drawable.date_red, d);
				caldroidFragment.setTextColorForDate(R.color.white, d);
				if (sameDay(today, item.getDate())) {
					caldroidFragment.setTextColorForDate(R.color.white, today);
				}
			}
		}
		// Caldroid shows the per-date changes only after refreshView.
		caldroidFragment.refreshView();
	}
	private void fillView() {

		rlSign = (RelativeLayout) findViewById(R.id.rlSign);
		rlSign.setOnClickListener(this);
		tvSignCard = (TextView) findViewById(R.id.tvSignCard);
		btnSign = (Button) findViewById(R.id.btnSign);
		btnSign.setBackgroundResource(R.drawable.sign_backg);
		btnSign.setText(R.string.sign_button_text2);
		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {

				// 点击时改变天数的背景
				paint();
				client = 2;
				loadData1(client);

			}
		});
		continue_num = (TextView) findViewById(R.id.continue_num);
		total_num = (TextView) findViewById(R.id.total_num);

		all_title= (TextView) findViewById(R.id.all_title);
		all_title.setText(R.string.account_sign);
		tvback=(TextView) findViewById(R.id.tvback);
		tvback.setText("我的账户");
		tvback.setOnClickListener(this);

		Rlrules = (RelativeLayout) findViewById(R.id.Integral_rules);
		mTextView = (TextView) findViewById(R.id.textView1);
		Rlrules.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				Intent intent = new Intent(Sign.this, Rewardrules.class);
				startActivity(intent);
			}
		});
		caldroidFragment.setCaldroidListener(listener);

	}

	private void loadData1(final int client) {
		// For example, uid 42 and client 2 give "uid=42&client=2" before encryption.
		param = "uid=" + uid + "&client=" + client;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		loadNews1();
	}

	private void loadNews1() {
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", Integer.toString(uid));
		mMap.put("client", Integer.toString(client));
		// Request code 2 routes the reply to the case 2 branch of handleMessage.
		new AnalyzeJson(handler, "https://www.sign-service.example/api/app/sign_in",
				mMap, 2);

	}

	CaldroidListener listener = new CaldroidListener() {
		@Override public void onSelectDate(final Date date, final View view) {

			SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMdd");
			dateClick = sFormat.format(date);
			String clicktime = dateClick.substring(dateClick.length() - 2);
			Date today_ = Calendar.getInstance().getTime();
			String today = sFormat.format(today_);
			
			Log.i(TAG,"date:"+dateClick+"today:"+today);
			// Both strings are yyyyMMdd, so comparing them as text follows date order. Today and
			// future dates are ignored.
			if (dateClick.compareTo(today) >= 0) {
				System.out.println(1);
			} else {
				for (int i = 0; i < list.size(); i++) {
					// list holds this month's unpadded days; compared as whole yyyyMMdd dates.
					if (dateClick.equals(month + converNum(list.get(i)))) {
						SignSureDialog(dateClick);
					}

				}
			}

		}
	};

	// 点击更换背景
	private void paint() {
		Date today = Calendar.getInstance().getTime();
		Calendar t = Calendar.getInstance();
		int day = t.get(Calendar.DAY_OF_MONTH);
		t.add(Calendar.DAY_OF_MONTH, 1);
		t.getTime();
		Log.i("tag", "today:" + day);
		// Marks today as signed on the calendar and the button without waiting for the server.
		caldroidFragment.setBackgroundResourceForDate(R.drawable.date_red, today);
		if (sameDay(today, today)) {
			caldroidFragment.setTextColorForDate(R.color.white, today);
			btnSign.setBackgroundResource(R.drawable.sign_after);
			btnSign.setText(R.string.sign_button_text);
			btnSign.setClickable(false);
		}
		caldroidFragment.refreshView();
	}

	// 判断时间是否相等
	private static boolean sameDay(final Date date1, final Date date2) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);
		// Both the year and the day-of-year must match; the time of day is ignored.
		boolean sameDay = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
		        && (cal1.get(Calendar.DAY_OF_YEAR) == cal2
		                .get(Calendar.DAY_OF_YEAR));

		return sameDay;
	}

	@Override protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			// Restored in onCreate under the same key after rotation.
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	@Override public void onClick(final View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.tvNoSign:

			// Rebuilds the full date from month and the zero-padded signday for the make-up
			// request.
			String num = converNum(signday);
			String day = month + num;
			signDialog.dismiss();
			getAddsign(day);

			break;
		case R.id.btn_Ok:
			sign_Dialog.dismiss();
			getAddsign(dateClick);
			break;
		case R.id.btnKan:
			sign_Dialog.dismiss();
			break;
		case R.id.tvKnow:
			signDialog.dismiss();
			break;
		case R.id.tvback:
			intent.setClass(this, MainActivity.class);
			// The "sp_link" preference is stored before MainActivity is started.
			saveStringToSp("SpName", "sp_link", "3");
			startActivity(intent);
		break;

		default:
			break;
		}
	}

	private void getAddsign(final String add_time) {

		AlsClientHelper clientHelper = new AlsClientHelper();
		// add_time is a yyyyMMdd date built from month and a padded day or from a tapped date.
		clientHelper.get_add_sign(String.valueOf(uid), add_time, "2",
		        new AsyncHttpResponseHandler() {

			        @Override public void onSuccess(final int statusCode, final Header[] headers,
			                final byte[] responseBody) {
				        // Decoded with the platform default charset.
				        String result = new String(responseBody);
				        Log.i(TAG, "get_add_sign:" + result);
				        CommonBean bean = JSON.parseObject(result,
				                CommonBean.class);
				        // Success closes any confirm dialog and reloads the records. The server's
				        // info is shown either way.
				        if (bean.ok()) {
					        if (sign_Dialog != null) {
						        sign_Dialog.dismiss();
					        }
					        loadData();
				        }
				        showCenterToast(bean.info);
			        }

			        // A failed request is ignored and shows no message.
			        @Override public void onFailure(final int statusCode, final Header[] headers,
			                final byte[] responseBody, final Throwable error) {
			        }
		        });

	}

	@Override protected void initData() {

	}

	/**
	 * Builds the make-up confirmation for a tapped day and keeps it in sign_Dialog so getAddsign
	 * can dismiss it.
	 */
	private void SignSureDialog(final String day) {

		sign_Dialog = DialogUtils.showPay(context);
		TextView tv = (TextView) sign_Dialog.findViewById(R.id.tvMsg);
		tv.setText("是否确认补签？");

		Button btnok = (Button) sign_Dialog.findViewById(R.id.btn_Ok);
		btnok.setText("是");
		Button btnno = (Button) sign_Dialog.findViewById(R.id.btnKan);
		btnno.setText("否");
		btnno.setOnClickListener(this);
		btnok.setOnClickListener(this);
		// This replaces the listener set just above, so "yes" makes up the captured day instead of
		// reading dateClick.
		btnok.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(final View v) {
				sign_Dialog.dismiss();
				getAddsign(day);

			}
		});
		btnno.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(final View v) {
				sign_Dialog.dismiss();
			}
		});
	}
}
