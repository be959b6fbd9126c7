/*
 * Robolectric tests of the forum tab, board topic lists and topic detail screen, run against the
 * in-memory backend. Each test seeds `BbsApi` articles and replies and `State` users before
 * opening a screen. It then clicks through to the next activity and checks both the text on screen
 * and the records left in `BbsApi`. Several checks run first logged out and then again after
 * `loggedIn()`, with a pause and resume so the screen picks up the new login.
 */
package com.solroria.app.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.imgupload.view.PublishActivity;
import com.solroria.app.login.Login;
import com.solroria.app.widget.HorizontalListView;

import backend.BbsApi;
import backend.State;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ForumTest extends BbsTestBase {

    @Test
    public void forumTabShowsBoardsAndTopicsAndWritingAndMyForumNeedALogIn() {
        Activity bbs = forumTab();
        // The board names and welcome headings only have to appear somewhere in the window's view
        // tree, not in a set order.
        assertTrue(texts(bbs.getWindow().getDecorView()).containsAll(List.of("活动专区", "分享专区", "欢迎来到论坛", "新手必读")));
        // each board has its own icon
        HorizontalListView strip = bbs.findViewById(R.id.lvBbs);
        // The second board's icon must be created from `bbs_02`, which shows each board gets its
        // own drawable rather than a shared default.
        assertEquals(R.drawable.bbs_02, shadowOf(((ImageView) strip.getChildAt(1).findViewById(R.id.imgBbs)).getDrawable()).getCreatedFromResId());
        // Tapped while logged out, so it raises the login toast instead of opening the writer.
        click(bbs, R.id.rightImg);
        assertEquals("您还未登录", toast());
        // The login screen is started with the `BBSActivity` extra set to "bbsac".
        assertEquals("bbsac", follow(bbs, Login.class).getIntent().getStringExtra("BBSActivity"));
        State.User u = loggedIn();
        u.user_head = "Uploads/head/1.png";
        // Pausing and resuming the tab's controller makes it re-read the session; the wait that
        // follows holds until the head icon path is stored under `spheadicon_string`.
        TabHosting.currentController.pause().resume();
        waitFor(() -> u.user_head.equals(prefs().getString("spheadicon_string", "")));
        click(bbs, R.id.img_person_center);
        follow(bbs, MybbsActivity.class);
        // The same `rightImg` that led to `Login` now opens `PublishActivity`, because a user is
        // logged in.
        click(bbs, R.id.rightImg);
        follow(bbs, PublishActivity.class);
    }

    @Test
    public void boardListSearchesPagesAndSwitchesBoards() {
        // Twelve topics go to board "1", more than the ten a first page shows, so paging can be
        // checked. One more topic goes to board "3".
        for (int k = 1; k <= 12; k++) BbsApi.addArticle(0, "1", "话题" + k, "内容");
        BbsApi.addArticle(0, "3", "建议", "内容");
        Activity bbs = forumTab();
        ((HorizontalListView) bbs.findViewById(R.id.lvBbs)).performItemClick(null, 0, 0);
        ComListActivity com = follow(bbs, ComListActivity.class);
        assertEquals("活动专区", text(com, R.id.bbstv_title));
        // Row 0 is the last topic added, so the list shows newest first.
        waitFor(() -> texts(row(com, R.id.bbs_comlv, 0)).contains("话题12"));
        // Only the first page of ten is listed before loading more.
        assertEquals(10, rows(com, R.id.bbs_comlv));
        loadMore(com, R.id.bbs_comlv);
        waitFor(() -> rows(com, R.id.bbs_comlv) == 13);
        // another board after paging: its first page only
        click(com, R.id.bbs_rltitle);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView boards = (ListView) pop.getContentView().findViewById(R.id.bbs_pop_listv);
        boards.performItemClick(null, 2, 2);
        // The list drops to a single row after switching boards, so the paging state of the
        // previous board is not carried over.
        waitFor(() -> rows(com, R.id.bbs_comlv) == 1);
        assertEquals("分享专区", text(com, R.id.bbstv_title));
        type(com, R.id.etBsearch, "没有这个");
        click(com, R.id.bsearch);
        waitFor(() -> "没有匹配的帖子".equals(toast()));
        // A search with no match empties the list as well as showing the toast.
        assertEquals(0, rows(com, R.id.bbs_comlv));
        // a post written from this board goes to it
        loggedIn();
        click(com, R.id.rightImg);
        PublishActivity pub = follow(com, PublishActivity.class);
        type(pub, R.id.etTitle, "问");
        type(pub, R.id.etContent, "怎么投资");
        click(pub, R.id.add_article);
        waitFor(() -> BbsApi.articles.size() == 16);
        // The new article is the last one stored, and its `fid` is "2": the board now chosen in
        // the list, not the first board.
        assertEquals("2", BbsApi.articles.get(15).fid);
    }

    @Test
    public void topicDetailRepliesToTheTopicAndToAReplyPraisesAndCollects() {
        State.User author = State.addUser("13900000000", "x");
        author.nick_name = "楼主";
        // The content is HTML; the detail screen must show only its text, "八厘", without the bold
        // tag.
        BbsApi.Article a = BbsApi.addArticle(author.uid, "1", "今天的收益", "<b>八厘</b>");
        // One reply exists before the screen opens, so the reply list starts with one row.
        BbsApi.Reply first = BbsApi.addReply(author.uid, a, null, "沙发");
        State.User u = loggedIn();
        Activity bbs = forumTab();
        row(bbs, R.id.lvHomeBBS, 0).findViewById(R.id.llbbsitem).performClick();
        ActivityController<BBstoakInfoActivity> c = open(bbs, BBstoakInfoActivity.class);
        BBstoakInfoActivity info = c.get();
        waitFor(() -> "今天的收益".equals(text(info, R.id.talk_title)));
        assertEquals("楼主", text(info, R.id.show_name));
        assertEquals("八厘", text(info, R.id.bbs_content));
        assertEquals(1, rows(info, R.id.bbs_repay_listview));

        type(info, R.id.et_talkinfo, "学习了");
        click(info, R.id.tv_sendtalk);
        waitFor(() -> rows(info, R.id.bbs_repay_listview) == 2);
        assertEquals("回复成功", toast());
        assertTrue(texts(row(info, R.id.bbs_repay_listview, 1)).contains("学习了"));
        // Tapping the reply icon on row 0 makes the next send a reply to that reply. The top-level
        // count stays at 2, and the nested list under row 0 gains the entry.
        row(info, R.id.bbs_repay_listview, 0).findViewById(R.id.repayimg).performClick();
        type(info, R.id.et_talkinfo, "同意");
        click(info, R.id.tv_sendtalk);
        waitFor(() -> rows(info, R.id.bbs_repay_listview) == 2 && subReplies(info).getCount() == 1);
        assertTrue(texts(subReplies(info).getView(0, null, null)).contains("同意"));
        // The third stored reply is the one just sent, and its `pid` links it to the first reply.
        assertEquals(first.rid, BbsApi.replies.get(2).pid);

        click(info, R.id.img_praise);
        waitFor(() -> "1".equals(text(info, R.id.tvpraise)));
        // Praising adds the user's uid to the article's `support` set.
        assertTrue(a.support.contains(u.uid));
        click(info, R.id.img_collection);
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(1, BbsApi.collects.size());
        // A second tap on the collection icon undoes the first, so collecting toggles.
        click(info, R.id.img_collection);
        waitFor(() -> "取消收藏".equals(toast()));
        assertTrue(BbsApi.collects.isEmpty());
    }

    /**
     * Adapter of the nested sub-reply list inside the first reply row.
     */
    static android.widget.ListAdapter subReplies(Activity info) {
        return ((ListView) row(info, R.id.bbs_repay_listview, 0).findViewById(R.id.repaytwo_listview)).getAdapter();
    }

    @Test
    public void detailNeedsALogInToVoteAllowsOneVoteShowsTheAuthorOnlyAndItsPhotos() {
        State.User author = State.addUser("13900000000", "x");
        BbsApi.Article a = BbsApi.addArticle(author.uid, "1", "图", "看图");
        a.imgs.add("1.png");
        BbsApi.addReply(author.uid, a, null, "楼主说");
        // Author uid 0 is someone other than the topic's author, so this reply is hidden when only
        // the author's replies are shown.
        BbsApi.addReply(0, a, null, "别人说");
        Activity bbs = forumTab();
        row(bbs, R.id.lvHomeBBS, 0).findViewById(R.id.llbbsitem).performClick();
        ActivityController<BBstoakInfoActivity> c = open(bbs, BBstoakInfoActivity.class);
        BBstoakInfoActivity info = c.get();
        waitFor(() -> rows(info, R.id.bbs_repay_listview) == 2);
        type(info, R.id.et_talkinfo, "路过");
        click(info, R.id.tv_sendtalk);
        waitFor(() -> "请先登录".equals(toast()));
        click(info, R.id.img_praise);
        assertEquals("您还未登陆，不能参与评论", toast());
        // The login screen is started with the `BBstoakInfoActivity` extra set to "bbsinfo".
        assertEquals("bbsinfo", follow(info, Login.class).getIntent().getStringExtra("BBstoakInfoActivity"));

        loggedIn();
        // Pausing and resuming lets the detail screen see the login made just above.
        c.pause().resume();
        click(info, R.id.img_step);
        waitFor(() -> "1".equals(text(info, R.id.tvstep)));
        click(info, R.id.img_praise);
        // After a step (down-vote) the praise is refused: one vote per user per article, so
        // `support` stays empty.
        waitFor(() -> "您已经评价过了".equals(toast()));
        assertTrue(a.support.isEmpty());

        // `bianji` switches to author-only replies and its label changes to offer showing all.
        click(info, R.id.bianji);
        waitFor(() -> rows(info, R.id.bbs_repay_listview) == 1);
        assertEquals("看全部", text(info, R.id.bianji));
        assertTrue(texts(row(info, R.id.bbs_repay_listview, 0)).contains("楼主说"));

        GridView grid = (GridView) info.findViewById(R.id.imggridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.solroria.app.bbs.adapter.BBSPhotoDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Opening the photo dialog leaves the detail activity running.
        assertFalse(info.isFinishing());
    }
}
