/*
 * Lets the user choose between two marital-status options and returns the choice to the screen
 * that launched it. On setup it reads the current status passed in as the "resultmarry" extra and
 * marks the matching option. Tapping an option sends that option's label text back under "marry"
 * with RESULT_OK and closes the screen.
 */
package com.solroria.app.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

public class MaritalStatus extends BaseActivity implements View.OnClickListener{
	
		private TextView alltitle;
		private TextView tvReturn;
		private RelativeLayout unmarried;
		private TextView tvunmarried;
		private ImageView unmarriedImg;
		private RelativeLayout layout_married;
		private TextView tvmarried;
		private ImageView marriedImg;
		/*当前状态*/
		private String resultmarry;
	public MaritalStatus() {
		super();
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.marital_status;
	}

	@Override
	protected void initWidget() {
		alltitle=(TextView)findViewById(R.id.all_title);
		alltitle.setText("婚姻状况");
		tvReturn=(TextView)findViewById(R.id.tvback);
		tvReturn.setText("返回");
		tvReturn.setOnClickListener(this);
		
		unmarried=(RelativeLayout)findViewById(R.id.layout_unmarried);//未婚
		tvunmarried=(TextView)findViewById(R.id.tvunmarried);
		unmarriedImg=(ImageView)findViewById(R.id.unmarriedImg);
		unmarried.setOnClickListener(this);
		
		layout_married=(RelativeLayout)findViewById(R.id.layout_married);//已婚
		tvmarried=(TextView)findViewById(R.id.tvmarried);
		marriedImg=(ImageView)findViewById(R.id.marriedImg);
		layout_married.setOnClickListener(this);
		// If the extra is absent this is null, and the comparison below then fails, so the married
		// option is marked.
		resultmarry=getIntent().getStringExtra("resultmarry");
		ifin();
	}
	private void ifin(){
		// The match uses the displayed label text, so the caller must pass exactly that string for
		// unmarried to be marked.
		if(tvunmarried.getText().toString().equals(resultmarry)){
			unmarriedImg.setVisibility(View.VISIBLE);
		}else{
			marriedImg.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void initData() {
		
	}
	public void onClick(View v){
		// The launching intent is reused as the result, so it still carries "resultmarry"
		// alongside "marry".
		Intent intent=getIntent();
		switch(v.getId()){
		// Closing without setResult leaves the caller with RESULT_CANCELED.
		case R.id.tvback:
			finish();
			break;
		case R.id.layout_unmarried:	//未婚
			intent.putExtra("marry", tvunmarried.getText().toString());
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.layout_married://已婚
			intent.putExtra("marry", tvmarried.getText().toString());
			setResult(RESULT_OK,intent);
			finish();
			break;
		default:
			break;
		
		}
	}
	
	
}
