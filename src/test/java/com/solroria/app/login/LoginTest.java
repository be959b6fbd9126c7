/*
 * Tests of registration, login, password reset and logout against the backend State. State records
 * users, their logins and every code it sends in an outbox, and the tests read codes back from
 * that outbox to type them in. Helpers find the account tab's login popup, wait for a toast, and
 * fill and submit the whole registration form. Some tests clear the device id to show a flow still
 * succeeds without one. Tests also check what login and registration leave in shared preferences.
 */
package com.solroria.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.main.AccountActivity;
import com.solroria.app.main.ActivityWebView;
import com.solroria.app.main.MainActivity;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.util.AES;

import backend.State;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class LoginTest extends AppTestBase {
    /**
     * NEW_PHONE is never registered beforehand; PHONE and PASSWORD are inherited from the base
     * class.
     */
    static final String NEW_PHONE = "13900139000", MAIL = "new@mail.test";

    /** The Account tab's "log in" popup, or null when none is shown. */
    static View loginPopup(MainActivity main) {
        // The popup is searched for among every view added to the window manager rather than in
        // the activity's own layout. Only a view that contains btnLogin and is currently shown
        // counts, so a dismissed popup yields null.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        for (View v : views) if (v.findViewById(R.id.btnLogin) != null && v.isShown()) return v;
        return null;
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /**
     * Types the four fields and submits in one go; the phone is typed separately beforehand
     * because the code request needs it first.
     */
    static void fillRegist(Regist reg, String mail, String code, String pwd, String repwd) {
        type(reg, R.id.regist_mail, mail);
        type(reg, R.id.regist_verify_code, code);
        type(reg, R.id.regist_passwd, pwd);
        type(reg, R.id.regist_repasswd, repwd);
        click(reg, R.id.regist_btn);
    }

    @Test
    public void registerFromTheLoginScreenCreatesTheAccountAndLogsIn() {
        Login login = start(Login.class, new Intent());
        click(login, R.id.login_regist);
        Regist reg = follow(login, Regist.class);
        // The banner URL arrives asynchronously from the backend, so the test waits for it before
        // going on.
        waitFor(() -> "https://www.platform.example/Uploads/asset/register.jpg".equals(reg.banner_url));
        click(reg, R.id.tx_regist_agreement);
        follow(reg, UserAgreement.class);

        type(reg, R.id.regist_phone, NEW_PHONE);
        click(reg, R.id.regist_verify_btn);
        waitToast("验证码已发送，请注意查收");
        // The agreement box starts ticked: this click clears it, so the submit below is refused,
        // and the next click ticks it again.
        click(reg, R.id.cb_agreement);
        fillRegist(reg, MAIL, State.outbox.last(NEW_PHONE), PASSWORD, PASSWORD);
        assertEquals("请勾选星河用户协议", toast());
        click(reg, R.id.cb_agreement);
        // The submit that follows runs with no device id, so registration must succeed without
        // one.
        shadowOf((TelephonyManager) reg.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null); // a device that gives no id
        click(reg, R.id.regist_btn);
        waitToast("恭喜您注册成功！");

        // The stored password is the AES encryption of the plain one; sameSecret compares the
        // stored value with a freshly encrypted copy.
        State.User u = State.userByName(NEW_PHONE);
        assertEquals(MAIL, u.email);
        assertTrue(State.sameSecret(u.password, new AES().encrypt(PASSWORD)));
        assertEquals(String.valueOf(u.uid), prefs().getString("SpUid", ""));
        assertEquals(NEW_PHONE, prefs().getString("SpAccount", ""));
        assertTrue(prefs().getBoolean("is_first_login", false));
        // Registering stores uid and account, sets is_first_login, and starts the next screen with
        // a maintoGesture extra.
        assertEquals("maintoGesture", shadowOf(reg).getNextStartedActivity().getStringExtra("maintoGesture"));
    }

    @Test
    public void registerChecksInputAndRefusesAWrongCodeOrATakenPhone() {
        // PHONE is already taken, so the code request for it later in this test must be refused.
        State.addUser(PHONE, new AES().encrypt(PASSWORD)).email = "old@mail.test";
        Regist reg = start(Regist.class, new Intent());
        type(reg, R.id.regist_phone, NEW_PHONE);
        // Each fill breaks one rule, checked in this order: the mail format, the 6 to 16 password
        // length (5 characters fail), and the matching repeat. The last fill passes all three and
        // fails only on the code, since 123456 was never sent.
        fillRegist(reg, "bad-mail", "123456", PASSWORD, PASSWORD);
        assertEquals("请输入正确的邮箱格式", toast());
        fillRegist(reg, MAIL, "123456", "12345", "12345");
        assertEquals("请输入6-16位密码", toast());
        fillRegist(reg, MAIL, "123456", PASSWORD, PASSWORD + "x");
        assertEquals("两次密码输入不一致", toast());
        fillRegist(reg, MAIL, "123456", PASSWORD, PASSWORD);
        waitToast("验证码错误");

        type(reg, R.id.regist_phone, PHONE);
        click(reg, R.id.regist_verify_btn);
        waitToast("该手机号已注册");
        // A refused request sends no code, leaves the code button enabled (no countdown), and adds
        // no user.
        assertNull(State.outbox.last(PHONE));
        assertTrue(reg.findViewById(R.id.regist_verify_btn).isEnabled());
        assertEquals(1, State.users.size());

        type(reg, R.id.regist_phone, "19900199000");
        click(reg, R.id.regist_verify_btn);
        waitToast("验证码已发送，请注意查收");
    }

    @Test
    public void logInFromTheAccountTabPopup() {
        State.addUser(PHONE, new AES().encrypt(PASSWORD));
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.radio_button3);
        // While logged out, the account tab shows the login popup; its button opens Login, whose
        // back label names the tab it came from.
        loginPopup(main).findViewById(R.id.btnLogin).performClick();
        Login login = follow(main, Login.class);
        assertEquals("我的账户", text(login, R.id.tvback));
        type(login, R.id.login_account, PHONE);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        waitToast("登录成功！");
        // A successful login stores the uid, the plain password, the user name and a gesture flag
        // in preferences, returns to MainActivity, and adds one entry to the backend's login
        // history.
        assertEquals("1", prefs().getString("SpUid", ""));
        assertEquals(PASSWORD, prefs().getString("SpPwd", ""));
        assertEquals(PHONE, prefs().getString("SpUser_name", ""));
        assertEquals("logingesture", prefs().getString("splogin_gesture", ""));
        follow(login, MainActivity.class);
        assertEquals(1, State.users.get(0).logins.size());
    }

    @Test
    public void logInRefusesBadInputAndOpensThePrizePageWhenAskedFrom() {
        State.addUser(PHONE, new AES().encrypt(PASSWORD));
        // The prize, url and title extras tell Login to open the prize web page after success,
        // with the uid appended to the URL as a query parameter.
        Login login = start(Login.class, new Intent().putExtra("prize", "prize").putExtra("url", "https://m.lender.example/prize").putExtra("title", "抽奖"));
        type(login, R.id.login_account, PHONE);
        // The 5-character password is refused at once, which is why the test asserts without
        // waiting. The wrong password and the unknown account are refused after a wait, and none
        // of the three leaves a uid behind.
        type(login, R.id.login_password, "12345");
        click(login, R.id.login_btn);
        assertEquals("请输入6-16位密码", toast());
        type(login, R.id.login_password, "wrong-pass");
        click(login, R.id.login_btn);
        waitToast("密码错误");
        type(login, R.id.login_account, "13700137000");
        click(login, R.id.login_btn);
        waitToast("账号不存在");
        assertEquals("", prefs().getString("SpUid", ""));

        shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null); // a device that gives no id
        type(login, R.id.login_account, PHONE);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        waitToast("登录成功！");
        assertEquals("https://m.lender.example/prize?uid=1", follow(login, ActivityWebView.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void forgottenPasswordBySmsThenTheNewOneLogsIn() {
        State.addUser(PHONE, new AES().encrypt(PASSWORD));
        Login login = start(Login.class, new Intent());
        click(login, R.id.login_forgetpwd);
        ModifyPassword mp = follow(login, ModifyPassword.class);
        type(mp, R.id.modify_telephone, PHONE);
        click(mp, R.id.modify_verify_btn);
        waitToast("验证码已发送，请注意查收");
        // The code is taken from the backend outbox, as a user would read it from the message.
        type(mp, R.id.modify_verify_code, State.outbox.last(PHONE));
        type(mp, R.id.modify_passwd, "newpass88");
        type(mp, R.id.modify_repasswd, "newpass88");
        click(mp, R.id.modify_password_btn);
        waitToast("修改密码成功！");

        login = follow(mp, Login.class);
        type(login, R.id.login_account, PHONE);
        type(login, R.id.login_password, "newpass88");
        click(login, R.id.login_btn);
        waitToast("登录成功！");
    }

    @Test
    public void forgottenPasswordChecksTheAccountAndTheCodeKind() {
        State.addUser(PHONE, new AES().encrypt(PASSWORD)).email = "me@mail.test";
        ModifyPassword mp = start(ModifyPassword.class, new Intent());
        type(mp, R.id.modify_telephone, "13700137000");
        click(mp, R.id.modify_verify_btn);
        waitToast("该手机号未注册");
        // After the refusal the button stays enabled, so a second number can be tried at once;
        // that second refusal is told apart from the first by the toast count reaching 2.
        assertTrue(mp.findViewById(R.id.modify_verify_btn).isEnabled());
        type(mp, R.id.modify_telephone, "19900199000");
        click(mp, R.id.modify_verify_btn);
        waitFor(() -> ShadowToast.shownToastCount() == 2 && "该手机号未注册".equals(toast()));

        click(mp, R.id.find_password_by_mail);
        type(mp, R.id.modify_telephone, "me@mail.test");
        click(mp, R.id.modify_verify_btn);
        waitToast("验证码已发送，请注意查收");
        // The mail request and the later phone request are logged with different outbox types, 2
        // and then 6.
        assertEquals("2", State.outbox.list.get(0).type);
        // Advancing the main looper by 60 seconds ends the countdown, so the button is enabled
        // again for the phone request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the code button's countdown
        click(mp, R.id.find_password_by_mail);
        type(mp, R.id.modify_telephone, PHONE);
        click(mp, R.id.modify_verify_btn);
        // the reply has started the code button's countdown (its toast would otherwise come after the next one)
        waitFor(() -> State.outbox.list.size() == 2 && !mp.findViewById(R.id.modify_verify_btn).isEnabled());
        assertEquals("6", State.outbox.list.get(1).type);
        type(mp, R.id.modify_verify_code, State.outbox.last(PHONE));
        type(mp, R.id.modify_passwd, "newpass88");
        type(mp, R.id.modify_repasswd, "newpass89");
        click(mp, R.id.modify_password_btn);
        // A mismatched repeat is refused at once; the stored password changes only after the
        // matching submit.
        assertEquals("2次输入密码不一致", toast());
        type(mp, R.id.modify_repasswd, "newpass88");
        click(mp, R.id.modify_password_btn);
        waitToast("修改密码成功！");
        assertTrue(State.sameSecret(State.users.get(0).password, new AES().encrypt("newpass88")));
    }

    @Test
    public void logOutFromThePersonalCentre() {
        // loggedIn marks a user as logged in before MainActivity starts, so the account tab opens
        // with no popup.
        loggedIn();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.radio_button3);
        assertNull(loginPopup(main));
        Activity account = TabHosting.current;
        assertTrue(account instanceof AccountActivity);
        click(account, R.id.Liperson);
        PersonCenter pc = follow(account, PersonCenter.class);
        // The personal centre loads the user asynchronously and shows the phone masked.
        waitFor(() -> texts(pc.getWindow().getDecorView()).contains("138****8000"));
        click(pc, R.id.loginout_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming clears SpUid, sets SpIsLogin to false, finishes the centre and starts
        // MainActivity, where the account tab shows the popup again.
        confirm.findViewById(R.id.btnKan).performClick();
        assertEquals("", prefs().getString("SpUid", ""));
        assertFalse(prefs().getBoolean("SpIsLogin", true));
        assertTrue(pc.isFinishing());

        main = follow(pc, MainActivity.class);
        click(main, R.id.radio_button3);
        assertTrue(loginPopup(main) != null);
    }
}
