/*
 * Lists projects in borrow group 3 page by page, with pull-down to refresh and pull-up to load
 * more. onPullDown resets the class-wide page recorder and calls loadData, which builds, encrypts
 * and signs the query and sends it through AnalyzeJson. The response comes back to handleMessage,
 * which reads the status, saves the page total and gives the projects to bindData. A row tap
 * starts the project detail screen with that project's bid.
 */
package com.solroria.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.ProjectInfoAdapter;
import com.solroria.app.base.BaseFragment;
import com.solroria.app.bean.HomePageData;
import com.solroria.app.bean.HomePageInfo;
import com.solroria.app.invest.InvestProjectInfo;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class InvestTab3 extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private HomePageInfo info;
	private XListView lv_investment;
	private List<HomePageInfo> projectinfo_list = new ArrayList<HomePageInfo>();
	private ProjectInfoAdapter projectinfo_adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getParam();

	}
	@Override
	public void onStart() {
		super.onStart();
	}
	private boolean isFirst = true;
	private void getParam() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_investment_tab1, container,
				false);
		lv_investment = (XListView) v
				.findViewById(R.id.lv_investment_project_list);
		lv_investment.setOnItemClickListener(this);
		lv_investment.setOnItemClickListener(this);
		lv_investment.setPullLoadEnable(true,false);
		lv_investment.setPullRefreshEnable(true);
		projectinfo_adapter = new ProjectInfoAdapter(getActivity(),
				projectinfo_list);
		lv_investment.setAdapter(projectinfo_adapter);
		lv_investment.setXListViewListener(listener);
		 // The initial fetch is posted 200 ms after the view is built and goes through onPullDown,
		 // just like a user refresh.
		 new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	onPullDown();
	            }
	        },200);
		return v;
	}
	
	private void bindData(List<HomePageInfo> data) {
		// On the first page the adapter is cleared so a refresh replaces old rows, and other pages
		// add rows below.
		if (mPageRecorder.isFirstPage()) {
			projectinfo_adapter.clear();
		}
		projectinfo_adapter.add(data);
	}
	
	private IXListViewListener listener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			onPullDown();
		}
		@Override
		public void onScroll() {
		}
		@Override
		public void onLoadMore() {
			onPullUp();
		}
	};
	
	/**
	 * Being static, one page recorder serves all InvestTab3 instances.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	private void onPullDown() {
		mPageRecorder.reset();
		loadData(mPageRecorder.end, mPageRecorder.start);
	}
	private void onPullUp() {
		// totalPage is 1 until a successful reply sets it. With total_page "4", for example,
		// pull-up requests pages until mPageRecorder.start reaches 4, and then it stops without
		// another request.
		if(mPageRecorder.start==totalPage){
			lv_investment.stopNoDataMore();
			lv_investment.stopRefresh();
		}else {
			loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}
	}
	
	int page;
	int size;
	int borrow_group;
	
	String param;
	String sign;
	/**
	 * The value passed first goes out as size and the second as page. On an encryption exception
	 * param still holds the unencrypted query, and that text is trimmed, de-blanked and signed.
	 */
	private void loadData(int first,int end) {
		borrow_group=3;
		param="borrow_group="+Integer.toString(borrow_group)+"&size="+Integer.toString(first)+"&page="+Integer.toString(end);
		try {
			AES aes= new AES();
			param=aes.encrypt(param);
			Log.e("param", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param=param.trim();
		param = StringUtils.replaceBlank(param);
		// the request is signed with the SHA-1 of the encrypted query string
		sign=SHA1.sha1(param);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("borrow_group", Integer.toString(borrow_group));
		mMap.put("size", Integer.toString(first));
		mMap.put("page", Integer.toString(end));
		// The progress dialog appears only for the first request of this instance, and every reply
		// dismisses it.
		if(isFirst==true){
			isFirst=false;
			showProgressDialog("");
		}
		// Replies to this request arrive in handleMessage under case 1.
		new AnalyzeJson(handler, "https://www.lending-site.example/api/app/group_project", mMap, 1);
	}
	int totalPage=1;
	@Override
	public boolean handleMessage(Message msg) {
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			// The refresh indicator is stopped only for a first-page reply, and load-more is
			// stopped for every reply.
			if(mPageRecorder.isFirstPage()){
				lv_investment.stopRefresh();
			}
			lv_investment.stopLoadMore();
			if (!TextUtils.isEmpty(msg.obj.toString())) {
				// Malformed JSON, missing status or data, or a total_page that is not a number
				// throws inside this block and is only printed, so neither the list nor totalPage
				// changes.
				try {
					
					InvestmentProjectInfo mInvestmentProjectInfo = gson.fromJson(
							msg.obj.toString(), InvestmentProjectInfo.class);
					if(mInvestmentProjectInfo.status.equals("1")){
						String total_page = mInvestmentProjectInfo.data.total_page;
						totalPage = Integer.valueOf(total_page);
						bindData(mInvestmentProjectInfo.data.list);
					}else{
						projectinfo_adapter.clear();
						Toast.makeText(getActivity(), mInvestmentProjectInfo.info,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				projectinfo_adapter.clear();
			}
			break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		// Subtracts 1 because the list's position includes the header row.
		HomePageInfo item = (HomePageInfo) projectinfo_adapter.getItem(position-1);
		if (item != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), InvestProjectInfo.class);
			intent.putExtra("bid", item.getBid());
			startActivity(intent);
		}
	}

	protected boolean onBackPressed() {
		return false;
	}

	@Override
	protected void lazyLoad() {
		
	}
	/**
	 * Field names match the reply JSON keys that Gson maps, and data holds total_page and the
	 * project list.
	 */
	class InvestmentProjectInfo{
		public String version;
		public String info;
		public String status;
		public HomePageData data;
	}
}
