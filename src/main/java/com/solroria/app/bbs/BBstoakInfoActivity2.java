/*
 * Shows one forum topic: a header with the author, title, HTML body, images, support and oppose
 * counts and collected state, and under it a paged list of replies, each with its own nested list
 * of sub-replies. Pull gestures on the XListView call onPullDown or onPullUp, and the author-only
 * toggle calls loadData too. Each of these paths takes its page bounds from the static
 * PageRecorder, and loadData fills the header and hands the replies to bindData. The header
 * buttons send support, collect or reply requests for the logged-in uid. A reply row's icon stores
 * reply_rid and sets type to 2, so the next send answers that reply instead of the topic.
 */
package com.solroria.app.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bbs.adapter.BBSPhotoDialog;
import com.solroria.app.bbs.adapter.ImgAdapter;
import com.solroria.app.bbs.bean.BBSInfoBean;
import com.solroria.app.bbs.bean.CollectBean;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.login.Login;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.Loader;
import com.solroria.app.util.TimeUtil;
import com.solroria.app.widget.MyGridView;
import com.solroria.app.widget.MyListView;
import com.solroria.app.widget.RoundedImageView;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class BBstoakInfoActivity2 extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	private RoundedImageView bbs_img;
	private XListView bbs_repay_listview;
	private TextView show_name, talk_title, bbs_content, bbs_add_time;
	private String uid;
	/**
	 * talk_aid is the topic id taken from the intent extra "aid" and sent with every topic
	 * request.
	 */
	private String talk_aid, talk_aid2;
	/**
	 * Set by a reply row's icon and sent by the next send click only while type is 2.
	 */
	private String reply_rid;
	private BBSInfoAdapter adapter;
	private TextView tvTitle;
	private TextView tvleft;
	private TextView tvright;
	private TextView tv_sendtalk;
	/**
	 * Full-size image addresses, the second entry of the main post's imgs; onItemClick indexes it
	 * with the grid position.
	 */
	private List<String> big;
	private TextView tvpraise, tvstep;
	private ImgAdapter img_adapter;
	private ImageView img_praise, img_step, img_collection;
	/**
	 * Counts parsed on the last successful load; load_support shows these plus one after a vote
	 * succeeds, without reloading.
	 */
	private int support_num, oppose_num;
	private EditText et_talkinfo;
	private ScrollView view;
	/**
	 * Static, so every instance of this activity shares one recorder; onPullDown and the author
	 * toggle reset it before loading the first page.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	private BBSPhotoDialog photoDialog;
	/**
	 * Server flag, "1" when collected; it stays null until a load succeeds, and the collection
	 * click does nothing while it is null.
	 */
	private String is_collect;
	/**
	 * Collection record id, needed by load_del_collect; it comes from the topic load or from the
	 * add-collect response.
	 */
	private String cid;
	private MyGridView imggridview;
	/**
	 * Author id of the main post, overwritten by every successful load; the author-only filter
	 * sends it as onlyUid.
	 */
	private String only_uid;

	/**
	 * 话题进来类型 1，发评论 2.回复评论
	 */
	private int type = 1;
	/**
	 * Page count from the last response; onPullUp stops asking for pages once the recorder's start
	 * reaches it.
	 */
	int totalPage = 1;
	/**
	 * Makes only the first loadData call show the progress dialog; later loads rely on the list's
	 * own refresh indicators.
	 */
	boolean isFirst = true;
	/**
	 * The adapter keeps this same list object, so its clear and add change this list directly.
	 */
	private List<BBSInfoBean.InfoData.BBsReply> replylist = new ArrayList<BBSInfoBean.InfoData.BBsReply>();
	private List<List<String>> list_img = new ArrayList<List<String>>();
	/**
	 * True while only the author's replies are shown; onPullDown and onPullUp pick onlyUid from
	 * it.
	 */
	private boolean isSelectAll = false;

	@Override
	protected int getContentViewID() {
		return R.layout.bbstoakinfo;
	}

	/**
	 * Measures the header before it is added to the list, so it already has a measured size.
	 * Missing layout params count as MATCH_PARENT width and WRAP_CONTENT height. The width spec
	 * comes from a parent spec of 0, which is UNSPECIFIED with size zero. A positive height, say
	 * 120, is measured EXACTLY, while WRAP_CONTENT (-2) or MATCH_PARENT (-1) fall to UNSPECIFIED.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void initWidget() {
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("话题");
		tvleft = (TextView) findViewById(R.id.tvback);
		tvleft.setOnClickListener(this);
		tvleft.setText("返回");
		tvright = (TextView) findViewById(R.id.bianji);
		tvright.setOnClickListener(this);
		tvright.setText("看楼主");

		bbs_repay_listview = (XListView) findViewById(R.id.bbs_repay_listview);
		LinearLayout mHeaderView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.common_topic_header, null);
		// 添加前先测量头部视图
		measureView(mHeaderView);
		// These views are looked up on mHeaderView, since they live in the inflated header rather
		// than in the activity layout.
		bbs_img = (RoundedImageView) mHeaderView.findViewById(R.id.bbs_img);
		show_name = (TextView) mHeaderView.findViewById(R.id.show_name);
		talk_title = (TextView) mHeaderView.findViewById(R.id.talk_title);
		bbs_content = (TextView) mHeaderView.findViewById(R.id.bbs_content);
		bbs_add_time = (TextView) mHeaderView.findViewById(R.id.bbs_add_time);
		bbs_repay_listview.addHeaderView(mHeaderView);
		img_praise = (ImageView) mHeaderView.findViewById(R.id.img_praise);
		img_step = (ImageView) mHeaderView.findViewById(R.id.img_step);
		img_collection = (ImageView) mHeaderView
				.findViewById(R.id.img_collection);
		tvpraise = (TextView) mHeaderView.findViewById(R.id.tvpraise);
		tvstep = (TextView) mHeaderView.findViewById(R.id.tvstep);
		imggridview = (MyGridView) mHeaderView.findViewById(R.id.imggridview);

		tv_sendtalk = (TextView) findViewById(R.id.tv_sendtalk);
		et_talkinfo = (EditText) findViewById(R.id.et_talkinfo);
		tv_sendtalk.setOnClickListener(this);
		imggridview.setOnItemClickListener(this);
		img_step.setOnClickListener(this);
		img_praise.setOnClickListener(this);
		img_collection.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The Handler is bound to this thread's looper, so the delayed onPullDown can only run
		// after initData returns. By then the adapter below is already set on the list.
		uid = getStringFromSP("SpName", "SpUid");
		talk_aid = getIntent().getStringExtra("aid");
		bbs_repay_listview.setPullLoadEnable(true, false);
		bbs_repay_listview.setPullRefreshEnable(true);
		bbs_repay_listview.setXListViewListener(listener);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onPullDown();
			}
		}, 200);
		adapter = new BBSInfoAdapter(this, replylist, et_talkinfo);
		bbs_repay_listview.setAdapter(adapter);
	}

	/**
	 * Resets the recorder and loads the first page. The recorder's end goes in as loadData's first
	 * argument and its start as the end argument, the same order onPullUp uses.
	 */
	private void onPullDown() {
		mPageRecorder.reset();
		loadData(mPageRecorder.end, mPageRecorder.start, isSelectAll ? only_uid : "");
	}

	private void onPullUp() {
		// Example: totalPage 3 and start 3 means the last page is shown, so no request is sent and
		// the footer switches to no-more-data.
		if (mPageRecorder.start == totalPage) {
			bbs_repay_listview.stopNoDataMore();
			bbs_repay_listview.stopRefresh();
		} else {
			loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart(),
					isSelectAll ? only_uid : "");
		}
	}

	/**
	 * Loads the topic and one page of replies. An empty onlyUid requests every reply, and a user
	 * id requests only that user's replies. A failure closes the dialog and stops the list
	 * indicators, and the list stays as it was.
	 */
	private void loadData(int first, int end, String onlyUid) {
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		new AlsClientHelper().get_article_detail(talk_aid, uid, onlyUid, first,
				end, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dismissProgressDialog();
						// Only a first-page load started the pull-to-refresh header, so only then
						// is it stopped; the load-more footer is stopped on every response.
						if (mPageRecorder.isFirstPage()) {
							bbs_repay_listview.stopRefresh();
						}
						bbs_repay_listview.stopLoadMore();
						String response = new String(arg2);
						try {
							BBSInfoBean bbean = JSON.parseObject(response,
									BBSInfoBean.class);
							// Any status other than "1" empties the reply list. A body that fails
							// to parse is only printed, and the list stays as it was.
							if (bbean.status.equals("1")) {
								String main_uid = bbean.data.main.uid;// 主贴发表的作者id
								only_uid = main_uid;
								if (!TextUtils
										.isEmpty(bbean.data.main.show_name)) {
									show_name.setText(bbean.data.main.show_name);// 用户昵称
								}
								if (!TextUtils
										.isEmpty(bbean.data.main.user_head)) {// 用户头像
									Loader.getInstance().init(
											"https://www.forum-site.example/"
													+ bbean.data.main.user_head,
											bbs_img, null);
								} else {
									bbs_img.setImageResource(R.drawable.center_man1);
								}
								// Wrapped on its own so bad image data is printed and the rest of
								// the header is still filled.
								try {
									// 设置图片
									list_img = bbean.data.main.imgs;
									if (!list_img.isEmpty()) {
										List<String> lst = list_img.get(0);// 缩略图
										big = list_img.get(1);// 大图
										img_adapter = new ImgAdapter(
												BBstoakInfoActivity2.this, lst,
												imggridview);
										imggridview.setAdapter(img_adapter);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								is_collect = bbean.data.main.is_collect;
								cid = bbean.data.main.cid;
								// A non-numeric count throws into the outer catch. The title,
								// body, time, replies and vote state after this point are then
								// left unset for this response.
								support_num = Integer
										.parseInt(bbean.data.main.support_num);
								oppose_num = Integer
										.parseInt(bbean.data.main.oppose_num);
								tvpraise.setText(bbean.data.main.support_num);
								tvstep.setText(bbean.data.main.oppose_num);
								talk_title.setText(bbean.data.main.title);// 主贴标题
								bbs_content.setText(Html
										.fromHtml(bbean.data.main.content));// 主贴内容
								bbs_add_time
										.setText(TimeUtil
												.DialtoLocalTimeString(Long
														.parseLong(bbean.data.main.add_time)));// 发表时间
								// 回复列表
								String total_page = bbean.data.total_page;
								// total_page must parse as an integer, or the replies of this
								// response are never bound.
								totalPage = Integer.valueOf(total_page);
								// Replies are bound before the vote and collect flags are read, so
								// they still appear if one of those reads throws.
								bindData(bbean.data.reply);
								String issupport = bbean.data.main.is_support;
								String is_oppose = bbean.data.main.is_oppose;
								Log.e("issupport", issupport);
								// A support already recorded shows the highlighted praise icon and
								// makes the oppose icon unclickable; the branch below does the
								// reverse for an oppose.
								if (bbean.data.main.is_support.equals("1")) {
									img_praise
											.setImageResource(R.drawable.praiseafter);
									img_step.setImageResource(R.drawable.stepnot);
									tvpraise.setTextColor(Color
											.parseColor("#d00e26"));
									img_step.setClickable(false);
								}
								if (is_oppose.equals("1")) {
									img_step.setImageResource(R.drawable.stepafter);
									img_praise
											.setImageResource(R.drawable.praisenot);
									tvstep.setTextColor(Color
											.parseColor("#d00e26"));
									img_praise.setClickable(false);
								}
								// Only "1" changes the icon; any other value keeps the icon the
								// header already has.
								if (bbean.data.main.is_collect.equals("1")) {
									img_collection
											.setImageResource(R.drawable.collection_in);
								}
							} else {
								adapter.clear();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dismissProgressDialog();
						bbs_repay_listview.stopRefresh();
						bbs_repay_listview.stopLoadMore();
					}
				});
	}

	@Override
	protected void onResume() {
		// Re-read on every resume, so the clicks below use the id stored at that moment rather
		// than the one read in initData.
		uid = getStringFromSP("SpName", "SpUid");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.bianji:
			// Toggles between author-only and all replies. Both branches reset the recorder and
			// reload from the first page.
			isSelectAll = !isSelectAll;
			mPageRecorder.reset();
			if (isSelectAll) {
				loadData(mPageRecorder.end, mPageRecorder.start, only_uid);
				tvright.setText("看全部");
			} else {
				loadData(mPageRecorder.end, mPageRecorder.start, "");
				tvright.setText("看楼主");
			}
			break;
		case R.id.tv_sendtalk:
			// Type 1 answers the topic itself with an empty rid. Type 2 answers the reply chosen
			// in a row and then sets type back to 1, before the request finishes, so the following
			// send answers the topic again.
			if (type == 1) {
				load_add_reply(uid, talk_aid, "", et_talkinfo.getText()
						.toString().trim());
			} else if (type == 2) {
				load_add_reply(uid, talk_aid, reply_rid, et_talkinfo.getText()
						.toString().trim());
				type = 1;
			}
			break;
		case R.id.img_praise:
			// With no stored uid, the user sees a toast and the login screen opens with the
			// "BBstoakInfoActivity" extra. Otherwise "1" is sent as a support and, in the next
			// case, "2" as an oppose.
			if (TextUtils.isEmpty(uid)) {
				Toast.makeText(BBstoakInfoActivity2.this, "您还未登陆，不能参与评论",
						Toast.LENGTH_LONG).show();
				intent.setClass(BBstoakInfoActivity2.this, Login.class);
				intent.putExtra("BBstoakInfoActivity", "bbsinfo");
				startActivity(intent);
			} else {
				load_support(uid, talk_aid, "1");
			}
			break;
		case R.id.img_step:
			if (TextUtils.isEmpty(uid)) {
				Toast.makeText(BBstoakInfoActivity2.this, "您还未登陆，不能参与评论",
						Toast.LENGTH_LONG).show();
				intent.setClass(BBstoakInfoActivity2.this, Login.class);
				intent.putExtra("BBstoakInfoActivity", "bbsinfo");
				startActivity(intent);
			} else {
				load_support(uid, talk_aid, "2");
			}
			break;
		case R.id.img_collection:
			if (TextUtils.isEmpty(uid)) {
				Toast.makeText(BBstoakInfoActivity2.this, "您还未登陆，不能参与评论",
						Toast.LENGTH_LONG).show();
				intent.setClass(BBstoakInfoActivity2.this, Login.class);
				intent.putExtra("BBstoakInfoActivity", "bbsinfo");
				startActivity(intent);
			} else if (is_collect != null) {
				// "0" adds a collection; any other non-null value deletes the record held in cid.
				if (is_collect.equals("0")) {
					load_collect(uid, talk_aid);
				} else {
					load_del_collect(cid);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On an ok response it hides the keyboard, clears the input and reloads the first page 200 ms
	 * later. A non-ok response shows the server's info text. A network failure shows nothing and
	 * leaves the typed text in place.
	 */
	public void load_add_reply(String userId, String talkAid,
			String replyRid, String content) {
		new AlsClientHelper().get_add_reply(userId, talkAid, replyRid, content,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						Log.e("load_collect", response);
						try {
							CommonBean cbean = JSON.parseObject(response,
									CommonBean.class);
							if (cbean.ok()) {
								Toast.makeText(BBstoakInfoActivity2.this,
										cbean.info, Toast.LENGTH_LONG).show();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										et_talkinfo.getWindowToken(), 0); // 强制隐藏键盘
								et_talkinfo.setText("");
								new Handler().postDelayed(new Runnable() {
									public void run() {
										onPullDown();
									}
								}, 200);
								bindData(replylist);
							} else {
								Toast.makeText(BBstoakInfoActivity2.this,
										cbean.info, Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	/**
	 * On success it shows the normal icon and sets is_collect to "0", so the next click adds a
	 * collection again; cid keeps its old value.
	 */
	private void load_del_collect(String cid2) {
		new AlsClientHelper().get_del_collect(cid2,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						Log.e("load_del_collect", response);
						try {
							CommonBean cbean = JSON.parseObject(response,
									CommonBean.class);
							if (cbean.ok()) {
								img_collection
										.setImageResource(R.drawable.collection_normal);
								Toast.makeText(BBstoakInfoActivity2.this,
										"取消收藏", Toast.LENGTH_SHORT).show();
								is_collect = "0";
							} else {
								Toast.makeText(BBstoakInfoActivity2.this,
										cbean.info, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	/**
	 * Parsed as CollectBean instead of CommonBean because the response carries the new record's
	 * cid. That cid is stored here so a later click can delete this record.
	 */
	private void load_collect(String userId, String talkAid) {
		new AlsClientHelper().get_add_collect(userId, talkAid,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						Log.e("load_collect", response);
						try {
							CollectBean cbean = JSON.parseObject(response,
									CollectBean.class);
							if (cbean.status.equals("1")) {
								img_collection
										.setImageResource(R.drawable.collection_in);
								Toast.makeText(BBstoakInfoActivity2.this,
										"收藏成功", Toast.LENGTH_SHORT).show();
								Log.e("CollectBean.cid", cbean.data.cid);
								cid = cbean.data.cid;
								is_collect = "1";
							} else {
								Toast.makeText(BBstoakInfoActivity2.this,
										cbean.info, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	/**
	 * supportType "1" is a support and "2" an oppose. Success shows the loaded count plus one, for
	 * example support_num 5 becomes "6", highlights the chosen icon and makes the other one
	 * unclickable.
	 */
	private void load_support(String userId, String talkAid,
			final String supportType) {
		new AlsClientHelper().get_bbs_support(userId, talkAid, supportType,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						Log.e("get_bbs_support", response);
						try {
							CommonBean cbean = JSON.parseObject(response,
									CommonBean.class);
							if (cbean.ok()) {
								if (supportType.equals("1")) {
									img_praise
											.setImageResource(R.drawable.praiseafter);
									img_step.setImageResource(R.drawable.stepnot);
									tvpraise.setTextColor(Color
											.parseColor("#d00e26"));
									tvpraise.setText(support_num + 1 + "");
									img_step.setClickable(false);
								} else {
									img_step.setImageResource(R.drawable.stepafter);
									img_praise
											.setImageResource(R.drawable.praisenot);
									tvstep.setTextColor(Color
											.parseColor("#d00e26"));
									img_praise.setClickable(false);
									tvstep.setText(oppose_num + 1 + "");
								}
							} else {
								Toast.makeText(BBstoakInfoActivity2.this,
										cbean.info, Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	/**
	 * A first-page load replaces the list and a later page is appended. Example: a pull-down
	 * resets the recorder, so its replies replace the old ones, while load-more adds them below
	 * the old ones.
	 */
	private void bindData(List<BBSInfoBean.InfoData.BBsReply> data) {
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();
		}
		adapter.add(data);
	}

	/**
	 * Renders the top-level replies. It holds the activity's reply list by reference and the input
	 * field, which the reply icon focuses.
	 */
	public class BBSInfoAdapter extends BaseAdapter {
		private Context context;
		private List<BBSInfoBean.InfoData.BBsReply> replys;
		private ReypayAdapter sadapter;
		private EditText et;

		public BBSInfoAdapter(Context context,
				List<BBSInfoBean.InfoData.BBsReply> replys, EditText et) {
			this.context = context;
			this.replys = replys;
			this.et = et;
		}

		public void clear() {
			replys.clear();
			notifyDataSetChanged();
		}

		public void add(List<BBSInfoBean.InfoData.BBsReply> mData) {
			replys.addAll(mData);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return replys.size();
		}

		@Override
		public Object getItem(int position) {
			return replys.get(position);
		}

		@Override
		public long getItemId(int itemid) {
			return itemid;
		}

		/**
		 * Rows are reused through the TalkHolder kept in the view's tag, so every field below is
		 * set again on each bind.
		 */
		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			final BBSInfoBean.InfoData.BBsReply bean = replys.get(position);
			TalkHolder vh;
			if (cv == null) {
				cv = LayoutInflater.from(context).inflate(
						R.layout.talkinfo_item, null);
				vh = new TalkHolder();
				vh.repay_img = (RoundedImageView) cv
						.findViewById(R.id.repay_img);
				vh.repay_show_name = (TextView) cv
						.findViewById(R.id.repay_show_name);
				vh.repay_content = (TextView) cv
						.findViewById(R.id.repay_content);
				vh.repay_add_time = (TextView) cv
						.findViewById(R.id.repay_add_time);
				vh.repayimg = (ImageView) cv.findViewById(R.id.repayimg);
				vh.repaytwo_listview = (MyListView) cv
						.findViewById(R.id.repaytwo_listview);
				cv.setTag(vh);
			} else {
				vh = (TalkHolder) cv.getTag();
			}
			// A new listener is attached on each bind, so a recycled row captures the reply it
			// currently shows. The click sets reply_rid and type at once and toggles the soft
			// keyboard from a Timer task 300 ms later.
			vh.repayimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							et.setFocusable(true);
							InputMethodManager imm = (InputMethodManager) et
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 300);
					reply_rid = bean.rid;
					Log.e("rid", bean.rid);
					type = 2;
				}
			});

			if (!TextUtils.isEmpty(bean.user_head)) {
				Loader.getInstance().init(
						"https://www.forum-site.example/" + bean.user_head,
						vh.repay_img, null);
			} else {
				vh.repay_img.setImageResource(R.drawable.center_man1);
			}
			vh.repay_content.setText(Html.fromHtml(bean.content));
			vh.repay_show_name.setText(bean.show_name);
			vh.repay_add_time.setText(TimeUtil.DialtoLocalTimeString(Long
					.parseLong(bean.add_time)));
			// Each bind creates a new sub-reply adapter for that row; sadapter only holds the one
			// created last.
			sadapter = new ReypayAdapter(context, bean.sub_reply);
			vh.repaytwo_listview.setAdapter(sadapter);
			setListViewHeightBasedOnChildren(vh.repaytwo_listview);
			return cv;
		}

		class TalkHolder {
			private RoundedImageView repay_img;
			private TextView repay_show_name, repay_content, repay_add_time;
			private MyListView repaytwo_listview;
			private ImageView repayimg;
		}

		/**
		 * Renders a reply's sub-replies; unlike the top-level rows, their content is set as plain
		 * text and not parsed as HTML.
		 */
		public class ReypayAdapter extends BaseAdapter {
			private List<BBSInfoBean.InfoData.BBsReply.SubReply> sublists;
			private Context rcontext;

			public ReypayAdapter(
					Context rcontext,
					List<BBSInfoBean.InfoData.BBsReply.SubReply> sublists) {
				this.rcontext = rcontext;
				this.sublists = sublists;
			}

			@Override
			public int getCount() {
				return sublists.size();
			}

			@Override
			public Object getItem(int position) {
				return sublists.get(position);
			}

			@Override
			public long getItemId(int itemid) {
				return itemid;
			}

			@Override
			public View getView(int position, View cv, ViewGroup parent) {
				final BBSInfoBean.InfoData.BBsReply.SubReply sb = sublists
						.get(position);
				RepayHolder rh;
				if (cv == null) {
					cv = LayoutInflater.from(rcontext).inflate(
							R.layout.talkinfotwo_item, null);
					rh = new RepayHolder();
					rh.repay2_content = (TextView) cv
							.findViewById(R.id.repay2_content);
					rh.repay2_show_name = (TextView) cv
							.findViewById(R.id.repay2_show_name);
					rh.repay2_add_time = (TextView) cv
							.findViewById(R.id.repay2_add_time);
					cv.setTag(rh);
				} else {
					rh = (RepayHolder) cv.getTag();
				}
				if (!TextUtils.isEmpty(sb.content)) {
					rh.repay2_content.setText(sb.content);
				}
				rh.repay2_show_name.setText(sb.show_name);
				rh.repay2_add_time.setText(TimeUtil
						.DialtoLocalTimeString(Long.parseLong(sb.add_time)));
				return cv;
			}

			class RepayHolder {
				private TextView repay2_content, repay2_show_name,
						repay2_add_time;
			}
		}
	}

	/**
	 * Returns false, so the touch is not consumed and the view handles it as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("aaaaaaaaaaaaa" + position);
		// The grid position doubles as the index into big, so the dialog opens on the full-size
		// image matching the tapped thumbnail.
		if (big.size() > 0) {
			Intent intent = new Intent();
			Bundle bu = new Bundle();
			photoDialog = new BBSPhotoDialog(this, R.style.MyDialog, big,
					position);
			photoDialog.show();
			DialogUtils.setDialogFullSize(this, photoDialog, 0);
			photoDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Routes the list's pull-to-refresh to onPullDown and its load-more to onPullUp; scrolling
	 * triggers nothing.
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

}
