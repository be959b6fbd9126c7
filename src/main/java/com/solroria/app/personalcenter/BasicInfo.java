/*
 * Loads the signed-in user's profile, lets the user edit it, and posts the edited fields back.
 * initWidget reads the uid from shared preferences, binds the views, then runs loadData and
 * loadNews, whose reply (tag 1) fills the views in handleMessage. The sex, education,
 * marital-status and birthplace rows open picker activities, and their results come back through
 * onActivityResult. The save view runs loadDataSave and then loadNewsSave (tag 2); the case 2
 * branch shows the server's message and closes the screen when status is "1".
 */
package com.solroria.app.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.account.SelectCity;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.picker.SelectBirthday;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

/**
 * 基本信息修改
 */
public class BasicInfo extends BaseActivity implements OnClickListener {

	/**
	 * Profile data from the latest tag 1 reply; it stays null until that reply is parsed, and
	 * while it is null the birthday row ignores taps.
	 */
	private UserInfoBean.UserInfoData databean;
	/**
	 * sign belongs to the load request and sign2 to the save request; each is the SHA-1 of an
	 * encrypted query string.
	 */
	private String sign, sign2;
	/**
	 * Province and city names copied from the birthplace picker result in onActivityResult case 4.
	 */
	private String pbirth;
	private String placebirth;

	private UserInfoBean infoBean;

	private TextView alltitle;
	private int uid;
	RelativeLayout marital_status;
	// 婚姻
	private TextView tvmarry, birthday, bothplace, cityplace;
	private String mytvmarry;
	// 最高学历
	RelativeLayout Rleducation;
	private TextView resultdoctor, tvback, tvsave;
	private String resultset, myResultData;
	private String mytvdoctor;// 最高学历

	// 性别
	RelativeLayout sex;
	// 基本信息
	private EditText etGraduateSchool, etaddress, etjob, jobinformation, etincome;
	private TextView resultSex;
	private String param, param2;
		
	RelativeLayout birth_place;

	/**
	 * These request codes must stay equal to the literal cases 1 to 4 in onActivityResult, which
	 * switches on numbers rather than on these fields.
	 */
	private int inquestCodesex = 1;
	private int inquestCodeschool = 2;
	private int inquestCodemarry = 3;
	private int inquestPlace = 4;

	/**
	 * Extra passed in by the caller; handleMessage compares it with the points page label to
	 * decide whether to set RESULT_OK.
	 */
	private String mycredmessage;
	private Context context;
	private RelativeLayout Rlbirthday;
	
