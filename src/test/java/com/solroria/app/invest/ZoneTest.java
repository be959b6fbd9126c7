/*
 * Tests of the project zones. The invest tab's pager holds fragment lists that load from the
 * backend, page on a footer click, and open a project's detail screen with its bid. The standalone
 * activity zone lists the active project and opens it in the same way.
 */
package com.solroria.app.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.fragment.ActivityProject;
import com.solroria.app.main.InvestmentActivity;
import com.solroria.app.main.MainActivity;

import backend.State;

import org.junit.Test;

public class ZoneTest extends AppTestBase {

    /**
     * Takes the list from the fragment at position i of the pager adapter; a fragment's getView is
     * null until the fragment has been created, so this is only called after its tab has been
     * shown.
     */
    private static ListView zone(ViewPager pager, int i) {
        return ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i))
                .getView().findViewById(R.id.lv_investment_project_list);
    }

    @Test
    public void investTabZonesPageAndOpenTheirRows() {
        // Ten extra projects of type 2, opened a minute ago, give the second zone more rows than
        // one page holds, so its footer has something to load.
        for (int k = 0; k < 10; k++) State.addProject(2, "租赁" + k, "3", "9.00", "0", "6", "1", 10000, 10000, State.now() - 60, State.now() + 86400);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_button1).performClick();
        InvestmentActivity invest = (InvestmentActivity) TabHosting.current;
        ViewPager pager = invest.findViewById(R.id.vpager);
        waitFor(() -> zone(pager, 0).getCount() == 4);
        assertTrue(texts(zone(pager, 0)).containsAll(java.util.List.of("诚信众融2号", "诚信众融1号")));
        click(invest, R.id.rbTab2);
        ListView two = zone(pager, 1);
        // Index 11 is the last row; clicking it fetches the next page and raises the count from 12
        // to 14.
        waitFor(() -> two.getCount() == 12);
        two.getAdapter().getView(11, null, two).performClick();
        waitFor(() -> two.getCount() == 14);
        click(invest, R.id.rbTab3);
        assertEquals(2, pager.getCurrentItem());
        ListView three = zone(pager, 2);
        waitFor(() -> three.getCount() == 3);
        // Row 1 in the third zone is the project with bid 5, which the detail screen receives as
        // its "bid" extra.
        three.performItemClick(three.getChildAt(1), 1, 0);
        assertEquals("5", follow(invest, com.solroria.app.invest.InvestProjectInfo.class).getIntent().getStringExtra("bid"));
    }

    @Test
    public void activityZoneShowsTheActiveProjects() {
        ActivityProject zone = start(ActivityProject.class, null);
        ListView list = zone.findViewById(R.id.lv_investment_project_list);
        waitFor(() -> list.getCount() == 1);
        assertTrue(texts(list).contains("担保贷1号"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("5", follow(zone, InvestProjectInfo.class).getIntent().getStringExtra("bid"));
    }
}
