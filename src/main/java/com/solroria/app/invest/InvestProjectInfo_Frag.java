/*
 * Shows the details of one investment project: it builds a two-page vertical scroller whose second
 * page holds a three-tab pager, binds the views, then requests the project data for a fixed
 * project id. The request carries a SHA-1 signature of the AES-encrypted "bid=<id>" string. The
 * reply comes back through handleMessage with code 1, is parsed with Gson and stored in info, and
 * setProjectInfo copies it into the views. The invest button and the back label share onClick;
 * investing passes the loaded fields on to InvestProjectAction, so it depends on info having been
 * filled by a response.
 */
package com.solroria.app.invest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.FlingPage.DefinedScrollView;
import com.solroria.app.R;
import com.solroria.app.base.BaseFragment;
import com.solroria.app.bean.ProjectBasicInfo;
import com.solroria.app.fragment.InvestTab1;
import com.solroria.app.fragment.InvestTab2;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.TimeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class InvestProjectInfo_Frag extends BaseFragment implements View.OnClickListener {

	/**
	 * Number of tabs and pager pages; setTabs, the adapter and its fragment array all index 0 to
	 * PAGE_COUNT - 1, so the radio group and both arrays need at least this many entries.
	 */
	private static final int PAGE_COUNT = 3;

	/**
	 * Encrypted request string and its SHA-1 digest, rebuilt by loadData on each load.
	 */
	String param;
	String sign;
	/**
	 * Last parsed project data; null until a response with a data object arrives, and read by both
	 * onClick and setProjectInfo.
	 */
	ProjectBasicInfo info;
	TextView tvReturn;
	Button investment;
	/**
	 * Project id for the request; it is set in onActivityCreated before loadData reads it.
	 */
	String bid;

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
	private DefinedScrollView scrollView;
	private ViewPager mVPager;
	private RadioGroup rd_group;
	private ArrayList<View> pageViews;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container, because the fragment framework attaches the
		// returned view itself.
		View contentView = inflater.inflate(R.layout.fragment_investment,
				container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs before the lookups below: the pages it inflates become children of the scroller
		// inside the fragment view, so ids in those page layouts are found through getView() only
		// after this call.
		setupView();
		// The project id is fixed here and must be set before loadData builds the request from it.
		bid = "7272";
		investment = (Button) getView().findViewById(R.id.project_info_investment);
		investment.setOnClickListener(this);

		tvReturn = (TextView) this.getView().findViewById(R.id.tvback);
		tvReturn.setOnClickListener(this);
		tvReturn.setText("返回");

		tvProjectRate = (TextView) this.getView()
				.findViewById(R.id.project_rate);
		tvProjectMoney = (TextView) this.getView().findViewById(
				R.id.project_info_money);
		tvProjectPeriod = (TextView) this.getView().findViewById(
				R.id.project_info_period);
		tvProjectInvestmentMoney = (TextView) this.getView().findViewById(
				R.id.project_info_investment_money);
		tvProjectStartMoney = (TextView) this.getView().findViewById(
				R.id.project_info_start_money);
		tvProjectInvestmentType = (TextView) this.getView().findViewById(
				R.id.project_info_investment_type);
		tvProjectInvestmentNumber = (TextView) this.getView().findViewById(
				R.id.project_info_investment_number);
		tvProjectInvestmentStartDate = (TextView) this.getView().findViewById(
				R.id.project_info_start_date);
		tvProjectInvestmentEndDate = (TextView) this.getView().findViewById(
				R.id.project_info_end_date);

		pbProjectInvestmentProgress = (ProgressBar) this.getView()
				.findViewById(R.id.pb_project_info);

		tvProjectInfoProcess = (TextView) this.getView().findViewById(
				R.id.project_info_process);
		
		upperTouch = (LinearLayout) getView().findViewById(R.id.project_info_upper_touch);
		upperTouch.setOnClickListener(this);

		// The request goes out last, once every view that setProjectInfo writes to has been looked
		// up.
		loadData();
	}

	/**
	 * Gson target for the reply: data holds the project fields, status is compared with "1" to
	 * detect success, and info is the message shown otherwise.
	 */
	class ProjectInfoData {
		public ProjectBasicInfo data;
		public String info;
		public String status;
		public String version;
	}

	/**
	 * Encrypts "bid=<id>" with AES (for bid 7272 the plaintext is "bid=7272"), trims it and signs
	 * it with SHA-1; only the digest is used later, through the sign field.
	 */
	private void loadData() {
		param = "bid=" + bid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {

			e.printStackTrace();
		}
		param = param.trim();
		sign = SHA1.sha1(param);
		loadProjectInfo();
	}

	private void loadProjectInfo() {

		// Cleared first so that keys from an earlier request are not sent again; the final
		// argument 1 in the call below is the what code that handleMessage matches.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("bid", bid);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.lender.example/api/app/project_data", mMap, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Closes the dialog opened in loadProjectInfo for every message, before the code is
		// checked.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			// Parses the string form of msg.obj into ProjectInfoData through an anonymous
			// TypeToken.
			ProjectInfoData mProjectInfoData = gson.fromJson(
					msg.obj.toString(),
					new TypeToken<ProjectInfoData>() {
					}.getType());
			// The fields are filled before the status check, so a failed response that still
			// carries data reaches setProjectInfo; a null data field is skipped.
			info = mProjectInfoData.data;
			if (info != null) {
				setProjectInfo();
			}
			// A status other than "1" shows the server's info text as a long toast.
			if (!mProjectInfoData.status.equals("1")) {
				Toast.makeText(getActivity(), mProjectInfoData.info,
						Toast.LENGTH_LONG).show();
			}
			 break;
		}

		// Every message is passed on to the base class after the local handling.
		return super.handleMessage(msg);

	}

	/**
	 * Copies info into the views and appends "%" or "元" units. open_time and end_time are parsed
	 * as longs and formatted by TimeUtil, and progress is parsed as an int, so progress "45" sets
	 * the bar to 45 and the label to "45%"; a non-numeric string throws NumberFormatException
	 * here.
	 */
	private void setProjectInfo() {
		tvProjectRate.setText(String.valueOf(info.getInterest_rate()) + "%");
		tvProjectMoney.setText(String.valueOf(info.getMoney()) + "元");
		tvProjectPeriod.setText(String.valueOf(info.getDuration())
				+ info.getDuration_unit());
		tvProjectInvestmentMoney.setText(String.valueOf(info.getRemain()) + "元");
		tvProjectStartMoney
				.setText(String.valueOf(info.getStart_price()) + "元");
		tvProjectInvestmentType.setText(info.getRepayment_name());
		tvProjectInvestmentNumber.setText(info.getInvest_num());
		tvProjectInvestmentStartDate.setText(TimeUtil.toLocalTimeString(Long
				.parseLong(info.getOpen_time())));
		tvProjectInvestmentEndDate.setText(TimeUtil.toLocalTimeString(Long
				.parseLong(info.getEnd_time())));

		pbProjectInvestmentProgress.setProgress(Integer.parseInt(info
				.getProgress()));
		tvProjectInfoProcess.setText(String.valueOf(info.getProgress()) + "%");
		
		// 按钮状态决定背景颜色
		if (info.getBtn_status().equals("1")) {
			investment.setBackgroundResource(R.drawable.blue);
			
		}
		if (info.getBtn_status().equals("2")) {
			investment.setBackgroundResource(R.drawable.red);
			
		}
		if (info.getBtn_status().equals("3")) {
			investment.setBackgroundResource(R.drawable.black);
			
		}
		// A status other than "1", "2" or "3" keeps the current background; the label always comes
		// from btn_name.
		investment.setText(info.getBtn_name());
		
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvback:
			// The back label finishes the whole host activity, not only this fragment.
			getActivity().finish();
			break;
		// Reads from info, which is null until the response has arrived, so a tap before loading
		// completes does nothing.
		case R.id.project_info_investment:
			if (info == null) {
				break;
			}
			Intent intent = new Intent(getActivity(), InvestProjectAction.class);
			// Forwards id, name, amount, duration, remaining amount, rate and repayment name as
			// extras keyed by field name.
			intent.putExtra("bid", info.getBid());
			intent.putExtra("borrow_name", info.getBorrow_name());
			intent.putExtra("money", info.getMoney());
			intent.putExtra("duration", info.getDuration());
			intent.putExtra("remain", info.getRemain());
			intent.putExtra("interest_rate", info.getInterest_rate());
			intent.putExtra("repayment_name", info.getRepayment_name());
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * pageCount sets how many pages setupView stacks in the scroller; it is separate from
	 * PAGE_COUNT, which counts tabs.
	 */
	private int pageCount = 0;
	private LinearLayout.LayoutParams layoutparams;
	private LayoutInflater inflater;
	private LinearLayout mLinearLayout;
	private ImageView mImageViewMagaPic;
	
	/**
	 * Page 0 wraps project_info1; page 1 wraps project_info2 and sets up the tab radio group and
	 * the ViewPager inside it. Each page is inflated without a parent and placed at full size in a
	 * new LinearLayout before it is added to the scroller.
	 */
	private void setupView() {
		scrollView = (DefinedScrollView) getView().findViewById(R.id.definedview);
		pageCount = 2;
		for (int i = 0; i < pageCount; i++) {
			
			layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			inflater = getActivity().getLayoutInflater();
			if (i == 0) {
				View addview = inflater.inflate(R.layout.project_info1, null);
				mLinearLayout = new LinearLayout(getActivity());
				mLinearLayout.addView(addview, layoutparams);
				scrollView.addView(mLinearLayout);
				
			}else {
				View addview = inflater.inflate(R.layout.project_info2, null);
				mLinearLayout = new LinearLayout(getActivity());
				mLinearLayout.addView(addview, layoutparams);
				scrollView.addView(mLinearLayout);
				rd_group=(RadioGroup)addview.findViewById(R.id.rd_group);
				 mVPager = (ViewPager)addview.findViewById(R.id.vpager);
				  mVPager.setAnimationCacheEnabled(false);
				  // Built with getFragmentManager(), the manager this fragment itself belongs to.
				  mVPager.setAdapter(new MyFragmentPagerAdapter(getFragmentManager()));
				  // setTabs needs rd_group, which is assigned just above.
				  setTabs();
				  mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int arg0) {
							
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							
						}

						@Override
						public void onPageSelected(int i) {
							// Checks the radio button at the selected index so the highlighted tab
							// follows swipes; a child must exist for every page index.
							rd_group.check(rd_group.getChildAt(i).getId());					
										
						}
					});
								
			}
			
	}   
		
		scrollView.setPageListener(new DefinedScrollView.PageListener() {
			@Override
			public void page(int page) {				
			}
		});
		
		
	}
	/**
	 * Labels the first PAGE_COUNT radio buttons from $getTabNames and checks the first one; a
	 * child that is not a RadioButton fails the cast.
	 */
	private void setTabs() {
		String[] names=$getTabNames();
		for (int i=0; i <PAGE_COUNT; i++) {
		
			RadioButton btn=(RadioButton) rd_group.getChildAt(i);//根据tabs的多少来决定tab循环次数
			btn.setText(names[i]);
		}
		((RadioButton)rd_group.getChildAt(0)).setChecked(true);		//tab放到第一个位置上
	}	
		
	/**
	 * Tab labels, in the same order as the fragments from $get4ChildFragment.
	 */
	protected String[] $getTabNames() {
		return new String[] { "详细信息", "风险控制", "投资记录" };
	}
	
	/**
	 * Returns new instances on each call; positions 1 and 2 are two separate InvestTab2 objects.
	 */
	protected Fragment[] $get4ChildFragment() {
		return new Fragment[] { new InvestTab1(), new InvestTab2(), new InvestTab2()};
	}
	
	/**
	 * Creates its fragments once in the constructor and returns the same instance for a position
	 * on every getItem call; getCount is fixed at PAGE_COUNT, so positions run 0 to 2.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> frags = new ArrayList<Fragment>();

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			Fragment[] children=$get4ChildFragment();
			for (int i=0; i<PAGE_COUNT; i++) 
				frags.add(children[i]);
		}
		@Override
		public Fragment getItem(int position) {
			return frags.get(position);
		}
		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
	}
	@Override
	protected boolean onBackPressed() {
		return false;
	}
	
	@Override
	protected void lazyLoad(){
		
	}

	

}
