/*
 * Confirms a completed exchange and keeps the intent it was started with. Its use button can
 * therefore open a new exchange screen with the same item extras, including the updated total.
 */
package com.solroria.app.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

/**
 * 利是币兑换成功
 */
public class LsbExchangeSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvleft;
    String type;
    private Button btnUse;
    private Button btnReturn;

    @Override
    protected int getContentViewID() {
        return R.layout.lsb_exchange_success;
    }

    /**
     * Overrides the base version to write with commit, which saves synchronously and returns
     * whether the write succeeded.
     */
    @Override
    protected boolean saveStringToSp(String spName, String key, String value) {
        return getSharePre(spName).edit().putString(key, value).commit();
    }

    @Override
    protected void initWidget() {
        type = getIntent().getStringExtra("type");
        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("兑换成功");
        tvleft = (TextView) findViewById(R.id.tvback);
        // The back label has no text but still finishes the activity when tapped.
        tvleft.setText("");
        tvleft.setOnClickListener(this);
        btnUse = (Button) findViewById(R.id.btn_exchange_success_use);
        btnUse.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tvback:
            finish();
            break;
        case R.id.btn_exchange_success_use:
            // Opens a new exchange screen for the same prize, leaving this one on the stack.
            intent.setClass(LsbExchangeSuccessActivity.this, LsbExchangeActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);

            break;
        }
    }
}
