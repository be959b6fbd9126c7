/*
 * Shows the user's appointment records in a pull-to-refresh list and lets each record be
 * cancelled. Every request builds a query string, encrypts it with AES and hashes the result with
 * SHA1 into a sign value. It then sends the sign together with the plain parameters through
 * AnalyzeJson, and handleMessage switches on the same codes (1 for the list, 2 for a cancel).
 * Pulling down resets the page recorder and reloads from the start, while pulling up asks for the
 * next page until the current page reaches the server's total page count. A successful cancel
 * triggers a fresh pull-down after a short delay.
 */
package com.solroria.app.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.AppointmentRecordAdpater;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.AppointmentRecordInfo;
import com.solroria.app.bean.AppointmentRecordInfoData;
import com.solroria.app.bean.CancelAppointmentInfoData;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppointmentRecord extends BaseActivity implements View.OnClickListener {
	TextView title, cancel, filter;
	XListView appointment_record_listview;
	List<AppointmentRecordInfo> list = new ArrayList<AppointmentRecordInfo>();
	AppointmentRecordAdpater adapter;
	String uid;
	String param, sign;
	String param1;
	String leftTitle;
	String backtoAppoint;
	/**
	 * Static, so every instance of this activity shares one paging position, and onPullDown resets
	 * it before a first page is requested.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	/**
	 * Holds the total page count from the last successful list reply and stays 1 until a reply
	 * replaces it; onPullUp compares the recorder's start against it.
	 */
	int totalPage = 1;
	/**
	 * Only the first list request shows the progress dialog; later refreshes and page loads use
	 * the list's own indicators.
	 */
	boolean isFirst = true;

	/**
	 * Routes XListView gestures: refresh reloads from the first page, load-more fetches the next
	 * page, and scroll is ignored.
	 */
	private IXListViewListener listener = new IXListViewListener() {
		@Override
		public void onScroll() {

		}

		@Override
		public void onRefresh() {
			onPullDown();
		}

		@Override
		public void onLoadMore() {
			onPullUp();
		}
	};
	/**
	 * Gson target for the list reply; status "1" marks success, and data carries the page count
	 * and the records.
	 */
	public class AppointmentRecordData {
		public String status;
		public String info;
		public String version;
		public AppointmentRecordInfoData data;
	}
	/**
	 * Gson target for the cancel reply; handleMessage parses it a second time, with "[]" replaced
	 * by "{}", when the first parse throws.
	 */
	public class CancelAppointmentData {
		public String status;
		public String info;
		public String version;
		public CancelAppointmentInfoData data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			// A non-empty backtoAppoint extra makes back go on to MainActivity with the
			// maintoGesture extra instead of just closing.
			if (!TextUtils.isEmpty(backtoAppoint)) {
				Intent intent = new Intent(AppointmentRecord.this,MainActivity.class);
				intent.putExtra("maintoGesture", "maintoGesture");
				startActivity(intent);
				this.finish();
				AndroidUtils.exitApp(AppointmentRecord.this);
			} else {
				AppointmentRecord.this.finish();
			}
			break;

		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is acted on, and super.onKeyDown still runs
		// after the MainActivity launch.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!TextUtils.isEmpty(backtoAppoint)) {
				Intent intent = new Intent(AppointmentRecord.this,MainActivity.class);
				intent.putExtra("maintoGesture", "maintoGesture");
				startActivity(intent);
				this.finish();
				AndroidUtils.exitApp(AppointmentRecord.this);
			}
		}
		return super.onKeyDown(keyCode, event);
}
	@Override
	protected int getContentViewID() {
		return R.layout.appointment_record;
	}

	@Override
	protected void initWidget() {
		uid = getStringFromSP("SpName", "SpUid");
		leftTitle = getIntent().getStringExtra("left_title_string");
		backtoAppoint = getIntent().getStringExtra("backtoAppoint");
		title = (TextView) findViewById(R.id.all_title);
		title.setText("预约记录");
		cancel = (TextView) findViewById(R.id.tvback);
		// Uses the caller's left_title_string extra for the back label and falls back to a fixed
		// label when it is absent or empty.
		if (!TextUtils.isEmpty(leftTitle)) {
			cancel.setText(leftTitle);
		} else {
			cancel.setText("我的账户");
		}
		cancel.setOnClickListener(this);
		filter = (TextView) findViewById(R.id.bianji);
		filter.setText("筛选");

		appointment_record_listview = (XListView) findViewById(R.id.appointment_record_listview);
		appointment_record_listview.setPullLoadEnable(true,false);
		appointment_record_listview.setPullRefreshEnable(true);
		adapter = new AppointmentRecordAdpater(this, list);
		appointment_record_listview.setAdapter(adapter);
		// The adapter hands back a record's id string, which cancel_appointment sends as aid.
		adapter.setCanclick(new AppointmentRecordAdpater.CancelClick() {

			@Override
			public void position(String position) {
				cancel_appointment(position);
			}
		});
		appointment_record_listview.setXListViewListener(listener);

		// Posts the first load to run 200 ms later instead of running it inline.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onPullDown();
			}
		}, 200);

	}

	/**
	 * Signs "aid=<id>" and sends it with request code 2; mMap is cleared first because all
	 * requests of the activity share it. If encryption throws, the unencrypted string is trimmed
	 * and hashed instead.
	 */
	protected void cancel_appointment(String id) {
		param1 = "aid=" + id;
		try {
			AES aes = new AES();
			param1 = aes.encrypt(param1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param1);
		param1 = param1.trim();
		sign = SHA1.sha1(param1);
		Log.e("sign", sign);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("aid", id);
		new AnalyzeJson(handler, "https://www.sample-lender.example/api/app/cancel_auto", mMap, 2);
	}

	/**
	 * On the first page the adapter is emptied before appending, so a refresh replaces the list,
	 * while later pages are appended.
	 */
	private void bindData(List<AppointmentRecordInfo> data) {
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();
		}
		adapter.add(data);
	}

	private void onPullDown() {
		// The recorder's end value goes out as size and its start value as page, in the parameter
		// order of loadData.
		mPageRecorder.reset();
		loadData(mPageRecorder.end, mPageRecorder.start);
	}

	private void onPullUp() {
		// 末页判断：当前页等于总页数。
		if (mPageRecorder.start == totalPage) {
			appointment_record_listview.stopNoDataMore();
			appointment_record_listview.stopRefresh();			
		} else {
			loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}
	}

	@Override
	protected void initData() {

	}

	/**
	 * first becomes the size parameter and end the page parameter. For uid 7, size 10 and page 2,
	 * it signs the AES form of "uid=7&size=10&page=2" and sends the same three values in plain
	 * text next to the sign.
	 */
	private void loadData(int first, int end) {
		param = "uid=" + uid + "&size=" + Integer.toString(first) + "&page="
				+ Integer.toString(end);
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
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		mMap.put("size", Integer.toString(first));
		mMap.put("page", Integer.toString(end));
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		new AnalyzeJson(handler, "https://www.sample-lender.example/api/app/get_auto_list", mMap, 1);

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismisses the progress dialog on every reply, whichever request it answers.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			// Only a first-page reply ends the pull-down animation, while load-more is stopped in
			// every case.
			if (mPageRecorder.isFirstPage()) {
				appointment_record_listview.stopRefresh();
			}
			appointment_record_listview.stopLoadMore();
			// An empty reply body clears the list.
			if (TextUtils.isEmpty(msg.obj.toString())) {
				adapter.clear();
			} else {
				try {
					AppointmentRecordData mAppointmentRecordData = gson.fromJson(
							msg.obj.toString(),
							AppointmentRecordData.class);
					if (mAppointmentRecordData.status.equals("1")) {
						String total_page = mAppointmentRecordData.data.total_page;
						// total_page arrives as a string; a value that is not an integer throws
						// here into the catch, which leaves the list unchanged.
						totalPage = Integer.valueOf(total_page);
						bindData(mAppointmentRecordData.data.list);
					} else {
						adapter.clear();
						Toast.makeText(AppointmentRecord.this,
								mAppointmentRecordData.info, Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		break;
	case 2:
		try {
			CancelAppointmentData mCancelAppointmentData = gson
					.fromJson(
							msg.obj.toString(),
							new TypeToken<CancelAppointmentData>() {
							}.getType());
			if (mCancelAppointmentData.status.equals("1")) {
				Toast.makeText(AppointmentRecord.this,
						"预约已取消！", Toast.LENGTH_LONG).show();
				// After a successful cancel, the list reloads from the first page 200 ms later.
				final Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						onPullDown();
					}
				};
				handler.postDelayed(runnable, 200);
			}
		} catch (Exception e) {
			// Turns every "[]" into "{}" so that an empty-array data field fits the object type,
			// and shows only the info message.
			try {
				CancelAppointmentData mCancelAppointmentData = gson
						.fromJson(
								msg.obj.toString().replace("[]", "{}"),
								CancelAppointmentData.class);
				Toast.makeText(AppointmentRecord.this,
						mCancelAppointmentData.info, Toast.LENGTH_LONG).show();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		break;
		}
		return super.handleMessage(msg);
	}

}
