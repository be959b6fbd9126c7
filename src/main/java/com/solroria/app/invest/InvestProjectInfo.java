/*
 * Shows one project's detail screen for the bid passed in the launching intent, and routes the
 * user toward investing in it or booking it. initWidget sends the project-info and tab requests,
 * builds a two-page fling view whose second page holds three tabs, and schedules the first
 * invest-record load; onResume asks again for the account status each time the screen resumes.
 * Each request goes through AnalyzeJson with a what code (1 project info, 2 tab data, 3 invest
 * records, 4 images, 5 and 6 account status), and handleMessage receives it, fills the views and
 * updates the shared status fields. The tab response triggers the image request, and both invest
 * buttons read the status fields to pick the next screen.
 */
package com.solroria.app.invest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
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
import com.solroria.app.account.AuthenticationTrust;
import com.solroria.app.account.CardBinding;
import com.solroria.app.account.TradePassword;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.ProjectBasicInfo;
import com.solroria.app.invest.adapter.ExpandParentAdapter;
import com.solroria.app.invest.adapter.InvestAdapter;
import com.solroria.app.invest.adapter.InvestTab1Adapter;
import com.solroria.app.invest.adapter.InvestTab2Adapter;
import com.solroria.app.invest.adapter.InvestTabImageAdapter;
import com.solroria.app.invest.bean.ImagesBean;
import com.solroria.app.invest.bean.InvestListBean;
import com.solroria.app.invest.bean.InvestTab1Bean;
import com.solroria.app.invest.bean.ProjectImageData;
import com.solroria.app.invest.bean.ProjectImgBean;
import com.solroria.app.invest.bean.ThumbBean;
import com.solroria.app.invest.bean.ThumbBigBean;
import com.solroria.app.login.Login;
import com.solroria.app.main.bean.UserSafeData;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.util.TimeUtil;
import com.solroria.app.widget.ListViewInScrollView;
import com.solroria.app.widget.MyWebView;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 项目详情界面
 */
public class InvestProjectInfo extends BaseActivity implements View.OnClickListener {

	private String TAG = "InvestProjectInfo";
	//项目详情ui
	private LinearLayout.LayoutParams layoutparams;
	private LayoutInflater inflater;
	//
	private ViewPager mVPager;
	//翻页事件
	private DefinedScrollView scrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageViewMagaPic;
	//按钮事件
 	Button investment;
 	TextView tvLeft,tvTitle,tvProjectRate,tvals_rate;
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
 	
 	private RadioGroup rd_group;
 	//tab
    private ExpandParentAdapter expandParentAdapter;
    private ListViewInScrollView lvTabImg;
    private InvestTab1Adapter investTab1Adapter;
    private InvestTab2Adapter investTab2Adapter;
    private InvestTabImageAdapter imageAdapter;
    
    private LinearLayout llTab1;
    private ListView lvTab1;
    private XListView lvTab3;
    

    /**
     * Page list for mVPager; setupView puts exactly one view in it.
     */
    private ArrayList<View> pageViews;
    LinearLayout upperTouch;
	private static final int PAGE_COUNT = 3;//有多少个页面
	
	private Context context;
	
    private Button btnInvest;
	
	MyWebView wbRask;
	private LinearLayout llInvestInfo;
    private ExpandableListView lvParent;

	String param;
	String sign;

	/**
	 * Static, so one page recorder is shared by every instance of this screen; onPullDown resets
	 * it, onPullUp advances it, and bindData and handleMessage ask it whether the page being
	 * handled is the first.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	private int pageCount = 0;
	private boolean isFirst = true;//判断是否是第一次
	//标的基本信息
	private ProjectBasicInfo info;

	String bid;
	/**
	 * Total number of invest-record pages, replaced by total_page from each what-3 response;
	 * onPullUp stops requesting once the recorder's start reaches it, and it stays 1 until the
	 * first response arrives.
	 */
	int totalPage = 1;
	
