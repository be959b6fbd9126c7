/*
 * Lets the user pick a bank for quick payment. The screen requests the bank list as soon as it is
 * built, shows the reply in a list, and hands the tapped bank back to the calling screen as its
 * result. The request is signed from an empty parameter, so it carries no user id.
 */
package com.solroria.app.account;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.adapter.SelectBankAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.BankInfo;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷支付选择银行
 */

public class SelectBank extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView alltitle;
    ListView lvBank;
    List<BankInfo> bank_list = new ArrayList<BankInfo>();
    SelectBankAdapter adapter;
    String param,sign;
    private TextView tvback;

    @Override
    protected int getContentViewID() {
        return R.layout.bank;
    }

    @Override
    protected void initWidget() {
        alltitle = (TextView) findViewById(R.id.all_title);
        alltitle.setText("选择银行卡");
        tvback = (TextView) findViewById(R.id.tvback);
        tvback.setText("返回");
        tvback.setOnClickListener(this);
        lvBank = (ListView) findViewById(R.id.lv_bank_list);
        lvBank.setOnItemClickListener(this);
        loadBank();
    }

    private void loadBank() {
        // The signed input is empty, and sign is the SHA-1 of the trimmed encryption of that empty
        // input; only sign is sent.
        param = "";
        try {
            AES aes = new AES();
            param = aes.encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("param2", param);
        param = param.trim();
        sign = SHA1.sha1(param);
        loadBankData();
   }

    private void loadBankData() {
        mMap.clear();
        mMap.put("sign", sign);
        showProgressDialog("");
        new AnalyzeJson(handler, "https://www.app-server.example/api/app/bank_list", mMap, 1);
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvback:
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        dismissProgressDialog();
        switch (msg.what){
            case 1:
                BankData mBankData = gson.fromJson(msg.obj.toString(), new TypeToken<BankData>() {
                }.getType());
                // The adapter is attached only when status is "1"; on any other status the list
                // stays empty and no message is shown.
                if (mBankData.status.equals("1")){
                    adapter =new SelectBankAdapter(SelectBank.this, mBankData.data);
                    lvBank.setAdapter(adapter);
                }
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items only exist once the adapter has been set, so adapter is non-null whenever a row
        // can be tapped.
        BankInfo info = (BankInfo) adapter.getItem(position);
        if (info != null){
            Intent intent = new Intent();
            // This intent is only returned through setResult and never started. The caller reads
            // the extras is_pay, bank_name and bank_code from it.
            intent.setClass(this,CardBinding.class);
            intent.putExtra("is_pay",info.getIs_quickpay());
            intent.putExtra("bank_name",info.getBank_name());
            intent.putExtra("bank_code", info.getBank_code());
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Gson target for the bank-list reply; data fills the list when status is "1".
     */
    public class BankData{
        public List<BankInfo> data ;
        public String version;
        public String info;
        public String status;
    }

}
