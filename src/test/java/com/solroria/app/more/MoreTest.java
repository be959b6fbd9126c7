/*
 * Tests of the More tab. Its call row asks before dialling the service number, another row copies
 * a handle to the clipboard, the about row opens its screen, and the feedback row appears only
 * once logged in. The news list pages through its footer and opens an article. Feedback is refused
 * when empty; otherwise it is stored trimmed in MoreApi.ideas together with the user's uid.
 */
package com.solroria.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.main.MainActivity;

import backend.MoreApi;
import backend.State;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends AppTestBase {

    /**
     * Clicking the fourth radio button makes MainActivity host the More screen, which
     * TabHosting.current then returns.
     */
    static Activity moreTab(MainActivity main) {
        main.findViewById(R.id.radio_button4).performClick();
        return TabHosting.current;
    }

    @Test
    public void moreTabCallsCopiesWechatOpensAboutAndShowsFeedbackOnlyLoggedIn() {
        MainActivity main = start(MainActivity.class, null);
        Activity more = moreTab(main);
        assertEquals("V 1.0", text(more, R.id.versionCode));
        assertEquals(View.GONE, more.findViewById(R.id.mostfeedback).getVisibility());
        click(more, R.id.rlmost_phon);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so any work queued by the dialog's button runs before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        click(more, R.id.mostwechat);
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat", cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(more, R.id.rlAbout);
        follow(more, AboutUsInfo.class);
        // After logging in, the test switches to home and back so the More screen is shown again
        // before the row is checked; `more` still refers to the same activity.
        loggedIn();
        main.findViewById(R.id.radio_button0).performClick();
        moreTab(main);
        assertEquals(View.VISIBLE, more.findViewById(R.id.mostfeedback).getVisibility());
    }

    @Test
    public void newsPagesAndOpensAnArticle() {
        Activity more = moreTab(start(MainActivity.class, null));
        click(more, R.id.mostnews);
        NewsInfo news = follow(more, NewsInfo.class);
        ListView list = (ListView) news.findViewById(R.id.listView1);
        // rows between the header and the footer
        waitFor(() -> list.getCount() == 12);
        // Position 1 is the first article row and holds the newest article, number 12.
        assertEquals(List.of("平台新闻第12期"), texts(list.getAdapter().getView(1, null, list)).subList(0, 1));
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.performClick();
        waitFor(() -> list.getCount() == 14);
        // A second footer click, after every article has loaded, must add nothing; settle gives
        // any request time to finish before the count is checked.
        footer.performClick();
        settle(500);
        assertEquals(14, list.getCount());
        // Position 12 is the last article row, the oldest one, and opening it loads its page into
        // a web view.
        list.performItemClick(list.getAdapter().getView(12, null, list), 12, 0);
        NewsToActivity article = follow(news, NewsToActivity.class);
        WebView web = (WebView) article.findViewById(R.id.newsto_webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("平台新闻第1期") && page.contains("第1期平台动态。"));
    }

    @Test
    public void feedbackIsKeptAndAnEmptyOneRefused() {
        State.User u = loggedIn();
        Activity more = moreTab(start(MainActivity.class, null));
        click(more, R.id.mostfeedback);
        Feedback feedback = follow(more, Feedback.class);
        click(feedback, R.id.bt_submit);
        waitFor(() -> "请输入反馈内容".equals(toast()));
        assertFalse(feedback.isFinishing());
        // The input has spaces around it, and the stored content has them trimmed.
        type(feedback, R.id.et_feedback, " 希望增加夜间模式 ");
        click(feedback, R.id.bt_submit);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // ideas holds one map per stored submission, with its content and uid; a size of 1 shows
        // the empty submit stored nothing.
        assertEquals(1, MoreApi.ideas.size());
        assertEquals("希望增加夜间模式", MoreApi.ideas.get(0).get("content"));
        assertEquals(String.valueOf(u.uid), MoreApi.ideas.get(0).get("uid"));
    }
}
