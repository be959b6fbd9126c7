/*
 * Checks that MainActivity starts with five labelled tabs, that the home tab's list shows the
 * backend projects plus two extra rows once loaded, and that the fourth radio button makes the tab
 * host show the More screen.
 */
package com.solroria.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;

import android.widget.ListView;

import backend.State;

import java.util.List;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsFiveTabsAndTheHomeProjectsFromTheBackend() {
        MainActivity main = start(MainActivity.class, null);
        // Waiting for a project title ensures the list has loaded before its rows are counted.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("担保贷1号"));
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("首页", "投资", "论坛", "我的账户", "更多")));
        assertEquals(State.projects.size() + 2, ((ListView) TabHosting.current.findViewById(R.id.lv_project_list)).getCount());
        assertTrue(TabHosting.current instanceof HomeActivity);
        main.findViewById(R.id.radio_button4).performClick();
        assertTrue(TabHosting.current instanceof MoreActivity);
    }
}
