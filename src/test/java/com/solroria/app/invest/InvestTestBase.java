package com.solroria.app.invest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.util.AES;

import backend.State;

import java.lang.reflect.Method;

import org.robolectric.shadows.ShadowDialog;

/** What the buying and booking tests share: a complete account, the detail screen, the number pad, the trade-password dialog. */
abstract class InvestTestBase extends AppTestBase {
    /**
     * Every investor gets this trade password; other values test refusal.
     */
    static final String PAY = "123456";

    /** Logged in, escrow opened, card bound, trade password set, 5000元, a 50元 red packet from 1000元 on, a 1% rate card. */
    static State.User investor() {
        State.User u = loggedIn();
        u.id_status = 2;
        u.real_name = "张三";
        u.card.put("bank_account_no", "6222000011112222");
        // Stored as AES().encrypt gives it, so PAY typed in the dialog is accepted.
        u.deal_pass = new AES().encrypt(PAY);
        u.balance = 5000;
        State.Red r = new State.Red();
        // Ids come from the shared State.nextId, so the packet and the card never share one.
        r.id = State.nextId++;
        r.uid = u.uid;
        r.money = 50;
        // Below 1000 the packet is not offered; at 1000 or more it takes 50 off.
        r.min_invest = 1000;
        State.reds.add(r);
        State.Ticket t = new State.Ticket();
        t.id = State.nextId++;
        t.uid = u.uid;
        t.rate = "1.0";
        State.tickets.add(t);
        return u;
    }

    /** The project's detail screen once its figures (and, logged in, the account status) have arrived. */
    static InvestProjectInfo detail(String bid) {
        InvestProjectInfo info = start(InvestProjectInfo.class, new Intent().putExtra("bid", bid));
        waitFor(() -> !text(info, R.id.project_info_investment_number).isEmpty());
        // The account status arrives after the figures, hence the extra 1500 ms.
        settle(1500);
        return info;
    }

    /** Types the digits on the screen's number pad, then its finish key. */
    static void pad(Activity a, int field, String digits) {
        EditText e = a.findViewById(field);
        // The touch comes first so the field becomes the target of the screen's number pad.
        e.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        e.setText("");
        try {
            // The listener is read by reflection because KeyboardView has no public getter for it.
            Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
            m.setAccessible(true);
            KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) m.invoke(a.findViewById(R.id.keyboard_view));
            // Each digit is sent as its char code, '0' to '9' being 48 to 57.
            for (char c : digits.toCharArray()) keys.onKey(c, null);
            keys.onKey(4899, null);
        } catch (ReflectiveOperationException x) {
            throw new RuntimeException(x);
        }
        // Runs posted work so text changes and toasts are in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the trade password in the dialog the screen opened and confirms it. */
    static void tradePassword(String password) {
        // Must run right after the tap that opens the password dialog, since it takes the latest
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etPwd)).setText(password);
        d.findViewById(R.id.btnOk).performClick();
    }
}
