/*
 * Shows the static exchange rules page, whose only behaviour is a back label that finishes the
 * activity.
 */
package com.solroria.app.bbs;

import android.view.View;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

/*利是币兑换规则*/
public class LsbExchangeRuleActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvleft;

    @Override
    protected int getContentViewID() {
        return R.layout.lsb_exchange_rule;
    }

    @Override
    protected void initWidget() {
        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("兑换规则");
        tvleft = (TextView) findViewById(R.id.tvback);
        // The label reads as the user's lsb screen, but tapping it just finishes this activity and
        // returns to whatever started it.
        tvleft.setText("我的利是币");
        tvleft.setOnClickListener(this);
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
        }
    }

}
