/*
 * Covers the account tab and the screens it opens. Each test logs in, sets the user's backend
 * State fields directly, drives the real activities, then checks shown text, toasts and State
 * changes. tab() must run after loggedIn, because it waits for account replies. Gate screens are
 * closed by returned(), which hands back RESULT_OK and waits for fresh statuses. invest and
 * appoint add records that share State.nextId.
 */
package com.solroria.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.assets.Assets;
import com.solroria.app.base.MyApplication;
import com.solroria.app.main.AccountActivity;
import com.solroria.app.main.MainActivity;
import com.solroria.app.money.ChargeMoneyActivity;
import com.solroria.app.vip.VipActivity;

import backend.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
    /**
     * The bind screen accepts CARD; the number typed first, which differs only in its last digit,
     * is rejected.
     */
    public static final String CARD = "6222021234567894", BANK_PHONE = "13900139000";

    /** The Account tab of a fresh start, once its replies are in. */
    public static AccountActivity tab() {
        // A null intent is accepted here; the loop after it drops any screens the start opened, so
        // later follows see only the tab's own.
        MainActivity main = start(MainActivity.class, null);
        while (shadowOf((Activity) main).getNextStartedActivity() != null) ;
        // TabHosting shows the tab's activity when this radio button switches tabs, so
        // TabHosting.current is then the account screen.
        main.findViewById(R.id.radio_button3).performClick();
        AccountActivity a = (AccountActivity) TabHosting.current;
        // Both bank info and the safety label must be in; tests read both right after this
        // returns.
        waitFor(() -> ((MyApplication) a.getApplication()).getBankInfos() != null && !text(a, R.id.tv_safe).isEmpty());
        return a;
    }

    /** Hands the finished screen's result back to the one that started it. */
    public static void back(Activity to, Activity from) {
        // The result goes to the intent that started `from`, with the code and data `from` set
        // before finishing.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The gate step's screen closes with RESULT_OK, the tab is back on screen and has its statuses again. */
    static void returned(AccountActivity a, Activity step) {
        // The old status object is kept and the label cleared, so the wait below passes only after
        // a new status reply arrives and fills the label again. Stale text would otherwise end the
        // wait at once.
        MyApplication app = (MyApplication) a.getApplication();
        Object sina = app.getSinaStatusDatas();
        TextView safe = a.findViewById(R.id.tv_safe);
        safe.setText("");
        shadowOf(a).receiveResult(step.getIntent(), Activity.RESULT_OK, null);
        TabHosting.currentController.pause().resume(); // the app comes back to the tab, as on a device
        waitFor(() -> app.getSinaStatusDatas() != sina && safe.length() > 0);
    }

    static String shown(Activity a) {
        // Texts are joined with "|" so regexes can match neighbours, such as "提现|-100.00".
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    static State.Invest invest(State.User u, int bid, double money, double interest, String status) {
        State.Invest v = new State.Invest();
        // Ids come from the counter shared with appointments and are never reused within a test.
        v.id = State.nextId++;
        v.uid = u.uid;
        v.bid = bid;
        v.money = money;
        v.interest = interest;
        v.status = status;
        State.invests.add(v);
        return v;
    }

    @Test
    public void accountTabShowsTheFiguresAndGatesChargeAndWithdraw() {
        State.User u = loggedIn();
        // Figures show two decimals: 1234.5 becomes "1234.50" and integral 88 becomes "88.00".
        u.balance = 1234.5;
        u.integral = 88;
        u.email_status = "1";
        State.Red red = new State.Red();
        red.uid = u.uid;
        red.money = 20;
        State.reds.add(red);
        AccountActivity a = tab();
        assertEquals("1234.50", text(a, R.id.account_available_balance));
        assertEquals("88.00", text(a, R.id.account_available_credit));
        assertEquals("20.00", text(a, R.id.account_available_bonus));
        assertEquals("低", text(a, R.id.tv_safe));
        // With nothing set up, charge is gated first on the escrow account: a toast, then
        // AuthenticationTrust.
        click(a, R.id.btn_charge);
        assertEquals("请先开新浪通资金托管", toast());
        Activity step = follow(a, AuthenticationTrust.class);
        // The backend fields change before returned, so the refreshed statuses already carry them.
        u.id_status = 2;
        u.real_name = "张三";
        returned(a, step);
        waitFor(() -> "中".equals(text(a, R.id.tv_safe)));
        click(a, R.id.btn_withdrawal);
        assertEquals("请先去绑定银行卡", toast());
        step = follow(a, CardBinding.class);
        // The real name set on the backend reaches the card screen as the "name" extra.
        assertEquals("张三", step.getIntent().getStringExtra("name"));
        u.card.put("bank_code", "ICBC");
        u.card.put("bank_account_no", CARD);
        returned(a, step);
        // Once a card is bound, charge is gated on the trade password.
        click(a, R.id.btn_charge);
        assertEquals("请先去设置交易密码", toast());
        step = follow(a, TradePassword.class);
        u.deal_pass = "x";
        returned(a, step);
        // Each completed step raises the safety label: "低", then "中" after real name, then "高"
        // after card and trade password.
        waitFor(() -> "高".equals(text(a, R.id.tv_safe)));
        click(a, R.id.btn_charge);
        follow(a, ChargeMoneyActivity.class);
        click(a, R.id.tvVip);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        follow(a, VipActivity.class);
        // Opening the VIP screen leaves the user at vip_level 1.
        assertEquals(1, u.vip_level);
    }

    @Test
    public void myAssetsAddsUpBalanceFrozenAndInvestedMoney() {
        State.User u = loggedIn();
        u.balance = 1000;
        u.freeze = 200;
        // Status "1" counts as still invested and "2" as finished; see the asset sums below.
        invest(u, 1, 5000, 150, "1");
        invest(u, 3, 1000, 30, "2");
        AccountActivity a = tab();
        click(a, R.id.llAsset);
        Assets s = follow(a, Assets.class);
        // The total is balance plus frozen plus waiting capital and interest: 1000 + 200 + 5000 +
        // 150 = 6350. The finished 1000 and 30 are not added.
        waitFor(() -> text(s, R.id.total_money).equals("6350.00"));
        assertEquals("5000.00", text(s, R.id.wait_capital));
        assertEquals("150.00", text(s, R.id.wait_receive));
        assertEquals("1000.00", text(s, R.id.finish_capital));
        assertEquals("30.00", text(s, R.id.finish_receive));
        assertEquals("200.00", text(s, R.id.freeze));
        assertEquals("1000.00", text(s, R.id.piggy_total));
    }

    @Test
    public void realNameOpensTheEscrowAccountThenGoesOnToTheCard() {
        State.User u = loggedIn();
        AccountActivity a = tab();
        click(a, R.id.btn_charge);
        AuthenticationTrust t = follow(a, AuthenticationTrust.class);
        // The form row appears only after the status reply.
        waitFor(() -> t.findViewById(R.id.llAuth).getVisibility() == View.VISIBLE);
        type(t, R.id.et_authentication_name, "张三");
        // A 17-character id is refused; the 18-character one ending in a lowercase x is accepted
        // and stored uppercased.
        type(t, R.id.et_authentication_trust, "11010119900101123");
        click(t, R.id.authentication_btn);
        waitFor(() -> "身份证号码不正确".equals(toast()));
        assertEquals(0, u.id_status);
        type(t, R.id.et_authentication_trust, "11010119900101123x");
        click(t, R.id.authentication_btn);
        waitFor(t::isFinishing);
        assertEquals("开通成功", toast());
        assertEquals(2, u.id_status);
        assertEquals("11010119900101123X", u.id_card);
        assertEquals("张三", u.real_name);
        // After success the screen goes on to card binding, marked with the "charge" extra.
        assertEquals("charge", follow(t, CardBinding.class).getIntent().getStringExtra("charge"));
        AuthenticationTrust again = start(AuthenticationTrust.class, null);
        waitFor(() -> again.findViewById(R.id.llAuthTrue).getVisibility() == View.VISIBLE);
        // The id is masked to its first 3 and last 4 characters, so 11 stars stand for the middle
        // of the 18.
        assertEquals("身份证号    110***********123X", text(again, R.id.tvCard));
    }

    /** Picks a bank and a city through their own screens. */
    static void bankAndCity(CardBinding c, int bank) {
        // Each picker is followed, clicked, then its result handed back with back(); the card
        // screen never sees the choice otherwise.
        click(c, R.id.layout_card_binding_bank);
        SelectBank b = follow(c, SelectBank.class);
        ListView banks = b.findViewById(R.id.lv_bank_list);
        waitFor(() -> banks.getAdapter() != null);
        shadowOf(banks).performItemClick(bank);
        back(c, b);
        click(c, R.id.layout_card_binding_city);
        SelectCity s = follow(c, SelectCity.class);
        ListView p = s.findViewById(R.id.provice_list), cities = s.findViewById(R.id.city_list);
        waitFor(() -> p.getAdapter() != null);
        // Province row 2 then city row 1 give the label checked below.
        shadowOf(p).performItemClick(2);
        waitFor(() -> cities.getAdapter() != null);
        shadowOf(cities).performItemClick(1);
        back(c, s);
        assertEquals("广东省深圳市", text(c, R.id.tv_card_binding_city));
    }

    static String bindToast() {
        // The bind screen's toasts carry a custom view, so the text comes from that view's first
        // text rather than from getTextOfLatestToast.
        return texts(ShadowToast.getLatestToast().getView()).get(0);
    }

    @Test
    public void bankCardIsBoundWithTheBankSmsCodeThenUnbound() {
        State.User u = loggedIn();
        u.id_status = 2;
        AccountActivity a = tab();
        click(a, R.id.btn_withdrawal);
        CardBinding c = follow(a, CardBinding.class);
        waitFor(() -> c.findViewById(R.id.llSubmit).getVisibility() == View.VISIBLE);
        // Bank row 0 is "工商银行"; the test below picks row 12, which binds as BCCB with no phone
        // row.
        bankAndCity(c, 0);
        assertEquals("工商银行", text(c, R.id.etBank));
        type(c, R.id.et_card_binding_card_no, "6222021234567890");
        click(c, R.id.card_binding_verify_btn);
        assertEquals("银行卡号不正确", toast());
        type(c, R.id.et_card_binding_card_no, CARD);
        type(c, R.id.et_card_binding_cell_phone, BANK_PHONE);
        click(c, R.id.card_binding_verify_btn);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(c, R.id.et_card_binding_verify_code, "x");
        click(c, R.id.card_binding_btn);
        waitFor(() -> ShadowToast.getLatestToast().getView() != null);
        assertEquals("验证码错误", bindToast());
        // The right code is the last one the backend sent to BANK_PHONE.
        type(c, R.id.et_card_binding_verify_code, State.outbox.last(BANK_PHONE));
        click(c, R.id.card_binding_btn);
        TradePassword pwd = follow(c, TradePassword.class);
        assertEquals("绑定成功", bindToast());
        assertEquals(CARD, u.card.get("bank_account_no"));
        assertEquals("10", u.card.get("city"));
        // Only the trade password's RESULT_OK, handed back next, makes the card screen finish with
        // RESULT_OK.
        assertFalse(c.isFinishing()); // it waits for the trade password, then answers its own caller
        shadowOf(c).receiveResult(pwd.getIntent(), Activity.RESULT_OK, null);
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

        CardBinding bound = start(CardBinding.class, null);
        waitFor(() -> text(bound, R.id.card_binding_bank_arrow_right).equals("解绑"));
        // The tail shown is the last four digits of CARD.
        assertEquals("工商银行(尾号7894)", text(bound, R.id.etBank));
        assertEquals(View.GONE, bound.findViewById(R.id.llSubmit).getVisibility());
        // With a card bound, tapping the bank row asks to unbind; the dialog's positive button
        // confirms.
        click(bound, R.id.layout_card_binding_bank);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(bound::isFinishing);
        assertEquals("解绑成功", toast());
        assertTrue(u.card.isEmpty());
    }

    @Test
    public void bankWithoutQuickPayBindsWithoutCodeAndTheFormIsChecked() {
        State.User u = loggedIn();
        u.id_status = 2;
        u.deal_pass = "x";
        CardBinding c = start(CardBinding.class, null);
        // Both form checks answer with a toast before any request is sent.
        click(c, R.id.card_binding_verify_btn);
        assertEquals("请选择开户银行", toast());
        click(c, R.id.card_binding_btn);
        assertEquals("银行卡不能为空", toast());
        bankAndCity(c, 12);
        assertEquals(View.GONE, c.findViewById(R.id.llphone).getVisibility());
        type(c, R.id.et_card_binding_card_no, CARD);
        click(c, R.id.card_binding_btn);
        waitFor(c::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals("BCCB", u.card.get("bank_code"));
        // getOrDefault lets an absent phone_no pass as well as an empty one.
        assertEquals("", u.card.getOrDefault("phone_no", ""));
    }

    @Test
    public void savingPotShowsTheBalanceAndOneRateGraphThenFundLogAndQuestions() {
        State.User u = loggedIn();
        // A 300 charge and a 100 withdrawal leave a balance of 200, as asserted below.
        State.fund(u, "充值", 300);
        State.fund(u, "提现", -100);
        AccountActivity a = tab();
        // Clearing toasts makes the "请求成功" checked below come from the saving pot's own reply.
        ShadowToast.reset();
        click(a, R.id.llMoneyPot);
        // The controller is kept so the screen can be paused and resumed below.
        ActivityController<SavingPot> pc = Robolectric.buildActivity(SavingPot.class, shadowOf(a).getNextStartedActivity()).setup();
        SavingPot p = pc.get();
        click(p, R.id.btn_saving_pot_charge); // before the account's status has arrived: nothing opens yet
        assertNull(shadowOf(p).getNextStartedActivity());
        waitFor(() -> text(p, R.id.saving_pot_asset).equals("200.00"));
        assertEquals("请求成功", toast());
        assertEquals("0.00", text(p, R.id.saving_pot_yesterday_profit));
        LinearLayout graph = p.findViewById(R.id.graph);
        assertEquals(1, graph.getChildCount());
        // A resume and its replies must not add a second graph: the count stays 1.
        pc.pause().resume();
        settle(300);
        assertEquals(1, graph.getChildCount());
        click(p, R.id.layout_saving_pot_asset);
        AssetDetail d = follow(p, AssetDetail.class);
        waitFor(() -> shown(d).contains("提现"));
        // The later record, -100, is listed before the earlier 300.
        assertTrue(shown(d).matches(".*提现\\|-100.00.*充值\\|300.00.*"));
        click(p, R.id.layout_saving_pot_question);
        assertEquals("常见问题", text(follow(p, Question.class), R.id.all_title));
    }

    @Test
    public void investmentRecordsListTheInvestmentsAndTheirRepaymentPlan() {
        State.User u = loggedIn();
        invest(u, 1, 3000, 60, "2");
        invest(u, 3, 12000, 1200, "1");
        AccountActivity a = tab();
        click(a, R.id.llInvest);
        InvestmentRecordActivity r = follow(a, InvestmentRecordActivity.class);
        waitFor(() -> shown(r).contains("融资租赁1号"));
        // Capital is the sum of both investments: 3000 + 12000 = 15000. Only the status "1" one
        // counts as waiting: 12000 and 1200.
        assertEquals("15000.00元", text(r, R.id.invest_capital));
        assertEquals("12000.00元", text(r, R.id.wait_capital_lt));
        assertEquals("1200.00元", text(r, R.id.wait_receive_lt));
        assertTrue(shown(r).contains("融资租赁1号|回款中|投资金额|12000.00"));
        // The header wrapper is unwrapped so only the two investments are counted.
        assertEquals(2, ((HeaderViewListAdapter) ((ListView) r.findViewById(R.id.investment_listview)).getAdapter()).getWrappedAdapter().getCount());
        r.findViewById(R.id.AR_title).performClick();
        BackMoneyActivity b = follow(r, BackMoneyActivity.class);
        assertEquals(12, ((GridView) b.findViewById(R.id.grid)).getCount());
        // The repayment plan shows 12 cells, and its total is capital plus interest: 12000 + 1200
        // = 13200.
        assertEquals("13200.00元", text(b, R.id.total_addmoney));
    }

    @Test
    public void appointmentRecordsListBookingsAndCancelOne() {
        State.User u = loggedIn();
        for (int bid = 1; bid <= 2; bid++) appoint(u, bid);
        AccountActivity a = tab();
        click(a, R.id.llAppointList);
        AppointmentRecord r = follow(a, AppointmentRecord.class);
        waitFor(() -> shown(r).contains("诚信众融1号"));
        // Bookings are listed newest first; amounts are 1000 times the bid.
        assertTrue(shown(r).matches(".*诚信众融2号\\|已预约.*2000.00.*诚信众融1号\\|已预约.*1000.00.*"));
        // findViewById returns the first cancel button, the newest booking's (bid 2). So
        // appoints.get(1) turns "3" while get(0) stays "1".
        r.findViewById(R.id.appoitment_record_cancel).performClick();
        waitFor(() -> shown(r).contains("已取消"));
        assertEquals("预约已取消！", toast());
        assertEquals("1", State.appoints.get(0).status);
        assertEquals("3", State.appoints.get(1).status);
        assertTrue(shown(r).matches(".*诚信众融2号\\|已取消.*诚信众融1号\\|已预约.*"));
        // a new booking takes the cancelled record's row
        appoint(u, 3);
        ((ListView) r.findViewById(R.id.appointment_record_listview)).getChildAt(2).findViewById(R.id.appoitment_record_cancel).performClick();
        waitFor(() -> shown(r).contains("融资租赁1号"));
        // The bid 3 booking must sit before the cancelled bid 2 row.
        assertTrue(shown(r).matches(".*融资租赁1号\\|已预约\\|.*\\|--\\|取消\\|诚信众融2号\\|已取消.*"));
    }

    static void appoint(State.User u, int bid) {
        State.Appoint x = new State.Appoint();
        x.id = State.nextId++;
        x.uid = u.uid;
        x.bid = bid;
        // bid 1 gives 1000 and bid 2 gives 2000, the amounts matched in the record list.
        x.money = 1000 * bid;
        State.appoints.add(x);
    }
}
