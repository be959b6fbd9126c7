/*
 * Tests of exchanging the forum's coins (利是币) for prizes and of the coin log. `exchange` grants
 * coins, then walks from the my-forum hub to the coin screen and on to the exchange screen for one
 * prize row. `confirm` presses the positive button of the confirmation dialog. The tests then
 * compare the numbers on screen with the user's `lsb` and the red packets or tickets created.
 */
package com.solroria.app.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solroria.app.R;

import backend.BbsApi;
import backend.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LsbTest extends BbsTestBase {

    /**
     * Grants `lsb` coins to a freshly logged-in user, then opens the exchange screen for prize row
     * `prize` (0 or 1, since two rows are awaited).
     */
    static LsbExchangeActivity exchange(int lsb, int prize) {
        State.User u = loggedIn();
        BbsApi.lsb(u, "论坛签到", lsb);
        MybbsActivity hub = start(MybbsActivity.class, null);
        click(hub, R.id.llsb);
        LsbActivity coins = follow(hub, LsbActivity.class);
        // Waits for both the balance and the two prize rows, so the row tap below cannot hit an
        // empty list.
        waitFor(() -> String.valueOf(lsb).equals(text(coins, R.id.lsb_credit)) && rows(coins, R.id.lsb_exchange_list) == 2);
        tapRow(lv(coins, R.id.lsb_exchange_list), prize);
        return follow(coins, LsbExchangeActivity.class);
    }

    static void confirm() {
        // Presses the positive button of the latest dialog, which is the exchange confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.lsb_exchange_positiveButton).performClick();
    }

    @Test
    public void exchangeCoinsForRedPacketsThenSeeTheLog() {
        LsbExchangeActivity ex = exchange(500, 0);
        State.User u = State.users.get(0);
        assertEquals("10元红包", text(ex, R.id.tv_exchange_type));
        click(ex, R.id.btn_add);
        // After one "+", the total is 200 coins and the surplus is 500 − 200 = 300.
        assertEquals("200利是币", text(ex, R.id.tv_exchange_total_lsb));
        assertEquals("300", text(ex, R.id.tv_exchange_surplus_lsb));
        click(ex, R.id.btn_exchange);
        confirm();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "兑换成功".equals(toast()));
        // 500 − 200 leaves the user with 300 coins.
        assertEquals(300, u.lsb);
        assertEquals(2, State.reds.size());
        LsbExchangeSuccessActivity done = follow(ex, LsbExchangeSuccessActivity.class);
        click(done, R.id.btn_exchange_success_use);
        LsbExchangeActivity again = follow(done, LsbExchangeActivity.class);
        // The new exchange screen's surplus is lower than the user's 300, so it already deducts
        // the cost of the count it starts with.
        assertEquals("200", text(again, R.id.tv_exchange_surplus_lsb));

        LsbDetailActivity log = start(LsbDetailActivity.class, null);
        waitFor(() -> rows(log, R.id.lsb_detail_list) == 2);
        // Row 0 is the newest entry: this exchange, at −200. The other row is the grant made in
        // `exchange`.
        assertTrue(texts(row(log, R.id.lsb_detail_list, 0)).containsAll(java.util.List.of("兑换10元红包", "-200")));
    }

    @Test
    public void exchangeRefusesMoreThanTheCoinsCoverAndSendsTheCountOnScreen() {
        LsbExchangeActivity ex = exchange(300, 1);
        type(ex, R.id.et_exchange_num, "2");
        // The shortage toast appears as soon as the count is typed, before any button is pressed.
        assertEquals("您的利是币不足，请重新输入", toast());
        click(ex, R.id.btn_exchange);
        confirm();
        waitFor(() -> "您的利是币不足".equals(toast()));
        assertEquals(300, State.users.get(0).lsb);
        // The refused exchange changes neither the coins nor the tickets.
        assertTrue(State.tickets.isEmpty());
        // Eleven digits are too many for the count field, and the exchange button rejects them.
        type(ex, R.id.et_exchange_num, "12345678901");
        click(ex, R.id.btn_add);
        click(ex, R.id.btn_exchange);
        assertEquals("您输入的数字过大!请重新输入", toast());
        // a refused "+" leaves 1 on screen, and 1 is what is exchanged
        type(ex, R.id.et_exchange_num, "1");
        click(ex, R.id.btn_add);
        assertEquals("您的利是币不足，请重新输入", toast());
        click(ex, R.id.btn_exchange);
        confirm();
        waitFor(() -> "兑换成功".equals(toast()));
        // 300 − 100 = 200, so one unit of prize row 1 costs 200 coins.
        assertEquals(100, State.users.get(0).lsb);
    }
}
