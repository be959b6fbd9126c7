/*
 * Lets the user exchange lsb for the item passed in the starting intent, whose extras give its
 * type, name, per-item cost (lsb) and the user's balance (total). initWidget must run before
 * initData, since initData writes into the views initWidget looks up. The count can be changed
 * with the "+" and "-" buttons or by typing; each path parses the text into num, checks total
 * minus num times lsb, and refreshes the cost and remainder labels. The exchange button reparses
 * the count and opens a confirmation dialog whose confirm button calls exchange_submit. A
 * successful reply opens the success screen with the new balance.
 */
package com.solroria.app.bbs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

/*利是币兑换主页面*/
public class LsbExchangeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvleft;
    Button minus;
    Button add;
    Button submit;
    EditText etChangeNum;
    TextView tvExchangeType;
    TextView tvExchangeLsb;
    TextView tvExchageTotalLsb;
    TextView tvExchangeSurplusLsb;

    /**
     * Current count; the button and typing handlers rewrite it from the field text, sometimes
     * before a check refuses the change.
     */
    int num;
    /**
     * Cost of one item, parsed from the "lsb" extra.
     */
    int lsb;
    String param;
    String sign;
    /**
     * Balance before the exchange, parsed from the "total" extra.
     */
    int total;
    String type;
    String type_name;
    int uid;

    @Override
    protected int getContentViewID() {
        return R.layout.lsb_exchange;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Intent intent = new Intent();
        switch (msg.what) {
        case 1:
            try {
                // Every "[]" in the reply, wherever it appears, becomes "{}" before Gson parses
                // it; a parse failure is caught and nothing is shown.
                CommonBean bean = gson.fromJson(msg.obj.toString().replace("[]", "{}"), CommonBean.class);
                if (bean.ok()) {
                    Toast.makeText(LsbExchangeActivity.this, "兑换成功", Toast.LENGTH_LONG).show();
                    intent.setClass(LsbExchangeActivity.this, LsbExchangeSuccessActivity.class);
                    // The exchange extras, with the balance left, go on to the success screen.
                    intent.putExtras(getIntent());
                    // The balance left is computed locally: with total 100, num 3 and lsb 20 it
                    // passes "40".
                    intent.putExtra("total", String.valueOf(total - num * lsb));
                    startActivity(intent);
                } else {
                    Toast.makeText(LsbExchangeActivity.this, bean.info, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void initWidget() {
        uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("利是币兑换");
        tvleft = (TextView) findViewById(R.id.tvback);
        tvleft.setText("返回");
        tvleft.setOnClickListener(this);
        tvExchangeType = (TextView) findViewById(R.id.tv_exchange_type);
        tvExchangeLsb = (TextView) findViewById(R.id.tv_exchange_lsb);
        tvExchageTotalLsb = (TextView) findViewById(R.id.tv_exchange_total_lsb);
        tvExchangeSurplusLsb = (TextView) findViewById(R.id.tv_exchange_surplus_lsb);
        etChangeNum = (EditText) findViewById(R.id.et_exchange_num);
        // The layout's starting text must be a number, or parseInt throws during setup.
        num = Integer.parseInt(etChangeNum.getText().toString());
        etChangeNum.setSelection(etChangeNum.getText().toString().length());// 把光标定位到末尾
        etChangeNum.addTextChangedListener(new OnTextChangeListener());
        minus = (Button) findViewById(R.id.btn_minus);

        add = (Button) findViewById(R.id.btn_add);
        add.setOnClickListener(this);
        minus.setOnClickListener(this);
        submit = (Button) findViewById(R.id.btn_exchange);

        submit.setOnClickListener(this);
    }

    private void exchange_submit() {
        // Built, encrypted and signed as on the history screen: the digest covers the encrypted
        // string, while uid, type and num also travel as plain map entries.
        param = "uid=" + uid + "&type=" + type + "&num=" + num;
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
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("uid", Integer.toString(uid));
        mMap.put("type", type);
        mMap.put("num", Integer.toString(num));
        new AnalyzeJson(handler, "https://www.coinshop.example/api/app/lsb_exchange", mMap, 1);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        type_name = getIntent().getStringExtra("type_name");
        // Both extras arrive as strings; a missing or non-numeric one makes parseInt throw.
        lsb = Integer.parseInt(getIntent().getStringExtra("lsb"));
        total = Integer.parseInt(getIntent().getStringExtra("total"));
        tvExchangeType.setText(type_name);
        tvExchangeLsb.setText(lsb + "利是币");
        // These labels assume a count of one: with lsb 30 and total 100 they show 30 as the cost
        // and 70 as the remainder.
        tvExchageTotalLsb.setText(lsb + "利是币");
        tvExchangeSurplusLsb.setText(String.valueOf(total - lsb));
        checkLsb();
    }

    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.lsb_exchange_dialogitem);
        // 取消按钮
        Button btcancel = (Button) dialog.findViewById(R.id.lsb_exchange_negativeButton);
        // 确定按钮
        Button bttrue = (Button) dialog.findViewById(R.id.lsb_exchange_positiveButton);
        bttrue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The dialog closes on confirming, so one tap sends one request.
                dialog.dismiss();
                exchange_submit();
            }
        });
        btcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Cancelling only closes the dialog; num keeps the value parsed when the exchange
                // button was pressed.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvback:
            finish();
            break;
        case R.id.btn_minus:
            if (etChangeNum.getText().toString().isEmpty()) {
                Toast.makeText(LsbExchangeActivity.this, "请输入利是币!", Toast.LENGTH_LONG).show();
            } else {
                try {
                    num = Integer.parseInt(etChangeNum.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "您输入的数字过大!请重新输入", Toast.LENGTH_LONG).show();
                    break;
                }
                // This button never takes the count below 1: at "1" it shows the toast and leaves
                // the field alone.
                if (num <= 1) {
                    Toast.makeText(getApplicationContext(), "兑换数量必须大于0！", Toast.LENGTH_LONG).show();
                    checkLsb();
                } else {
                    num--;
                    // Lowering the count lowers the cost, so this fails only when the balance was
                    // already short for the new count.
                    if ((total - num * lsb) < 0) {
                        Toast.makeText(getApplicationContext(), "您的利是币不足，请重新输入", Toast.LENGTH_LONG).show();
                    } else {
                        // setText also fires the TextWatcher, which checks and refreshes the same
                        // labels again.
                        etChangeNum.setText(String.valueOf(num));
                        etChangeNum.setSelection(String.valueOf(num).length());// 把光标定位到末尾
                        tvExchageTotalLsb.setText(String.valueOf(num * lsb) + "利是币");
                        tvExchangeSurplusLsb.setText(String.valueOf(total - num * lsb));
                        checkLsb();
                    }
                }
            }
            break;
        case R.id.btn_add:
            if (etChangeNum.getText().toString().isEmpty()) {
                Toast.makeText(LsbExchangeActivity.this, "请输入利是币!", Toast.LENGTH_LONG).show();
            } else {
                try {
                    num = Integer.parseInt(etChangeNum.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "您输入的数字过大!请重新输入", Toast.LENGTH_LONG).show();
                    break;
                }
                // With total 100, lsb 30 and the field at 3, num becomes 4, the cost of 120
                // exceeds the balance, and the field stays at 3.
                num++;
                if ((total - num * lsb) < 0) {
                    Toast.makeText(getApplicationContext(), "您的利是币不足，请重新输入", Toast.LENGTH_LONG).show();
                } else {
                    etChangeNum.setText(String.valueOf(num));
                    etChangeNum.setSelection(String.valueOf(num).length());// 把光标定位到末尾
                    tvExchageTotalLsb.setText(String.valueOf(num * lsb) + "利是币");
                    tvExchangeSurplusLsb.setText(String.valueOf(total - num * lsb));
                    checkLsb();
                }
            }
            break;
        case R.id.btn_exchange:
            // The exchange asks for the count on screen; a refused "+" or "-" leaves num changed.
            if (etChangeNum.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "兑换数量不能为空", Toast.LENGTH_LONG).show();
            } else {
                try {
                    num = Integer.parseInt(etChangeNum.getText().toString().trim());
                    // The dialog opens only when the text parses; the value parsed here is what
                    // exchange_submit sends.
                    showDialog();
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "您输入的数字过大!请重新输入", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    /**
     * Checks one item's cost against the balance, never the current count; nothing in this class
     * makes the button clickable again once it is disabled.
     */
    private void checkLsb() {
        if ((total - lsb) < 0) {
            submit.setClickable(false);
            submit.setBackgroundResource(R.drawable.black);
        }
    }

    class OnTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s; both callbacks run on every edit, so one bad input
            // can raise two toasts.
            String numString = etChangeNum.getText().toString().trim();
            if (!TextUtils.isEmpty(numString)) {
                // Only digits pass this pattern, so the field must hold an unsigned whole number.
                String regEx = "^[0-9]*$";
                if (!numString.matches(regEx)) {
                    Toast.makeText(getApplicationContext(), "兑换数量必须是数字!", Toast.LENGTH_LONG).show();
                } else if (numString.substring(0, 1).equals("-")) {
                    Toast.makeText(getApplicationContext(), "兑换数量必须是正数!", Toast.LENGTH_LONG).show();
                } else {
                    // Up to five digits pass here, but afterTextChanged, which runs next, allows
                    // at most four.
                    if (numString.length() > 5) {
                        Toast.makeText(getApplicationContext(), "您输入的数字过大!请重新输入", Toast.LENGTH_LONG).show();
                    } else {
                        // With at most five digits the value stays well within int range.
                        num = Integer.valueOf(numString);
                        if (num <= 0) {
                            Toast.makeText(getApplicationContext(), "兑换数量必须大于0!", Toast.LENGTH_LONG).show();
                        } else if (num >= 100000) {
                            Toast.makeText(getApplicationContext(), "输入数值太大，请重新输入", Toast.LENGTH_LONG).show();
                        } else {
                            checkLsb();
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String numString = etChangeNum.getText().toString().trim();
            if (!TextUtils.isEmpty(numString)) {
                String regEx = "^[0-9]*$";
                if (!numString.matches(regEx)) {
                    // 兑换数量必须是数字
                    Toast.makeText(getApplicationContext(), "兑换数量必须是数字!", Toast.LENGTH_LONG).show();
                } else if (numString.substring(0, 1).equals("-")) {
                    // 兑换数量必须是为正数
                    Toast.makeText(getApplicationContext(), "兑换数量必须是正数!", Toast.LENGTH_LONG).show();
                } else {
                    // A four-digit count such as "9999" is the largest accepted here.
                    if (numString.length() >= 5) {
                        Toast.makeText(getApplicationContext(), "您输入的数字过大!请重新输入", Toast.LENGTH_LONG).show();
                    } else {
                        // num takes the typed value before the balance check, so a refused count
                        // still stays in num.
                        num = Integer.valueOf(numString);
                        // With total 100 and lsb 30, typing "4" gives 100 − 120 = −20, so the
                        // toast shows and the labels keep their earlier values.
                        if ((total - num * lsb) < 0) {
                            Toast.makeText(getApplicationContext(), "您的利是币不足，请重新输入", Toast.LENGTH_LONG).show();
                        } else {
                            tvExchageTotalLsb.setText(String.valueOf(num * lsb) + "利是币");
                            tvExchangeSurplusLsb.setText(String.valueOf(total - num * lsb));
                            checkLsb();
                        }
                    }
                }

            }
        }
    }
}
