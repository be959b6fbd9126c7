/*
 * Minimal screen that inflates the birth_place layout and wires only its back view, which closes
 * the activity; initData does nothing.
 */
package com.solroria.app.personalcenter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

public class BirthPlace extends BaseActivity implements OnClickListener {
	TextView tvReturn;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back view is registered as a listener, so other ids fall through to default.
		case R.id.tvback:
			BirthPlace.this.finish();
			break;
		

		default:
			break;
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.birth_place;
	}

	@Override
	protected void initWidget() {
		tvReturn = (TextView) findViewById(R.id.tvback);
		tvReturn.setOnClickListener(this);
		
		
	}
	@Override
	protected void initData() {

	}

}
