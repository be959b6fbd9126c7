/*
 * Runs a screen that resets the trading password through an SMS code. initData reads the saved
 * phone and uid. The send-code button posts an SMS request tagged 1, and the submit button posts
 * the reset request tagged 2. Both requests are signed by AES-encrypting a query string and
 * hashing it with SHA1. handleMessage receives both replies through the shared handler, starting
 * the countdown after a successful send and closing the screen after a successful reset.
 */
package com.solroria.app.account;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.TimeCount;

public class PasswordBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView all_title, tvback, tvphone;
    private Button btsendcode;
    private EditText etcode, etpassword, tvRepassword;
    private Button trdubutton;
    /**
     * Registered phone read from preferences; it is sent raw in both requests and shown on screen
     * through telConvert.
     */
    private String getRegisphone;
    private int uid;
    /**
     * param1 and sign serve the SMS request, param2 the reset request; each is overwritten on
     * every call.
     */
    private String param1;
    private String param2;
    private String sign;
    private TimeCount time;

    @Override
    protected int getContentViewID() {
        return R.layout.trdupassword;
    }

    @Override
    protected void initWidget() {
        all_title = (TextView) findViewById(R.id.all_title);
        all_title.setText("找回交易密码");
        tvback = (TextView) findViewById(R.id.tvback);
        tvback.setText("返回");
        tvback.setOnClickListener(this);
        tvphone = (TextView) findViewById(R.id.tvphone);
        btsendcode = (Button) findViewById(R.id.btsendcode);
        btsendcode.setOnClickListener(this);
        etcode = (EditText) findViewById(R.id.etcode);
        etpassword = (EditText) findViewById(R.id.etpassword);
        tvRepassword = (EditText) findViewById(R.id.tvRepassword);
        trdubutton = (Button) findViewById(R.id.trdubutton);
        trdubutton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // uid must hold a decimal integer, or parseInt throws NumberFormatException and
        // initialisation fails.
        getRegisphone = getStringFromSP("SpName", "SpAccount");
        tvphone.setText(StringUtils.telConvert(getRegisphone));
        uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
        // Created once here and started only in handleMessage when the SMS reply is ok.
        time = new TimeCount(60000, 1000, btsendcode, this);   //时间计数器

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvback:
                finish();
                break;

            case R.id.btsendcode:
                // The check reads the displayed text, not the stored number, so it depends on what
                // telConvert produced.
                if (!TextUtils.isEmpty(tvphone.getText().toString().trim())) {
                    send_sms();
                } else {
                    Toast.makeText(this, "没有电话号码", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.trdubutton:
                String pass = etpassword.getText().toString().trim();
                String repass = tvRepassword.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(repass)) {
                    Toast.makeText(this, "请输入完成", Toast.LENGTH_LONG).show();
                } else if (!StringUtils.isNum(pass) || !StringUtils.isNum(repass)) {
                    // non-numeric passwords are ignored
                } else {
                    // The code field is not checked for emptiness, and pass is not compared with
                    // repass here.
                    loaddpass(getRegisphone, etcode.getText().toString().trim(), pass
                            , repass);
                }
                break;

            default:
                break;
        }
    }

    private void loaddpass(String user_phone, String code, String pass, String repass) {
        try {
            AES aes = new AES();
            // Each password is encrypted on its own, and replaceBlank then strips whitespace from
            // the ciphertext before it goes into the query string and the map.
            pass = aes.encrypt(pass);
            repass = aes.encrypt(repass);

            pass = StringUtils.replaceBlank(pass);
            repass = StringUtils.replaceBlank(repass);

            // The signed string holds the already encrypted passwords, matching the values put in
            // mMap below; for example "user_phone=P&code=C&pass=E1&repass=E2" is encrypted as a
            // whole and then hashed.
            param2 = "user_phone=" + user_phone + "&code=" + code + "&pass=" + pass + "&repass=" + repass;
            param2 = aes.encrypt(param2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        param2 = StringUtils.replaceBlank(param2);
        param2 = param2.trim();
        // The sign is the SHA1 of the encrypted, blank-stripped query string, not of the plain
        // parameters.
        String repass_dpass = SHA1.sha1(param2);

        mMap.clear();

        mMap.put("user_phone", user_phone);
        mMap.put("code", code);
        mMap.put("pass", pass);
        mMap.put("repass", repass);
        mMap.put("sign", repass_dpass);
        // The trailing 2 comes back as msg.what and routes the reply to the reset branch.
        new AnalyzeJson(handler, "https://www.lending-app.example/api/app/reset_dpass", mMap, 2);
    }

    private void send_sms() {

        // type is fixed at 3 both in the signed string and in the "type" map entry.
        param1 = "type=3&uid=" + uid + "&userPhone=" + getRegisphone;

        try {
            AES aes = new AES();
            param1 = aes.encrypt(param1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike loaddpass, the ciphertext here is only trimmed before hashing, without
        // replaceBlank.
        param1 = param1.trim();
        sign = SHA1.sha1(param1);

        mMap.clear();
        mMap.put("type", String.valueOf(3));
        mMap.put("uid", String.valueOf(uid));
        mMap.put("userPhone", getRegisphone);
        mMap.put("sign", sign);
        new AnalyzeJson(handler, "https://www.lending-app.example/api/app/send_sms", mMap, 1);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 2://修改交易密码
                // msg.obj is parsed as JSON into CommonBean, and its info text is shown whether
                // ok() is true or not.
                CommonBean commonBean2 = gson.fromJson(msg.obj.toString(), CommonBean.class);
                if (commonBean2.ok()) {
                    Toast.makeText(this, commonBean2.info, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(this, commonBean2.info, Toast.LENGTH_LONG).show();
                }
                break;

            case 1://发送短信
                CommonBean commonBean = gson.fromJson(msg.obj.toString(), CommonBean.class);
                if (commonBean.ok()) {
                    Toast.makeText(PasswordBackActivity.this, commonBean.info, Toast.LENGTH_LONG).show();
                    // The countdown starts only after a successful send and is not started after a
                    // failed one.
                    time.start();
                } else {
                    Toast.makeText(this, commonBean.info, Toast.LENGTH_LONG).show();
                }
                break;

        }
        // Both branches also pass the message on to the base class.
        return super.handleMessage(msg);
    }

}
