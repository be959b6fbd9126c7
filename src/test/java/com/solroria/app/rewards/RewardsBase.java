package com.solroria.app.rewards;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.main.MainActivity;

import org.robolectric.shadows.ShadowInstrumentation;

/** Helpers for the reward, prize, message and VIP screens. */
public abstract class RewardsBase extends AppTestBase {

    /** The account tab of the app, logged in. */
    public static Activity account() {
        // Opens MainActivity and switches to the account tab through radio_button3; the result is
        // what TabHosting.current holds after that click.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_button3).performClick();
        return TabHosting.current;
    }

    /**
     * Joins all texts of the window with "|", so a test can match neighbouring texts as one
     * substring, as "a|b".
     */
    public static String shown(Activity a) {
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** Clicks the view with the id in row `row` of the list. */
    public static void clickIn(Activity a, int list, int row, int id) {
        // Waits until the list holds more than `row` child views. `row` counts visible children,
        // and an id of 0 clicks the row itself as an item.
        waitFor(() -> ((AbsListView) a.findViewById(list)).getChildCount() > row);
        AbsListView l = a.findViewById(list);
        View v = l.getChildAt(row);
        if (id != 0) v.findViewById(id).performClick();
        else l.performItemClick(v, l.getPositionForView(v), 0);
    }

    /** Clicks the row of the list showing the text. */
    public static void clickRow(Activity a, int list, String text) {
        AbsListView l = a.findViewById(list);
        waitFor(() -> row(l, text) != null);
        View v = row(l, text);
        l.performItemClick(v, l.getPositionForView(v), 0);
    }

    static View row(AbsListView l, String text) {
        for (int k = 0; k < l.getChildCount(); k++) if (texts(l.getChildAt(k)).contains(text)) return l.getChildAt(k);
        return null;
    }

    /** The activity comes back on screen (another one on top of it finished). */
    public static void resume(Activity a) {
        // Pauses and then resumes the activity, so whatever it reloads in onResume runs again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
    }
}
