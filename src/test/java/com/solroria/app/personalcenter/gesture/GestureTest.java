/*
 * Exercises the gesture lock: setting a pattern after registration, being asked for it when the
 * main screen starts, and setting, changing and clearing it from the personal centre. Patterns are
 * drawn by sending touch events to the screen's lock view through draw. The stored result is read
 * from the preference that gesture returns. asked reads the main screen's next started activity to
 * tell whether the verify screen was opened.
 */
package com.solroria.app.personalcenter.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.account.Gesture;
import com.solroria.app.main.MainActivity;
import com.solroria.app.personalcenter.PersonCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GestureTest extends AppTestBase {

    /** Draws the pattern through the given points (0-8, row by row) on the screen's lock view. */
    static void draw(Activity a, int... points) {
        View v = a.findViewById(R.id.gesture_container);
        // The grid is a square of side 3c, with c a third of the view's shorter side, centred in
        // the view; a 900 by 1200 view gives c = 300 and a top margin of 150.
        float c = Math.min(v.getWidth(), v.getHeight()) / 3f, x = 0, y = 0;
        // The first point presses down and every later one is a move, so the points join into one
        // stroke.
        int action = MotionEvent.ACTION_DOWN;
        for (int p : points) {
            // Column p % 3 and row p / 3 put the touch at the centre of that cell; point 5 in the
            // 900 by 1200 view lands at x = 750 and y = 150 + 450 = 600.
            x = (v.getWidth() - 3 * c) / 2 + c * (p % 3 + 0.5f);
            y = (v.getHeight() - 3 * c) / 2 + c * (p / 3 + 0.5f);
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // Lifting at the last point ends the stroke; with no points given, only an up at 0,0 is
        // sent.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Tips and the stored pattern are read only after this pause for the stroke to be handled.
        settle(300);
    }

    static String gesture() {
        // The stored pattern is the point digits in drawing order, such as "0125", and empty when
        // none is set.
        return prefs().getString("spset_gesture", "");
    }

    @Test
    public void setAfterRegisteringThenAskedAtTheNextStart() {
        loggedIn();
        // as registering leaves them
        prefs().edit().putBoolean("is_first_login", true).putString("splogin_gesture", "").commit();
        // The extra makes the main screen offer, in a dialog, to set a gesture.
        start(MainActivity.class, new Intent().putExtra("maintoGesture", "maintoGesture"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("注册成功请设置手势密码", ((TextView) offer.findViewById(R.id.tvMsg)).getText().toString());
        offer.findViewById(R.id.btnKan).performClick();
        GestureSetActivity set = follow(TabHosting.current, GestureSetActivity.class);
        // Three points are below the four-point minimum and are refused.
        draw(set, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(set, R.id.text_tip));
        draw(set, 0, 1, 2, 5);
        // A second draw that differs from the first is refused.
        draw(set, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", text(set, R.id.text_tip));
        // After the mismatch the first pattern 0125 is still held, so drawing it once more
        // confirms and stores it.
        draw(set, 0, 1, 2, 5);
        assertEquals("0125", gesture());
        assertTrue(set.isFinishing());

        // A later start with a stored pattern sends the user to the verify screen.
        MainActivity main = start(MainActivity.class, null);
        GestureVerifyActivity verify = follow(main, GestureVerifyActivity.class);
        // A wrong pattern keeps the verify screen open; the right one closes it.
        draw(verify, 3, 4, 5, 8);
        assertEquals("手势密码错误，请重新绘制", text(verify, R.id.text_tip));
        assertFalse(verify.isFinishing());
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
    }

    static boolean asked(Activity main) {
        // Consumes the next started activity, so a later call does not see it again.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(GestureVerifyActivity.class.getName());
    }

    @Test
    public void notAskedWhenLoggedOutNorRightAfterLoggingIn() {
        // A stored pattern alone does not trigger the check while logged out.
        prefs().edit().putString("spset_gesture", "0125").commit();
        assertFalse(asked(start(MainActivity.class, null)));
        loggedIn();
        // The first start right after logging in skips the check.
        assertFalse(asked(start(MainActivity.class, null)));
        // The default "x" tells a missing key from an empty one: after that start the key exists
        // and is empty.
        assertEquals("", prefs().getString("splogin_gesture", "x"));
        assertTrue(asked(start(MainActivity.class, null)));
    }

    @Test
    public void personalCentreSetsUpdatesAndClearsIt() {
        loggedIn();
        PersonCenter pc = start(PersonCenter.class, new Intent());
        click(pc, R.id.layout_person_center_gesture);
        Gesture g = follow(pc, Gesture.class);
        View rows = g.findViewById(R.id.llUpdateGesture);
        // With no pattern set, the toggle opens the set screen.
        click(g, R.id.toggleButton1);
        GestureSetActivity set = follow(g, GestureSetActivity.class);
        draw(set, 0, 3, 6, 7);
        draw(set, 0, 3, 6, 7);
        // The set screen's result code is handed back with no data, and that is enough for the
        // modify and clear rows to show.
        shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, shadowOf(set).getResultCode(), null);
        assertEquals(View.VISIBLE, rows.getVisibility());

        click(g, R.id.layout_gesture_modify);
        GestureUpdateActivity update = follow(g, GestureUpdateActivity.class);
        // The update screen first checks the current pattern, which is 0367.
        draw(update, 0, 1, 2, 5);
        assertEquals("原手势密码错误，请重新绘制", text(update, R.id.text_tip));
        draw(update, 0, 3, 6, 7);
        // The new pattern is then drawn twice to confirm it.
        draw(update, 2, 4, 6, 7);
        draw(update, 2, 4, 6, 7);
        assertEquals("2467", gesture());

        click(g, R.id.layout_gesture_clear);
        // Clearing asks for confirmation, then for the login password in a second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnKan).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.etPwd)).setText("wrong-pass");
        pwd.findViewById(R.id.btnOk).performClick();
        assertEquals("您输入的登录密码错误", toast());
        // A wrong login password leaves the pattern in place.
        assertEquals("2467", gesture());
        click(g, R.id.layout_gesture_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnKan).performClick();
        pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.etPwd)).setText(PASSWORD);
        pwd.findViewById(R.id.btnOk).performClick();
        assertEquals("清除手势密码成功", toast());
        assertEquals("", gesture());
        assertEquals(View.GONE, rows.getVisibility());

        // The pattern is put back straight into the preferences to reach the toggle's other path.
        prefs().edit().putString("spset_gesture", "2467").commit();
        click(g, R.id.toggleButton1);
        // With a pattern stored, the toggle opens the clear screen, which removes the pattern once
        // it is drawn correctly and then closes.
        GestureClearActivity clear = follow(g, GestureClearActivity.class);
        draw(clear, 2, 4, 6, 7);
        assertEquals("", gesture());
        assertTrue(clear.isFinishing());
    }
}
