/*
 * Tests of buying into project "1" through `InvestProjectAction`. They pay with the investor's
 * balance, red packet and rate card, all checked on screen and in `State`. The rate card is picked
 * in `HikeCardsDialog`, which is started by hand and whose result is fed back to the buy screen.
 * The first test then checks the balance again on the main screen's account tab. The second walks
 * through the amount, password and unticked red packet cases.
 */
package com.solroria.app.invest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.main.MainActivity;

import backend.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class BuyTest extends InvestTestBase {
    /**
     * Id of the amount field on the buy screen, used by every `pad` call.
     */
    static final int AMOUNT = R.id.et_investment_action_investment_money;

    /**
     * Waits for the 5000.00元 balance to load, so amounts are checked against real figures.
     */
    static InvestProjectAction buyScreen() {
        InvestProjectInfo info = detail("1");
        click(info, R.id.project_info_investment);
        InvestProjectAction buy = follow(info, InvestProjectAction.class);
        waitFor(() -> text(buy, R.id.investment_action_account_money).equals("5000.00元"));
        return buy;
    }

    @Test
    public void buyingSpendsTheRedPacketAndRateCardAndLowersTheBalance() {
        State.User u = investor();
        InvestProjectAction buy = buyScreen();
        pad(buy, AMOUNT, "1000");
        waitFor(() -> text(buy, R.id.tvTrueMoney).equals("950元"));
        assertEquals("13.37元", text(buy, R.id.investment_action_expected_return));
        assertEquals("10分", text(buy, R.id.investment_action_expected_credit));
        assertEquals("使用红包抵扣50元", text(buy, R.id.cbRed));
        click(buy, R.id.cbCard);
        // Ticking the card box starts the card picker for a result. The test starts that activity
        // from the same intent, taps the first card, and hands the picker's result back to the buy
        // screen.
        ShadowActivity.IntentForResult pick = shadowOf(buy).getNextStartedActivityForResult();
        HikeCardsDialog cards = start(HikeCardsDialog.class, pick.intent);
        ListView list = cards.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(buy).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        // The rate shown, 1.0%, is the `rate` of the investor's ticket.
        assertEquals("加息值：1.0%", text(buy, R.id.cbCard));
        click(buy, R.id.tv_agreement_transfer);
        WebView pact = follow(buy, AgreentActivity.class).findViewById(R.id.loding_webview);
        // The agreement page is loaded with the project id as `bid`.
        assertEquals("https://m.lender.example/index/pact_main?bid=1", shadowOf(pact).getLastLoadedUrl());
        click(buy, R.id.rb_investment_pay_agreement);
        click(buy, R.id.investment_action_btn);
        tradePassword(PAY);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnKan) != null);
        assertEquals("您已成功投资1000元，可以在我的账户“投资记录”中查看",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
        // 5000 − 950 = 4050: the red packet paid 50 of the 1000.
        assertEquals(4050, u.balance, 0.001);
        // 40000 remaining before, minus 1000, leaves 39000.
        assertEquals(39000, State.project("1").remain, 0.001);
        // Status "2" marks the red packet and the rate card as used; an untouched red packet keeps
        // "1".
        assertEquals("2", State.reds.get(0).status);
        assertEquals("2", State.tickets.get(0).status);
        assertEquals(1000, State.invests.get(0).money, 0.001);
        MainActivity main = start(MainActivity.class, null);
        // Radio button 3 opens the account tab, which must show the new balance.
        main.findViewById(R.id.radio_button3).performClick();
        waitFor(() -> "4050.00".equals(text(TabHosting.current, R.id.account_available_balance)));
    }

    @Test
    public void buyingChecksTheAmountAndThePasswordAndKeepsAnUntickedRedPacket() {
        State.User u = investor();
        InvestProjectAction buy = buyScreen();
        pad(buy, AMOUNT, "50");
        assertEquals("您投资的金额不能少于100.00元", toast());
        pad(buy, AMOUNT, "50000");
        // 50000 exceeds the 40000 the project still takes.
        waitFor(() -> "此标最多投40000.00元".equals(toast()));
        click(buy, R.id.rb_investment_pay_agreement);
        click(buy, R.id.investment_action_btn);
        // The invalid amount is still in the field, so the buy button refuses it.
        assertEquals("输入投资金额有误，请重新输入", toast());
        pad(buy, AMOUNT, "1000");
        waitFor(() -> text(buy, R.id.tvTrueMoney).equals("950元"));
        click(buy, R.id.cbRed);
        // With the red packet unticked, the full 1000 is paid.
        assertEquals("1000元", text(buy, R.id.tvTrueMoney));
        click(buy, R.id.investment_action_btn);
        tradePassword("654321");
        waitFor(() -> "交易密码错误".equals(toast()));
        // A wrong password leaves the balance untouched.
        assertEquals(5000, u.balance, 0.001);
        click(buy, R.id.investment_action_btn);
        tradePassword(PAY);
        waitFor(() -> "投资成功".equals(toast()));
        assertEquals(4000, u.balance, 0.001);
        // The full 1000 was deducted and the unticked red packet keeps status "1".
        assertEquals("1", State.reds.get(0).status);
    }
}
