// Part of the test stand-in for the platform's backend: accounts (log in, register, forgotten password).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import static backend.Api.fail;
import static backend.Api.ok;

class LoginApi {
    static void register(Map<String, Api> m) {
        m.put("login", r -> {
            State.User u = State.userByName(r.p("account"));
            if (u == null) return fail("0", "账号不存在");
            if (!State.sameSecret(u.password, r.p("pass"))) return fail("0", "密码错误");
            return ok("登录成功", logIn(u, r));
        });
        m.put("register", r -> {
            String phone = r.p("phone"), email = r.p("email");
            if (!code(phone, "8", r.p("yzm"))) return fail("0", "验证码错误");
            if (State.userByName(phone) != null) return fail("0", "该手机号已注册");
            if (State.userByName(email) != null) return fail("0", "该邮箱已注册");
            if (!State.sameSecret(r.p("pass"), r.p("repass"))) return fail("0", "两次密码输入不一致");
            State.User u = State.addUser(phone, r.p("pass"));
            u.email = email;
            return ok("注册成功", logIn(u, r));
        });
        // account: phone (code by SMS, type 6) or e-mail (code by mail, type 2)
        m.put("reset_pwd", r -> {
            String account = r.p("account");
            State.User u = State.userByName(account);
            if (u == null) return fail("0", "账号不存在");
            if (!code(account, account.equals(u.email) ? "2" : "6", r.p("code"))) return fail("0", "验证码错误");
            if (!State.sameSecret(r.p("pass"), r.p("repass"))) return fail("0", "两次密码输入不一致");
            u.password = r.p("pass");
            return ok("修改密码成功", new ArrayList<>());
        });
    }

    // writes the log-in record; the reply data is the user
    static Map<String, Object> logIn(State.User u, Req r) {
        Map<String, String> log = new LinkedHashMap<>();
        log.put("add_time", String.valueOf(State.now()));
        log.put("address", "本地");
        log.put("client", r.p("client"));
        u.logins.add(0, log);
        return u.view();
    }

    // true when code is the newest code sent to that phone or address for that purpose (type)
    static boolean code(String to, String type, String code) {
        List<Outbox.Msg> l = State.outbox.list;
        for (int k = l.size() - 1; k >= 0; k--)
            if (l.get(k).to.equals(to) && l.get(k).type.equals(type)) return l.get(k).code.equals(code.trim());
        return false;
    }
}
