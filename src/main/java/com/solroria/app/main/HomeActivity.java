/*
 * Shows the home screen: a rolling image banner with position dots, a paged project list with
 * pull-to-refresh and load-more, and header buttons for notices, login or investment records, and
 * a calculator screen. Requests go out through AnalyzeJson with a SHA-1 sign of an AES-encrypted
 * parameter string, and replies come back to handleMessage, where case 1 fills the list and case 3
 * builds the banner. Both raw replies are also written under the external storage folder
 * als/gallery. The banner copy, named photo, is what initData reads to build the banner when there
 * is no network. Paging state lives in the static mPageRecorder plus totalPage, which each list
 * reply sets and onPullUp reads.
 */
package com.solroria.app.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.account.BonusActivity;
import com.solroria.app.account.InvestmentRecordActivity;
import com.solroria.app.adapter.ProjectInfoAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.base.RollViewPager;
import com.solroria.app.bean.HomeBean;
import com.solroria.app.bean.HomePageData;
import com.solroria.app.bean.HomePageInfo;
import com.solroria.app.invest.InvestProjectInfo;
import com.solroria.app.investment.Investment;
import com.solroria.app.login.Login;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.notice.Notice;
import com.solroria.app.personalcenter.gesture.GestureSetActivity;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.util.Util;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public String TAG = "HomePageFragment";

	private ImageView[] imageViews;
	private ImageView imageView;
	private ArrayList<View> dots;
	private String[] titles;
	private ViewGroup viewPoints;

	private XListView projectinfo;
	/**
	 * Backing list handed to ProjectInfoAdapter; rows are changed through the adapter's clear and
	 * add in bindData rather than on this list directly.
	 */
	private List<HomePageInfo> homepage_list = new ArrayList<HomePageInfo>();
	private ProjectInfoAdapter projectinfo_adapter;

	private Context context;
	private HomeBean homeBean;
	private TextView tvTitle;
	private TextView tvleft;
	private TextView title;
	private ImageView iv_notice;
	private ImageView iv_login;
	private TextView tvLoginTxt;
	private ImageView iv_calculate;
	private String uid;
	private MyApplication application;
	int page;
	String param1;
	String sign1;
	private int version;
	private Dialog versionDialog;

	/**
	 * Page count from the last successful list reply; it starts at 1, and onPullUp compares the
	 * current page with it to decide whether more can be loaded.
	 */
	int totalPage = 1;

	private Dialog showRedDialog;

	private Dialog destureDialog;

	/**
	 * Read once in initUI; while true the gesture prompt dialog is shown, and only the tap on the
	 * red dialog image writes it back as false.
	 */
	private boolean is_first_login;

	// 手势相关
	private boolean isFirst = true;

	@Override
	protected int getContentViewID() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initWidget() {
		context = HomeActivity.this;
		application = (MyApplication) context.getApplicationContext();
		initUI();
		getStringFromSP("SpName", "splogin_gesture");
		myApplication.addActivity(HomeActivity.this);
	}

	@Override
	protected void initData() {
		// Online, the banner is fetched again and the cached copy is not used; offline, the banner
		// is rebuilt from the photo file that the last case 3 reply saved, and nothing is shown if
		// that file reads as empty.
		if (AndroidUtils.checkNet(context)) {

			AndroidUtils.getJsonFromFile("gallery", "photo");
			// isflag is true only for the span of the loadImage call.
			isflag = true;
			loadImage();
			isflag = false;
		} else {
			String jsondata = AndroidUtils.getJsonFromFile("gallery", "photo");
			if (!"".equals(jsondata)) {
				InitImage(jsondata);
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onresume");
		// uid is read again on each resume so the header button label and its click handler follow
		// a login or logout made in another screen.
		uid =  getStringFromSP("SpName", "SpUid");
		if (TextUtils.isEmpty(uid)) {
			tvLoginTxt.setText("登录");
			iv_login.setImageResource(R.drawable.login);
		} else {
			tvLoginTxt.setText("投资记录");
			iv_login.setImageResource(R.drawable.invest_record);
		}

		// The list is reloaded from page one 200 ms after every resume, through the same path as a
		// manual pull-down.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onPullDown();
			}
		}, 200);
	}

	/**
	 * Builds the second first-login dialog; tapping its image closes it and the gesture dialog,
	 * clears is_first_login so neither dialog shows on later launches, and opens BonusActivity.
	 */
	private void initRedDialog() {
		showRedDialog = DialogUtils.ShowRedDialog(context);
		ImageView ivImage = (ImageView) showRedDialog.findViewById(R.id.ivImage);
		ivImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRedDialog.dismiss();
				destureDialog.dismiss();
				saveBooleanToSp("SpName", "is_first_login", false);
				Intent intent = new Intent(context, BonusActivity.class);
				startActivity(intent);				
			}
		});
	}

	private void initUI() {

		is_first_login = getBooleanFromSP("SpName", "is_first_login");
		// 判断是否为第一次登录
		if (is_first_login) {
			// Both buttons of this dialog lead on to the red dialog; the set button also opens
			// GestureSetActivity first.
			destureDialog = DialogUtils.showPay(context);
			TextView tvMsg = (TextView) destureDialog.findViewById(R.id.tvMsg);
			tvMsg.setText("注册成功请设置手势密码");
			Button btnSkip = (Button) destureDialog.findViewById(R.id.btn_Ok);
			btnSkip.setText("跳过");
			Button btnSet = (Button) destureDialog.findViewById(R.id.btnKan);
			btnSet.setText("去设置");

			btnSet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context, GestureSetActivity.class);
					startActivity(intent);
					destureDialog.dismiss();
					initRedDialog();
				}
			});

			btnSkip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    destureDialog.dismiss();
				    initRedDialog();
				}
			});

		}

		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("示例金融");
		tvleft = (TextView) findViewById(R.id.tvback);
		tvleft.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.image_title);
		iv_notice = (ImageView) findViewById(R.id.iv_notice);
		iv_login = (ImageView) findViewById(R.id.iv_login);
		tvLoginTxt = (TextView) findViewById(R.id.tvLoginTxt);
		
		iv_calculate = (ImageView) findViewById(R.id.iv_calculate);
		uid = getStringFromSP("SpName", "SpUid");

		iv_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Notice.class);
				startActivity(intent);
			}
		});

		// Opens investment records when a uid is stored, otherwise opens the login screen and
		// clears the splogin_exit value.
		iv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(uid)) {
					Intent intent = new Intent(context,
							InvestmentRecordActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, Login.class);
					startActivity(intent);
					saveStringToSp("SpName", "splogin_exit", "");

				}

			}
		});

		iv_calculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Investment.class);
				startActivity(intent);
			}
		});

		mViewPagerLay = (LinearLayout) findViewById(R.id.viewpager);
		projectinfo = (XListView) findViewById(R.id.lv_project_list);
		projectinfo.setOnItemClickListener(this);
		projectinfo.setPullLoadEnable(true, false);
		projectinfo.setPullRefreshEnable(true);
		// Pull gestures reach onPullDown and onPullUp through listener, defined further down.
		projectinfo.setXListViewListener(listener);
		projectinfo_adapter = new ProjectInfoAdapter(context, homepage_list);
		projectinfo.setAdapter(projectinfo_adapter);
	}

	/**
	 * 刷新
	 */
	private void pullDownAuto() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					Util.doPullDown(projectinfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);
	}

	/**
	 * Static, so the current page is shared by every HomeActivity instance and outlives a
	 * recreated activity for as long as the process lives.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();

	/**
	 * 刷新
	 */
	private void onPullDown() {
		// Resetting first makes isFirstPage true, so the reply clears the adapter before adding
		// rows and also closes the refresh header.
		mPageRecorder.reset();
		loadData(mPageRecorder.start);
	}

	/**
	 * 加载更多
	 */
	private void onPullUp() {
		// Example: with totalPage 3, load-more on page 2 requests page 3, and a further load-more
		// on page 3 only closes the footer in its no-more-data state.
		if (mPageRecorder.start == totalPage) {
			projectinfo.stopNoDataMore();
			projectinfo.stopRefresh();
		} else {
			loadData(mPageRecorder.nextStart());
		}
	}

	/**
	 * A first-page reply replaces the rows; any later page is appended after them.
	 */
	private void bindData(List<HomePageInfo> data) {

		if (mPageRecorder.isFirstPage()) {
			projectinfo_adapter.clear();
		}

		projectinfo_adapter.add(data);

	}

	boolean isflag = true;

	/**
	 * 加载图片
	 */
	private void loadImage() {
		String param1 = null;
		try {
			AES aes = new AES();
			// The sign is the SHA-1 of the encrypted parameter with blanks removed; only the sign
			// is sent, and request code 3 selects the banner branch in handleMessage.
			param1 = aes.encrypt("");
			Log.e("param", param1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String sign = SHA1.sha1(StringUtils.replaceBlank(param1.trim()));
		mMap.clear();
		mMap.put("sign", sign);
		new AnalyzeJson(handler, "https://www.lender.example/api/app/app_asset", mMap, 3);
	}

	/**
	 * 加载数据
	 */
	private void loadData(int CurrentPage) {
		// The text page=N is encrypted and signed, while the page number itself is sent
		// unencrypted next to the sign; code 1 routes the reply to the list branch.
		String param = "page=" + Integer.toString(CurrentPage);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
			Log.e("param", param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String sign = SHA1.sha1(StringUtils.replaceBlank(param.trim()));
		// mMap is shared by both requests, so it is cleared before filling.
		mMap.clear();
		mMap.put("page", Integer.toString(CurrentPage));
		mMap.put("sign", sign);
		new AnalyzeJson(handler, "https://www.lender.example/api/app/home_project", mMap, 1);
	}

	private LinearLayout mViewPagerLay;

	// 服务器返回数据处理
	public class HomePageDataInfo {
		/**
		 * Gson target for the list reply; a status of "1" is the only case that updates the list,
		 * and data.total_page arrives as a string that is parsed into totalPage.
		 */
		public HomePageData data;
		public String info;
		public String status;
		public String version;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// 下拉刷新调用
			if (mPageRecorder.isFirstPage()) {
				projectinfo.stopRefresh();
			}
			projectinfo.stopLoadMore();

			HomePageDataInfo mHomePageDataInfo = gson.fromJson(msg.obj
					.toString(), new TypeToken<HomePageDataInfo>() {
			}.getType());
			if (mHomePageDataInfo.status.equals("1")) {
				// The raw reply is written to als/gallery/home_project_name on external storage
				// only when an SD card is present.
				if (AndroidUtils.existSdcard()) {
					File sdFile = Environment.getExternalStorageDirectory();
					String path = sdFile.getAbsolutePath() + "/"
							+ "als";
					path += "/" + "gallery";
					AndroidUtils.saveJsonToFile(msg.obj.toString(), path,
							"home_project_name");
				}
				String totalPages = mHomePageDataInfo.data.total_page;
				// Integer.valueOf throws if total_page is not a decimal number.
				totalPage = Integer.valueOf(totalPages);
				bindData(mHomePageDataInfo.data.getList());
			}
			break;
		}
		case 3: {

			HomeBean homeBean = gson.fromJson(msg.obj.toString(),
					HomeBean.class);
			// The banner image list sits at data.home.data; its size sets the number of dots.
			List<HomeBean.HomeData.homeBanner.ImageBean> list_data = homeBean.data.home.data;

			if (AndroidUtils.existSdcard()) {
				File sdFile = Environment.getExternalStorageDirectory();
				String path = sdFile.getAbsolutePath() + "/"
						+ "als";
				path += "/" + "gallery";
				// Saved under the name photo, the same file initData reads when offline.
				AndroidUtils.saveJsonToFile(msg.obj.toString(), path,
						"photo");
			}
			// Dots are rebuilt before the pager so the page-change listener indexes an imageViews
			// array sized to the same image list.
			initPoint(list_data.size());
			dots = new ArrayList<View>();
			// The click callback is empty, so tapping a banner page does nothing here.
			RollViewPager mViewPager = new RollViewPager(uid, context, dots,
					R.drawable.dot_focus, R.drawable.dot_normal, list_data,
					new RollViewPager.OnPagerClickCallback() {
						@Override
						public void onPagerClick(int position) {
						}
					});

			mViewPager.setResImageIds(list_data);
			mViewPager.startRoll();
			mViewPagerLay.addView(mViewPager);

			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

			break;
		}

		default:
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Clears the dot container and adds one dot per image, drawing the first as focused; with size
	 * 0 the container ends empty and imageViews has length 0.
	 */
	private void initPoint(int size) {
		viewPoints = (ViewGroup) findViewById(R.id.dislay_photo_viewGroup);
		viewPoints.removeAllViews();
		imageViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.dot_focus);
			} else {
				imageViews[i].setImageResource(R.drawable.dot_normal);
			}
			viewPoints.addView(imageViews[i]);
		}

	}

	/**
	 * Same banner setup as the case 3 reply but fed from cached JSON; any parse or view error is
	 * caught and only printed, leaving the banner empty.
	 */
	private void InitImage(String jsondata) {
		try {
			HomeBean homeBean = gson.fromJson(jsondata, HomeBean.class);
			List<HomeBean.HomeData.homeBanner.ImageBean> list_data = homeBean.data.home.data;

			initPoint(list_data.size());
			dots = new ArrayList<View>();
			RollViewPager mViewPager = new RollViewPager(uid, context, dots,
					R.drawable.dot_focus, R.drawable.dot_normal, list_data,
					new RollViewPager.OnPagerClickCallback() {
						@Override
						public void onPagerClick(int position) {
						}
					});

			mViewPager.setResImageIds(list_data);
			mViewPager.startRoll();
			mViewPagerLay.addView(mViewPager);

			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

	}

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is reduced by one before the adapter lookup; a found item opens the
		// project detail screen with its bid as an extra.
		HomePageInfo info = (HomePageInfo) projectinfo_adapter
				.getItem(position - 1);
		if (info != null) {
			Intent intent = new Intent();
			intent.setClass(context, InvestProjectInfo.class);
			intent.putExtra("bid", info.getBid());
			startActivity(intent);
		}

	}

	// ViewPager滑动改变点
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Example: with three dots and page 2 selected, dots 0 and 1 turn normal and dot 2
			// turns focused.
			for (int i = 0; i < imageViews.length; i++) {
				if (arg0 != i) {
					imageViews[i].setImageResource(R.drawable.dot_normal);
				} else {
					imageViews[i].setImageResource(R.drawable.dot_focus);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
