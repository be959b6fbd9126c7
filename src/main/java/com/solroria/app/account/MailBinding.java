/*
 * Lets the user bind an email address to the account in two server steps: request a verification
 * code, then submit that code with the address. initWidget wires the views, fixes uid and
 * emailtype, and starts a countdown on the send button. onClick drives each step:
 * send_email/bind_user_email build an AES-encrypted query string, hash it with SHA-1 into a sign,
 * and hand the plain fields plus sign to AnalyzeJson. AnalyzeJson replies arrive in handleMessage,
 * keyed 1 for the code request and 2 for the bind. A TextWatcher set in initData enables or
 * disables the send button as the address changes.
 */
package com.solroria.app.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.EmailChageActivity;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.TimeCount;

import java.util.List;

/**
 * 绑定邮箱界面
 */

public class MailBinding extends BaseActivity implements View.OnClickListener {

	private Context context;
	private TimeCount time;
	private Button Btbindemail;		//绑定邮箱
	private String param1, sign,param,sign2;
	private TextView alltitle;
	private EditText user_email, yzm;
	private String emailnumber;
	/**
	 * uid comes from shared preferences in initWidget; emailtype is fixed there once and sent as
	 * "type" with every code request.
	 */
	private int uid, emailtype;
	TextView cancel;
	public static Button sendcode;
	public Button  replacemail;
	/**
	 * Request code used both when opening EmailChageActivity and when matching its result in
	 * onActivityResult.
	 */
	private int requstcode = 1;
	
	


	@Override
	protected int getContentViewID() {
		return R.layout.mail_verification;
	}

