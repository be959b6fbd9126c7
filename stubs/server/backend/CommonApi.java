// Part of the test stand-in for the platform's backend: what many screens ask (account status, profile, verification codes).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import static backend.Api.fail;
import static backend.Api.ok;

class CommonApi {
    static void register(Map<String, Api> m) {
        m.put("sina_status", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id_status", String.valueOf(u.id_status));
            d.put("real_name", u.real_name);
            d.put("user_idcard", u.id_card);
            d.put("user_phone", u.phone);
            return ok("请求成功", d);
        });
        m.put("safe_status", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("bank_status", u.card.isEmpty() ? "0" : "1");
            d.put("deal_status", u.deal_pass.isEmpty() ? "0" : "1");
            d.put("email_status", u.email_status);
            d.put("user_email", u.email);
            d.put("nick_status", u.nick_name.isEmpty() ? "0" : "1");
            d.put("nick_name", u.nick_name);
            d.put("user_phone", u.phone);
            d.put("user_head", u.user_head);
            d.put("id_status", String.valueOf(u.id_status));
            return ok("请求成功", d);
        });
        m.put("user_info", r -> {
            State.User u = State.user(r.p("uid"));
            return u == null ? fail("0", "用户不存在") : ok("请求成功", u.view());
        });
        // codes go to the outbox (the phone's stand-in); the phone is the one given, else the account's
        m.put("send_sms", r -> {
            State.User u = State.user(r.p("uid"));
            String to = !r.p("userPhone").isEmpty() ? r.p("userPhone") : u != null ? u.phone : "";
            if (to.isEmpty()) return fail("0", "没有电话号码");
            if (r.p("type").equals("8") && State.userByName(to) != null) return fail("0", "该手机号已注册");
            if (r.p("type").equals("6") && State.userByName(to) == null) return fail("0", "该手机号未注册");
            State.outbox.send(to, r.p("type"));
            return ok("验证码已发送", new ArrayList<>());
        });
        m.put("send_email", r -> {
            if (r.p("userEmail").isEmpty()) return fail("0", "请输入邮箱地址");
            if (r.p("type").equals("2") && State.userByName(r.p("userEmail")) == null) return fail("0", "该邮箱未注册");
            State.outbox.send(r.p("userEmail"), r.p("type"));
            return ok("验证码已发送", new ArrayList<>());
        });
    }
}
