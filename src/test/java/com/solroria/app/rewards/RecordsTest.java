/*
 * Checks three record lists reached from the account screen: messages, the login log and rate
 * cards. Messages and rate cards are first put straight into the backend, through RewardApi.notice
 * and the ticket helper. The lists are then read back through shown.
 */
package com.solroria.app.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solroria.app.R;
import com.solroria.app.account.LoginLog;
import com.solroria.app.account.Mymessageinfo;
import com.solroria.app.account.MymessageActivity;
import com.solroria.app.ratecard.IncreaseInterestDetailActivity;
import com.solroria.app.ratecard.RateCardActivity;
import com.solroria.app.ratecard.RateStateAcitivity;

import backend.RewardApi;
import backend.State;

import org.junit.Test;

public class RecordsTest extends RewardsBase {

    @Test
    public void messagesReadAndDeleteAllOfAPage() {
        State.User u = loggedIn();
        // Twelve messages are more than one page of ten, so it can be seen that select-all stops
        // at the page.
        for (int k = 0; k < 12; k++) RewardApi.notice(u.uid, "消息" + k, "内容" + k);
        Activity account = account();
        click(account, R.id.llMessage);
        MymessageActivity msgs = follow(account, MymessageActivity.class);
        clickRow(msgs, R.id.my_message, "消息11");
        Mymessageinfo info = follow(msgs, Mymessageinfo.class);
        // Opening a message shows its full content.
        assertEquals("内容11", text(info, R.id.tvcontent).trim());
        click(msgs, R.id.bianji);
        click(msgs, R.id.delet);
        // Deleting with nothing selected is refused.
        waitFor(() -> "请选择要删除的消息".equals(toast()));
        // all ten messages of the page are selected, also those not drawn
        click(msgs, R.id.all_check);
        click(msgs, R.id.delet);
        waitFor(() -> "删除成功".equals(toast()));
        // After ten are removed only 消息1 and 消息0 remain; the trailing | keeps 消息1 from matching
        // 消息10 or 消息11.
        waitFor(() -> shown(msgs).contains("消息1|") && !shown(msgs).contains("消息2|"));
    }

    @Test
    public void loginLogShowsTheRecordedLogins() {
        loggedIn();
        Activity account = account();
        click(account, R.id.account_login_log);
        LoginLog log = follow(account, LoginLog.class);
        // The login made by loggedIn is listed in the log.
        waitFor(() -> shown(log).contains("Android|本地"));
    }

    /**
     * Adds a ticket for the user with the next shared id; end is in seconds, on the same scale as
     * State.now().
     */
    static State.Ticket ticket(State.User u, String rate, String status, long end) {
        State.Ticket t = new State.Ticket();
        t.id = State.nextId++;
        t.uid = u.uid;
        t.rate = rate;
        t.status = status;
        t.end_time = end;
        State.tickets.add(t);
        return t;
    }

    @Test
    public void rateCardsSummaryHistoryAndRules() {
        State.User u = loggedIn();
        long now = State.now();
        // Ends one minute short of ten days and is still shown with 10 remaining days.
        ticket(u, "1.5", "1", now + 10 * 86400 - 60);
        // Status 2 with ticket type 2 makes a used growth-type card at 2%.
        ticket(u, "2", "2", 0).ticket_type = "2";
        // Status 1 but ended a minute ago, so it counts as overdue, not usable.
        ticket(u, "1", "1", now - 60);
        Activity account = account();
        click(account, R.id.llCard);
        RateCardActivity cards = follow(account, RateCardActivity.class);
        waitFor(() -> text(cards, R.id.usable).equals("1"));
        // One used, one overdue, and a growth rate of 2.0% matching the growth card's rate of 2.
        assertEquals("1|1|2.0%", text(cards, R.id.used) + "|" + text(cards, R.id.overdue) + "|" + text(cards, R.id.growth_rate));
        assertTrue(shown(cards).contains("活动加息卡|1.5%|起投金额：|不限|剩余天数：|10"));
        click(cards, R.id.rlrate);
        IncreaseInterestDetailActivity history = follow(cards, IncreaseInterestDetailActivity.class);
        waitFor(() -> shown(history).contains("已过期"));
        String s = shown(history);
        // The history lists all three cards, with the activity cards at 1% and 1.5% and the growth
        // card at 2%, in their expired, used and unused states.
        assertTrue(s, s.contains("活动型+1%") && s.contains("成长型+2%") && s.contains("已使用") && s.contains("活动型+1.5%") && s.contains("未使用"));
        click(cards, R.id.rate_image);
        // The image opens the rules screen.
        follow(cards, RateStateAcitivity.class);
    }
}
