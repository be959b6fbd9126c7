/*
 * Hosts the investment screen: a row of three radio tabs above a ViewPager of three fragments,
 * each kept in step with the other. Tab labels come from $getTabNames and pages from
 * $get4ChildFragment. Both methods are protected so a subclass can supply others, and both must
 * yield at least PAGE_COUNT entries. The radio group's children are matched to pages by child
 * index, so their order in the layout decides which tab opens which page.
 */
package com.solroria.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.adapter.ProjectInfoAdapter;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.HomePageInfo;
import com.solroria.app.fragment.InvestTab1;
import com.solroria.app.fragment.InvestTab2;
import com.solroria.app.fragment.InvestTab3;
import com.solroria.app.invest.InvestProjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要投资：三个 Tab 与 ViewPager 中的三个 Fragment 联动
 */

public class InvestmentActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView tvTitle;
	private TextView tvleft;
	private ListView lv_investment;
	private RadioGroup rd_group;
	private RadioButton rbTab1, rbTab2, rbTab3;
	private HomePageInfo info;
	MyApplication application;

	private ViewPager mVPager;
	/**
	 * Number of tabs and pages; setTabs and the adapter index arrays up to this value, so the name
	 * and fragment arrays must hold at least this many.
	 */
	private static final int PAGE_COUNT = 3;

	private List<HomePageInfo> projectinfo_list = new ArrayList<HomePageInfo>();
	private ProjectInfoAdapter projectinfo_adapter;
	int borrow_group;

	int page;
	String param;
	int size;
	String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_investment);
		application = (MyApplication) getApplicationContext();
		initUI();
		application.addActivity(this);
	}

	private void initUI() {

		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("我要投资");
		tvleft = (TextView) findViewById(R.id.tvback);
		tvleft.setVisibility(View.GONE);
		rd_group = (RadioGroup) findViewById(R.id.rd_group);
		rbTab1 = (RadioButton) findViewById(R.id.rbTab1);
		rbTab2 = (RadioButton) findViewById(R.id.rbTab2);
		rbTab3 = (RadioButton) findViewById(R.id.rbTab3);
		// This registration is replaced by the anonymous listener set further down, because a
		// RadioGroup keeps a single change listener.
		rd_group.setOnCheckedChangeListener(this);
		mVPager = (ViewPager) findViewById(R.id.vpager);
		mVPager.setAnimationCacheEnabled(false);
		setTabs();

		FragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());

		mVPager.setAdapter(adapter);

		rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to its child index, so checking the third child selects
				// page 2; a non-button child placed before the buttons would shift this mapping.
				View radioButton = group.findViewById(checkedId);
				int radioButtonId = group.indexOfChild(radioButton);
				mVPager.setCurrentItem(radioButtonId);
			}
		});
		
		mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Swiping checks the button at the same child index, which calls the listener
				// above with the page that is already current.
				rd_group.check(rd_group.getChildAt(position).getId());
			}
		});
	}

	/** 设置Tab按钮的文字 */
	private void setTabs() {
		String[] tabNames = $getTabNames();
		for (int i = 0; i < PAGE_COUNT; i++) {
			// The cast assumes the first PAGE_COUNT children are RadioButtons; the first one is
			// checked afterwards so tab 0 matches the pager's starting page.
			RadioButton btn = (RadioButton) rd_group.getChildAt(i);
			btn.setText(tabNames[i]);
		}
		((RadioButton) rd_group.getChildAt(0)).setChecked(true);
	}

	/**
	 * 返回各 Tab 的文字
	 * 
	 * @return
	 */
	protected String[] $getTabNames() {
		return new String[] { "诚信众融专区", "融资租赁专区", "担保专区" };
	}

	/**
	 * 返回各 Tab 对应的子 Fragment
	 * 
	 * @return
	 */
	protected Fragment[] $get4ChildFragment() {
		// Returns new fragment instances on each call; the adapter calls it once, in its
		// constructor.
		Fragment[] frags = new Fragment[] { new InvestTab1(), new InvestTab2(),
				new InvestTab3() };
		return frags;
	}

	/** ViewPager的适配器 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Fragments are created up front and held for the adapter's life; FragmentPagerAdapter
		 * calls getItem only for a position whose fragment its manager does not already hold.
		 */
		ArrayList<Fragment> frags = new ArrayList<Fragment>();

		public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			Fragment[] children = $get4ChildFragment();
			for (int i = 0; i < PAGE_COUNT; i++) {
				frags.add(children[i]);
			}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A found row opens the project detail screen with its bid as an extra.
		HomePageInfo info = (HomePageInfo) projectinfo_adapter
				.getItem(position);
		if (info != null) {
			Intent intent = new Intent();
			intent.setClass(InvestmentActivity.this, InvestProjectInfo.class);
			intent.putExtra("bid", info.getBid());
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbTab1:
			break;
		case R.id.rbTab2:
			break;
		case R.id.rbTab3:
			break;
		}
	}


}
