package com.solroria.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The device's part of a TabHost with activity tabs (Robolectric's own shadow only records the tabs):
 * each tab's activity is started once, paused when another tab is shown and resumed when shown again,
 * and its window is shown in the tab content, as LocalActivityManager does on a device.
 */
@Implements(TabHost.class)
public class TabHosting extends ShadowTabHost {
    @RealObject TabHost host;
    private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
    private ActivityController<? extends Activity> shown;
    /** The activity of the tab on screen. */
    public static Activity current;
    public static ActivityController<? extends Activity> currentController;

    /** TabActivity's real getTabHost (Robolectric's shadow hands out a detached TabHost). */
    @Implements(android.app.TabActivity.class)
    public static class Tabs extends org.robolectric.shadows.ShadowActivityGroup {}

    @Override @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        // Only a tab that has become current is shown, so adding further tabs leaves the shown one
        // in place.
        if (getCurrentTabSpec() == spec) show();
    }

    @Override @Implementation
    protected void setCurrentTab(int index) {
        super.setCurrentTab(index);
        show();
    }

    @Override @Implementation
    protected void setCurrentTabByTag(String tag) {
        super.setCurrentTabByTag(tag);
        show();
    }

    private void show() {
        String tag = getCurrentTabTag();
        Intent intent = Shadow.<ShadowTabSpec>extract(getCurrentTabSpec()).getContentAsIntent();
        ActivityController<? extends Activity> c = started.get(tag);
        // Showing the tab already on screen does nothing, so it is not paused and resumed again.
        if (c == shown && c != null) return;
        if (shown != null) shown.pause();
        if (c == null) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            // Created once per tag. Later visits reuse this controller, so the activity keeps its
            // state between tab switches.
            c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
            started.put(tag, c);
        }
        // Runs for new and returning tabs alike, after the previous tab was paused.
        c.resume();
        shown = c;
        // Static, so it holds the last tab shown by any TabHost; tests read it right after
        // switching tabs.
        current = c.get();
        currentController = c;
        ViewGroup content = host.getTabContentView();
        // The tab content holds only the shown tab's window; -1 is MATCH_PARENT in both
        // directions.
        content.removeAllViews();
        View decor = c.get().getWindow().getDecorView();
        content.addView(decor, new ViewGroup.LayoutParams(-1, -1));
    }
}
