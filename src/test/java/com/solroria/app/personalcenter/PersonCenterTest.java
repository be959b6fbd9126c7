/*
 * Drives the personal centre through Robolectric, from the Account tab into each profile screen it
 * opens, and checks both what the screens show and what lands in the backend State. Each test logs
 * in and opens the centre with openCentre, which keeps the controller and activity in the two
 * fields so later helpers can pause, resume and click on the same instance. Moves between screens
 * are followed by reading the intent the shadow recorded. Results are handed back with
 * receiveResult in place of a real activity stack. Backend user fields are edited directly to put
 * the account into a new state, and backToCentre then makes the centre reload it.
 */
package com.solroria.app.personalcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.account.LoginPassword;
import com.solroria.app.account.MailBinding;
import com.solroria.app.account.NickName;
import com.solroria.app.account.PasswordBackActivity;
import com.solroria.app.account.SelectCity;
import com.solroria.app.account.TradePassword;
import com.solroria.app.account.UpdatePwdActivity;
import com.solroria.app.base.Constants;
import com.solroria.app.bean.CityBean;
import com.solroria.app.login.Login;
import com.solroria.app.main.MainActivity;
import com.solroria.app.util.AES;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import backend.State;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PersonCenterTest extends AppTestBase {
    /**
     * Controller of the centre that openCentre opens; kept so backToCentre can cycle it through
     * pause and resume.
     */
    private ActivityController<PersonCenter> centre;
    /**
     * The centre activity itself. It is null until openCentre runs, and most helpers click on it.
     */
    private PersonCenter pc;

    /** From the start: Account tab, then the personal-centre row; waits for safe_status. */
    private State.User openCentre() {
        // The returned user is the backend record that tests later edit to change what the centre
        // shows.
        State.User u = loggedIn();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.radio_button3).performClick();
        click(TabHosting.current, R.id.Liperson);
        // The row click only records an intent; the centre is built from that same intent so it
        // starts with whatever extras the row put in.
        Intent i = shadowOf(TabHosting.current).getNextStartedActivity();
        assertEquals(PersonCenter.class.getName(), i.getComponent().getClassName());
        centre = Robolectric.buildActivity(PersonCenter.class, i).setup();
        pc = centre.get();
        while (shadowOf(pc).getNextStartedActivity() != null) ;
        // The masked number, with the first three and last four digits kept, appears only once the
        // status has loaded, so later label checks see loaded values.
        waitFor(() -> text(pc, R.id.tv_cellphone).equals("138****8000"));
        return u;
    }

    /** Back on the centre after another screen: it reloads the status. */
    private void backToCentre(int id, String shown) {
        // Pausing and then resuming runs the centre's resume path again, which is where the status
        // reload happens.
        centre.pause().resume();
        // Waiting on one label tied to the change confirms the reload finished before the caller
        // reads the others.
        waitFor(() -> text(pc, id).equals(shown));
    }

    private <T extends Activity> T open(int row, Class<T> cls) {
        // Uses the centre as the source, so openCentre must have run first.
        return open(pc, row, cls);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return follow(from, cls);
    }

    /** Name of the screen the row opens, null if none. */
    private String routed(int row) {
        click(pc, row);
        // Takes the next started intent, so each call consumes only the start caused by its own
        // click; a row that just shows a toast leaves nothing and yields null.
        Intent i = shadowOf(pc).getNextStartedActivity();
        // The greedy pattern strips everything up to the last dot, so both ".account.NickName" and
        // a fully qualified name reduce to "NickName".
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Opens a picker from the screen, taps its row and hands its answer back. */
    private static void choose(Activity from, int opener, Class<? extends Activity> cls, int row) {
        click(from, opener);
        // Peeked rather than taken, so the intent stays queued for follow while a reference is
        // kept; receiveResult needs the original request intent to find its request code.
        Intent sent = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity a = follow(from, cls);
        // Clicking the choice is expected to set the picker's result; the code and data read next
        // are whatever it set.
        click(a, row);
        // Delivers the picker's reply to the opener's onActivityResult, in place of the system
        // returning from the picker.
        shadowOf(from).receiveResult(sent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private static String pickFirst(Activity a, int list) {
        ListView l = a.findViewById(list);
        // Lists fill asynchronously, so item 0 is clicked only after the adapter has rows.
        waitFor(() -> l.getCount() > 0);
        // Passing a null view still runs the list's item-click listener for position 0.
        l.performItemClick(null, 0, 0);
        // The cast assumes the adapter holds CityBean.CityData items; the name is returned so
        // callers can compare it with what the profile saves.
        return ((CityBean.CityData) l.getItemAtPosition(0)).name;
    }

    private static void submit(Activity a, int button, String expectedToast) {
        click(a, button);
        // Waits for this exact text rather than any toast, so an earlier toast from another step
        // does not end the wait.
        waitFor(() -> expectedToast.equals(toast()));
    }

    private static String aes(String s) {
        // Secrets are stored on backend users in the app's AES form, and tests compare them
        // through State.sameSecret.
        return new AES().encrypt(s);
    }

    @Test
    public void centreShowsTheAccountStatusAndEachRowOpensItsScreen() {
        // A freshly logged-in user has no trust authentication, card, trade password or verified
        // email, so each status label starts in its unset form.
        State.User u = openCentre();
        waitFor(() -> text(pc, R.id.tv_authentication_info).equals("未认证"));
        assertEquals("未绑定", text(pc, R.id.tv_card_binding));
        assertEquals("设置", text(pc, R.id.tv_trade_password_modify));
        assertEquals("未验证", text(pc, R.id.tvemailtext));
        // Card binding is blocked until trust authentication: the click starts nothing and only
        // shows the toast checked next.
        assertNull(routed(R.id.layout_person_center_card_binding));
        assertEquals("请先开通资金托管认证", toast());
        // Every other row opens its own screen, compared by the class name routed returns.
        assertEquals("NickName", routed(R.id.layout_person_center_nickname));
        assertEquals("TradePassword", routed(R.id.layout_person_center_trade_password));
        assertEquals("MailBinding", routed(R.id.layout_person_center_mail_binding));
        assertEquals("AuthenticationTrust", routed(R.id.layout_person_center_trust));
        assertEquals("BasicInfo", routed(R.id.layout_person_center_basic_info));
        assertEquals("LoginPassword", routed(R.id.layout_person_center_login_password));
        assertEquals("Gesture", routed(R.id.layout_person_center_gesture));
        assertEquals("ReceiveAddrActivity", routed(R.id.llAddress));

        // Editing the backend user directly moves the account into the state the labels below
        // expect, without going through the matching screens.
        u.id_status = 2;
        u.nick_name = "小明";
        u.card.put("bank_account_no", "6222020000000001");
        u.deal_pass = aes("123456");
        u.email = "abcdef@mail.cn";
        u.email_status = "1";
        // The reload is detected through the authentication label; the nickname gets its own wait
        // before the remaining labels are read.
        backToCentre(R.id.tv_authentication_info, "已认证");
        waitFor(() -> text(pc, R.id.tv_nickname).equals("小明"));
        assertEquals("已绑定", text(pc, R.id.tv_card_binding));
        assertEquals("修改", text(pc, R.id.tv_trade_password_modify));
        assertEquals("abc***@mail.cn", text(pc, R.id.tvemailtext));
        // In the new state the routes change: card binding opens, the nickname row opens nothing
        // once a nickname exists, and the trade password and email rows go to their change
        // screens.
        assertEquals("CardBinding", routed(R.id.layout_person_center_card_binding));
        assertNull(routed(R.id.layout_person_center_nickname));
        assertEquals("UpdatePwdActivity", routed(R.id.layout_person_center_trade_password));
        assertEquals("EmailChageActivity", routed(R.id.layout_person_center_mail_binding));
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        State.User u = openCentre();
        // Tapping the photo row shows a chooser dialog; its gallery option starts the pick for a
        // result.
        click(pc, R.id.layout_person_center_profile_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choosepic).performClick();
        Intent pick = shadowOf(pc).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real PNG file on disk gives the centre a readable Uri to pass on to the crop step.
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the pick makes the centre start a crop request on the same Uri, checked next.
        shadowOf(pc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        Intent crop = shadowOf(pc).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(f), crop.getData());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop reply carries the 200 by 200 bitmap in the "data" extra, which the centre saves
        // and uploads.
        shadowOf(pc).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // user_head is set on the backend once the upload is stored, so a non-empty value marks
        // the upload as done.
        waitFor(() -> !u.user_head.isEmpty());
        ImageView avatar = pc.findViewById(R.id.ivImage);
        // the avatar on screen is the one loaded from the new path, where the stand-in serves the cropped image uploaded
        String url = "https://www.service.example/" + u.user_head;
        // The drawable must be one of the bitmaps the image loader cached under that url, so it
        // came through the loader and not from the local crop.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
        // The bytes the loader cached on disk equal the file the centre wrote under
        // Constants.path, so the image served back is the saved crop.
        assertArrayEquals(Files.readAllBytes(new File(Constants.path, "image.png").toPath()),
                Files.readAllBytes(ImageLoader.getInstance().getDiskCache().get(url).toPath()));
    }

    @Test
    public void basicProfileIsSavedAndComesBackOnTheNextVisit() {
        State.User u = openCentre();
        // Set before the screen opens, so the first wait proves BasicInfo loads existing profile
        // data.
        u.info.put("occupation", "教师");
        BasicInfo b = open(R.id.layout_person_center_basic_info, BasicInfo.class);
        waitFor(() -> text(b, R.id.etjob).equals("教师"));
        // Sex, education and marital status each go through choose, which runs a picker activity
        // and delivers its result.
        choose(b, R.id.layout_basic_info_sex, Sex.class, R.id.sex_girl);
        choose(b, R.id.layout_basic_info_education, Education.class, R.id.layout_Undergraduate);
        choose(b, R.id.layout_basic_info_marital_status, MaritalStatus.class, R.id.layout_married);
        // The birth place picker is driven by hand because it needs two list picks, province and
        // then city, before its result is returned.
        click(b, R.id.layout_basic_info_birth_place);
        Intent sent = shadowOf(b).peekNextStartedActivityForResult().intent;
        SelectCity city = follow(b, SelectCity.class);
        // The names depend on the lists' data, so the first entries are read back rather than
        // fixed.
        String province = pickFirst(city, R.id.provice_list), town = pickFirst(city, R.id.city_list);
        shadowOf(b).receiveResult(sent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        click(b, R.id.Rlbirthday);
        // The birthday row opens a popup window, not an activity, so it is fetched from the
        // application shadow.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Submitting without moving the picker keeps its starting date, which the save records as
        // 1990-01-01.
        picker.getContentView().findViewById(R.id.submit).performClick();
        type(b, R.id.etGraduateSchool, "北京大学");
        type(b, R.id.etaddress, "朝阳路1号");
        type(b, R.id.jobinformation, "班主任");
        type(b, R.id.etincome, "8000");
        // Saving writes into the backend info map and finishes the screen, so the map can be read
        // straight after.
        submit(b, R.id.bianji, "保存成功");
        assertTrue(b.isFinishing());
        assertEquals("女", u.info.get("sex"));
        assertEquals("1990-01-01", u.info.get("birthday"));
        // area2 holds the city name read from the picker list.
        assertEquals(town, u.info.get("area2"));

        // A second visit is a new BasicInfo instance, so every field below must come from the
        // saved backend data.
        BasicInfo again = open(R.id.layout_person_center_basic_info, BasicInfo.class);
        waitFor(() -> text(again, R.id.etGraduateSchool).equals("北京大学"));
        assertEquals("女", text(again, R.id.resultSex));
        assertEquals("本科", text(again, R.id.resultdoctor));
        assertEquals("已婚", text(again, R.id.tvmarry));
        assertEquals("1990-01-01", text(again, R.id.birthday));
        assertEquals("朝阳路1号", text(again, R.id.etaddress));
        assertEquals(province, text(again, R.id.bothplace));
        assertEquals(town, text(again, R.id.cityplace));
        assertEquals("班主任", text(again, R.id.jobinformation));
        assertEquals("8000", text(again, R.id.etincome));
        // a birthday once set is not picked again
        click(again, R.id.Rlbirthday);
        // The same popup object means the click opened no new picker.
        assertSame(picker, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void basicProfileSavedFromThePointsPageReportsBack() {
        loggedIn();
        // Started directly with the extra the points page passes; its value becomes the back
        // label's text.
        BasicInfo b = start(BasicInfo.class, new Intent().putExtra("com.solroria.app.account.MyCredit", "我的积分"));
        assertEquals("我的积分", text(b, R.id.tvback));
        // Saving an untouched form still succeeds here and leaves RESULT_OK for the opener to
        // read.
        submit(b, R.id.bianji, "保存成功");
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    public void nicknameIsSetOnceAndMustBeFree() {
        State.User u = openCentre();
        // A second backend user already holds the nickname, so the first attempt must be refused.
        State.addUser("13900139000", aes("x")).nick_name = "小红";
        NickName n = open(R.id.layout_person_center_nickname, NickName.class);
        type(n, R.id.et_nickname, "小红");
        submit(n, R.id.bianji, "昵称已被使用");
        // The screen stays open after a refused name so the user can try again.
        assertFalse(n.isFinishing());
        type(n, R.id.et_nickname, "小明");
        submit(n, R.id.bianji, "昵称设置成功");
        assertTrue(n.isFinishing());
        backToCentre(R.id.tv_nickname, "小明");
        assertNull(routed(R.id.layout_person_center_nickname));
    }

    @Test
    public void loginPasswordChangeChecksTheOldOneThenLogsInWithTheNewOne() {
        State.User u = openCentre();
        LoginPassword p = open(R.id.layout_person_center_login_password, LoginPassword.class);
        // Only the old password is wrong; new and repeat match, so the refusal can come only from
        // the old one.
        type(p, R.id.uPass, "wrong123");
        type(p, R.id.nPass, "newpass456");
        type(p, R.id.rPass, "newpass456");
        submit(p, R.id.btuppass, "原密码错误");
        // A refused change does not send the user to the login screen.
        assertNull(shadowOf(p).getNextStartedActivity());
        // Only the old password is retyped; the new and repeat fields keep their earlier text.
        type(p, R.id.uPass, PASSWORD);
        submit(p, R.id.btuppass, "密码修改成功，请重新登录");
        assertTrue(State.sameSecret(u.password, aes("newpass456")));
        // A successful change leads to the login screen, where the new password must work.
        Login login = follow(p, Login.class);
        type(login, R.id.login_account, PHONE);
        type(login, R.id.login_password, "newpass456");
        submit(login, R.id.login_btn, "登录成功！");
    }

    @Test
    public void tradePasswordIsSetForgottenAndChanged() {
        State.User u = openCentre();
        TradePassword t = open(R.id.layout_person_center_trade_password, TradePassword.class);
        type(t, R.id.etPwd, "123456");
        type(t, R.id.etRepeatPwd, "123457");
        // The mismatch toast is read without waiting, so it appears at once on the click.
        click(t, R.id.btnSetPwd);
        assertEquals("您输入两次交易密码不一致", toast());
        type(t, R.id.etRepeatPwd, "123456");
        submit(t, R.id.btnSetPwd, "交易密码设置成功");
        // The screen closes and the backend holds the new secret.
        assertTrue(t.isFinishing() && State.sameSecret(u.deal_pass, aes("123456")));

        // Once a trade password exists, the same row leads to the update screen.
        backToCentre(R.id.tv_trade_password_modify, "修改");
        UpdatePwdActivity up = open(R.id.layout_person_center_trade_password, UpdatePwdActivity.class);
        // 000000 is not the stored old password 123456, so the update is refused.
        type(up, R.id.etOldPwd, "000000");
        type(up, R.id.etPwd, "654321");
        type(up, R.id.etRepeatPwd, "654321");
        submit(up, R.id.btnSetPwd, "原交易密码错误");

        // The forgot link sits on the update screen, which stays alive underneath for the final
        // step.
        PasswordBackActivity back = open(up, R.id.password_back, PasswordBackActivity.class);
        assertEquals("138****8000", text(back, R.id.tvphone));
        submit(back, R.id.btsendcode, "验证码已发送");
        // The code is read back from the outbox the backend keeps for each phone.
        String code = State.outbox.last(PHONE);
        // The wrong code is picked so it differs from the real one in every run: 111111 if the
        // real code happens to be 000000, otherwise 000000.
        type(back, R.id.etcode, code.equals("000000") ? "111111" : "000000");
        type(back, R.id.etpassword, "111111");
        type(back, R.id.tvRepassword, "111111");
        submit(back, R.id.trdubutton, "验证码错误");
        // Only the code is retyped; both password fields keep 111111.
        type(back, R.id.etcode, code);
        submit(back, R.id.trdubutton, "交易密码重置成功");
        assertTrue(back.isFinishing() && State.sameSecret(u.deal_pass, aes("111111")));

        // The reset made 111111 the old password, and the new and repeat fields still hold 654321,
        // so this retry succeeds.
        type(up, R.id.etOldPwd, "111111");
        submit(up, R.id.btnSetPwd, "交易密码修改成功");
        assertTrue(up.isFinishing() && State.sameSecret(u.deal_pass, aes("654321")));
    }

    @Test
    public void emailIsBoundWithItsCodeThenChanged() {
        State.User u = openCentre();
        MailBinding m = open(R.id.layout_person_center_mail_binding, MailBinding.class);
        // For a first binding the replace-mail view is hidden.
        assertEquals(View.INVISIBLE, m.findViewById(R.id.replacemail).getVisibility());
        type(m, R.id.user_email, "abcdef@mail.cn");
        // Sending the code records it in the outbox under the address.
        submit(m, R.id.sendcode, "验证码已发送");
        // An eleven-character code cannot match the real one, so the binding is refused and the
        // screen stays.
        type(m, R.id.yzm, "12345678901");
        submit(m, R.id.Btbindemail, "验证码错误");
        assertFalse(m.isFinishing());
        type(m, R.id.yzm, State.outbox.last("abcdef@mail.cn"));
        submit(m, R.id.Btbindemail, "邮箱绑定成功");
        assertTrue(m.isFinishing());
        backToCentre(R.id.tvemailtext, "abc***@mail.cn");

        EmailChageActivity c = open(R.id.layout_person_center_mail_binding, EmailChageActivity.class);
        type(c, R.id.uEmail, "abcdef@mail.cn");
        type(c, R.id.nEmail, "new@mail.cn");
        type(c, R.id.rEmail, "now@mail.cn");
        submit(c, R.id.btupemail, "两次输入的邮箱不一致");
        type(c, R.id.rEmail, "new@mail.cn");
        // The change is applied to the backend at once but leaves the new address unverified.
        submit(c, R.id.btupemail, "邮箱修改成功，请验证新邮箱");
        assertTrue(c.isFinishing());
        assertEquals("new@mail.cn", u.email);

        // the new address waits for its code: the row opens the binding with it filled in
        backToCentre(R.id.tvemailtext, "未验证");
        MailBinding verify = open(R.id.layout_person_center_mail_binding, MailBinding.class);
        assertEquals("new@mail.cn", text(verify, R.id.user_email));
        // Here the replace-mail view is shown, unlike on the first binding.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.replacemail).getVisibility());
    }
}
