/*
 * Tests the home tab. Once its project list has loaded, each of the banner pager's three pages
 * starts its own screen, and the auto-roll carries on from a page chosen by hand. The notice and
 * calculator icons and a project row then open the notice, calculator and detail screens.
 */
package com.solroria.app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.base.RollViewPager;
import com.solroria.app.fragment.ActivityProject;
import com.solroria.app.invest.InvestProjectInfo;
import com.solroria.app.investment.Investment;
import com.solroria.app.login.Regist;
import com.solroria.app.notice.Notice;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    @Test
    public void homeBannersRouteAndTheIconsAndRowsOpenTheirScreens() {
        start(MainActivity.class, null);
        HomeActivity home = (HomeActivity) TabHosting.current;
        ListView list = home.findViewById(R.id.lv_project_list);
        // The list holds the backend's projects plus two extra rows, so the test waits for that
        // count as a sign that loading has finished.
        waitFor(() -> list.getCount() == backend.State.projects.size() + 2);
        ViewGroup banners = home.findViewById(R.id.viewpager);
        assertEquals(1, banners.getChildCount());
        RollViewPager pager = (RollViewPager) banners.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // a banner shows the stand-in's image (320x140), not the loader's failure image
        waitFor(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable banner && banner.getBitmap().getHeight() == 140);
        // register, a web page, the activity zone
        String[] shown = {Regist.class.getName(), ActivityWebView.class.getName(), ActivityProject.class.getName()};
        for (int i = 0; i < 3; i++) {
            ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(shown[i], next.getComponent().getClassName());
            if (i == 1) assertEquals("https://m.lender.example/index/about", next.getStringExtra("url"));
        }
        // the roll goes on from the page the user moved to
        int moved = (pager.getCurrentItem() + 2) % 3;
        pager.setCurrentItem(moved);
        waitFor(() -> pager.getCurrentItem() != moved);
        assertEquals((moved + 1) % 3, pager.getCurrentItem());

        click(home, R.id.iv_notice);
        follow(home, Notice.class);
        click(home, R.id.iv_calculate);
        follow(home, Investment.class);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Row 1 of the home list is the project with bid 5.
        assertEquals("5", follow(home, InvestProjectInfo.class).getIntent().getStringExtra("bid"));
    }
}
