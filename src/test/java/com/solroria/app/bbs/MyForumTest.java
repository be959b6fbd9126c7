package com.solroria.app.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.solroria.app.R;

import backend.BbsApi;
import backend.State;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyForumTest extends BbsTestBase {

    @Test
    public void myForumCountsAndTheMoodSignInOnceADayAfterPosting() {
        State.User u = loggedIn();
        // The user's own article counts as the day's post that sign-in requires. The reply, by uid
        // 0, is what the hub's reply count shows.
        BbsApi.addReply(0, BbsApi.addArticle(u.uid, "1", "我的帖", "内容"), null, "好");
        Activity bbs = forumTab();
        click(bbs, R.id.img_person_center);
        ActivityController<MybbsActivity> c = open(bbs, MybbsActivity.class);
        MybbsActivity hub = c.get();
        waitFor(() -> "1条发布".equals(text(hub, R.id.tvPost)));
        assertEquals("1条回复", text(hub, R.id.tvReply));
        click(hub, R.id.llSign);
        BBSignActivity sign = follow(hub, BBSignActivity.class);
        click(sign, R.id.btnSign);
        assertEquals("请选择签到心情", toast());
        ((GridView) sign.findViewById(R.id.gvSign)).performItemClick(null, 11, 11);
        click(sign, R.id.btnSign);
        assertEquals("请输入内容", toast());
        type(sign, R.id.etContent, "开心");
        click(sign, R.id.btnSign);
        // A successful sign-in closes the sign screen, then reports the 5 coins granted.
        waitFor(sign::isFinishing);
        assertEquals("签到成功，获得5利是币", toast());
        assertEquals("12", BbsApi.signs.get(0).mood);
        assertEquals(5, u.lsb);
        // Resuming makes the hub reload its sign-in status.
        c.pause().resume();
        waitFor(() -> text(hub, R.id.tvSignTxt).contains("已签到"));
        click(hub, R.id.llSign);
        assertEquals("您已经签过到了", toast());
    }

    @Test
    public void signInWaitsForAPostOrReplyOfTheDay() {
        loggedIn();
        MybbsActivity hub = start(MybbsActivity.class, null);
        waitFor(() -> text(hub, R.id.tvSignTxt).contains("今日尚未签到"));
        click(hub, R.id.llSign);
        // With no post or reply that day, tapping sign-in opens an unfinished-sign-in dialog
        // instead of the sign screen.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("签到未完成"));
        BBSignActivity sign = start(BBSignActivity.class, null);
        ((GridView) sign.findViewById(R.id.gvSign)).performItemClick(null, 0, 0);
        type(sign, R.id.etContent, "开心");
        click(sign, R.id.btnSign);
        // Time for the sign request to come back; the screen must still be open and no sign
        // recorded.
        settle(1000);
        assertFalse(sign.isFinishing());
        assertTrue(BbsApi.signs.isEmpty());
    }

    @Test
    public void myTopicsByStateAndTheTopicsIRepliedTo() {
        State.User u = loggedIn();
        BbsApi.addArticle(u.uid, "1", "已发布的", "内容");
        // Status "1" puts this article on the second, pending-review page; the other stays on the
        // published page.
        BbsApi.addArticle(u.uid, "1", "待审核的", "内容").status = "1";
        // Others' articles in board "2", each replied to by the user, fill the replied-topics
        // list.
        BbsApi.Article x = BbsApi.addArticle(0, "2", "别人的甲", "内容"), y = BbsApi.addArticle(0, "2", "别人的乙", "内容");
        BbsApi.addReply(u.uid, x, null, "顶");
        BbsApi.addReply(u.uid, y, null, "顶");
        MybbsActivity hub = start(MybbsActivity.class, null);
        click(hub, R.id.llPostTopic);
        MyPostTopicActivity mine = follow(hub, MyPostTopicActivity.class);
        ViewPager pager = (ViewPager) mine.findViewById(R.id.vpager);
        // The pager must have built both pages, each holding one row, before the rows are read.
        waitFor(() -> pager.getChildCount() == 2 && rows(list(pager, 0)) == 1 && rows(list(pager, 1)) == 1);
        assertTrue(texts(row(list(pager, 0), 0)).contains("已发布的"));
        assertTrue(texts(row(list(pager, 1), 0)).contains("待审核的"));
        click(mine, R.id.rb_checking);
        // The pending-review radio button moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());

        click(hub, R.id.llReplyTopic);
        MyReplyTopicActivity replied = follow(hub, MyReplyTopicActivity.class);
        waitFor(() -> rows(replied, R.id.lv_Topic) == 2);
        tapRow(lv(replied, R.id.lv_Topic), 1);
        // Row 1 is `x`, the first article replied to, so the list puts the newest first; its id is
        // passed as the `aid` extra.
        assertEquals(String.valueOf(x.aid), follow(replied, BBstoakInfoActivity.class).getIntent().getStringExtra("aid"));
    }

    static ListView list(ViewPager pager, int page) {
        // List on the given pager page; only the two pages built above exist.
        return (ListView) pager.getChildAt(page).findViewById(R.id.lv_Topic);
    }

    @Test
    public void favouritesAreEditedAndDeletedAndMessagesTellOfReplies() {
        State.User u = loggedIn();
        BbsApi.Article mine = BbsApi.addArticle(u.uid, "1", "我的帖", "内容");
        // Twelve favourites are more than the ten shown on the first page.
        for (int k = 1; k <= 12; k++) BbsApi.collect(u.uid, BbsApi.addArticle(0, "1", "收藏" + k, "内容"));
        State.User other = State.addUser("13900000000", "x");
        other.nick_name = "路人";
        BbsApi.addReply(other.uid, mine, null, "好");
        MybbsActivity hub = start(MybbsActivity.class, null);
        click(hub, R.id.llike);
        MyLikeActivity like = follow(hub, MyLikeActivity.class);
        waitFor(() -> rows(like, R.id.lv_Topic) == 10);
        tapRow(lv(like, R.id.lv_Topic), 0);
        assertEquals(String.valueOf(BbsApi.articles.get(BbsApi.articles.size() - 1).aid),
                follow(like, BBstoakInfoActivity.class).getIntent().getStringExtra("aid"));
        click(like, R.id.tvRight);
        click(like, R.id.all_check);
        click(like, R.id.delet);
        // Select-all marks only the ten rows loaded, so deleting them leaves the other two in the
        // list and in `collects`.
        waitFor(() -> rows(like, R.id.lv_Topic) == 2);
        assertEquals("删除成功", toast());
        assertEquals(2, BbsApi.collects.size());

        click(hub, R.id.llInfo);
        MyMsgActivity msg = follow(hub, MyMsgActivity.class);
        waitFor(() -> rows(msg, R.id.lv_Topic) == 1);
        // The message row names both the user's topic and the nickname of whoever replied.
        assertTrue(texts(row(msg, R.id.lv_Topic, 0)).containsAll(java.util.List.of("我的帖", "路人")));
        tapRow(lv(msg, R.id.lv_Topic), 0);
        assertEquals(String.valueOf(mine.aid), follow(msg, BBstoakInfoActivity.class).getIntent().getStringExtra("aid"));
    }
}