    private UserSafeData mUserSafeData;
    private PersonCenter.SinaStatusData mSinaStatusData = null;
    /**
     * These status strings start at "0" and only the what-5 and what-6 responses requested from
     * onResume overwrite them, so until those arrive btnInvestProject treats status as not "1" and
     * goes straight to btnInvest.
     */
    private String id_status = "0";
    private String bank_status = "0";
    private String deal_status = "0";
    private String status = "0";
    /**
     * Risk-control HTML from the project-info response; initWebViewData wraps it in a body tag, so
     * while it is still null the web view shows the text null.
     */
    private String risk;
    
	/**
	 * Kept for the whole activity; each what-4 response sets its info and version and appends to
	 * its data list, which is then copied into projectImageDatas.
	 */
	ProjectImgBean projectImgBean =new ProjectImgBean();

    /**
     * Backing list of the image adapter on lvTab1, filled first by the what-2 tab response and
     * then by the what-4 image response.
     */
    List<ProjectImageData> projectImageDatas = new ArrayList<ProjectImageData>();
	List<InvestTab1Bean.InvestTabDetail> investTabDetails = new ArrayList<InvestTab1Bean.InvestTabDetail>();
	List<InvestTab1Bean.InvestTabDetail>dataTab1Beans;
	@Override
	protected int getContentViewID() {
		return R.layout.project_info;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initWidget() {
		// The project id comes from the intent's "bid" extra and every request below reuses it;
		// the two loads go out before any view is bound, and the 200 ms delay lets setupView
		// create lvTab3 before onPullDown loads the first invest-record page into it.
		context = this;
		bid = getIntent().getStringExtra("bid");
		loadData(bid);
		loadProject_tab(bid);
		new Handler().postDelayed(new Runnable() {
		     @Override
				 public void run() {    
			    	onPullDown();
		       }
		    }, 200);
		// Must run before the btnInvest listener is set further down, because btnInvest is only
		// assigned while setupView inflates the second page.
		setupView();
		investment = (Button) findViewById(R.id.project_info_investment);
		investment.setOnClickListener(this);
		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvLeft.setText("返回");
		tvTitle = (TextView) findViewById(R.id.all_title);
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

		upperTouch=(LinearLayout)findViewById(R.id.project_info_upper_touch);
		upperTouch.setOnClickListener(this);

		btnInvest.setOnClickListener(this);
		myApplication.addActivity(this);
	}
	

	/**
	 * Requests the project's basic data as what 1. The sign is the SHA-1 of the AES-encrypted
	 * "bid=..." string, or of the plain string if encryption throws, while bid itself goes into
	 * the map as is; the progress dialog shown here is dismissed when the what-1 message arrives.
	 */
	private void loadData(String bid) {
		 String param = "bid="+bid;
				try {
					AES aes = new AES();
					param = aes.encrypt(param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String sign = SHA1.sha1(param.trim());
		// mMap is shared by every request builder in this class, so each one clears it before
		// putting its own parameters.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("bid", bid);
		showProgressDialog("");
		new AnalyzeJson(handler,"https://www.lending-app.example/api/app/project_data", mMap, 1);	
	}
	
	//查看新浪状态
	private void load_sina_status(String uid) {
		// Requests the account status as what 5, signed the same way as loadData; the response
		// sets status and id_status, the first two checks of the booking path in btnInvestProject.
		String param = "uid="+uid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sign = SHA1.sha1(param.trim());
		Log.e("tag",sign);
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("sign", sign);
		new AnalyzeJson(handler,"https://www.lending-app.example/api/app/sina_status", mMap, 5);	

	}
	 /**
	  * Requests the security status as what 6; the response sets bank_status and deal_status, the
	  * remaining two checks in btnInvestProject.
	  */
	 private void loadUserSafeInfo(String uid) {
	    	String param = "uid="+uid;
	    	try {
				AES aes = new AES();
				param = aes.encrypt(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	Log.e("param2", param);
	    	String sign = SHA1.sha1(param.trim());
	    	//请求服务器安全状态
			mMap.clear();
			mMap.put("sign", sign);
			mMap.put("uid", uid);
			new AnalyzeJson(handler,"https://www.lending-app.example/api/app/safe_status", mMap, 6);	
	    }

	/**
	 * Receives every AnalyzeJson response keyed by the what code given to it, and in every case
	 * passes the message on to the base class afterwards.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				dismissProgressDialog();
				// Title and risk are taken from the parsed data before status is checked, so a
				// non-"1" status still shows the name and keeps the risk text; any parse failure,
				// including one thrown inside setProjectInfo, is caught below and leaves the
				// remaining views as they were.
				ProjectInfoData mProjectInfoData = gson.fromJson(msg.obj.toString(),ProjectInfoData.class);
				info = mProjectInfoData.data;
				tvTitle.setText(info.getBorrow_name());
				risk = mProjectInfoData.data.getRisk();
				if (mProjectInfoData.status.equals("1")) {
					setProjectInfo();
				} else {
					Toast.makeText(this, mProjectInfoData.info, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
			
		case 2:
			//接受标的项目详情请求这个接口
			ProjectImgBean projectImgBeans =gson.fromJson(msg.obj.toString(),ProjectImgBean.class);
				// Tab response (what 2): only on status "1" are its entries stored and the image
				// request sent, and loadProject_img is called nowhere else, so no what-4 response
				// follows a different status.
				if (projectImgBeans.status.equals("1")) {
					projectImageDatas.addAll(projectImgBeans.data);
					//初始化数据
					loadProject_img();
				}
			break;
		case 3:
			// Invest records (what 3): the refresh header is stopped only when the recorder is on
			// its first page, while load-more is stopped on every response, successful or not.
			try {
				// 下拉刷新；上拉加载更多接口
				if (mPageRecorder.isFirstPage()) {
					lvTab3.stopRefresh();
				}
				lvTab3.stopLoadMore();
				
				if (!TextUtils.isEmpty(msg.obj.toString())) {
						try {
								InvestListBean investListBean = gson.fromJson(msg.obj.toString(), InvestListBean.class);
								// total_page arrives as a string, e.g. "4", which becomes
								// totalPage 4 for onPullUp's end check; a value that is not a
								// number lands in the catch below before bindData runs.
								String total_page = investListBean.data.total_page;
								totalPage = Integer.valueOf(total_page);
								bindData(investListBean.data.list);	
						}catch(Exception e){
								InvestListBean bean = gson.fromJson(msg.obj.toString().replace("[]", "{}"), InvestListBean.class);
								e.printStackTrace();
						}		
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			break; 
        case 4:
        	try {   
                // Image response parsed by hand with org.json: each element of data becomes one
                // ProjectImageData with bid, img_type and title, plus one ImagesBean, ThumbBigBean
                // or ThumbBean per string in its images, thumb_big and thumb arrays. For example
                // an element with 3 images, 2 thumb_big and 2 thumb strings yields one entry
                // holding 3, 2 and 2 beans.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                String info = jsonObject.getString("info");
                String status = jsonObject.getString("status");
                String version = jsonObject.getString("version");
                projectImgBean.info=info;
                projectImgBean.version=version;
				if (status.equals("1")) {
					for(int i=0;i<jsonObject.getJSONArray("data").length();i++){    
						 ProjectImageData imageData = new ProjectImageData();
						//多个对象组成的JSONArray   
						 JSONArray jsonArray = jsonObject.getJSONArray("data");  
						 if(jsonArray!=null){        
							 	JSONObject Jsondata =  jsonArray.getJSONObject(i);   
							 	String bid = Jsondata.getString("bid");    
							 	String img_type = Jsondata.getString("img_type");
							 	String title = Jsondata.getString("title");
							 	imageData.bid=bid;
							 	imageData.img_type=img_type;
							 	imageData.title=title;
							 	// The entry joins the list before its arrays are read; the inner
							 	// loops still fill it because they add to the same object, and a
							 	// JSONException among them leaves it in the list with partly
							 	// filled arrays.
							 	projectImgBean.data.add(imageData);
							 	JSONArray jsonImage = Jsondata.getJSONArray("images");
							 	for(int j=0;j<jsonImage.length();j++){  
							 		String imgStr = jsonImage.getString(j);      
							 		ImagesBean imageBeans = new ImagesBean();
							 		imageBeans.image = imgStr;
	                                System.out.println(imgStr);
	                                imageData.images.add(imageBeans);
	  
							 	}
							 	JSONArray json_thumb_big= Jsondata.getJSONArray("thumb_big");
							 	for(int k=0;k<json_thumb_big.length();k++){  
							 		String bigimgStr = json_thumb_big.getString(k);      
							 		ThumbBigBean thumbBigList = new ThumbBigBean();
							 		thumbBigList.thumb_big=bigimgStr;
                                    imageData.thumb_big.add(thumbBigList);
							 		
							 	}
							 	JSONArray json_thumb = Jsondata.getJSONArray("thumb");
							 	for(int p=0;p<json_thumb.length();p++){  
							 		String imgStr = json_thumb.getString(p);      
							 		ThumbBean thumbList = new ThumbBean();
							 		thumbList.thumb=imgStr;
                                    imageData.thumb.add(thumbList);
							 		
							 	}

						 }   
					 } 
				}
				
				
			}  catch (JSONException e) {
			    e.printStackTrace();
			 } 
        	// Runs whether or not parsing succeeded, so a failed or non-"1" response still
        	// rebuilds the adapter over what projectImageDatas already holds.
        	projectImageDatas.addAll(projectImgBean.data);
        	
        	 // A new adapter is set on each what-4 response instead of notifying an existing one.
        	 imageAdapter = new InvestTabImageAdapter(this,projectImageDatas);
             lvTab1.setAdapter(imageAdapter);
			break;
        case 5:
        	try {
				// If this parse fails, id_status and status keep their earlier values, "0" unless
				// a previous response set them.
				mSinaStatusData = gson.fromJson(msg.obj.toString(), new TypeToken<PersonCenter.SinaStatusData>() {}.getType());
				id_status = mSinaStatusData.data.getId_status();
				status = mSinaStatusData.status;
			} catch (Exception e) {
				e.printStackTrace();
			}
        	break;
        case 6:
        	try {
	        	// On failure bank_status and deal_status likewise keep their earlier values.
	        	mUserSafeData = gson.fromJson(msg.obj.toString(), new TypeToken<UserSafeData>() {}.getType());
				bank_status = mUserSafeData.data.bank_status;
				deal_status	=mUserSafeData.data.deal_status;
        	} catch (Exception e) {
				e.printStackTrace();
			}
        	break;
		}
		return super.handleMessage(msg);
	}
	
	/**
	 * Fills the first-page views from info. The displayed rate is interest_rate minus als_rate,
	 * e.g. 10.5 and 1.5 give 9.0 formatted by StringUtils.decimal plus "%", with "+1.5%" in the
	 * separate view; an als_rate of 0 hides that view.
	 */
	private void setProjectInfo() {
		
		double interest_rate = Double.parseDouble(this.info.getInterest_rate());
		double als_rate = Double.parseDouble(this.info.getAls_rate());
		double rate = interest_rate - als_rate;
		String rates = StringUtils.decimal(rate);
		tvProjectRate.setText(rates+"%");
		if(als_rate==0){
			tvals_rate.setVisibility(View.GONE);
		}else{
			tvals_rate.setText("+" + als_rate + "%");	
		}
		
		tvProjectMoney.setText(this.info.getMoney()+"元");
		
		tvProjectPeriod.setText(this.info.getDuration()+this.info.getDuration_unit());
		tvProjectInvestmentMoney.setText(this.info.getRemain()+"元");
		tvProjectStartMoney.setText(this.info.getStart_price()+"元");
		tvProjectInvestmentType.setText(this.info.getRepayment_name());
		tvProjectInvestmentNumber.setText(this.info.getInvest_num());
		// open_time and end_time are parsed as longs and progress as an int; a value that is not a
		// number throws, ends this method early and is caught in handleMessage.
		tvProjectInvestmentStartDate.setText(TimeUtil.MytoLocalTimeString(Long.parseLong(this.info.getOpen_time())));
		tvProjectInvestmentEndDate.setText(TimeUtil.MytoLocalTimeString(Long.parseLong(this.info.getEnd_time())));
		pbProjectInvestmentProgress.setProgress(Integer.parseInt(this.info.getProgress()));
		tvProjectInfoProcess.setText(this.info.getProgress()+"%");
		// btn_status picks the background: "1" blue, "2" and "5" red, "3" black, and any other
		// value keeps the layout's background. The same mapping is applied below to btnInvest on
		// the second page, and both buttons show btn_name, which btnInvestProject compares to
		// choose a route.
		if(this.info.getBtn_status().equals("1")){
			investment.setBackgroundResource(R.drawable.blue);
		}
		if(this.info.getBtn_status().equals("2")){
			investment.setBackgroundResource(R.drawable.red);
			
		}
		if(this.info.getBtn_status().equals("3")){
			investment.setBackgroundResource(R.drawable.black);
		}
		if(this.info.getBtn_status().equals("5")){
			investment.setBackgroundResource(R.drawable.red);
		}
		investment.setText(this.info.getBtn_name());
		
		if(this.info.getBtn_status().equals("1")){
			btnInvest.setBackgroundResource(R.drawable.blue);
		}
		if(this.info.getBtn_status().equals("2")){
			btnInvest.setBackgroundResource(R.drawable.red);
		}
		if(this.info.getBtn_status().equals("3")){
			btnInvest.setBackgroundResource(R.drawable.black);
		}
		if(this.info.getBtn_status().equals("5")){
			btnInvest.setBackgroundResource(R.drawable.red);
		}
		btnInvest.setText(this.info.getBtn_name());
	}
	
	
	/**
	 * Handles both invest buttons. Without network it does nothing, without a stored uid it opens
	 * Login, and before the what-1 response info is null and the click is ignored. The btn_name
	 * text, not btn_status, decides: "立即投资" opens InvestProjectAction, "立即预约" runs the account
	 * checks below, any other name does nothing.
	 */
	private void btnInvestProject() {
		if (AndroidUtils.checkNet(this)) {
			if (!TextUtils.isEmpty(getStringFromSP("SpName", "SpUid"))) {
				if(info != null){
					if(info.getBtn_name().equals("立即预约")){
						/*
						 *判断用户的当前情况，进入相应的页面 
						*/
						if(status.equals("1")){
							// The checks run in order, id_status parsed as an int and at least 2,
							// then bank_status "1", then deal_status "1"; the first one to fail
							// shows a toast and opens its setup screen with request code 106. For
							// example status "1", id_status "2", bank_status "0" opens
							// CardBinding.
							if(Integer.parseInt(id_status)>=2){
								if(bank_status.equals("1")){
									if(deal_status.equals("1")){
										btnInvest();
									}else{
										Toast.makeText(context, "请先去设置交易密码", Toast.LENGTH_LONG).show();
											Intent intent = new Intent(context ,TradePassword.class);
											intent.putExtra("charge", "charge");
										intent.putExtra("com.solroria.app.account.MyCredit", "返回");
										startActivityForResult( intent,106);
				        	        
									}
								}else{
										Toast.makeText(context, "请先去绑定银行卡", Toast.LENGTH_LONG).show();
										Intent intent = new Intent(context ,CardBinding.class);
										intent.putExtra("charge", "charge");
										intent.putExtra("com.solroria.app.account.MyCredit", "返回");
										intent.putExtra("deal_status", deal_status);
										// The status data object is non-null here, because status
										// can only be "1" after the what-5 response was parsed
										// into it.
										intent.putExtra("name", mSinaStatusData.data.getReal_name());
										startActivityForResult( intent,106);
								}
								
							}else{
								Toast.makeText(context, "请先开新浪资金托管", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(context ,AuthenticationTrust.class);
								intent.putExtra("charge", "charge");
								intent.putExtra("deal_status", deal_status);
								intent.putExtra("com.solroria.app.account.MyCredit", "返回");
								startActivityForResult( intent,106);
							}
						}else{
							// When status is not "1", including before the what-5 response
							// arrives, booking skips all account checks.
							btnInvest();
						}
					}else if(info.getBtn_name().equals("立即投资")){
						// Same as the investment branch of btnInvest; bid is read again from the
						// launching intent, so it keeps the value initWidget read.
						Intent  intent = new Intent(this, InvestProjectAction.class);
						bid = getIntent().getStringExtra("bid");
						Bundle bundle = new Bundle();
						bundle.putSerializable("info",info);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}else{
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * The back label finishes the screen; the first-page and second-page invest buttons share one
	 * handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.project_info_investment:
			btnInvestProject();
			break;
			case R.id.btninvestment:
				btnInvestProject();
				break;
		}
	}
	
	/**
	 * Asks again for both account statuses each time the screen resumes, including on return from
	 * the setup screens opened with code 106, so the next click sees current values. The uid is
	 * read now, but the requests go out 1 s later and only for a logged-in user.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("investprojectinfo", " investprojectinfo onresume");
		final String uid = getStringFromSP("SpName", "SpUid");
		new Handler().postDelayed(new Runnable() {
		     @Override
			 public void run() {    
				 if(!TextUtils.isEmpty(uid)){
					 load_sina_status(uid);
					 loadUserSafeInfo(uid);
				 }
	        }
	     }, 1000);   // 1 seconds	

	}
	/**
	 * Opens InvestAppoint for "立即预约" or InvestProjectAction for "立即投资", passing info as a
	 * Serializable extra; info is non-null here because the only caller, btnInvestProject, checked
	 * it. Unlike that caller it shows a toast when there is no network.
	 */
	private void btnInvest() {
		if (AndroidUtils.checkNet(this)) {
			if (!TextUtils.isEmpty(getStringFromSP("SpName", "SpUid"))) {
				if(info.getBtn_name().equals("立即预约")){
					Intent  intent = new Intent(this, InvestAppoint.class);
					bid = getIntent().getStringExtra("bid");
					Bundle bundle = new Bundle();
					bundle.putSerializable("info",info);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(info.getBtn_name().equals("立即投资")){
					Intent  intent = new Intent(this, InvestProjectAction.class);
					bid = getIntent().getStringExtra("bid");
					Bundle bundle = new Bundle();
					bundle.putSerializable("info",info);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}else{
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			}
		}else{
			Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * Renders the risk HTML in a single column with zoom controls off; it runs every time the risk
	 * tab is shown, loading the same content again.
	 */
	@SuppressLint("NewApi")
	private void initWebViewData() {
		String data = "<style type=\"text/css\">body{color:black;}</style><body>"+risk+"</body>";
		wbRask.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		wbRask.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wbRask.getSettings().setBuiltInZoomControls(false);
		wbRask.getSettings().setDisplayZoomControls(false);
	}
	
	 /**
	  * Binds the tab views inside the one inflated invest_expand_info layout and gives lvTab3 a
	  * fresh, empty InvestTab2Adapter plus the pull listener. setupView calls it three times on
	  * the same view and i is not read, so the fields point at the same views and the adapter from
	  * the last call is the one bindData fills.
	  */
	 private void initSecondDate(View v, int i) {
	        lvParent = (ExpandableListView) v.findViewById(R.id.lvParent);
	        lvParent.setGroupIndicator(null);
	        llTab1 = (LinearLayout) v.findViewById(R.id.llTab1);
	        lvTabImg = (ListViewInScrollView) v.findViewById(R.id.lvTabImg);	
            lvTab1 =  (ListView) v.findViewById(R.id.lvTab1);
	        wbRask = (MyWebView) v.findViewById(R.id.wbRask);
	        llInvestInfo = (LinearLayout) v.findViewById(R.id.llInvest_info);
	        lvTab3 = (XListView) v.findViewById(R.id.lvTab3);
			//投资记录设置下拉样式
	        lvTab3.setPullLoadEnable(true,false);
	       // Any exception from setPullRefreshEnable is caught and ignored, so the adapter and
	       // listener below are still set.
	       try{
	    	   lvTab3.setPullRefreshEnable(true);
	       }catch(Exception e){
	    	   
	       }
	        List<InvestListBean.data.list> projectinfo_list = new ArrayList<InvestListBean.data.list>();
	        investTab2Adapter = new InvestTab2Adapter(this,projectinfo_list);
	        lvTab3.setAdapter(investTab2Adapter);
	        lvTab3.setXListViewListener(listener);
	    }
	 
	 /**
	  * Pull-down reloads from the first page and pull-up requests the next one; scroll events are
	  * ignored.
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
		
	//刷新
	 private void bindData(List<InvestListBean.data.list> investListBeans) {
		    // A first-page response replaces the list contents and any later page is appended, so
		    // a pull-down leaves no old records above the new ones.
		    if(mPageRecorder.isFirstPage()){
		    	investTab2Adapter.clear();
			}
		    investTab2Adapter.add(investListBeans);
	}
	 
	 /**
	  * Resets the shared recorder and requests its first page; load_Project_invest sends end as
	  * size and start as page.
	  */
	 private void onPullDown() {
			mPageRecorder.reset();
			load_Project_invest(mPageRecorder.end, mPageRecorder.start);
      }
	 private void onPullUp() {
			// No request is made once start equals totalPage; e.g. with totalPage 3 and start 3
			// the footer switches to its no-more-data state. Otherwise the recorder's next values
			// are requested and bindData appends the result.
			if(mPageRecorder.start == totalPage){
				lvTab3.stopNoDataMore();
				lvTab3.stopRefresh();
			}else{
			load_Project_invest(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}
	  }
		
	/**
	 * Builds the two flung pages: pass 0 adds project_info1, pass 1 adds project_info2 with the
	 * second invest button, the three radio tabs and a ViewPager. The ViewPager gets a single
	 * page, so switching tabs shows one of three sections inside it by visibility rather than by
	 * paging.
	 */
	private void setupView() {

		//投资详情ui
		scrollView = (DefinedScrollView) findViewById(R.id.definedview);

        pageCount=2;
    	//初始化view
		for (int loop = 0; loop < pageCount; loop++) {
			
			layoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			inflater = getLayoutInflater();
			
			//加载布局
			if (loop != 0) {
				View addview = inflater.inflate(R.layout.project_info2, null);
				mLinearLayout = new LinearLayout(this);
				mLinearLayout.addView(addview, layoutparams);
				scrollView.addView(mLinearLayout);
				
				btnInvest= (Button) addview.findViewById(R.id.btninvestment);
				rd_group = (RadioGroup) addview.findViewById(R.id.rd_group);
				// setTabs, called next, checks the first tab before the change listener is
				// attached further down, so no listener runs while llTab1, wbRask and llInvestInfo
				// are still unbound.
				mVPager = (ViewPager) addview.findViewById(R.id.vpager);
				mVPager.setAnimationCacheEnabled(false);	// 禁用动画效果

				//初始化标签
				setTabs();
				pageViews = new ArrayList<View>();
				
				View view = LayoutInflater.from(this).inflate(R.layout.invest_expand_info, null);
				for(int j=0;j<3;j++){
					 initSecondDate(view,j);
			        }
				pageViews.add(view);
				mVPager.setAdapter(new InvestAdapter(pageViews));
		        // With one page in the adapter only index 0 is ever selected; it checks the
		        // matching radio button and shows the details section.
		        mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		        	//页面切换事件
		        	@Override
		        	public void onPageSelected(int index) {
		        		rd_group.check(rd_group.getChildAt(index).getId());
		        		if(index == 0){
		        			llTab1.setVisibility(View.VISIBLE);
		        			wbRask.setVisibility(View.GONE);
		        			llInvestInfo.setVisibility(View.GONE);
		        		}
		        		if(index == 1){
		        			llTab1.setVisibility(View.GONE);
		        			wbRask.setVisibility(View.VISIBLE);
		        			llInvestInfo.setVisibility(View.GONE);
		        			initWebViewData();
		        		}
		        		if(index == 2){
		        			llTab1.setVisibility(View.GONE);
		        			wbRask.setVisibility(View.GONE);
		        			llInvestInfo.setVisibility(View.VISIBLE);
		        		}
		        	}

		        	@Override
		        	public void onPageScrolled(int arg0, float arg1, int arg2) {
		        	}

		        	@Override
		        	public void onPageScrollStateChanged(int arg0) {
		        	}
		        });

				//给所有标签设置事件响应
				rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			        @Override
			        public void onCheckedChanged(RadioGroup group, int checkedId) {
			            // The index follows child order in rd_group: 0 details, 1 risk web view, 2
			            // invest records. setCurrentItem with 1 or 2 stays on the only page, since
			            // ViewPager limits the item to the adapter's count, so visibility alone
			            // switches the section.
			            int index = group.indexOfChild(group.findViewById(checkedId));
			            mVPager.setCurrentItem(index);
			            if(index == 0){
		        			llTab1.setVisibility(View.VISIBLE);
		        			wbRask.setVisibility(View.GONE);
		        			llInvestInfo.setVisibility(View.GONE);
		        		}
		        		if(index == 1){
		        			llTab1.setVisibility(View.GONE);
		        			wbRask.setVisibility(View.VISIBLE);
		        			llInvestInfo.setVisibility(View.GONE);
		        			initWebViewData();
		        		}
		        		if(index == 2){
		        			llTab1.setVisibility(View.GONE);
		        			wbRask.setVisibility(View.GONE);
		        			llInvestInfo.setVisibility(View.VISIBLE);
		        		}
			        }

			    });
				
			} else {
				View addview = inflater.inflate(R.layout.project_info1, null);
				mLinearLayout = new LinearLayout(this);
				mLinearLayout.addView(addview, layoutparams);
				scrollView.addView(mLinearLayout);
			}
		}
		
		//pageview切换
		scrollView.setPageListener(new DefinedScrollView.PageListener() {
			// Page changes of the fling view are ignored; no state here depends on which page is
			// showing.
			@Override
			public void page(int page) {
			
			} 
 		});
	}

	//设置主标签
	private void setTabs() {
		// Labels the first three radio buttons in order and checks the first; rd_group must hold
		// at least three RadioButton children.
		String names[] = $getTabNames();
		int l = 3;

		for (int i = 0; i < l; i++) {
		    RadioButton rb = (RadioButton) rd_group.getChildAt(i);
		    rb.setText(names[i]);
		}

		((RadioButton) rd_group.getChildAt(0)).setChecked(true);
	}
	

	//标签名称
	protected String[] $getTabNames() {
		// The order matters: the tab listeners map index 0 to the details section, 1 to the risk
		// web view and 2 to the invest records.
		return new String[] { "详细信息", "风险控制", "投资记录" };
	}
	

	/**
	 * Function 获取项目详情Tab加载数据
	 */
	private void loadProject_tab(String bid) {
		// Requests the tab data as what 2; the sign goes into the sign field rather than a local,
		// as it also does in load_Project_invest and loadProject_img.
		String param = "bid="+bid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sign = SHA1.sha1(param.trim());
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("bid", bid);
		new AnalyzeJson(handler,"https://www.lending-app.example/api/app/project_tab", mMap, 2);	
	}
	/**
	 * Function 加载项目详情投资记录加载数据
	 */
	private void load_Project_invest(int first,int end) {
		// first is sent as size and end as page, both in the signed string and as plain map
		// entries; e.g. first 10 and end 1 sign "bid=...&size=10&page=1" before encryption.
		String param = "bid="+bid + "&size="+Integer.toString(first) +"&page="+ Integer.toString(end);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sign = SHA1.sha1(param.trim());
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("bid", bid);
		mMap.put("size", Integer.toString(first));
		mMap.put("page", Integer.toString(end));

		// isFirst turns false on the first call and then stays false.
		if(isFirst){
			isFirst = !isFirst;
		}
		new AnalyzeJson(handler,"https://www.lending-app.example/api/app/project_invest", mMap, 3);	

	}

	private void loadProject_img() {
		// Sent only from the what-2 handler, after the tab entries are stored; its response
		// arrives as what 4 and also writes the shared param and sign fields.
		param = "bid="+bid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = param.trim();
		sign = SHA1.sha1(param);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("bid", bid);
		new AnalyzeJson(handler,"https://www.lending-app.example/api/app/project_img", mMap, 4);	
	}
	
	/**
	 * Gson target for the what-1 response; the field names must match the JSON keys status,
	 * version, info and data.
	 */
	class ProjectInfoData{
		public String status;
		public String version;
		public String info;
		public ProjectBasicInfo data;
	}

	
	@Override
	protected void onDestroy() {
		// Drops the adapter references and requests a garbage collection once the base class has
		// finished its own teardown.
		super.onDestroy();
		investTab1Adapter = null;
		investTab2Adapter = null;
		System.gc();
	}


}
