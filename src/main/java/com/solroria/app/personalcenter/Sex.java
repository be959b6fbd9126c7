/*
 * Two-choice sex picker that returns the tapped row's label text as its result. At setup it reads
 * the labels of the male and female rows and compares them with the incoming resultSex extra,
 * showing a check image on the row that matches. If neither label matches, including when the
 * extra is absent, both images stay as the layout sets them. Tapping a row swaps which image is
 * visible, puts that row's label into the launching intent and finishes with RESULT_OK, so the
 * caller gets the label rather than a code.
 */
package com.solroria.app.personalcenter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

public class Sex extends BaseActivity implements View.OnClickListener {
	private TextView alltitle;
	private ImageView sex_image;
	TextView tvReturn;
	private RelativeLayout sex_boy;
	private RelativeLayout sex_girl;
	private ImageView sex_male_select;
	private TextView tvsex_male;
	private TextView tvsex_female;
	private String tvsex;
	private String tvsexfemale;
	private String resultsex;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.sex_girl:

			sex_male_select.setVisibility(View.INVISIBLE);
			sex_image.setVisibility(View.VISIBLE);

			Intent intent = getIntent();
			// Both rows reply under the same key, so the caller reads one extra no matter which
			// row was chosen.
			intent.putExtra("tvsexfemale", tvsexfemale);
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.sex_boy:
			sex_image.setVisibility(View.INVISIBLE);
			sex_male_select.setVisibility(View.VISIBLE);

			Intent intent2 = getIntent();
			// The male label also goes under the key tvsexfemale, matching the female branch.
			intent2.putExtra("tvsexfemale", tvsex);
			setResult(RESULT_OK, intent2);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.sex;
	}

	@Override
	protected void initWidget() {
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("性别");
		tvReturn = (TextView) findViewById(R.id.tvback);
		tvReturn.setText("返回");
		tvReturn.setOnClickListener(this);
		sex_girl = (RelativeLayout) findViewById(R.id.sex_girl);
		sex_girl.setOnClickListener(this);
		sex_boy = (RelativeLayout) findViewById(R.id.sex_boy);
		sex_boy.setOnClickListener(this);
		sex_image= (ImageView) findViewById(R.id.sex_image);
		sex_male_select= (ImageView) findViewById(R.id.sex_male_select);
		tvsex_male = (TextView) findViewById(R.id.tvsex_male);
		tvsex_female = (TextView) findViewById(R.id.tvsex_female);
		// The labels come from the layout text, so the value returned and the value matched
		// against resultSex both follow the layout's wording.
		tvsex = tvsex_male.getText().toString().trim();
		tvsexfemale = tvsex_female.getText().toString().trim();
		resultsex = getIntent().getStringExtra("resultSex");
		Log.e("resultsex111", resultsex + "22222");

		// equals against a null resultSex returns false, so a missing extra marks no row.
		if (tvsex.equals(resultsex)) {
			sex_male_select.setVisibility(View.VISIBLE);

		} else if (tvsexfemale.equals(resultsex)) {
			sex_image.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initData() {

	}

}
