package com.solroria.app.bbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.main.BBSActivity;
import com.solroria.app.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Forum helpers: the forum tab, activities opened with their controller, list rows. */
public abstract class BbsTestBase extends AppTestBase {

    /** The app started on the forum tab, its topic list loaded. */
    static Activity forumTab() {
        MainActivity main = start(MainActivity.class, null);
        // This switches to the forum tab, which TabHosting starts and stores in current.
        main.findViewById(R.id.radio_button2).performClick();
        Activity bbs = TabHosting.current;
        assertEquals(BBSActivity.class, bbs.getClass());
        // Waits for at least one topic row, with headers and footers not counted.
        waitFor(() -> rows(bbs, R.id.lvHomeBBS) > 0);
        return bbs;
    }

    /** Starts the activity the given one asked for last, keeping its controller (pause/resume). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Takes the intent off the queue, so the next open sees the activity started after it; if
        // nothing was started, the intent is null and this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume, and the returned controller
        // can pause and resume it later.
        return Robolectric.buildActivity(cls, next).setup();
    }

    static ListView lv(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Adapter items of a list, headers and footers left out. */
    static int rows(Activity a, int id) {
        return rows(lv(a, id));
    }

    static int rows(ListView lv) {
        // A list with no adapter yet counts as zero rows.
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A new view of item k of the list (as the list shows it). */
    static View row(Activity a, int id, int k) {
        return row(lv(a, id), k);
    }

    static View row(ListView lv, int k) {
        // Built fresh with no convertView, so it is not the row on screen; item k sits after the
        // header views.
        return lv.getAdapter().getView(k + lv.getHeaderViewsCount(), null, lv);
    }

    /** Taps item k of the list. */
    static void tapRow(ListView lv, int k) {
        int p = k + lv.getHeaderViewsCount();
        // The adapter position is passed as both position and id.
        lv.performItemClick(row(lv, k), p, p);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's "load more" footer. */
    static void loadMore(Activity a, int id) {
        ListView lv = lv(a, id);
        // The footer is the last adapter position; with no footer, this would tap the last item
        // instead.
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
    }
}