	@Override
	public void onClick(View v) {
		// One Intent serves the education, marital-status and birthplace branches, while the sex
		// branch builds its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvback:
			this.finish();
			break;

		case R.id.bianji:
			// Saving is only attempted with a network connection; otherwise a toast is shown and
			// nothing is sent.
			if (AndroidUtils.checkNet(this)) {				
				loadDataSave();
			} else {
				Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
			}
			break;

		// 性别
		case R.id.layout_basic_info_sex:
			Intent intentsex = new Intent(this, Sex.class);
			// The current text is passed along so the picker can mark the value already chosen.
			intentsex.putExtra("resultSex", resultSex.getText().toString());
			startActivityForResult(intentsex, inquestCodesex);
			break;
		case R.id.Rlbirthday:
			// 生日未设置时才允许选择
			if(databean != null && (TextUtils.isEmpty(databean.birthday) || databean.birthday.equals("0000-00-00"))){
				// The picker receives the birthday TextView, and loadDataSave sends whatever text
				// that view holds.
				SelectBirthday birth = new SelectBirthday(BasicInfo.this, birthday);
				birth.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			}
			break;			
			
		// 学历状态
		case R.id.layout_basic_info_education:
			intent.setClass(this, Education.class);
			intent.putExtra("resultdoctor", resultdoctor.getText().toString());
			startActivityForResult(intent, inquestCodeschool);
			break;

		// 婚姻
		case R.id.layout_basic_info_marital_status:
			intent.setClass(this, MaritalStatus.class);
			intent.putExtra("resultmarry", tvmarry.getText().toString());
			startActivityForResult(intent, inquestCodemarry);
			break;
		case R.id.layout_basic_info_birth_place:
			intent.setClass(this, SelectCity.class);
			// The label given here is this screen's title; the picker's result comes back under
			// "pname" and "cityname".
			intent.putExtra("city_left_string", "基本信息");
			startActivityForResult(intent, inquestPlace);
			break;

		default:
			break;
		}

	}

	/**
	 * 基本信息请求接口
	 */
	private void loadDataSave() {
		// Builds the query string in a fixed order from trimmed view text, for example
		// "uid=7&sex=...&birthday=...". sign2 is derived from this exact string, so changing the
		// order or the trimming changes the signature.
		param2 = "uid=" + uid + "&sex=" + resultSex.getText().toString().trim() + "&marry="
				+ tvmarry.getText().toString().trim() + "&school=" + etGraduateSchool.getText().toString().trim()
				+ "&education=" + resultdoctor.getText().toString().trim() + "&income="
				+ etincome.getText().toString().trim() + "&area1=" + bothplace.getText().toString().trim() + "&area2="
				+ cityplace.getText().toString().trim() + "&area3=" + etaddress.getText().toString().trim()
				+ "&occupation=" + etjob.getText().toString().trim() + "&position="
				+ jobinformation.getText().toString().trim() + "&birthday=" + birthday.getText().toString().trim();

		try {
			AES aes = new AES();
			param2 = aes.encrypt(param2);
			// The blank-stripped ciphertext reaches regist_param2 only when encryption returns
			// normally.
			regist_param2 = StringUtils.replaceBlank(param2);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("param1", param2);
		regist_param2 = regist_param2.trim();
		// Only this hash of the ciphertext is sent; the request itself carries the plain field
		// values built in loadNewsSave.
		sign2 = SHA1.sha1(regist_param2);
		Log.e("sign", sign2);
		loadNewsSave();
	}

	/**
	 * Blank-stripped, encrypted save query, kept only long enough to hash it into sign2.
	 */
	private String regist_param2;

	/**
	 * 保存基本信息
	 */
	private void loadNewsSave() {
		// mMap is shared with loadNews, so it is cleared to keep the load request's keys out of
		// the save request.
		mMap.clear();
		mMap.put("uid", Integer.toString(uid));
		mMap.put("sex", resultSex.getText().toString().trim());
		mMap.put("marry", tvmarry.getText().toString().trim());
		mMap.put("school", etGraduateSchool.getText().toString().trim());
		mMap.put("education", resultdoctor.getText().toString().trim());
		mMap.put("income", etincome.getText().toString().trim());
		mMap.put("area1", bothplace.getText().toString().trim());
		mMap.put("area2", cityplace.getText().toString().trim());
		mMap.put("area3", etaddress.getText().toString().trim());
		mMap.put("occupation", etjob.getText().toString().trim());
		mMap.put("position", jobinformation.getText().toString().trim());
		mMap.put("birthday", birthday.getText().toString().trim());
		mMap.put("sign", sign2);
		// The tag 2 passed here is the value handled by the case 2 branch of handleMessage.
		new AnalyzeJson(handler, "https://www.lending-platform.example/api/app/set_user_info", mMap, 2);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			// Case 1 is the profile reply; each view is overwritten with the matching server
			// field.
			infoBean = gson.fromJson(msg.obj.toString(), UserInfoBean.class);
			databean = infoBean.data;
			if (databean != null) {
				// 性别
				resultSex.setText(databean.sex);
				// 学历
				resultdoctor.setText(databean.education);

				// 学校
				etGraduateSchool.setText(databean.school);
				// When a school name was loaded, the cursor is moved to its end and that field
				// takes focus.
				if (!TextUtils.isEmpty(etGraduateSchool.getText())) {
					etGraduateSchool.setSelection(etGraduateSchool.getText().length());
					etGraduateSchool.requestFocus();
					etGraduateSchool.setCursorVisible(true);

				}
				// 婚姻状况
				tvmarry.setText(databean.marry);
				// 现居住地
				etaddress.setText(databean.area3);
				// 公司名称
				etjob.setText(databean.occupation);
				// 公司职位
				jobinformation.setText(databean.position);
				// 收入
				etincome.setText(databean.income);
				// 生日
				if(!TextUtils.isEmpty(databean.birthday)){
					birthday.setText(databean.birthday);
				}
				// The display names area1_addr and area2_addr are shown here, and saving later
				// sends this view text as area1 and area2.
				bothplace.setText(databean.area1_addr);
				cityplace.setText(databean.area2_addr);
			}
			break;
		case 2:
			// Case 2 is the save reply; an empty body is skipped and a parse failure is only
			// printed.
			if (!TextUtils.isEmpty(msg.obj.toString())) {
				try {
					SaveBean saveBean = gson.fromJson(msg.obj.toString(), SaveBean.class);
					// Status "1" means success. When the screen was opened from the points page,
					// RESULT_OK is set first; in both cases info is shown and the screen closes.
					// Any other status only shows info and keeps the screen open.
					if (saveBean.status.equals("1")) {
						if (mycredmessage.equals("我的积分")) {
							setResult(RESULT_OK);
							Toast.makeText(context, saveBean.info, Toast.LENGTH_LONG).show();
							finish();
						} else {
							Toast.makeText(context, saveBean.info, Toast.LENGTH_LONG).show();
							finish();
						}

					} else {
						Toast.makeText(context, saveBean.info, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK is handled, so a picker closed with back leaves the views unchanged.
		if (RESULT_OK == resultCode) {
			Bundle data = intent.getExtras();
			switch (requestCode) {

			// 性别
			case 1:
				myResultData = data.getString("tvsexfemale");
				resultSex.setText(myResultData);
				break;
			// 最高学历
			case 2:
				// Education returns its chosen label under "tvdoctor" for every option.
				mytvdoctor = data.getString("tvdoctor");
				resultdoctor.setText(mytvdoctor);
				break;
			// 婚姻
			case 3:
				mytvmarry = data.getString("marry");
				tvmarry.setText(mytvmarry);
				break;
			// 出生地
			case 4:
				pbirth = data.getString("pname");
				placebirth = data.getString("cityname");
				bothplace.setText(pbirth);
				cityplace.setText(placebirth);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected int getContentViewID() {
		return R.layout.basic_info;
	}

	@Override
	protected void initWidget() {
		// Integer.parseInt throws if the stored uid is missing or not numeric.
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("基本信息");

		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setOnClickListener(this);

		// The title bar's bianji view becomes the save button labelled "保存".
		tvsave = (TextView) findViewById(R.id.bianji);
		tvsave.setText("保存");
		tvsave.setOnClickListener(this);

		sex = (RelativeLayout) findViewById(R.id.layout_basic_info_sex);
		sex.setOnClickListener(this);
		resultSex = (TextView) findViewById(R.id.resultSex);

		Rleducation = (RelativeLayout) findViewById(R.id.layout_basic_info_education);
		Rleducation.setOnClickListener(this);
		resultdoctor = (TextView) findViewById(R.id.resultdoctor);

		marital_status = (RelativeLayout) findViewById(R.id.layout_basic_info_marital_status);
		marital_status.setOnClickListener(this);
		tvmarry = (TextView) findViewById(R.id.tvmarry);

		birth_place = (RelativeLayout) findViewById(R.id.layout_basic_info_birth_place);
		birth_place.setOnClickListener(this);

		etGraduateSchool = (EditText) findViewById(R.id.etGraduateSchool);
		Log.e("etGraduateSchool", "" + etGraduateSchool.getText());
		etaddress = (EditText) findViewById(R.id.etaddress);
		etjob = (EditText) findViewById(R.id.etjob);
		jobinformation = (EditText) findViewById(R.id.jobinformation);
		etincome = (EditText) findViewById(R.id.etincome);
				
		// The extra's value becomes the back-button text, and handleMessage compares it with the
		// points page's label. An intent without this extra gives null and isEmpty throws.
		mycredmessage = getIntent().getStringExtra("com.solroria.app.account.MyCredit");
		if (!mycredmessage.isEmpty()) {
			tvback.setText(mycredmessage);
		} else {
			tvback.setText("个人中心");
		}
		context = this;
		Rlbirthday = (RelativeLayout) findViewById(R.id.Rlbirthday);
		Rlbirthday.setOnClickListener(this);
		birthday = (TextView) findViewById(R.id.birthday);
		bothplace = (TextView) findViewById(R.id.bothplace);
		cityplace = (TextView) findViewById(R.id.cityplace);
		
		context = this;

		// Without a network the profile is not requested, so databean stays null and the views
		// keep their layout text.
		if (AndroidUtils.checkNet(context)) {
			loadData();
		} else {
			Toast.makeText(context, R.string.NoSignalException, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void initData() {

	}

	private void loadData() {
		// The load query is only the uid. Its ciphertext is trimmed and hashed into sign without
		// the blank stripping used on save.
		param = "uid=" + uid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		loadNews();
	}

	/**
	 * 获取基本信息
	 */
	private void loadNews() {
		// The request carries only sign and uid; tag 1 routes the reply to the case 1 branch of
		// handleMessage.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", Integer.toString(uid));
		new AnalyzeJson(handler, "https://www.lending-platform.example/api/app/user_info", mMap, 1);
	}

}
