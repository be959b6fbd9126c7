/*
 * Shows one investment project's details, with the project id taken from the "bid" intent extra.
 * initWidget binds the summary views and calls loadData, which AES-encrypts "bid=<id>", SHA1-signs
 * the trimmed result and posts the signature plus the plain bid through AnalyzeJson with request
 * code 1. Replies come back to handleMessage keyed by that code: 1 fills the summary and stores
 * the risk HTML, 2 and 3 fill the tab lists, and 4 is parsed. setupView builds a two-page scroll
 * container whose second page holds radio tabs and a ViewPager kept in step with each other. The
 * param, sign and mMap fields are shared and rewritten by every request method.
 */
package com.solroria.app.invest;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.FlingPage.DefinedScrollView;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.ProjectBasicInfo;
import com.solroria.app.invest.adapter.ExpandParentAdapter;
import com.solroria.app.invest.adapter.InvestAdapter;
import com.solroria.app.invest.adapter.InvestTab1Adapter;
import com.solroria.app.invest.adapter.InvestTab2Adapter;
import com.solroria.app.invest.bean.InvestListBean;
import com.solroria.app.invest.bean.InvestTab1Bean;
import com.solroria.app.invest.bean.ProjectImgBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.TimeUtil;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvestProjectInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/** ViewPager */
	private ViewPager mVPager;
	// 标签数量
	private static final int PAGE_COUNT = 3;
	/** 装载view的list */
	private ArrayList<View> pageViews;
	/**
	 * Recreated on each pass of the setupView loop with fill-parent width and height, then used to
	 * wrap that pass's inflated layout.
	 */
	private LinearLayout.LayoutParams layoutparams;
	private LayoutInflater inflater;
	private LinearLayout mLinearLayout;
	private DefinedScrollView scrollView;
	private RadioGroup rd_group;
	private LinearLayout llTab1;
	private ListView lvTab1;
	WebView wbRask;
	private LinearLayout llInvestInfo;
	private ListView lvTab3;
	/**
	 * Holds the SHA1 of the trimmed param; every request method overwrites it before filling mMap.
	 */
	String sign;
	/**
	 * Ends up as the trimmed ciphertext of "bid=<id>", or the plain text if encryption threw; it
	 * is hashed but never put in mMap itself.
	 */
	String param;
	/**
	 * Read from the intent in initWidget; a missing extra makes it null, which string
	 * concatenation turns into the text "bid=null".
	 */
	String bid;
	/**
	 * Set to 2 in setupView and used as that loop's bound: page 0 is the summary layout, page 1
	 * the tabbed layout.
	 */
	private int pageCount = 0;
	private InvestTab1Adapter investTab1Adapter;
	private InvestTab2Adapter investTab2Adapter;
	private ImageView mImageViewMagaPic;
	private ListView lvTabImg;
	List<InvestTab1Bean.InvestTabDetail> dataTab1Beans;
	private ExpandParentAdapter expandParentAdapter;
	private ExpandableListView lvParent;

	TextView tvProjectRate;
	TextView tvProjectMoney;
	TextView tvProjectPeriod;

	TextView tvProjectInvestmentMoney;
	TextView tvProjectStartMoney;
	TextView tvProjectInvestmentType;
	TextView tvProjectInvestmentNumber;
	TextView tvProjectInvestmentStartDate;
	TextView tvProjectInvestmentEndDate;
	ProgressBar pbProjectInvestmentProgress;
	TextView tvProjectInfoProcess;
	LinearLayout upperTouch;

	TextView tvals_rate;
	Button investment;
	private Button btnInvest;
	/**
	 * Risk HTML from the project data reply; initWebViewData embeds it as-is, so before that reply
	 * arrives the page body reads "null".
	 */
	private String risk;
	TextView tvReturn;
	private TextView alltitle;

	@Override
	protected int getContentViewID() {
		return R.layout.new_invest;
	}

	@Override
	protected void initWidget() {
		bid = getIntent().getStringExtra("bid");
		
		investment = (Button) findViewById(R.id.project_info_investment);
		investment.setOnClickListener(this);
		
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("项目详情");
		tvReturn = (TextView) findViewById(R.id.tvback);
		tvReturn.setText("返回");
		tvReturn.setOnClickListener(this);
		
		tvProjectRate = (TextView) findViewById(R.id.project_rate);
		tvProjectMoney = (TextView) findViewById(R.id.project_info_money);
		tvProjectPeriod = (TextView) findViewById(R.id.project_info_period);
		tvProjectInvestmentMoney = (TextView) findViewById(R.id.project_info_investment_money);
		tvProjectStartMoney = (TextView) findViewById(R.id.project_info_start_money);
		tvProjectInvestmentType = (TextView) findViewById(R.id.project_info_investment_type);
		tvProjectInvestmentNumber = (TextView) findViewById(R.id.project_info_investment_number);
		tvProjectInvestmentStartDate = (TextView) findViewById(R.id.project_info_start_date);
		tvProjectInvestmentEndDate = (TextView) findViewById(R.id.project_info_end_date);
		pbProjectInvestmentProgress = (ProgressBar) findViewById(R.id.pb_project_info);
		tvProjectInfoProcess = (TextView) findViewById(R.id.project_info_process);
		tvals_rate = (TextView) findViewById(R.id.als_rate);
		upperTouch = (LinearLayout) findViewById(R.id.project_info_upper_touch);
		upperTouch.setOnClickListener(this);
		// 加载项目信息
		 loadData();
	}

	private void loadData() {
		
		param = "bid=" + bid ;
		try {
			// If encryption throws, param keeps the plain "bid=<id>" text and the signature is
			// computed over that instead.
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 对加密后的数据进行SHA1签名。
		param = param.trim();
		// Trimming before hashing keeps leading or trailing whitespace in the ciphertext from
		// changing the signature.
		sign = SHA1.sha1(param);
		loadProjectInfo();

	}
	/**
	 * 加载项目详细信息
	 */
	private void loadProjectInfo() {
		// 清空请求参数
		mMap.clear();
		// 以参数的方式发送到服务器
		mMap.put("sign", sign);
		// mMap is cleared first because the same map is reused by every request; only sign and the
		// plain bid are sent.
		mMap.put("bid", bid);
		// Request code 1 is what routes the reply to case 1 in handleMessage.
		new AnalyzeJson(handler, "https://www.p2p-platform.example/api/app/project_data", mMap, 1);

	}

	/**
	 * 项目详细信息的返回数据
	 */
	class ProjectInfoData {
		/**
		 * Gson fills these fields by matching the JSON key names, so renaming them breaks parsing.
		 */
		public ProjectBasicInfo data;
		public String info;
		public String status;
		public String version;
	}

	/**
	 * Stays null until a case-1 reply carries data; onClick checks for null before reading
	 * btn_status.
	 */
	ProjectBasicInfo info;
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1://获取项目信息
			ProjectInfoData mProjectInfoData = gson.fromJson(msg.obj
					.toString(), new TypeToken<ProjectInfoData>() {
			}.getType());
			// The data is stored and shown before the status is checked, so setProjectInfo runs
			// even when status is not "1". The toast then shows the server's info text alongside
			// the displayed data.
			// A response with no data object leaves the previous data and only shows the toast.
			if (mProjectInfoData.data != null) {
				info = mProjectInfoData.data;
				risk=mProjectInfoData.data.getRisk();
				setProjectInfo();
			}
			// Any status other than "1" shows the server's info text in a long toast.
			if(!mProjectInfoData.status.equals("1")){
				Toast.makeText(InvestProjectInfoActivity.this, mProjectInfoData.info, Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			InvestTab1Bean investTab1Bean = gson.fromJson(msg.obj
					.toString(), InvestTab1Bean.class);
			// The tab list is replaced only when status is "1"; lvTab1 is bound in initSecondDate,
			// so that must have run before this reply is handled.
			if (investTab1Bean.status.equals("1")) {
				dataTab1Beans=investTab1Bean.data;
				investTab1Adapter = new InvestTab1Adapter(InvestProjectInfoActivity.this,
						dataTab1Beans);
				lvTab1.setAdapter(investTab1Adapter);
			}
			break;
		case 3:
			InvestListBean investListBean = gson.fromJson(msg.obj
					.toString(), InvestListBean.class);

			 // Builds the record adapter straight from data.list with no status check; lvTab3 is
			 // also bound in initSecondDate.
			 investTab2Adapter = new InvestTab2Adapter(InvestProjectInfoActivity.this,
					 investListBean.data.list);
			lvTab3.setAdapter(investTab2Adapter);
			break;
		case 4:
			ProjectImgBean bean = gson.fromJson(msg.obj
					.toString(), ProjectImgBean.class);
			
			break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * 设置项目信息 以及 有信息单位的转换
	 */
	private void setProjectInfo() {
		// Both rates arrive as strings, and a non-numeric value throws NumberFormatException here.
		double interest_rate=Double.parseDouble(info.getInterest_rate());
		double als_rate=Double.parseDouble(info.getAls_rate());
		// The headline rate is interest_rate minus als_rate. BigDecimal.valueOf goes through the
		// double's decimal text, so 0.3 minus 0.1 gives "0.2" rather than 0.19999999999999998;
		// with 12.5 and 2.0 the views read "10.5%" and "+2.0%".
		String rate=BigDecimal.valueOf(interest_rate).subtract(BigDecimal.valueOf(als_rate)).toPlainString();
		tvProjectRate.setText(rate+"%");
		tvals_rate.setText("+"+String.valueOf(als_rate)+"%");
		
		tvProjectMoney.setText(String.valueOf(info.getMoney()) + "元");
		tvProjectPeriod.setText(String.valueOf(info.getDuration())
				+ info.getDuration_unit());

		tvProjectInvestmentMoney.setText(String.valueOf(info.getRemain())+"元");
		tvProjectStartMoney.setText(String.valueOf(info.getStart_price())+"元");
		tvProjectInvestmentType.setText(info.getRepayment_name());
		tvProjectInvestmentNumber.setText(info.getInvest_num());

		// end_time must parse as a long or this throws before the progress bar and button are
		// updated.
		tvProjectInvestmentEndDate.setText(TimeUtil.MytoLocalTimeString(Long
				.parseLong(info.getEnd_time())));
		// Integer.parseInt rejects decimal text, so a progress of "45.5" throws
		// NumberFormatException.
		pbProjectInvestmentProgress.setProgress(Integer.parseInt(info
				.getProgress()));
		
		tvProjectInfoProcess.setText(String.valueOf(info
				.getProgress()) + "%");
		
		//按钮颜色的判断
		if(info.getBtn_status().equals("1")){
			investment.setBackgroundResource(R.drawable.blue);
		}
		if(info.getBtn_status().equals("2")){
			investment.setBackgroundResource(R.drawable.red);
		}
		if(info.getBtn_status().equals("3")){
			investment.setBackgroundResource(R.drawable.black);
		}
		investment.setText(info.getBtn_name());
		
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
		case R.id.project_info_investment:
			
			if(info != null && info.getBtn_status().equals("2")){
				Intent intent = new Intent(InvestProjectInfoActivity.this,
						InvestProjectAction.class);
				startActivity(intent);
			}
			break;
		case R.id.btninvestment:
			if(info != null && info.getBtn_status().equals("2")){
				Intent intent = new Intent(InvestProjectInfoActivity.this,
						InvestProjectAction.class);
				startActivity(intent);
			}
			break;

		}
	}

	/**
	 * 加载二级控件
	 */
	private void initSecondDate(View view, int positon) {
		lvParent = (ExpandableListView) view.findViewById(R.id.lvParent);
		lvParent.setGroupIndicator(null);
		llTab1 = (LinearLayout) view.findViewById(R.id.llTab1);
		lvTabImg = (ListView) view.findViewById(R.id.lvTabImg);
		lvTab1 = (ListView) view.findViewById(R.id.lvTab1);
		wbRask = (WebView) view.findViewById(R.id.wbRask);
		llInvestInfo = (LinearLayout) view.findViewById(R.id.llInvest_info);
		lvTab3 = (ListView) view.findViewById(R.id.lvTab3);
	}

	/**
	 * Inflates project_info1 for page 0 and project_info2 for page 1, wraps each in a new
	 * LinearLayout and adds it to the DefinedScrollView in that order.
	 */
	private void setupView() {

		// 获取滚动容器 必须
		scrollView = ((DefinedScrollView) findViewById(R.id.definedview));
		// 设置要显示的控件的总个数
		pageCount = 2;

		for (int i = 0; i < pageCount; i++) {

			// 动态 新建一个LinearLayout.LayoutParams
			layoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			// 获取要动态加载的布局文件 也可以在xml文件里直接定义 这里动态添加的目的是为了更好的管理这些布局的参数和控件
			inflater = getLayoutInflater();
			if (i != 0) {
				View addview = inflater.inflate(R.layout.project_info2, null);
				// 通过新建的LinearLayout的addView方法加入到scrollview中 这样可以设置layoutparams
				mLinearLayout = new LinearLayout(this);
				// 把从xml文件里获取的布局(对象)加入到新建的linearlayout中
				mLinearLayout.addView(addview, layoutparams);
				// 把linearlayout 加入到scrollview中去
				scrollView.addView(mLinearLayout);
				btnInvest = (Button) addview.findViewById(R.id.btninvestment);
				rd_group = (RadioGroup) addview.findViewById(R.id.rd_group);
				mVPager = (ViewPager) addview.findViewById(R.id.vpager);
				mVPager.setAnimationCacheEnabled(false);
				// rd_group must be assigned before setTabs. Its first button is checked here,
				// before the change listener is attached, so that check does not switch tabs.
				setTabs();

				// pageViews gets a single inflated view holding all three tab sections. Tabs are
				// shown by toggling the visibility of llTab1, wbRask and llInvestInfo within it.
				pageViews = new ArrayList<View>();
				View view = LayoutInflater.from(this).inflate(
						R.layout.invest_expand_info, null);
				for (int j = 0; j < 3; j++) {
					initSecondDate(view, j);
				}
				pageViews.add(view);
				mVPager.setAdapter(new InvestAdapter(pageViews));
				mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int index) {
						// The page index is used as a child index, so the radio buttons must be in
						// tab order. Checking a different button fires onCheckedChanged, which
						// repeats this visibility switch.
						rd_group.check(rd_group.getChildAt(index).getId());

						if (index == 0) {
							llTab1.setVisibility(View.VISIBLE);
							wbRask.setVisibility(View.GONE);
							llInvestInfo.setVisibility(View.GONE);
						}
						if (index == 1) {
							llTab1.setVisibility(View.GONE);
							wbRask.setVisibility(View.VISIBLE);
							llInvestInfo.setVisibility(View.GONE);
							// The risk tab reloads the WebView each time it is shown, so it
							// reflects the current risk field.
							initWebViewData();
						}
						if (index == 2) {
							llTab1.setVisibility(View.GONE);
							wbRask.setVisibility(View.GONE);
							llInvestInfo.setVisibility(View.VISIBLE);
						}

					}

				});

				// 加入标签监听事件
				rd_group
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup arg0,
									int checkid) {
								// 获取当前RadioButton的索引值(在RadioGroup中是第几个)，为了切换页面用，使页面和标签对应
								int index = arg0.indexOfChild(arg0
										.findViewById(checkid));
								mVPager.setCurrentItem(index);

								if (index == 0) {
									llTab1.setVisibility(View.VISIBLE);
									wbRask.setVisibility(View.GONE);
									llInvestInfo.setVisibility(View.GONE);
								}
								if (index == 1) {
									llTab1.setVisibility(View.GONE);
									wbRask.setVisibility(View.VISIBLE);
									llInvestInfo.setVisibility(View.GONE);
									initWebViewData();
								}
								if (index == 2) {
									llTab1.setVisibility(View.GONE);
									wbRask.setVisibility(View.GONE);
									llInvestInfo.setVisibility(View.VISIBLE);
								}
							}

						});
			} else {
				// 从xml中加载布局
				View addview = inflater.inflate(R.layout.project_info1, null);
				// 通过新建的LinearLayout的addView方法加入到scrollview中 这样可以设置layoutparams
				mLinearLayout = new LinearLayout(this);
				// 把从xml文件里获取的布局(对象)加入到新建的linearlayout中
				mLinearLayout.addView(addview, layoutparams);
				// 把linearlayout 加入到scrollview中去
				scrollView.addView(mLinearLayout);
			}
		}

		// end of for
		scrollView.setPageListener(new DefinedScrollView.PageListener() {

			@Override
			public void page(int page) {
			}
		});

	}

	/**
	 * 设置标签
	 */
	private void setTabs() {
		// rd_group needs at least PAGE_COUNT children and tabNames at least PAGE_COUNT entries, or
		// this loop throws.
		String[] tabNames = getTabNames();
		// 动态初始化标签
		for (int i = 0; i < PAGE_COUNT; i++) {
			RadioButton rb = (RadioButton) rd_group.getChildAt(i);
			rb.setText(tabNames[i]);
		}
		((RadioButton) rd_group.getChildAt(0)).setChecked(true);
	}

	protected String[] getTabNames() {
		return new String[] { "详细信息", "风险控制", "投资记录" };
	}

	/**
	 * Uses the same encrypt-then-sign steps as loadData; request code 2 sends the reply to the
	 * detail-list case.
	 */
	private void loadProject_tab() {

		param = "bid=" + bid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 对加密后的数据进行SHA1签名。
		param = param.trim();
		sign = SHA1.sha1(param);
		// 清空请求参数
		mMap.clear();
		// 以参数的方式发送到服务器
		mMap.put("sign", sign);
		mMap.put("bid", bid);
		new AnalyzeJson(handler, "https://www.p2p-platform.example/api/app/project_tab", mMap, 2);
	}

	/**
	 * 投资记录
	 */
	private void load_Project_invest() {

		param = "bid=" + bid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 对加密后的数据进行SHA1签名。
		param = param.trim();
		sign = SHA1.sha1(param);
		// 清空请求参数
		mMap.clear();
		// 以参数的方式发送到服务器
		mMap.put("sign", sign);
		mMap.put("bid", bid);

		// Shows a progress dialog before this request is posted; code 3 sends the reply to the
		// investment-record case.
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.p2p-platform.example/api/app/project_invest", mMap, 3);
	}

	private void loadProject_img() {

		param = "bid=" + bid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 对加密后的数据进行SHA1签名。
		param = param.trim();
		sign = SHA1.sha1(param);
		// 清空请求参数
		mMap.clear();
		// 以参数的方式发送到服务器
		mMap.put("sign", sign);
		mMap.put("bid", bid);
		// Request code 4 routes the reply to the image case of handleMessage.
		new AnalyzeJson(handler, "https://www.p2p-platform.example/api/app/project_img", mMap, 4);
	}

	private void initWebViewData() {
		// The risk text goes into the body unescaped after a style rule that sets black text, so
		// any markup it contains is rendered.
		String html = "<style type=\"text/css\">body{color:black;}</style><body>"
				+ risk + "</body>";

		wbRask.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		WebSettings settings = wbRask.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局  
		settings.setBuiltInZoomControls(false);// 不使用内置缩放  
		settings.setDisplayZoomControls(false);//隐藏缩放按钮  
	}

}
