/*
 * Picker for the highest education level. initWidget binds seven option rows, each with a label
 * and a check icon, reads the caller's current value from "resultdoctor", and panduan shows the
 * icon of the row whose label equals it. Tapping a row returns that row's label under "tvdoctor"
 * with RESULT_OK. The back view finishes without setting a result, so the caller ignores it.
 */
package com.solroria.app.personalcenter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

public class Education extends BaseActivity implements OnClickListener {
	private TextView titleView, tvReturn, tvdoctor, tvmaster, tvUndergraduate, tvSpecialized, tvmiddle, tvprimary,
			tvother;
	private String resultschool;
	private RelativeLayout layout_education_doctor, master, Undergraduate, Specialized, middleschool, primaryschool,
			other;
	private ImageView educationImg, masterImg, UndergraduateImg, SpecializedImg, middleImg, primaryImg, otherImg;

	@Override
	public void onClick(View v) {
		// The launching intent is reused as the result, so it also returns the incoming
		// "resultdoctor" extra to the caller.
		Intent intent = getIntent();
		switch (v.getId()) {
		case R.id.tvback:
			Education.this.finish();
			break;

		case R.id.layout_education_doctor:
			// Every option uses the same key "tvdoctor", which BasicInfo reads in its case 2.
			intent.putExtra("tvdoctor", tvdoctor.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.layout_education_master:

			intent.putExtra("tvdoctor", tvmaster.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.layout_Undergraduate:

			intent.putExtra("tvdoctor", tvUndergraduate.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.layout_Specialized:

			intent.putExtra("tvdoctor", tvSpecialized.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.layout_Middleschool:
			intent.putExtra("tvdoctor", tvmiddle.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.layout_primaryschool:

			intent.putExtra("tvdoctor", tvprimary.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.layout_other:

			intent.putExtra("tvdoctor", tvother.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.education;
	}

	@Override
	protected void initWidget() {
		titleView = (TextView) findViewById(R.id.all_title);
		titleView.setText("最高学历");
		tvReturn = (TextView) findViewById(R.id.tvback);
		tvReturn.setText("返回");
		tvReturn.setOnClickListener(this);

		// 名称
		tvdoctor = (TextView) findViewById(R.id.tvdoctor);
		tvmaster = (TextView) findViewById(R.id.tvmaster);
		tvUndergraduate = (TextView) findViewById(R.id.tvUndergraduate);
		tvSpecialized = (TextView) findViewById(R.id.tvSpecialized);
		tvmiddle = (TextView) findViewById(R.id.tvmiddle);
		tvprimary = (TextView) findViewById(R.id.tvprimary);
		tvother = (TextView) findViewById(R.id.tvother);

		// 图标
		educationImg = (ImageView) findViewById(R.id.educationImg);
		masterImg = (ImageView) findViewById(R.id.masterImg);
		UndergraduateImg = (ImageView) findViewById(R.id.UndergraduateImg);
		SpecializedImg = (ImageView) findViewById(R.id.SpecializedImg);
		middleImg = (ImageView) findViewById(R.id.middleImg);
		primaryImg = (ImageView) findViewById(R.id.primaryImg);
		otherImg = (ImageView) findViewById(R.id.otherImg);

		// 布局
		layout_education_doctor = (RelativeLayout) findViewById(R.id.layout_education_doctor);
		master = (RelativeLayout) findViewById(R.id.layout_education_master);
		Undergraduate = (RelativeLayout) findViewById(R.id.layout_Undergraduate);
		Specialized = (RelativeLayout) findViewById(R.id.layout_Specialized);
		middleschool = (RelativeLayout) findViewById(R.id.layout_Middleschool);
		primaryschool = (RelativeLayout) findViewById(R.id.layout_primaryschool);
		other = (RelativeLayout) findViewById(R.id.layout_other);

		// Each of the seven rows routes to onClick, where its id picks the label to return.
		layout_education_doctor.setOnClickListener(this);
		Undergraduate.setOnClickListener(this);
		master.setOnClickListener(this);
		Specialized.setOnClickListener(this);
		middleschool.setOnClickListener(this);
		primaryschool.setOnClickListener(this);
		other.setOnClickListener(this);

		// If the caller omits this extra the value is null, every equals check in panduan is
		// false, and no icon is turned on.
		resultschool = getIntent().getStringExtra("resultdoctor");
		panduan();

	}

	@Override
	protected void initData() {

	}

	/*
	 * 文化程度
	 * 
	 */
	private void panduan() {
		// The chain stops at the first label equal to the caller's text, so only one icon is made
		// visible here. A value that does not match any layout label exactly, for example with
		// extra spaces, marks nothing.
		if (tvdoctor.getText().toString().equals(resultschool)) {
			educationImg.setVisibility(View.VISIBLE);

		}
		
		else if (tvmaster.getText().toString().equals(resultschool)) {
			masterImg.setVisibility(View.VISIBLE);
			
		} 
		
		else if (tvUndergraduate.getText().toString().equals(resultschool)) {
			UndergraduateImg.setVisibility(View.VISIBLE);
			
		} 
		
		else if (tvSpecialized.getText().toString().equals(resultschool)) {
			SpecializedImg.setVisibility(View.VISIBLE);
			
		} 
		
		else if (tvmiddle.getText().toString().equals(resultschool)) {
			middleImg.setVisibility(View.VISIBLE);
			
		} 
		
		else if (tvprimary.getText().toString().equals(resultschool)) {
			primaryImg.setVisibility(View.VISIBLE);
			
		} else if (tvother.getText().toString().equals(resultschool)) {
			otherImg.setVisibility(View.VISIBLE);
		}

	}

}
