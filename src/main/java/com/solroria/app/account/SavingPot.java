/*
 * Shows the signed-in user's savings-pot balance, its profits and a seven-day rate graph, and
 * guards the charge and withdraw buttons behind account checks. Each time the screen resumes it
 * sends three signed requests: the money-box data first, then two status lookups 200 ms and 500 ms
 * later. Their replies return through handleMessage, keyed by message codes 1, 4 and 5. Code 1
 * fills the text views and draws the graph, while codes 4 and 5 only store the status objects that
 * onClick later reads. The shared fields param, sign and mMap are rebuilt by each request method
 * just before its request is sent.
 */
package com.solroria.app.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.Fund;
import com.solroria.app.bean.UserMoneyBoxInfo;
import com.solroria.app.main.bean.UserSafeData;
import com.solroria.app.money.CashMoneyActivity;
import com.solroria.app.money.ChargeMoneyActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.google.gson.reflect.TypeToken;
import com.jjoe64.graphview.CustomLabelFormatter;
import com.jjoe64.graphview.DensityUtil;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 存钱罐
 */
public class SavingPot extends BaseActivity implements View.OnClickListener {
    private TextView tvLeft;
    private TextView tvTitle;
    LinearLayout asset, question;
    TextView yesterday_profit, saving_pot_asset, saving_pot_month_profit, saving_pot_total_profit;
    double min_rate, max_rate;
    String param, sign, accountMoney, uid;
    String sina_status;
    String bank_info_status, bank_info_no, bank_card;
    private UserSafeData mUserSafeData;
    /**
     * Holds the code-4 reply; it stays null until that reply arrives, and until then the charge
     * and withdraw buttons do nothing.
     */
    private PersonCenter.SinaStatusData mSinaStatusData = null;
    Button charge, withdrawal;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tvback:
                finish();
                break;
            case R.id.layout_saving_pot_asset:
                intent.setClass(this, AssetDetail.class);
                startActivity(intent);
                break;
            case R.id.btn_saving_pot_charge:
                // Both status replies must have arrived and the code-4 reply must report status
                // "1"; otherwise the tap is ignored with no message.
                if (mSinaStatusData != null && mUserSafeData != null
                        && mSinaStatusData.status.equals("1") && mSinaStatusData.data != null) {
                    // The checks run in a fixed order: id status, then bank card, then trade
                    // password. The first check that fails picks the setup screen, opened with
                    // request code 106. For example, id_status "2", bank_status "1" and
                    // deal_status "0" pass the first two checks and open TradePassword. Only when
                    // all three pass does the charge screen open, with request code 104.
                    if (Integer.parseInt(mSinaStatusData.data.getId_status()) >= 2) {
                        if (mUserSafeData.data.bank_status.equals("1")) {
                            if (mUserSafeData.data.deal_status.equals("1")) {
                                intent = new Intent(this, ChargeMoneyActivity.class);
                                // accountMoney is the balance from the latest code-1 reply, or the
                                // launching intent's extra if that reply has not arrived or
                                // failed.
                                intent.putExtra("accountMoney", accountMoney);
                                intent.putExtra("chargetitle_string", "我的存钱罐");
                                startActivityForResult(intent, 104);
                            } else {
                                Toast.makeText(SavingPot.this, "请先去设置交易密码", Toast.LENGTH_LONG).show();
                                intent = new Intent(this, TradePassword.class);
                                intent.putExtra("charge", "charge");
                                intent.putExtra("com.solroria.app.account.MyCredit", "我的存钱罐");
                                startActivityForResult(intent, 106);
                            }
                        } else {
                            Toast.makeText(SavingPot.this, "请先去绑定银行卡", Toast.LENGTH_LONG).show();
                            intent = new Intent(this, CardBinding.class);
                            intent.putExtra("charge", "charge");
                            intent.putExtra("com.solroria.app.account.MyCredit", "我的存钱罐");
                            intent.putExtra("deal_status", mUserSafeData.data.deal_status);
                            intent.putExtra("name", mSinaStatusData.data.getReal_name());
                            startActivityForResult(intent, 106);
                        }
                    } else {
                        Toast.makeText(this, "请先开新浪通资金托管", Toast.LENGTH_LONG).show();
                        intent = new Intent(this, AuthenticationTrust.class);
                        intent.putExtra("charge", "charge");
                        intent.putExtra("deal_status", mUserSafeData.data.deal_status);
                        intent.putExtra("com.solroria.app.account.MyCredit", "我的存钱罐");
                        startActivityForResult(intent, 106);
                    }
                }
                break;
            case R.id.btn_saving_pot_withdrawal:
                if (mSinaStatusData != null && mUserSafeData != null
                        && mSinaStatusData.status.equals("1") && mSinaStatusData.data != null) {
                    // Same three-step check as the charge button, but a full pass opens the
                    // withdrawal screen instead.
                    if (Integer.parseInt(mSinaStatusData.data.getId_status()) >= 2) {

                        if (mUserSafeData.data.bank_status.equals("1")) {
                            if (mUserSafeData.data.deal_status.equals("1")) {
                                intent = new Intent(this, CashMoneyActivity.class);
                                intent.putExtra("accountMoney", accountMoney);
                                intent.putExtra("cash_string", "我的存钱罐");
                                startActivityForResult(intent, 104);
                            } else {
                                Toast.makeText(SavingPot.this, "请先去设置交易密码", Toast.LENGTH_LONG).show();
                                intent = new Intent(this, TradePassword.class);
                                intent.putExtra("charge", "charge");
                                intent.putExtra("com.solroria.app.account.MyCredit", "我的存钱罐");
                                startActivityForResult(intent, 106);
                            }

                        } else {
                            Toast.makeText(SavingPot.this, "请先去绑定银行卡", Toast.LENGTH_LONG).show();
                            intent = new Intent(this, CardBinding.class);
                            intent.putExtra("charge", "charge");
                            intent.putExtra("com.solroria.app.account.MyCredit", "我的存钱罐");
                            intent.putExtra("deal_status", mUserSafeData.data.deal_status);
                            intent.putExtra("name", mSinaStatusData.data.getReal_name());
                            startActivityForResult(intent, 106);
                        }
                    } else {
                        Toast.makeText(this, "请先开新浪通资金托管", Toast.LENGTH_LONG).show();
                        intent = new Intent(this, AuthenticationTrust.class);
                        intent.putExtra("charge", "charge");
                        intent.putExtra("deal_status", mUserSafeData.data.deal_status);
                        intent.putExtra("com.solroria.app.account.MyCredit", "我的存钱罐");
                        startActivityForResult(intent, 106);
                    }
                }
                break;
            case R.id.layout_saving_pot_question:
                intent.setClass(this, Question.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected int getContentViewID() {
        return R.layout.saving_pot;
    }

    @Override
    protected void initWidget() {
        // The sina_status and bank_info extras are only stored here; the button checks rely on the
        // live status replies.
        Intent intent = getIntent();
        sina_status = intent.getStringExtra("sina_status");
        bank_info_status = intent.getStringExtra("bank_info_status");
        bank_info_no = intent.getStringExtra("bank_info_no");
        accountMoney = intent.getStringExtra("accountMoney");
        uid = getStringFromSP("SpName", "SpUid");
        tvLeft = (TextView) findViewById(R.id.tvback);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("我的账户");
        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("我的存钱罐");

        asset = (LinearLayout) findViewById(R.id.layout_saving_pot_asset);
        asset.setOnClickListener(this);

        question = (LinearLayout) findViewById(R.id.layout_saving_pot_question);
        question.setOnClickListener(this);
        yesterday_profit = (TextView) findViewById(R.id.saving_pot_yesterday_profit);
        saving_pot_asset = (TextView) findViewById(R.id.saving_pot_asset);
        saving_pot_month_profit = (TextView) findViewById(R.id.saving_pot_month_profit);
        saving_pot_total_profit = (TextView) findViewById(R.id.saving_pot_total_profit);
        charge = (Button) findViewById(R.id.btn_saving_pot_charge);
        charge.setOnClickListener(this);
        withdrawal = (Button) findViewById(R.id.btn_saving_pot_withdrawal);
        withdrawal.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The uid is read again on every resume, so a change in stored preferences is used by the
        // next round of requests.
        uid = getStringFromSP("SpName", "SpUid");
        load_data();
        // The delays put the three requests in order. Each method overwrites the shared param,
        // sign and mMap, so each request is built only after the previous one has been sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load_sina_status(uid);
            }
        }, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserSafeInfo();
            }
        }, 500);
    }

    /**
     * Builds the signature for the money-box request. "uid=<uid>" is AES-encrypted and trimmed,
     * and the SHA-1 of that ciphertext becomes sign. For uid "42", the string "uid=42" is
     * encrypted and then hashed. The request itself carries the plain uid next to sign.
     */
    private void load_data() {
        param = "uid=" + uid;
        Log.e("param", param);
        try {
            AES aes = new AES();
            param = aes.encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        param = param.trim();
        Log.e("param", param);
        sign = SHA1.sha1(param);
        Log.e("sign", sign);
        loadData();
    }

    private void loadData() {
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("uid", uid);
        showProgressDialog("");
        // The final argument 1 is the what code this reply carries into handleMessage.
        new AnalyzeJson(handler, "https://www.app-server.example/api/app/user_money_box", mMap, 1);
    }

    @Override
    protected void initData() {

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every reply, including codes 4 and 5, which never show a dialog.
        dismissProgressDialog();
        switch (msg.what) {
            case 1:
                // The whole success path is inside this try. A malformed reply, a non-numeric rate
                // or fewer than seven fund entries stops the update partway and only prints the
                // stack trace.
                try {
                    SavingPotData mSavingPotData = gson.fromJson(msg.obj.toString(), new TypeToken<SavingPot.SavingPotData>() {
                    }.getType());
                    if (mSavingPotData.status.equals("1")) {
                        yesterday_profit.setText(mSavingPotData.data.getLast_bonus());
                        saving_pot_asset.setText(mSavingPotData.data.getMoney());
                        // Keeping the fresh balance here means the charge and withdraw screens get
                        // the value just loaded, not the one passed in at launch.
                        accountMoney = mSavingPotData.data.getMoney();
                        saving_pot_month_profit.setText(mSavingPotData.data.getMonth_bonus());
                        saving_pot_total_profit.setText(mSavingPotData.data.getTotal_bonus());
                        max_rate = Double.parseDouble(mSavingPotData.data.getMax_rate());
                        min_rate = Double.parseDouble(mSavingPotData.data.getMin_rate());
                        List<Fund> funds = mSavingPotData.data.getFund();
                        initGraphs(funds);
                        // The server's info text is shown on both success and failure, but on
                        // success only if the graph was built without an exception.
                        Toast.makeText(this, mSavingPotData.info, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, mSavingPotData.info, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // Codes 4 and 5 are parsed outside any try, and their replies are only stored here
                // for onClick.
                mSinaStatusData = gson.fromJson(msg.obj.toString(), new TypeToken<PersonCenter.SinaStatusData>() {
                }.getType());
                break;
            case 5:
                mUserSafeData = gson.fromJson(msg.obj.toString(), new TypeToken<UserSafeData>() {
                }.getType());
                break;
        }
        return super.handleMessage(msg);
    }


    /**
     * Builds its signature the same way as load_data and clears the shared mMap before filling it.
     * The reply comes back as code 4.
     */
    private void load_sina_status(String uid) {
        param = "uid=" + uid;
        try {
            AES aes = new AES();
            param = aes.encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        param = param.trim();
        sign = SHA1.sha1(param);
        Log.e("tag", sign);
        mMap.clear();
        mMap.put("uid", uid);
        mMap.put("sign", sign);
        new AnalyzeJson(handler, "https://www.app-server.example/api/app/sina_status", mMap, 4);
    }

    /**
     * Same signing steps as load_data; the safe_status reply comes back as code 5.
     */
    private void loadUserSafeInfo() {
        param = "uid=" + uid;
        try {
            AES aes = new AES();
            param = aes.encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("param2", param);
        param = param.trim();
        sign = SHA1.sha1(param);
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("uid", uid);
        new AnalyzeJson(handler, "https://www.app-server.example/api/app/safe_status", mMap, 5);
    }

    /**
     * Gson target for the money-box reply. status "1" means success, and info is the message shown
     * to the user.
     */
    public class SavingPotData {
        public UserMoneyBoxInfo data;
        public String version;
        public String info;
        public String status;
    }

    /**
     * Plots the seven daily rates at one-day steps ending yesterday. funds must hold at least
     * seven entries, ordered newest first. For example, funds.get(0) is placed at now minus one
     * day and funds.get(6) at now minus seven days. Each rate string is parsed with
     * Double.parseDouble, so a blank or non-numeric rate throws into the caller's catch.
     */
    private void initGraphs(List<Fund> funds) {
        long now = new java.util.Date().getTime();
        long day = 1000 * 60 * 60 * 24;
        GraphViewSeries exampleSeries = new GraphViewSeries("7日年化收益率", new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(250, 98, 65), 4),
                new GraphView.GraphViewData[]{
                        new GraphView.GraphViewData(now - 7L * day, Double.parseDouble(funds.get(6).rate)),
                        new GraphView.GraphViewData(now - 6L * day, Double.parseDouble(funds.get(5).rate)),
                        new GraphView.GraphViewData(now - 5L * day, Double.parseDouble(funds.get(4).rate)),
                        new GraphView.GraphViewData(now - 4L * day, Double.parseDouble(funds.get(3).rate)),
                        new GraphView.GraphViewData(now - 3L * day, Double.parseDouble(funds.get(2).rate)),
                        new GraphView.GraphViewData(now - 2L * day, Double.parseDouble(funds.get(1).rate)),
                        new GraphView.GraphViewData(now - 1L * day, Double.parseDouble(funds.get(0).rate))
                });

        GraphView graphView = new LineGraphView(
                this
                , ""
        );
        ((LineGraphView) graphView).setDrawBackground(true);

        //切记透明度必须动画低于值越低越透明
        ((LineGraphView) graphView).setBackgroundColor(Color.argb(128, 254, 232, 226));
        ((LineGraphView) graphView).setDataPointsRadius(0);
        int fontColor =  Color.parseColor("#000000");
        graphView.getGraphViewStyle().setGridColor(Color.parseColor("#EEEEEE"));
        graphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);
        graphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);
        graphView.getGraphViewStyle().setNumHorizontalLabels(7);
        graphView.getGraphViewStyle().setNumVerticalLabels(5);
        graphView.getGraphViewStyle().setTextSize(DensityUtil.sp2px(this,12));
        graphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
        graphView.getGraphViewStyle().setVerticalLabelsWidth(DensityUtil.sp2px(this,30));

        graphView.addSeries(exampleSeries); // data
        // Declared final so the anonymous formatter below can use it. X values are epoch
        // milliseconds, which this turns into "MM-dd" labels.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);

        //自定义横纵坐标，并设置显示格式
        graphView.setCustomLabelFormatter(new CustomLabelFormatter()
        {
            @Override
            public String formatLabel(double value, boolean isValueX)
            {
                if (isValueX)
                {
                    Date d = new Date((long) value);
                    String temp = dateFormat.format(d);
                    return temp;
                }
                // Y values get null, so only the date axis is custom-formatted.
                return null;
            }
        });

        LinearLayout layout = (LinearLayout) findViewById(R.id.graph);
        // Every resume reloads the data and calls this method again, so the old graph is removed
        // first to stop graphs from stacking in the container.
        layout.removeAllViews();
        layout.addView(graphView);
    }

}