	@Override
	protected void initWidget() {
		context = this;
		// "type1" is handed to judge to show or hide the replace button, and "emailnumber"
		// prefills the address field.
		String type=getIntent().getStringExtra("type1");	
		emailnumber = getIntent().getStringExtra("emailnumber");
		cancel = (TextView) findViewById(R.id.tvback);
		cancel.setText("个人中心");
		cancel.setOnClickListener(this);
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("绑定邮箱");
		user_email = (EditText) findViewById(R.id.user_email);
		sendcode = (Button) findViewById(R.id.sendcode);
		sendcode.setOnClickListener(this);
		user_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		// A prefilled address enables the send button at once; otherwise it stays disabled until
		// the watcher in initData sees a valid address.
		if(!TextUtils.isEmpty(emailnumber)){
			user_email.setText(emailnumber);
			user_email.setClickable(false);
			sendcode.setClickable(true);
			sendcode.setBackgroundColor(Color.parseColor("#07c45e"));
		}else{
			user_email.setClickable(true);
			sendcode.setClickable(false);
			sendcode.setBackgroundColor(Color.parseColor("#949494"));
		}
			
		replacemail = (Button) findViewById(R.id.replacemail);
		// Bound to the send button; it is started on each send-code click and cancelled when a
		// bind reply arrives.
		time = new TimeCount(60000, 1000,sendcode,context);// 构造倒计时对象
		// Integer.parseInt throws NumberFormatException if the stored uid is missing or not
		// numeric.
		uid=Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		// Evaluated only against the text present at this moment, so later edits do not change it:
		// a prefilled address gives 1 and an empty field gives 5.
		if(!user_email.getText().toString().trim().isEmpty()){
			emailtype=1;	
		}else if(user_email.getText().toString().trim().isEmpty()){
			emailtype=5;
		}else{
			emailtype=2;
		}
		yzm = (EditText) findViewById(R.id.yzm);
		Btbindemail=(Button) findViewById(R.id.Btbindemail);
		Btbindemail.setOnClickListener(this);
		replacemail = (Button) findViewById(R.id.replacemail);
		replacemail.setOnClickListener(this);
		judge(type);
	}

	
	/**
	 * 判断是否显示换绑的
	 */
	private void judge(String type){
		// Any value other than "1" or "0" leaves the button's visibility as the layout set it.
		if(type.equals("1")){
			replacemail.setVisibility(View.VISIBLE);
		}else if(type.equals("0")){
			replacemail.setVisibility(View.INVISIBLE);
		}

	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.sendcode:  //验证码
				// The countdown starts before the empty check, so it runs even when only the
				// "enter email" toast is shown.
				time.start();// 开始计时
				if(!TextUtils.isEmpty(user_email.getText().toString().trim())){
					send_email();     //发送给网站后台
				}else{
					Toast.makeText(context, "请输入邮箱号", Toast.LENGTH_LONG).show();
				}	
			break;	
		case R.id.Btbindemail:
			// Binding needs both the code and the address to be non-blank after trimming.
			if(!TextUtils.isEmpty(yzm.getText().toString().trim())&&!TextUtils.isEmpty(user_email.getText().toString().trim())){
				bind_user_email();
			}else{
				Toast.makeText(context, "有输入未完成", Toast.LENGTH_LONG).show();
			}				
			break;
		case R.id.replacemail:
			intent.setClass(this, EmailChageActivity.class);
			startActivityForResult(intent, requstcode);
			break;
	
		default:
			break;
		}
	}
	/**
	 * 绑定邮箱获取数据
	 */
	private void bind_user_email() {
		try {
			AES aes= new AES();
			// The signed string orders the fields as uid, yzm, user_email; if encryption throws,
			// the plain string stays in param and is what gets hashed.
			param ="uid="+uid+"&" + "yzm="+yzm.getText().toString().trim() +"&user_email="+ user_email.getText().toString().trim();
			param=aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log. e( "param1", param);
		// Trimming and replaceBlank strip whitespace so the sign is the SHA-1 of the compact
		// ciphertext.
		param = param.trim();
		param=StringUtils.replaceBlank(param);
		sign2 = SHA1.sha1(param);
		loadsend_bindemail();
	}
	/**
	 * 绑定邮箱请求数据
	 */
	private void loadsend_bindemail() {
		// mMap is shared by every request in the activity, so it is cleared first to drop keys
		// left by an earlier call; the fields go as plain text beside the sign.
		mMap.clear();
		mMap.put("uid", String.valueOf(uid));
		mMap.put("yzm", yzm.getText().toString().trim());
		mMap.put("user_email", user_email.getText().toString());
		mMap.put("sign", sign2);
		// Tag 2 routes the reply to the bind case in handleMessage.
		new AnalyzeJson(handler,
				"https://www.app.example/api/app/bind_user_email", mMap, 2);
	}
	/**
	 * 发送验证码获取数据
	 */
	private void send_email() {
		// Field order here is type, uid, userEmail, and the string is hashed as the request's
		// sign.
		param1 ="type="+emailtype +"&" + "uid="+ uid +"&" + "userEmail="+user_email.getText().toString().trim();
		try {
			AES aes= new AES();
			param1=aes.encrypt(param1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log. e( "param1", param1);
		// Only trimmed here, without the replaceBlank pass that bind_user_email applies.
		param1 = param1.trim();
		sign = SHA1.sha1(param1);
		loadsend_sms();
	}
	/**
	 * 验证码请求数据
	 */
	private void loadsend_sms() {
		mMap.clear();
		mMap.put("type", String.valueOf(emailtype));
		mMap.put("uid", String.valueOf(uid));
		mMap.put("userEmail", user_email.getText().toString().trim());
		mMap.put("sign", sign);

		// Tag 1 routes the reply to the send-code case in handleMessage.
		new AnalyzeJson(handler,
				"https://www.app.example/api/app/send_email", mMap,1);
	}
	/**
	 * 解析数据
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 发送验证码
		case 1:
			// Both status branches show the server's info text; the countdown keeps running either
			// way.
			SendemailBean Sbean = gson.fromJson(msg.obj.toString(),
					SendemailBean.class);
			String info = Sbean.info;
			if (Sbean.status.equals("0")) {
				Toast.makeText(context, info, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, info, Toast.LENGTH_LONG).show();		
			}
			break;
		// 绑定邮箱
		case 2:
			BindemailBean Bbean=gson.fromJson(msg.obj.toString(), BindemailBean.class);
			String binfo= Bbean.info;
			// Status "0" stops the countdown but keeps the screen open for another try; any other
			// status stops it and closes the screen.
			if(Bbean.status.equals("0")){
				Toast.makeText(context, binfo, Toast.LENGTH_LONG).show();
				time.cancel();	
			}else{
				
				Toast.makeText(context, binfo, Toast.LENGTH_SHORT).show();		
				time.cancel();
				finish();
			}
			Toast.makeText(context, binfo, Toast.LENGTH_LONG).show();		
			break;
		}
		return super.handleMessage(msg);
	}

	public class SendemailBean {
		public String info, status, version;

		public List<Emailbean> data;

		public class Emailbean {

		}
	}
	public class BindemailBean{
		public String info, status, version;

		public List<Bindemailbean> data;

		public class Bindemailbean {

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is RESULT_OK; for request 1 the "rEail" extra from EmailChageActivity replaces the
		// field text, which also fires the watcher.
		if(-1 == resultCode){
			Bundle bundle = data.getExtras();
			switch (requestCode) {
				case 1:
						String reail = bundle.getString("rEail");
						user_email.setText(reail);
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);	
		}

	}
	@Override
	protected void initData() {
		user_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A non-empty address that fails isMail leaves the button in its previous state;
				// only an empty field disables it again.
				if ((!TextUtils.isEmpty(user_email.getText().toString()))) {
					if(StringUtils.isMail(user_email.getText().toString())){
						user_email.setClickable(false);
						sendcode.setClickable(true);
						sendcode.setBackgroundColor(Color.parseColor("#07c45e"));
					}
				}else{
					user_email.setClickable(true);
					sendcode.setClickable(false);
					sendcode.setBackgroundColor(Color.parseColor("#949494"));
				}
			}
			
		});
		
	}
	
}
