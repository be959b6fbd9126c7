// Part of the test stand-in for the platform's backend: accounts (log in; register and passwords come with their jobs).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import static backend.Api.fail;
import static backend.Api.ok;

class LoginApi {
    static void register(Map<String, Api> m) {
        m.put("login", r -> {
            State.User u = State.userByName(r.p("account"));
            if (u == null) return fail("0", "账号不存在");
            if (!State.sameSecret(u.password, r.p("pass"))) return fail("0", "密码错误");
            Map<String, String> log = new LinkedHashMap<>();
            log.put("add_time", String.valueOf(State.now()));
            log.put("address", "本地");
            log.put("client", r.p("client"));
            u.logins.add(0, log);
            return ok("登录成功", u.view());
        });
    }
}
