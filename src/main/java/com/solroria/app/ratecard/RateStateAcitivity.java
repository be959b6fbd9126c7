/*
 * Rules screen for rate tickets: it sets its layout, a fixed title and a back button that finishes
 * the activity, and its initData does nothing, so no data is loaded.
 */
package com.solroria.app.ratecard;

import android.view.View;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

public class RateStateAcitivity extends BaseActivity implements View.OnClickListener{
 private TextView cancel,alltitel;

	@Override
	protected int getContentViewID() {
		return R.layout.dailog_rate_state;
	}

	@Override
	protected void initWidget() {
		alltitel = (TextView) findViewById(R.id.all_title);
		alltitel.setText("加息卡规则");
		cancel = (TextView) findViewById(R.id.tvback);
		cancel.setText("返回");
        cancel.setOnClickListener(this);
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

		default:
			break;
		}
	}

}
