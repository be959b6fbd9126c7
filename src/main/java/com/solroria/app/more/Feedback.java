/*
 * Sends the stored user's feedback text to the server and reports the reply. On submit, onClick
 * builds a uid-and-content string, AES-encrypts it and takes its SHA-1 as a sign; sendmsg then
 * posts the sign, uid and plain content through AnalyzeJson with message code 1. The reply comes
 * back through the inherited handler, and handleMessage shows the server's info text, closing the
 * screen only when status is "1".
 */
package com.solroria.app.more;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;

import java.util.List;

public class Feedback extends BaseActivity implements android.view.View.OnClickListener {

    private TextView alltitle;
    private TextView tvback;
    private Button bt_submit;
    private EditText et_feedback;
    private int uid;
    private String content;
    private String param;
    private String sign;
    String status;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvback:
                finish();
                break;
            case R.id.bt_submit:

                // An empty box is not rejected here; an empty content string is signed and sent.
                content = et_feedback.getText().toString().trim();
                param = "uid=" + Integer.toString(uid) + "&content=" + content;

                try {
                    AES aes = new AES();
                    // If encryption throws, param keeps the plain string, so the sign is then
                    // taken over unencrypted text.
                    param = aes.encrypt(param);

                } catch (Exception e) {
                    e.printStackTrace();

                }
                Log.e("param1", param);
                param = param.trim();
                // The sign covers the trimmed ciphertext, while uid and content go into the form
                // as plain values.
                sign = SHA1.sha1(param);
                Log.e("sign", sign);

                showProgressDialog(null);
                sendmsg();

                break;
            default:
                break;
        }
    }

    private void sendmsg() {
        // mMap is inherited and reused, so it is cleared first to drop keys left from an earlier
        // request.
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("uid", Integer.toString(uid));
        mMap.put("content", content);
        showProgressDialog("");
        // Constructing AnalyzeJson fires the request; its reply reaches handleMessage with what 1.
        new AnalyzeJson(handler, "https://www.lendhub.example/api/app/app_idea", mMap, 1);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.feedback;
    }

    @Override
    protected void initWidget() {
        alltitle = (TextView) findViewById(R.id.all_title);
        alltitle.setText("意见反馈");
        tvback = (TextView) findViewById(R.id.tvback);
        tvback.setOnClickListener(this);
        tvback.setText("更多");
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        // parseInt throws NumberFormatException if the stored uid is null or not a number.
        uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));

    }

    @Override
    protected void initData() {
    }

    public class feedbackBean {

        public String status;
        public String info;
        public String version;
        public List<fbean> data;

        public class fbean {
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed for every message code, including AnalyzeJson's negative ones.
        dismissProgressDialog();
        switch (msg.what) {

            case 1:
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    try {
                        // A parse failure or a missing status is caught below and leaves the
                        // screen open with no toast.
                        feedbackBean Bean = gson.fromJson(msg.obj.toString(), feedbackBean.class);
                        if (Bean.status.equals("1")) {
                            Toast.makeText(this, Bean.info, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(this, Bean.info, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return super.handleMessage(msg);
    }

}
