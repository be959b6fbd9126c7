/*
 * Screen that lists projects from a single server request. initData builds the signed parameters,
 * loadData posts them through AnalyzeJson, and handleMessage decodes the reply and appends its
 * list to the adapter. size stays 10 and page stays 1, so only that first batch is ever requested.
 * Tapping a row opens InvestProjectInfo with that row's bid.
 */
package com.solroria.app.fragment;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.ProjectInfoAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.HomePageInfo;
import com.solroria.app.invest.InvestProjectInfo;
import com.solroria.app.invest.InvestmentProjectInfo;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityProject extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ProjectInfoAdapter projectinfo_adapter;
    private HomePageInfo info;
    private TextView tvLeft, tvTitle;
    private ListView lv_investment;
    private List<HomePageInfo> projectinfo_list = new ArrayList<HomePageInfo>();

    String param, sign;
    int borrow_group, size = 10;
    int page = 1;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_project;
    }

    @Override
    protected void initWidget() {
        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("活动专区");
        tvLeft = (TextView) findViewById(R.id.tvback);
        tvLeft.setOnClickListener(this);
        lv_investment = (ListView) findViewById(R.id.lv_investment_project_list);
        lv_investment.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // With size 10 and page 1 the plaintext is size=10&page=1; it is the AES output of this
        // text that gets hashed into the sign.
        param = "size=" + Integer.toString(size) + "&page=" + Integer.toString(page);
        // 进行加密
        try {
            AES aes = new AES();
            param = aes.encrypt(param); // 加密
            Log.e("param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whitespace and line breaks are stripped before hashing, so the sign covers only the
        // compact text.
        param = param.trim();// 收尾去空格
        param = StringUtils.replaceBlank(param); // 去除换行
        sign = SHA1.sha1(param);

        // The request starts before the adapter is created; handleMessage calls
        // projectinfo_adapter when the reply arrives, so it must be assigned by then.
        loadData();
        projectinfo_adapter = new ProjectInfoAdapter(this,
                projectinfo_list);
        lv_investment.setAdapter(projectinfo_adapter);
    }

    private void loadData() {
        // Cleared first so no key from an earlier request is sent again; only the sign and the
        // plain size and page go out, not the encrypted param.
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("size", Integer.toString(size));
        mMap.put("page", Integer.toString(page));
        showProgressDialog("");

        new AnalyzeJson(handler, "https://www.lending-app.example/api/app/group_project", mMap,
                1);
    }

    @Override
    public boolean handleMessage(Message msg) {

        dismissProgressDialog();
        switch (msg.what) {
            // Code 1 matches the request code given to AnalyzeJson; status "1" appends the list,
            // and any other status shows the server's info text.
            case 1:
                InvestmentProjectInfo mInvestmentProjectInfo = gson.fromJson(msg.obj.toString(), InvestmentProjectInfo.class);
                if (mInvestmentProjectInfo.status.equals("1")) {
                    projectinfo_adapter.add(mInvestmentProjectInfo.data.list);
                } else {
                    Toast.makeText(this, mInvestmentProjectInfo.info, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvback:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the adapter index here, unlike InvestTab1, which subtracts
        // one.
        HomePageInfo info = (HomePageInfo) projectinfo_adapter.getItem(position);
        if (info != null) {
            Intent intent = new Intent();
            intent.setClass(this, InvestProjectInfo.class);
            intent.putExtra("bid", info.getBid());
            startActivity(intent);
        }
    }


}
