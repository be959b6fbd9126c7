/*
 * Shows one forum topic and its replies: a list header holds the author, title, HTML body, time,
 * image grid and praise, oppose and collect controls, and the rows below show replies with nested
 * sub-replies. initData schedules the first load, and loadData asks AlsClientHelper for the topic
 * detail over a page range. loadData fills the header only while the static mPageRecorder is on
 * its first page, and passes the replies to bindData, whose BBSInfoAdapter writes into the shared
 * replylist. Refresh and load-more on the CustomListView go through onPullDown and onPullUp, and
 * paging stops once the recorder's start equals the totalPage from the last response. The send,
 * praise, oppose and collect buttons call further helper requests and update fields (type,
 * reply_rid, is_collect, cid, the counts) that later clicks and callbacks read.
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
import com.solroria.app.widget.plistview.CustomListView;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BBstoakInfoActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private TextView tvTitle, tvleft, tvright;
	private RoundedImageView bbs_img;
	private TextView show_name, talk_title, bbs_content, bbs_add_time;
	private CustomListView bbs_repay_listview;
	private ImageView img_collection, img_praise, img_step;
	private TextView tvpraise, tvstep, tv_sendtalk;
	private EditText et_talkinfo;
	private MyGridView imggridview;
	private BBSPhotoDialog photoDialog;

	/**
	 * Send mode read by the send button: 1 posts a reply to the topic with an empty rid, 2 replies
	 * to the reply whose rid is in reply_rid; a row's reply icon sets 2 and sending sets it back
	 * to 1.
	 */
	private int type = 1;

	private BBSInfoAdapter adapter;
	private ImgAdapter img_adapter;
	/**
	 * Static, so one recorder is shared by every instance of this activity; onPullDown and the
	 * author toggle reset it, and its first-page state decides whether a response rewrites the
	 * header and clears the list.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	/**
	 * Page count taken from the most recent successful response; onPullUp and loadData compare the
	 * recorder's start with it to stop paging.
	 */
	int totalPage = 1;
	/**
	 * Limits the progress dialog to the first loadData call of this instance; later refreshes rely
	 * on the list's own indicators.
	 */
	boolean isFirst = true;

	/**
	 * Topic id from the "aid" intent extra; every topic request and vote uses it.
	 */
	private String talk_aid;
	private String talk_aid2;
	/**
	 * uid is read from shared preferences and is empty when no one is logged in; only_uid is the
	 * topic author's uid from the first-page response and is the filter used in author-only mode.
	 */
	private String uid, only_uid;
	private String cid;
	/**
	 * "1" while the topic is collected; set from the first-page response and by the collect and
	 * uncollect callbacks.
	 */
	private String is_collect;
	private List<BBSInfoBean.InfoData.BBsReply> replylist = new ArrayList<BBSInfoBean.InfoData.BBsReply>();
	/**
	 * Image lists from the response: index 0 feeds the thumbnail grid, and index 1 is kept in big
	 * for the full-size photo dialog.
	 */
	private List<List<String>> list_img = new ArrayList<List<String>>();
	private List<String> big;
	/**
	 * rid of the reply chosen through a row's reply icon; sent only while type is 2.
	 */
	private String reply_rid;
	private ScrollView view;
	/**
	 * True while only the author's replies are shown; the refresh and load-more paths pass
	 * only_uid as the filter in that case and an empty string otherwise.
	 */
	private boolean isSelectAll = false;
	/**
	 * Counts parsed from the first-page response; after a successful vote the matching label shows
	 * the stored count plus one, e.g. 12 praises become "13".
	 */
	private int support_num, oppose_num;

	@Override
	protected int getContentViewID() {
		return R.layout.bbstoakinfo;
	}

	/**
	 * 测量view
	 */
	private void measureView(View view) {
		// Measures the header before it is added to the list. Without LayoutParams it is measured
		// as match-parent width and wrap-content height.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		// Only a positive fixed height is measured EXACTLY; 0, MATCH_PARENT (-1) and WRAP_CONTENT
		// (-2) all fall through to UNSPECIFIED, so the header takes its natural height.
		if (tempHeight > 0) {
			height = View.MeasureSpec.makeMeasureSpec(tempHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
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

		bbs_repay_listview = (CustomListView) findViewById(R.id.bbs_repay_listview);

		// Inflated with no parent and then added as a list header, so the topic scrolls together
		// with the replies.
		LinearLayout mHeaderView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.common_topic_header, null);
		measureView(mHeaderView);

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
		// The send button and input box come from the activity layout, not the header, so they
		// stay outside the scrolling list.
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

		// Read again in onResume, so a login made after this screen opened is used by later
		// clicks.
		uid = getStringFromSP("SpName", "SpUid");

		talk_aid = getIntent().getStringExtra("aid");

		// Both list callbacks go to the same paging methods as the listener field below: refresh
		// starts again from page one, and load-more asks for the next range.
		bbs_repay_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				onPullUp();
			}
		});
		bbs_repay_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				onPullDown();
			}

		});

		// 开始就提示可以上拉加载
		bbs_repay_listview.setCanLoadMore(true);

		// 延时加载
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onPullDown();
			}
		}, 200);

		// The adapter keeps replylist itself, so its clear and add change that same list.
		adapter = new BBSInfoAdapter(this, replylist, et_talkinfo);
		bbs_repay_listview.setAdapter(adapter);
	}

	/**
	 * Maps refresh to onPullDown and load-more to onPullUp; onScroll does nothing.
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
	 * Resets the recorder to the first page and loads it, passing its end and then its start as
	 * loadData's first two arguments.
	 */
	private void onPullDown() {
		mPageRecorder.reset();
		loadData(mPageRecorder.end, mPageRecorder.start, isSelectAll ? only_uid : "");
	}

	private void onPullUp() {

		// With totalPage 3 and start already 3, no request is made: load-more is switched off and
		// both indicators are closed.
		if (mPageRecorder.start == totalPage) {
			bbs_repay_listview.setCanLoadMore(false);
			bbs_repay_listview.onRefreshComplete();
			bbs_repay_listview.onLoadMoreComplete();

			return;
		}
		// Java evaluates arguments left to right, so nextEnd() is called before nextStart().
		loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart(), isSelectAll ? only_uid : "");
	}

	private void loadData(int first, int end, String onlyUid) {
		if (isFirst) {
			isFirst = false;
			// The empty string is passed as the dialog message.
			showProgressDialog("");
		}

		AlsClientHelper helper = new AlsClientHelper();
		helper.get_article_detail(talk_aid, uid, onlyUid, first, end,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Runs on every success, whether or not this call showed the dialog.
						dismissProgressDialog();
						bbs_repay_listview.onRefreshComplete();
						// Decodes the body with the platform default charset.
						String response = new String(responseBody);
						try {
							BBSInfoBean bbean = JSON.parseObject(response,
									BBSInfoBean.class);
							if (bbean.status.equals("1")) {
								// Header fields are written only for the first page, so load-more
								// responses change only the reply list.
								if (mPageRecorder.isFirstPage()) {
									// A failure in this inner block skips only the author, avatar
									// and image parts; the counts, title and vote state below
									// still run.
									try {
										if (!TextUtils
												.isEmpty(bbean.data.main.uid)) {
											String main_uid = bbean.data.main.uid;
											// Stored so the author-only toggle can filter by the
											// topic's author.
											only_uid = main_uid;
										}

										if (!TextUtils
												.isEmpty(bbean.data.main.show_name)) {
											show_name
													.setText(bbean.data.main.show_name);
										}

										if (!TextUtils
												.isEmpty(bbean.data.main.user_head)) {
											Loader.getInstance()
													.init("https://www.forum-host.example/"
															+ bbean.data.main.user_head,
															bbs_img, null);
										} else {
											bbs_img.setImageResource(R.drawable.center_man1);
										}

										// Index 0 is used as the grid's thumbnails, and index 1 is
										// kept as the full-size list that onItemClick passes to
										// the dialog.
										list_img = bbean.data.main.imgs;
										if (!list_img.isEmpty()) {
											List<String> woo = list_img.get(0);
											big = list_img.get(1);
											img_adapter = new ImgAdapter(
													BBstoakInfoActivity.this,
													woo, imggridview);
											imggridview	
													.setAdapter(img_adapter);
										}
										

									} catch (Exception ex) {
										ex.printStackTrace();
									}

									is_collect = bbean.data.main.is_collect;
									cid = bbean.data.main.cid;
									// A non-numeric count throws to the outer catch, which skips
									// the rest of the header and the reply update for this
									// response.
									support_num = Integer
											.parseInt(bbean.data.main.support_num);
									oppose_num = Integer
											.parseInt(bbean.data.main.oppose_num);

									tvpraise.setText(bbean.data.main.support_num);
									tvstep.setText(bbean.data.main.oppose_num);
									talk_title.setText(bbean.data.main.title);
									bbs_content.setText(Html
											.fromHtml(bbean.data.main.content));
									bbs_add_time
											.setText(TimeUtil
													.DialtoLocalTimeString(Long
															.parseLong(bbean.data.main.add_time)));

									String issupport = bbean.data.main.is_support;
									String is_oppose = bbean.data.main.is_oppose;
									Log.e("issupport", issupport);
									// A praised topic shows the praised icon and highlighted count
									// and makes the oppose icon unclickable; the is_oppose block
									// below does the same the other way round.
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
									if (bbean.data.main.is_collect.equals("1")) {
										img_collection
												.setImageResource(R.drawable.collection_in);
									}

								}
								String total_page = bbean.data.total_page;
								// Updated on every page, so a change in page count on the server
								// takes effect at the next comparison.
								totalPage = Integer.valueOf(total_page);

								// A null reply list leaves the rows as they are; an empty one
								// clears them on any page.
								if (bbean.data.reply != null) {
									if (bbean.data.reply.size() > 0) {
										bindData(bbean.data.reply);
									} else {
										adapter.clear();
									}
								}
								// On success onLoadMoreComplete is called only here, when the last
								// page has been reached; otherwise load-more just stays enabled.
								if (mPageRecorder.start == totalPage) {
									bbs_repay_listview.setCanLoadMore(false);
									bbs_repay_listview.onRefreshComplete();
									bbs_repay_listview.onLoadMoreComplete();
								} else {
									bbs_repay_listview.setCanLoadMore(true);
								}
							} else {
								// Any status other than "1" empties the reply list.
								adapter.clear();
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Closes the dialog and both list indicators so the list does not stay in
						// a loading state.
						dismissProgressDialog();
						bbs_repay_listview.onRefreshComplete();
						bbs_repay_listview.onLoadMoreComplete();
					}
				});
	}

	@Override
	protected void onResume() {
		// Re-read before super.onResume so that coming back from Login picks up the new uid.
		uid = getStringFromSP("SpName", "SpUid");

		super.onResume();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Used only by the not-logged-in branches below to open Login.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.bianji:
			// This toggles between author-only and all replies. Author-only loads page 1 with
			// only_uid. Going back to all replies resets to page 1 after a 200 ms delay.
			isSelectAll = !isSelectAll;

			if (isSelectAll) {
				mPageRecorder.reset();
				loadData(mPageRecorder.end, mPageRecorder.start, only_uid);
				tvright.setText("看全部");
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullDown();
					}
				}, 200);
				tvright.setText("看楼主");
			}
			break;
		case R.id.tv_sendtalk:
			// Content is trimmed before sending.
			if (type == 1) {
				load_add_reply(uid, talk_aid, "",
						et_talkinfo.getText().toString().trim());
			} else if (type == 2) {
				load_add_reply(uid, talk_aid, reply_rid, et_talkinfo.getText()
						.toString().trim());
				// Set back to 1 as soon as the request is sent, whatever its result, so the next
				// send is a top-level reply unless a reply icon is tapped again.
				type = 1;
			}

			break;
		case R.id.img_praise:
			// An empty uid means not logged in: a toast is shown, and Login is opened with the
			// extra "BBstoakInfoActivity" set to "bbsinfo" instead of sending the vote.
			if (TextUtils.isEmpty(uid)) {
				Toast.makeText(this, "您还未登陆，不能参与评论", Toast.LENGTH_LONG)
						.show();
				intent.setClass(this, Login.class);
				intent.putExtra("BBstoakInfoActivity", "bbsinfo");
				startActivity(intent);

			} else {
				load_support(uid, talk_aid, "1");

			}
			break;
		case R.id.img_step:
			if (TextUtils.isEmpty(uid)) {
				Toast.makeText(this, "您还未登陆，不能参与评论", Toast.LENGTH_LONG)
						.show();
				intent.setClass(this, Login.class);
				intent.putExtra("BBstoakInfoActivity", "bbsinfo");
				startActivity(intent);
			} else {
				load_support(uid, talk_aid, "2");
			}
			break;
		case R.id.img_collection:
			if (TextUtils.isEmpty(uid)) {
				Toast.makeText(this, "您还未登陆，不能参与评论", Toast.LENGTH_LONG)
						.show();
				intent.setClass(this, Login.class);
				intent.putExtra("BBstoakInfoActivity", "bbsinfo");
				startActivity(intent);
			} else {
				// is_collect comes from the first-page response and is updated by the collect and
				// uncollect callbacks. A missing value or "0" collects the topic, and any other
				// value leads to removing the collection with the stored cid.
				if (is_collect == null || is_collect.equals("0")) {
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
	 * Posts a reply, or a reply to a reply when rid is non-empty. On success it shows the server's
	 * info text, hides the keyboard, clears the input and schedules onPullDown 200 ms later, which
	 * reloads from the first page.
	 */
	public void load_add_reply(String user_id, String aid, String rid,
			String content) {

		AlsClientHelper helper = new AlsClientHelper();
		helper.get_add_reply(user_id, aid, rid, content,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						Log.e("load_collect", response);
						// Any parse error is printed and swallowed, and the input text is then
						// left as it was.
						try {
							CommonBean cbean = JSON.parseObject(response,
									CommonBean.class);
							if (cbean.ok()) {
								Toast.makeText(BBstoakInfoActivity.this,
										cbean.info, Toast.LENGTH_LONG).show();

								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										et_talkinfo.getWindowToken(), 0);

								et_talkinfo.setText("");
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										onPullDown();
									}
								}, 200);
								bindData(replylist);
							} else {
								Toast.makeText(BBstoakInfoActivity.this,
										cbean.info, Toast.LENGTH_LONG).show();
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	/**
	 * Removes a collection by its cid. On success it restores the normal icon and sets is_collect
	 * to "0", so the next tap collects again.
	 */
	private void load_del_collect(String collectId) {

		AlsClientHelper helper = new AlsClientHelper();

		// Failure responses leave the icon and is_collect unchanged.
		helper.get_del_collect(collectId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				Log.e("load_del_collect", response);

				try {
					CommonBean cbean = JSON.parseObject(response,
							CommonBean.class);

					if (cbean.ok()) {
						img_collection
								.setImageResource(R.drawable.collection_normal);
						Toast.makeText(BBstoakInfoActivity.this, "取消收藏",
								Toast.LENGTH_SHORT).show();

						is_collect = "0";
					} else {
						Toast.makeText(BBstoakInfoActivity.this, cbean.info,
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * On status "1" it stores the returned cid for a later removal and sets is_collect to "1".
	 */
	private void load_collect(String user_id, String aid) {// 收藏话题
		AlsClientHelper helper = new AlsClientHelper();

		helper.get_add_collect(user_id, aid, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				Log.e("load_collect", response);

				try {
					CollectBean cbean = JSON.parseObject(response,
							CollectBean.class);

					if (cbean.status.equals("1")) {
						img_collection
								.setImageResource(R.drawable.collection_in);
						Toast.makeText(BBstoakInfoActivity.this, "收藏成功",
								Toast.LENGTH_SHORT).show();
						Log.e("CollectBean.cid", cbean.data.cid);
						cid = cbean.data.cid;
						is_collect = "1";
					} else {
						Toast.makeText(BBstoakInfoActivity.this, cbean.info,
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});

	}

	/**
	 * The type parameter hides the activity's type field in this method, so the callback reads the
	 * vote kind, not the send mode.
	 */
	private void load_support(String user_id, final String aid,
			final String type) {
		// 1.点赞2.踩

		AlsClientHelper helper = new AlsClientHelper();

		helper.get_bbs_support(user_id, aid, type,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						Log.e("get_bbs_support", response);
						try {
							CommonBean cbean = JSON.parseObject(response,
									CommonBean.class);
							// Counts are shown as the stored count plus one, and the opposite
							// control is made unclickable, as the first-page response does for an
							// earlier vote.
							if (cbean.ok()) {
								if (type.equals("1")) {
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
								Toast.makeText(BBstoakInfoActivity.this,
										cbean.info, Toast.LENGTH_LONG).show();
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	/**
	 * The first page replaces the rows and later pages append: page one with 10 replies followed
	 * by page two with 10 gives 20 rows.
	 */
	private void bindData(List<BBSInfoBean.InfoData.BBsReply> data) {
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();
		}
		adapter.add(data);
	}

	/**
	 * List adapter for replies. Each row shows one reply and builds a nested ReypayAdapter for its
	 * sub-replies, and et is the input box that the row's reply icon focuses.
	 */
	public class BBSInfoAdapter extends BaseAdapter {
		private ReypayAdapter sadapter;
		private boolean isClick = false;

		/**
		 * Starting state given to each content click listener; true means the first tap expands
		 * the text.
		 */
		boolean isflag = true;
		private Context context;
		private List<BBSInfoBean.InfoData.BBsReply> replys;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final BBSInfoBean.InfoData.BBsReply bean = replys.get(position);

			TalkHolder viewHolder;

			// Standard holder reuse: views are looked up once per inflated row and read back from
			// the tag when the row is recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.talkinfo_item, null);
				viewHolder = new TalkHolder();
				viewHolder.repay_img = (RoundedImageView) convertView
						.findViewById(R.id.repay_img);
				viewHolder.repay_show_name = (TextView) convertView
						.findViewById(R.id.repay_show_name);
				viewHolder.repay_content = (TextView) convertView
						.findViewById(R.id.repay_content);
				viewHolder.repay_all = (TextView) convertView
						.findViewById(R.id.repay_all);
				viewHolder.repay_add_time = (TextView) convertView
						.findViewById(R.id.repay_add_time);
				viewHolder.repayimg = (ImageView) convertView
						.findViewById(R.id.repayimg);
				viewHolder.repaytwo_listview = (MyListView) convertView
						.findViewById(R.id.repaytwo_listview);
				viewHolder.tv_spread = (TextView) convertView
						.findViewById(R.id.tv_spread);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (TalkHolder) convertView.getTag();
			}

			viewHolder.repay_content
					.setText(Html.fromHtml(bean.content));
			viewHolder.repay_all.setText(Html.fromHtml(bean.content));

			final TalkHolder holder = viewHolder;
			// A new listener is attached on every bind, and its flag starts from isflag. The first
			// tap removes the ellipsis and turns off single-line mode, and the second ellipsizes
			// at the end and sets three lines.
			viewHolder.repay_content.setOnClickListener(new View.OnClickListener() {
				boolean flag = isflag;

				@Override
				public void onClick(View v) {
					if (flag) {
						flag = false;
						holder.repay_content.setEllipsize(null); // 展开

						holder.repay_content.setSingleLine(flag); // 展开
					} else {
						flag = true;
						holder.repay_content.setEllipsize(TextUtils.TruncateAt.END); // 收缩

						holder.repay_content.setLines(3); // 收缩
					}
				}
			});

			// Makes the input box focusable, toggles the soft keyboard, and records this reply's
			// rid with type 2, so the next send answers this reply.
			viewHolder.repayimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					et.setFocusable(true);
					et.setFocusableInTouchMode(true);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					reply_rid = bean.rid;
					Log.e("rid", reply_rid);
					type = 2;
				}
			});

			// An empty avatar path shows the default drawable; otherwise Loader loads the path
			// appended to the site's base address.
			if (!TextUtils.isEmpty(bean.user_head)) {
				Loader.getInstance().init(
						"https://www.forum-host.example/" + bean.user_head,
						viewHolder.repay_img, null);
			} else {
				viewHolder.repay_img
						.setImageResource(R.drawable.center_man1);
			}

			viewHolder.repay_show_name.setText(bean.show_name);
			viewHolder.repay_add_time.setText(TimeUtil
					.DialtoLocalTimeString(Long.parseLong(bean.add_time)));
			// A new nested adapter is created on each bind, and sadapter keeps only the last one.
			sadapter = new ReypayAdapter(context, bean.sub_reply);
			viewHolder.repaytwo_listview.setAdapter(sadapter);
			// Called after the nested adapter is set, so it works on this row's sub-replies.
			setListViewHeightBasedOnChildren(viewHolder.repaytwo_listview);

			return convertView;
		}

		/**
		 * Adapter for one reply's sub-replies, with the same holder reuse and expand toggle as the
		 * outer rows; sub-reply content is set as plain text rather than HTML.
		 */
		public class ReypayAdapter extends BaseAdapter {

			private Context rcontext;
			private List<BBSInfoBean.InfoData.BBsReply.SubReply> sublists;

			public ReypayAdapter(Context rcontext,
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
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				final BBSInfoBean.InfoData.BBsReply.SubReply sb = sublists
						.get(position);

				RepayHolder repayHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(rcontext).inflate(
							R.layout.talkinfotwo_item, null);
					repayHolder = new RepayHolder();
					repayHolder.repay2_content = (TextView) convertView
							.findViewById(R.id.repay2_content);
					repayHolder.repay2_show_name = (TextView) convertView
							.findViewById(R.id.repay2_show_name);

					repayHolder.repay2_add_time = (TextView) convertView
							.findViewById(R.id.repay2_add_time);
					convertView.setTag(repayHolder);
				} else {

					repayHolder = (RepayHolder) convertView.getTag();
				}

				if (!TextUtils.isEmpty(sb.content)) {

					repayHolder.repay2_content.setText(sb.content);

				}

				repayHolder.repay2_show_name.setText(sb.show_name);
				repayHolder.repay2_add_time.setText(TimeUtil
						.DialtoLocalTimeString(Long.parseLong(sb.add_time)));
				final RepayHolder holder = repayHolder;

				repayHolder.repay2_content
						.setOnClickListener(new View.OnClickListener() {
							// Starts at true on each bind, so a recycled row's first tap always
							// expands.
							boolean flag = true;

							@Override
							public void onClick(View v) {
								if (flag) {
									flag = false;
									holder.repay2_content.setEllipsize(null); // 展开

									holder.repay2_content.setSingleLine(flag); // 展开
								} else {
									flag = true;
									holder.repay2_content
											.setEllipsize(TextUtils.TruncateAt.END); // 收缩

									holder.repay2_content.setLines(3); // 收缩
								}
							}
						});

				return convertView;
			}

			class RepayHolder {
				private TextView repay2_content, repay2_show_name,
						repay2_add_time;
			}

		}

		class TalkHolder {
			private RoundedImageView repay_img;
			private TextView repay_show_name, repay_content, repay_all,
					repay_add_time, tv_spread;
			private MyListView repaytwo_listview;
			private ImageView repayimg;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns false, so the touch is not consumed and normal handling goes on.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView,
			int position, long id) {
		System.out.println("aaaaaaaaaaaaa" + position);

		// position is the tapped thumbnail's index in the grid and is passed on so the dialog can
		// open at that image from big.
		if (big.size() > 0) {
			Intent intent2 = new Intent();
			Bundle bundle = new Bundle();
			photoDialog = new BBSPhotoDialog(this, R.style.MyDialog, big,
					position);

			photoDialog.show();
			// Resized only after show(), and outside touches are then disabled, so the dialog is
			// not closed by tapping around it.
			DialogUtils.setDialogFullSize(BBstoakInfoActivity.this,
					photoDialog, 0);
			photoDialog.setCanceledOnTouchOutside(false);

		}

	}
}
