/*
 * Lists the user's notices page by page in a pull-to-refresh list and lets the user select notices
 * and delete them on the server. Pull gestures go through onPullDown/onPullUp to loadData, which
 * AES-encrypts the query, signs it with SHA1 and posts it with what code 1. handleMessage then
 * binds the parsed page into MymessageAdapter. The edit button flips Rlischek and the adapter's
 * checkbox visibility, so a row click either toggles selection or opens Mymessageinfo. Selection
 * lives in isCheckMap, keyed by adapter position and shared by activity and adapter; delete sends
 * the checked notice ids with what code 2 and reloads from the first page on success.
 */
package com.solroria.app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.DeletMessageBean;
import com.solroria.app.bean.Messbean;
import com.solroria.app.bean.MymessageBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.util.TimeUtil;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MymessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Static, so the paging position outlives a single activity instance; onPullDown resets it
	 * before each first-page load.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	private XListView messagelist;
	private Context mcontext;
	private MymessageAdapter adapter;
	private List<Messbean> mlist = new ArrayList<Messbean>();
	private int uid;
	private boolean isFirst = true;
	private LinearLayout Lidelete;
	private TextView tvback, bianji, all_title, delet, all_check;
	/**
	 * true means browse mode, where a row click opens the detail screen; false means edit mode,
	 * where a row click toggles selection. checkit switches it, and a successful delete restores
	 * it.
	 */
	private boolean Rlischek;
	private RelativeLayout ReMessage;
	private boolean isTextFous = false;
	/**
	 * Total page count from the last successful list response; onPullUp stops paging once the
	 * recorder's start reaches it.
	 */
	private int totalPage;
	private boolean isSelectAll = false;
	private String param, sign;
	private String param2, sign2, ids;
	private IXListViewListener listener = new IXListViewListener() {

		public void onScroll() {

		}

		public void onRefresh() {
			onPullDown();
		}

		public void onLoadMore() {
			onPullUp();
		}
	};
	private TextView mymessage_cancel;

	/**
	 * Restarts paging from the first page; bindData clears the adapter only when the recorder
	 * reports the first page, so the reset must come before the request.
	 */
	private void onPullDown() {
		mPageRecorder.reset();
		// The recorder's end goes to loadData's first parameter, which is sent as size, and start
		// goes to the second, which is sent as page.
		loadData(mPageRecorder.end, mPageRecorder.start);
	}

	private void onPullUp() {
		// totalPage is zero until a list response has been parsed.
		if (mPageRecorder.start == totalPage) {

			messagelist.stopNoDataMore();
		} else {
			loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.moremessage;
	}

	@Override
	protected void initWidget() {
		Rlischek = true;
		mcontext = this;
		Lidelete = (LinearLayout) findViewById(R.id.delete);
		Lidelete.setVisibility(View.INVISIBLE);
		all_title = (TextView) findViewById(R.id.all_title);
		all_title.setText("我的消息");

		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("我的账户");
		tvback.setOnClickListener(this);
		all_check = (TextView) findViewById(R.id.all_check);
		all_check.setOnClickListener(this);
		delet = (TextView) findViewById(R.id.delet);
		delet.setOnClickListener(this);

		messagelist = (XListView) findViewById(R.id.my_message);
		messagelist.setOnItemClickListener(this);
		messagelist.setPullLoadEnable(true, false);
		messagelist.setPullRefreshEnable(true);
		messagelist.setXListViewListener(listener);
		// The first load runs 200 ms later, by which time the adapter is attached and uid has been
		// read at the end of this method.
		new Handler().postDelayed(
				new Runnable() {
							public void run() {
								onPullDown();
							}
						}, 200);
		adapter = new MymessageAdapter(mcontext, mlist);
		messagelist.setDividerHeight(0);
		messagelist.setAdapter(adapter);
		// Integer.parseInt throws NumberFormatException if the stored value is not a decimal
		// integer.
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
	}

	@Override
	protected void initData() {
	}

	/**
	 * The body fields go into mMap as plaintext, while sign is the SHA1 of the AES-encrypted query
	 * string. For example, uid 5 with start 10 and end 1 gives "uid=5&size=10&page=1" before
	 * encryption.
	 */
	private void loadData(int start, int end) {
		param = "uid=" + uid + "&size=" + start + "&page=" + end;
		try {
			AES aes = new AES();
			// If encryption throws, param keeps the plaintext query, and that is what gets signed.
			param = aes.encrypt(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		// request signature over the encrypted parameter string
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", String.valueOf(uid));
		mMap.put("size", Integer.toString(start));
		mMap.put("page", Integer.toString(end));
		// Only the very first load shows a progress dialog; later pulls rely on the list's own
		// refresh indicators.
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		// The last argument is the what code; handleMessage case 1 handles the reply.
		new AnalyzeJson(handler, "https://www.app-service.example/api/app/user_notice_list", mMap, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed for every message, including delete replies, which never opened a dialog.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			// Only a first-page load comes from a pull-down refresh, so the header is stopped only
			// then; the footer is stopped for any page.
			if (mPageRecorder.isFirstPage()) {
				messagelist.stopRefresh();
			}
			messagelist.stopLoadMore();
			if (!TextUtils.isEmpty(msg.obj.toString())) {
				try {
					MymessageBean bean = gson.fromJson(msg.obj.toString(),
							MymessageBean.class);
					if (bean.status.equals("1")) {
						String total_page = bean.data.total_page;
						totalPage = Integer.parseInt(total_page);
						// mlist now points at this page only; the adapter keeps the list it was
						// built with, and adapter.add appends the page into that list.
						mlist = bean.data.list;
						bindData(mlist);
						bianji = (TextView) findViewById(R.id.bianji);
					}
					// A null page list means there are no notices: the edit button is hidden and
					// the list is emptied.
					if (mlist != null) {
						bianji.setText("编辑");
						bianji.setOnClickListener(MymessageActivity.this);

					} else {
						bianji.setVisibility(View.INVISIBLE);
						adapter.clear();
						Toast.makeText(mcontext, "您还没有消息", Toast.LENGTH_LONG)
								.show();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// An empty response body clears the list.
				adapter.clear();
			}
			break;
		case 2:
			DeletMessageBean debean = gson.fromJson(msg.obj.toString(),
					DeletMessageBean.class);
			// On success the delete bar and checkboxes hide at once; 200 ms later the list reloads
			// from the first page and browse mode returns.
			if (debean.status.equals("1")) {
				new Handler().postDelayed(
						new Runnable() {

									public void run() {
										onPullDown();
										Rlischek = true;

									}
								}, 200);
				Lidelete.setVisibility(View.INVISIBLE);

				adapter.isShow(false);
			}
			// The server's info text is shown whether or not the delete succeeded.
			String deString = debean.info;
			Toast.makeText(MymessageActivity.this, deString, Toast.LENGTH_LONG)
					.show();
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Binds notices to rows and reflects the outer isCheckMap. isPointShow controls checkbox
	 * visibility in edit mode, and isallchek together with the outer isSinger forces rendered rows
	 * to checked.
	 */
	public class MymessageAdapter extends BaseAdapter {
		private List<Messbean> mymessage;
		private Context context;

		private boolean isPointShow = false;
		private boolean isallchek = false;

		public MymessageAdapter(Context conte, List<Messbean> messe) {
			this.context = conte;
			this.mymessage = messe;
			for (int i = 0; i < mymessage.size(); i++) {
				isCheckMap.put(i, false);
			}
		}

		public void configCheckMap(boolean bool) {
			for (int i = 0; i < mymessage.size(); i++) {
				isCheckMap.put(i, bool);
			}
		}

		/**
		 * Flips the stored flag for one position; that position must already have an entry in the
		 * map.
		 */
		public void selectIndex(int index) {
			if (isCheckMap.get(index)) {
				isCheckMap.put(index, false);
			} else {
				isCheckMap.put(index, true);
			}
			notifyDataSetChanged();
		}

		/**
		 * Joins the notice_id of each checked position with commas and drops the trailing comma.
		 * For example, checked positions 0 and 2 with ids 7 and 9 give "7,9"; with nothing checked
		 * the result is an empty string.
		 */
		public String getSelectedItems() {
			StringBuffer idsString = new StringBuffer();
			for (int i = 0; i < mymessage.size(); i++) {
				if (isCheckMap.get(i)) {
					idsString.append(mymessage.get(i).notice_id + ",");
				}
			}
			if (idsString.length() > 0) {
				idsString.deleteCharAt(idsString.length() - 1);
			}
			return idsString.toString();
		}

		/**
		 * After appending, every position, old and new, is reset to unchecked, so loading another
		 * page clears any selection.
		 */
		public void add(List<Messbean> message) {
			mymessage.addAll(message);
			for (int i = 0; i < mymessage.size(); i++) {
				isCheckMap.put(i, false);
			}
			notifyDataSetChanged();
		}

		/**
		 * Only empties the list; isCheckMap entries for old positions stay until add or selectAll
		 * overwrite them.
		 */
		public void clear() {
			mymessage.clear();
			notifyDataSetChanged();
		}

		public void visible() {

		}

		public void isShow(boolean bo) {
			isPointShow = bo;
			notifyDataSetChanged();
		}

		public void isallche(boolean b) {
			isallchek = b;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mymessage == null ? 0 : mymessage.size();
		}

		@Override
		public Object getItem(int position) {
			return mymessage.get(position);
		}

		@Override
		public long getItemId(int positionid) {
			return positionid;
		}

		class ViewHold {
			TextView title;
			TextView add_time;
			CheckBox message_icon;
		}

		public void selectAll(boolean isSelectAll) {
			for (int i = 0; i < mymessage.size(); i++) {
				isCheckMap.put(i, isSelectAll);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewGroup layout;
			ViewHold holder;
			// A non-null convertView is reused, and each view in it is reset below.
			if (convertView == null) {
				layout = (ViewGroup) LayoutInflater.from(context).inflate(
						R.layout.my_message_item, parent, false);
			} else {
				layout = (ViewGroup) convertView;
			}
			Messbean msbean = mymessage.get(position);
			boolean canRemove = msbean.isCanRemove();
			TextView title = (TextView) layout.findViewById(R.id.titlee);
			title.setText(msbean.title);
			TextView add_time = (TextView) layout.findViewById(R.id.add_time);
			// add_time is parsed with Long.parseLong, so a non-numeric value throws
			// NumberFormatException.
			add_time.setText(TimeUtil.DialtoLocalTimeString(Long
					.parseLong(msbean.add_time)));
			CheckBox checkBoxs = (CheckBox) layout
					.findViewById(R.id.message_icon);
			if (isPointShow) {
				checkBoxs.setVisibility(View.VISIBLE);
			} else {
				checkBoxs.setVisibility(View.GONE);
			}
			
			// While select-all is on and no single row has been toggled since, each row that is
			// rendered is marked checked in the map.
			if(isallchek && isSinger){
				isCheckMap.put(position, true);				
			}
				
			
			// The listener is replaced before setChecked below, so the change event from that call
			// writes to this position rather than to the one the recycled view showed before.
			checkBoxs
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							isCheckMap.put(position, isChecked);
						}

					});
			// Non-removable notices never show a checkbox and get no ViewHold tag, so onItemClick
			// cannot toggle them.
			if (!canRemove) {
				checkBoxs.setVisibility(View.GONE);
				checkBoxs.setChecked(false);
			} else {
				// Fills a missing entry so the unboxing in setChecked has a value.
				if (isCheckMap.get(position) == null) {
					isCheckMap.put(position, false);
				}
				checkBoxs.setChecked(isCheckMap.get(position));
				holder = new ViewHold();
				holder.message_icon = checkBoxs;
				holder.title = title;
				layout.setTag(holder);
			}
			return layout;
		}

		public void remove(int positon) {
			mymessage.remove(positon);

		}

		public Map<Integer, Boolean> getCheckMap() {
			return isCheckMap;
		}

	}

	/**
	 * Set by select-all and cleared when a single row is toggled, so getView stops forcing rows to
	 * checked after a manual change.
	 */
	private boolean isSinger = false;

	public void onItemClick(AdapterView<?> listView, View itemLayout,
			int position, long id) {
		// The adapter index is one less than the list position passed in.
		Messbean mbean = (Messbean) adapter.getItem(position - 1);
		if (Rlischek == false) {
			// In edit mode only rows tagged with a ViewHold, that is removable notices, react.
			if (itemLayout.getTag() instanceof MymessageAdapter.ViewHold) {
				MymessageAdapter.ViewHold holder = (MymessageAdapter.ViewHold) itemLayout
						.getTag();
				adapter.selectIndex(position - 1);
				isSinger = false;
				// Toggling the box fires its listener, which writes the new state into isCheckMap
				// after selectIndex.
				holder.message_icon.toggle();
			}
		} else {
			// Browse mode opens the detail screen and passes the notice id, uid and content as
			// string extras.
			if (mbean != null) {
				String idString = mbean.notice_id;
				String content = mbean.content;
				Intent intent = new Intent(this, Mymessageinfo.class);
				intent.putExtra("notice_id", idString);
				intent.putExtra("uid", String.valueOf(uid));
				intent.putExtra("content", content);
				startActivity(intent);
			}
		}
	}

	public void onClick(View v) {
		if (v == tvback) {
			finish();
		}
		if (v == bianji) {
			checkit();

		}
		if (v == delet) {
			loadData2(adapter.getSelectedItems());
		}
		if (v == all_check) {
			// The label holds the toggle state: the select-all branch sets the flags, the map and
			// isSinger, and the other branch clears them.
			if (all_check.getText().toString().trim().equals("全选")) {
				adapter.isallche(true);
				adapter.configCheckMap(true);
				adapter.notifyDataSetChanged();
				all_check.setText("取消全选");
				adapter.selectAll(true);
				isSinger = true;
			} else {
				adapter.configCheckMap(false);
				adapter.notifyDataSetChanged();
				adapter.isallche(false);
				all_check.setText("全选");
				// isSelectAll is never assigned, so this clears every entry.
				adapter.selectAll(isSelectAll);
			}

		}
	}

	/**
	 * Uses the same encrypt-then-sign scheme as loadData, except that blanks are stripped from the
	 * ciphertext before signing; the reply arrives as what code 2.
	 */
	private void loadData2(String ids2) {
		param2 = "uid=" + uid + "&ids=" + ids2;
		try {
			AES aes = new AES();
			param2 = aes.encrypt(param2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.e("param1", param2);
		param2 = StringUtils.replaceBlank(param2);
		param2 = param2.trim();
		sign2 = SHA1.sha1(param2);
		Log.e("sign", sign2);
		mMap.clear();
		mMap.put("sign", sign2);
		mMap.put("uid", String.valueOf(uid));
		mMap.put("ids", ids2);
		new AnalyzeJson(handler, "https://www.app-service.example/api/app/delete_notice", mMap, 2);
	}

	private void loadNews2() {
		mMap.clear();
		mMap.put("sign", sign2);
		mMap.put("uid", String.valueOf(uid));
		mMap.put("ids", ids);
		new AnalyzeJson(handler, "https://www.app-service.example/api/app/delete_notice", mMap, 2);
	}

	/**
	 * Chooses the mode from the button's current label and keeps Rlischek, the delete bar and the
	 * adapter's checkbox flag in step.
	 */
	private void checkit() {

		if (bianji.getText().equals("编辑")) {
			Rlischek = false;
			Lidelete.setVisibility(View.VISIBLE);
			adapter.isShow(true);
			bianji.setText("取消");

		} else {
			Rlischek = true;
			Lidelete.setVisibility(View.INVISIBLE);
			bianji.setText("编辑");
			adapter.isShow(false);

		}
		if (isflag) {
			if (Lidelete.getVisibility() == View.INVISIBLE) {
				isflag = false;
			}
		}

	}

	boolean isflag = false;

	/**
	 * On the first page the adapter is emptied before appending, so a refresh replaces the list
	 * while later pages extend it.
	 */
	private void bindData(List<Messbean> data) {
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();
		}
		adapter.add(data);
	}

	/**
	 * Maps position to checked state and is shared by activity and adapter; positions shift
	 * whenever the list is rebuilt.
	 */
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
}
