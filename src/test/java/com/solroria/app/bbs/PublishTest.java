/*
 * Tests of writing a post with gallery photos and of the screens after it is sent. `Gallery` plays
 * the device's media provider: it answers queries with the paths in `photos`, which `photo` fills
 * with small PNG files. The test picks two photos through the album and photo screens and hands
 * their result back to `PublishActivity`. It deletes one in the zoom view, publishes, and checks
 * the stored article and upload. It then follows each button of the success screen and shows the
 * sent photo on the detail screen.
 */
package com.solroria.app.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solroria.app.R;
import com.solroria.app.imgupload.SubmitTalkActivity;
import com.solroria.app.imgupload.view.ImageBucketChooseActivity;
import com.solroria.app.imgupload.view.ImageZoomActivity;
import com.solroria.app.imgupload.view.PublishActivity;
import com.solroria.app.main.BBSActivity;

import backend.BbsApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PublishTest extends BbsTestBase {

    /** The device's gallery: the photos listed, in one album. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and shared across tests, so each test must clear it before adding photos.
         */
        static final List<String> photos = new ArrayList<>();

        public boolean onCreate() { return true; }
        /**
         * Ignores the selection and sort order and returns every photo. `MatrixCursor.addRow`
         * requires exactly one value per column, so callers must ask for exactly three columns.
         */
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            for (String p : photos) c.addRow(new Object[]{p, p, "Camera"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static String photo(String name) throws Exception {
        // Writes a 40×30 PNG into the app's cache directory and returns its path, so the photo
        // exists as a real file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void writeAPostWithPhotosFromTheGalleryAndLeaveTheSuccessScreen() throws Exception {
        Gallery.photos.clear();
        Gallery.photos.add(photo("a.png"));
        Gallery.photos.add(photo("b.png"));
        // Registered under the "media" authority, the one `MediaStore` uses, so the app's gallery
        // queries reach `Gallery`.
        Robolectric.setupContentProvider(Gallery.class, "media");
        loggedIn();
        Activity bbs = forumTab();
        click(bbs, R.id.rightImg);
        PublishActivity pub = follow(bbs, PublishActivity.class);
        // Opened from the forum tab, the writer defaults to 分享专区, which is board "2" in the
        // article stored below.
        waitFor(() -> "分享专区".equals(text(pub, R.id.bbstv_title)));
        click(pub, R.id.add_article);
        assertEquals("请完成标题和内容的输入", toast());

        GridView grid = (GridView) pub.findViewById(R.id.gridview_img);
        // In the empty grid, cell 0 is the add cell; it opens the choose-picture dialog.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choosepic).performClick();
        ImageBucketChooseActivity pick = follow(pub, ImageBucketChooseActivity.class);
        ((ListView) pick.findViewById(R.id.lvphoto)).performItemClick(null, 0, 0);
        GridView photos = (GridView) pick.findViewById(R.id.Photo_gridview);
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        click(pick, R.id.finish_btn);
        assertTrue(pick.isFinishing());
        // The picker's result is delivered to the writer by hand, with request code 120.
        shadowOf(pub).callOnActivityResult(120, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The grid shows two photos plus the add cell, so it has 3 cells.
        assertEquals(3, grid.getAdapter().getCount());
        // The grid is looked up again, since it may have been rebuilt when the result came back.
        grid = (GridView) pub.findViewById(R.id.gridview_img);
        grid.performItemClick(null, 0, 0);
        ImageZoomActivity zoom = follow(pub, ImageZoomActivity.class);
        click(zoom, R.id.photo_bt_del);
        // Deleting in the zoom view removes one of the two entries from the static `mDataList`.
        assertEquals(1, PublishActivity.mDataList.size());

        type(pub, R.id.etTitle, "晒收益");
        type(pub, R.id.etContent, "第一个月");
        click(pub, R.id.add_article);
        waitFor(pub::isFinishing);
        BbsApi.Article a = BbsApi.articles.get(BbsApi.articles.size() - 1);
        assertEquals("2", a.fid);
        assertEquals("晒收益", a.title);
        assertEquals(1, a.imgs.size());
        // The one remaining photo was uploaded with a non-empty body.
        assertTrue(BbsApi.uploads.get(a.imgs.get(0)).length > 0);

        SubmitTalkActivity ok = follow(pub, SubmitTalkActivity.class);
        // Each button on the success screen starts its own activity, and `follow` checks which
        // one.
        click(ok, R.id.continue_post);
        follow(ok, PublishActivity.class);
        click(ok, R.id.returns_home);
        follow(ok, BBSActivity.class);
        click(ok, R.id.tvlook_talk);
        BBstoakInfoActivity info = follow(ok, BBstoakInfoActivity.class);
        waitFor(() -> "晒收益".equals(text(info, R.id.talk_title)));
        GridView cells = (GridView) info.findViewById(R.id.imggridview);
        assertEquals(1, cells.getAdapter().getCount());
        // the photo as sent, from the stand-in: its cell and its large view
        waitFor(() -> cells.getChildCount() == 1 && ((ImageView) cells.getChildAt(0)).getDrawable() != null);
        cells.performItemClick(null, 0, 0);
        waitFor(() -> {
            View big = ShadowDialog.getLatestDialog().findViewById(R.id.ivBigPhoto);
            return big != null && big.getVisibility() == View.VISIBLE;
        });
    }
}
