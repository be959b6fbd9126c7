/*
 * Robolectric tests of the sign-in screen cover signing today, making up a missed day with a card,
 * the first-visit offer of the earliest missed day, and claiming a sign-in reward. Calendar cells
 * are found by walking the view tree for TextViews tagged with a Date, which the calendar fragment
 * sets on each cell, and they are compared by their yyyyMMdd form. Backend state is seeded and
 * checked through SignApi.signs, keyed by that same day string, and SignApi.cards, the card count
 * per uid. Tests that need a past day in the current month skip themselves on the first of the
 * month.
 */
package com.solroria.app.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.main.MainActivity;

import backend.SignApi;
import backend.State;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignTest extends AppTestBase {
    /**
     * Uses the same yyyyMMdd form as the keys the tests look up in SignApi.signs and as the cell
     * dates compared in cell().
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd");

    /**
     * Keeps the current year and month and only swaps the day, so day(1) is the first of this
     * month and day(today()) is today.
     */
    static String day(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return DAY.format(c.getTime());
    }

    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** The calendar cell of a date (yyyyMMdd; null: the first cell), or null when the month on show has none. */
    static TextView cell(View v, String date) {
        // Depth-first search: the first TextView whose Date tag formats to the wanted day wins;
        // with a null date it is the first tagged cell in tree order, the top-left calendar cell.
        if (v instanceof TextView && v.getTag() instanceof Date && (date == null || DAY.format((Date) v.getTag()).equals(date))) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView c = cell(((ViewGroup) v).getChildAt(i), date);
                if (c != null) return c;
            }
        return null;
    }

    /**
     * Idling the main looper runs the work that the click posted before the caller checks dialogs
     * or text.
     */
    static void tap(Activity a, String date) {
        cell(a.findViewById(R.id.calendar1), date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Each call starts a fresh Sign activity with an empty intent.
     */
    static Sign open() {
        return start(Sign.class, new Intent());
    }

    @Test
    public void signTodayFromTheAccountTab() {
        State.User u = loggedIn();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_button3).performClick();
        Activity account = TabHosting.current;
        // The bianji view on the account tab opens the sign screen.
        click(account, R.id.bianji);
        Sign sign = follow(account, Sign.class);
        click(sign, R.id.btnSign);
        // A first sign-in shows 1 as both the total and the run of days in a row, and it is stored
        // under today's key.
        waitFor(() -> text(sign, R.id.total_num).equals("1"));
        assertEquals("签到成功", toast());
        assertEquals("1", text(sign, R.id.continue_num));
        assertTrue(SignApi.signs(u.uid).containsKey(day(today())));
        // the next visit finds today signed: the button stays off
        Sign again = open();
        waitFor(() -> !again.findViewById(R.id.btnSign).isClickable());
    }

    @Test
    public void tappedMissedDayIsMadeUpWithACard() {
        // On the first of the month there is no earlier day to make up, so the test is skipped.
        assumeTrue("a missed day before today in this month", today() > 1);
        State.User u = loggedIn();
        SignApi.cards.put(u.uid, 1);
        // The flag is set here, while firstVisitOffersTheEarliestMissedDayOnce, which does get the
        // offer dialog, leaves it unset.
        prefs().edit().putBoolean("is_first_sign", true).commit();
        Sign sign = open();
        waitFor(() -> text(sign, R.id.tvSignCard).equals("剩余补签卡1张"));
        // Tapping an unsigned past day asks for confirmation before a card is used.
        tap(sign, day(1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认补签？", text(confirm.findViewById(R.id.tvMsg)));
        confirm.findViewById(R.id.btn_Ok).performClick();
        // Confirming signs day 1, takes the card count from 1 to 0 and paints that cell with
        // date_red.
        waitFor(() -> text(sign, R.id.total_num).equals("1"));
        assertEquals("补签成功", toast());
        assertTrue(SignApi.signs(u.uid).containsKey(day(1)));
        assertEquals(0, (int) SignApi.cards.get(u.uid));
        assertEquals("剩余补签卡0张", text(sign, R.id.tvSignCard));
        assertEquals(R.drawable.date_red, shadowOf(cell(sign.findViewById(R.id.calendar1), day(1)).getBackground()).getCreatedFromResId());
        // a signed day is not offered again
        tap(sign, day(1));
        // The same dialog is still the latest, so no new one opened.
        assertSame(confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstVisitOffersTheEarliestMissedDayOnce() {
        assumeTrue("a missed day before today in this month", today() > 1);
        State.User u = loggedIn();
        SignApi.cards.put(u.uid, 1);
        Sign sign = open();
        // The offer dialog is told apart from other dialogs by its tvNoSign view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvNoSign) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        // With nothing signed yet, the earliest missed day is the 1st, shown as "1".
        assertEquals("1", text(offer.findViewById(R.id.tvNoSign)));
        // Clicking the day closes the dialog and signs that day.
        offer.findViewById(R.id.tvNoSign).performClick();
        assertFalse(offer.isShowing());
        waitFor(() -> text(sign, R.id.total_num).equals("1"));
        assertTrue(SignApi.signs(u.uid).containsKey(day(1)));
        Sign again = open();
        waitFor(() -> text(again, R.id.total_num).equals("1"));
        // The second visit opens no dialog, so the offer is not made again.
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void makeUpRules() {
        State.User u = loggedIn();
        // Today is marked signed straight in SignApi, with no click.
        SignApi.signs(u.uid).put(day(today()), State.now());
        Sign sign;
        // a tap (on the first cell: a past day) before user_sign has answered (the stand-in waits on the lock)
        synchronized (State.class) {
            sign = open();
            cell(sign.findViewById(R.id.calendar1), null).performClick();
        }
        waitFor(() -> !sign.findViewById(R.id.btnSign).isClickable());
        // The checks above run even on the first of the month, and only the make-up checks below
        // need an earlier day.
        assumeTrue(today() > 1);
        // no card left: refused
        tap(sign, day(1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming with no card left brings the not-enough-cards toast and stores nothing.
        confirm.findViewById(R.id.btn_Ok).performClick();
        waitFor(() -> "补签卡不足".equals(toast()));
        assertFalse(SignApi.signs(u.uid).containsKey(day(1)));
        // a day of last month on show is not offered as this month's day of the same number
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.DAY_OF_MONTH, -1);
        TextView c = cell(sign.findViewById(R.id.calendar1), DAY.format(last.getTime()));
        // That day is on show only when the grid has leading days from last month, and otherwise
        // there is nothing to tap.
        if (c != null) {
            c.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // No new dialog means last month's day was not taken for this month's day of the same
            // number.
            assertSame(confirm, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void rewardReachedIsClaimedOnce() {
        State.User u = loggedIn();
        Sign sign = open();
        click(sign, R.id.btnSign);
        waitFor(() -> text(sign, R.id.total_num).equals("1"));
        // Integral_rules opens the reward rules screen.
        click(sign, R.id.Integral_rules);
        Rewardrules rules = follow(sign, Rewardrules.class);
        ListView top = (ListView) rules.findViewById(R.id.toplist), bottom = (ListView) rules.findViewById(R.id.bottomlist);
        waitFor(() -> top.getChildCount() == 2 && bottom.getChildCount() == 2);
        // The first top row reads 1 day in total, 5 points and a claim button, since the one
        // sign-in above reaches it.
        assertEquals(java.util.List.of("累计签到1天", "5积分", "领 取"), texts(top.getChildAt(0)));
        assertEquals("未达成", text(top.getChildAt(1).findViewById(R.id.is_done)));
        assertEquals("未达成", text(bottom.getChildAt(0).findViewById(R.id.is_done2)));
        // a double tap claims once
        View claim = top.getChildAt(0).findViewById(R.id.is_done);
        claim.performClick();
        claim.performClick();
        waitFor(() -> top.getChildCount() == 2 && text(top.getChildAt(0).findViewById(R.id.is_done)).equals("已领取"));
        // Settling gives a second claim time to land, and 5 points rather than 10 shows only one
        // was counted.
        settle(500);
        assertEquals(5, u.integral);
    }
}
