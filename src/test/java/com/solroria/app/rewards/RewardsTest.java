/*
 * Robolectric tests that walk from the logged-in account tab into the red-packet bonus screen and
 * the points screens. They click rows and buttons, then check the shown text, toasts, drawable ids
 * and the fields of the backend State user. Each test seeds State first, opens the account tab
 * through account(), then moves from screen to screen with click and follow, so each step needs
 * the screen the step before it opened. Checks on results that arrive later go through waitFor,
 * and immediate ones use assertEquals.
 */
package com.solroria.app.rewards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;

import com.solroria.app.R;
import com.solroria.app.account.AuthenticationTrust;
import com.solroria.app.account.BonusActivity;
import com.solroria.app.account.DetailActivity;
import com.solroria.app.account.ExchangeActivity;
import com.solroria.app.account.MyCredit;
import com.solroria.app.account.RedDetailAcitivity;

import backend.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RewardsTest extends RewardsBase {

    /**
     * Gives the resource id that the background of the mission_status1 view in grid row `row` was
     * inflated from, so a test can compare it with an R.drawable constant; the row must already be
     * laid out.
     */
    static int image(Activity a, int row) {
        return shadowOf(((AbsListView) a.findViewById(R.id.gridview)).getChildAt(row).findViewById(R.id.mission_status1).getBackground()).getCreatedFromResId();
    }

    @Test
    public void redPacketsFromMissionsAndTheirRecords() {
        State.User u = loggedIn();
        u.deal_pass = "x";
        Activity account = account();
        click(account, R.id.llbonus);
        BonusActivity bonus = follow(account, BonusActivity.class);
        // Waiting for the starting balance of 0.00 also makes sure the screen has loaded before
        // the first claim.
        waitFor(() -> text(bonus, R.id.active_money).equals("0.00"));
        // Row 1's mission is not done, so its claim button only brings the please-finish-the-task
        // toast.
        clickIn(bonus, R.id.gridview, 1, R.id.mission_status01);
        waitFor(() -> "请先完成任务".equals(toast()));
        // Claiming row 0 lifts the balance from 0.00 to 10.00 and brings the success toast.
        clickIn(bonus, R.id.gridview, 0, R.id.mission_status01);
        waitFor(() -> text(bonus, R.id.active_money).equals("10.00"));
        assertEquals("领取成功", toast());
        // mission_status "-1": no packet yet
        waitFor(() -> image(bonus, 0) == R.drawable.havemoney);
        assertEquals(R.drawable.noredmoney, image(bonus, 1));
        // One claim leaves exactly one packet in State.reds.
        assertEquals(1, State.reds.size());
        click(bonus, R.id.redmoney_detail);
        RedDetailAcitivity detail = follow(bonus, RedDetailAcitivity.class);
        // shown() joins the texts with "|", so this finds the packet's type and its unused status
        // as neighbouring texts.
        waitFor(() -> shown(detail).contains("任务红包|未使用"));
    }

    @Test
    public void pointsFromTasksDetailAndExchange() {
        State.User u = loggedIn();
        u.nick_name = "nick";
        u.deal_pass = "x";
        Activity account = account();
        click(account, R.id.llIntegal);
        MyCredit credit = follow(account, MyCredit.class);
        // The first row is the undone task for opening the fund trust account, worth 100 points.
        waitFor(() -> shown(credit).contains("去完成|开通资金托管|+100积分"));
        // an undone task opens its screen; coming back from it (no result data) reloads
        clickIn(credit, R.id.integralList, 0, 0);
        // getNextStartedActivity returns the intent that the row click started, and that intent is
        // handed back through receiveResult below.
        Intent task = shadowOf(credit).getNextStartedActivity();
        assertEquals(AuthenticationTrust.class.getName(), task.getComponent().getClassName());
        // Filling in ID status, bank card, sex and birthday here lets the reload after the result
        // find the tasks done, so no go-do label is left.
        u.id_status = 2;
        u.card.put("bank_code", "ICBC");
        u.info.put("sex", "男");
        u.info.put("birthday", "1990-01-01");
        shadowOf(credit).receiveResult(task, Activity.RESULT_OK, null);
        waitFor(() -> !shown(credit).contains("去完成"));
        // claimed tasks leave the list, down to none
        for (String total : new String[]{"100", "200", "250", "270", "320"}) {
            clickIn(credit, R.id.integralList, 0, R.id.btn_name);
            waitFor(() -> text(credit, R.id.user_integral).equals(total));
        }
        waitFor(() -> !shown(credit).contains("领取"));
        click(credit, R.id.rl_detail);
        DetailActivity detail = follow(credit, DetailActivity.class);
        // The detail screen lists the nickname task with its 20 points.
        waitFor(() -> shown(detail).contains("设置昵称|+20"));

        // Points are set straight on the user so that the exchange can afford one item but not
        // two.
        u.integral = 1500;
        click(credit, R.id.exchange);
        ExchangeActivity ex = follow(credit, ExchangeActivity.class);
        clickIn(ex, R.id.exgview, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etphone)).setText("1380013");
        d.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入正确的手机号", toast());
        ((EditText) d.findViewById(R.id.etphone)).setText("13900139000");
        d.findViewById(R.id.positiveButton).performClick();
        // The points fall from 1500 to 500, so the first item costs 1000 points, and the screen
        // then sets RESULT_OK.
        waitFor(() -> u.integral == 500);
        waitFor(() -> shadowOf(ex).getResultCode() == Activity.RESULT_OK);
        // The same item again with 500 points left brings the not-enough-points toast and leaves
        // the points at 500.
        clickIn(ex, R.id.exgview, 0, 0);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etphone)).setText("13900139000");
        d.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "积分不足".equals(toast()));
        assertEquals(500, u.integral);
    }
}
