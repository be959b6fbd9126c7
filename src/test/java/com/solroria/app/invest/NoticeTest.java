/*
 * Robolectric tests of the notice screens. The first opens the list from the current tab's notice
 * icon, checks the loaded rows, and follows one row to the detail screen, whose web view receives
 * the article HTML. The second starts the detail screen directly with an id the backend does not
 * have.
 */
package com.solroria.app.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.main.MainActivity;
import com.solroria.app.notice.Notice;
import com.solroria.app.notice.NoticeInfo;

import org.junit.Test;

public class NoticeTest extends AppTestBase {

    @Test
    public void noticesListNewestFirstAndOpenTheChosenOne() {
        start(MainActivity.class, null);
        click(TabHosting.current, R.id.iv_notice);
        Notice notice = follow(TabHosting.current, Notice.class);
        ListView list = notice.findViewById(R.id.lv_note_list);
        // The list fills asynchronously, so the test polls until five rows exist; reading child
        // views before that would find none.
        waitFor(() -> list.getCount() == 5);
        assertEquals("系统升级通知", texts(list.getChildAt(1)).get(0));
        list.performItemClick(list.getChildAt(2), 2, 0);
        NoticeInfo info = follow(notice, NoticeInfo.class);
        WebView web = info.findViewById(R.id.noteinfo_webview);
        // The detail page is rendered through loadDataWithBaseURL, and the shadow keeps only the
        // last call, so the test waits for a call to exist before reading its HTML.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("春节假期安排") && page.contains("提现顺延"));
    }

    @Test
    public void aMissingNoticeSaysSo() {
        // Article id 99 is not among the backend notices, so the screen has to report the missing
        // notice by toast.
        start(NoticeInfo.class, new Intent().putExtra("article_id", "99"));
        waitFor(() -> "公告不存在".equals(toast()));
    }
}
