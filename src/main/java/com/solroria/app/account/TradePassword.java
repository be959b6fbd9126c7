/*
 * Sets a user's first trade password. onClick requires both fields to be filled and equal.
 * loadSetpwd then AES-encrypts each value, signs a parameter string built from them and posts the
 * encrypted values, uid and sign. handleMessage toasts the server's info and closes the screen on
 * success. The caller's label arrives as an intent extra, is shown on the back button and decides
 * when RESULT_OK is reported.
 */
package com.solroria.app.account;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

public class TradePassword extends BaseActivity implements View.OnClickListener {
    private EditText etPwd, etRepeatPwd;
    private Button btnSetPwd;
    TextView tvReturn, tvTitle;
    private String message, uid, param, sign;
    MyApplication application;

    @Override
    protected int getContentViewID() {
        return R.layout.modify_trade_password;
    }

    @Override
    protected void initWidget() {
        application = (MyApplication) getApplicationContext();
        // The user id is read from the "SpName" preferences under "SpUid" and sent as the uid
        // parameter.
        uid = getStringFromSP("SpName", "SpUid");
        tvReturn = (TextView) findViewById(R.id.tvback);
        tvReturn.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("设置交易密码");
        etPwd = (EditText) findViewById(R.id.etPwd);
        etRepeatPwd = (EditText) findViewById(R.id.etRepeatPwd);
        btnSetPwd = (Button) findViewById(R.id.btnSetPwd);
        btnSetPwd.setOnClickListener(this);
        application.addActivity(this);
        // message is both the back button text and the value handleMessage compares to decide
        // whether to report RESULT_OK.
        message = getIntent().getStringExtra("com.solroria.app.account.MyCredit");
        tvReturn.setText(message);
    }

    @Override
    protected void initData() {
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnSetPwd:
            String pwd = etPwd.getText().toString().trim();
            String repeatPwd = etRepeatPwd.getText().toString().trim();
            // Only the first failing check is reported. Values are trimmed first, so input made
            // only of spaces counts as empty.
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, "交易密码不能为空", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(repeatPwd)) {
                Toast.makeText(this, "交易确认密码不能为空", Toast.LENGTH_LONG).show();
            } else if (!repeatPwd.equals(pwd)) {
                Toast.makeText(this, "您输入两次交易密码不一致", Toast.LENGTH_LONG).show();
            } else {
                loadSetpwd(pwd, repeatPwd);
            }
            break;
        case R.id.tvback:
            // tvReturn's text was set from message. When no label was passed, message is null, so
            // the comparison fails and the else branch closes without a result.
            if (tvReturn.getText().equals(message)) {
                setResult(Activity.RESULT_OK);
                finish();                
            }else {
                finish();                
            }
            break;
        default:
            break;
        }
    }

    private void loadSetpwd(String pwd, String repeatpwd) {
        try {
            AES aes = new AES();
            // Encryption failure returns before any dialog is shown or request is sent.
            pwd = aes.encrypt(pwd);
            repeatpwd = aes.encrypt(repeatpwd);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        pwd = pwd.trim();
        repeatpwd = repeatpwd.trim();
        // The signed string embeds the already encrypted passwords and is encrypted again. Sign is
        // the SHA1 of that second encryption with blanks removed.
        param = "uid=" + uid + "&dPass=" + pwd + "&rPass=" + repeatpwd;
        try {
            AES aes = new AES();
            param = aes.encrypt(param);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        param = StringUtils.replaceBlank(param);
        sign = SHA1.sha1(param);
        mMap.clear();
        mMap.put("uid", String.valueOf(uid));
        // The map carries the passwords encrypted once, not the doubly encrypted param.
        mMap.put("dPass", pwd);
        mMap.put("rPass", repeatpwd);
        mMap.put("sign", sign);
        showProgressDialog("");
        new AnalyzeJson(handler, "https://www.lending.example/api/app/set_deal_pass", mMap, 1);
    }
    @Override
    public boolean handleMessage(Message msg) {
        dismissProgressDialog();
        switch (msg.what) {
        case 1:
            CommonBean commonBean = gson.fromJson(msg.obj.toString(), CommonBean.class);
            if (commonBean.ok()) {
                // On success, RESULT_OK is reported only when the caller's label equals that exact
                // string; in both branches the info is toasted and the screen closes. On failure
                // the screen stays open so the user can retry.
                if ("我的积分".equals(message)){
                    setResult(Activity.RESULT_OK);
                    Toast.makeText(this, commonBean.info, Toast.LENGTH_LONG).show();                    
                    finish();
                }else {
                    Toast.makeText(this, commonBean.info, Toast.LENGTH_LONG).show();
                    finish();                    
                }
            } else {
                Toast.makeText(this, commonBean.info, Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }
        return super.handleMessage(msg);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for repeat count 0 acts only on the first back key event. It reports RESULT_OK
        // whether or not a password was set, and super then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
