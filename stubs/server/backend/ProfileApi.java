// Part of the test stand-in for the platform's backend: personal centre (avatar, profile, nickname, passwords, e-mail).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import static backend.Api.fail;
import static backend.Api.ok;

class ProfileApi {
    // uploaded avatars by id, served at Upload/head_show/?id=<id>
    static final Map<String, byte[]> heads = new HashMap<>();

    static void register(Map<String, Api> m) {
        State.onReset.add(heads::clear);
        // the app reads data.img_path with no status check: a refusal keeps data an object
        m.put("head_upload", r -> {
            Req.Part p = r.files.get("pic");
            if (p == null || p.bytes.length == 0) {
                Map<String, Object> f = fail("0", "请选择图片");
                f.put("data", Map.of());
                return f;
            }
            String id = String.valueOf(State.nextId++);
            heads.put(id, p.bytes);
            return ok("上传成功", Map.of("img_path", "Upload/head_show/?id=" + id, "name", p.filename, "size", String.valueOf(p.bytes.length)));
        });
        m.put("head_show", r -> heads.containsKey(r.p("id")) ? heads.get(r.p("id")) : fail("0", "图片不存在"));
        m.put("set_user_head", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            if (!heads.containsKey(r.p("user_head").replaceFirst("^Upload/head_show/\\?id=", ""))) return fail("0", "图片不存在");
            u.user_head = r.p("user_head");
            return ok("头像设置成功", Map.of("user_head", u.user_head));
        });
        m.put("set_user_info", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            for (String k : new String[]{"sex", "marry", "school", "education", "income", "area1", "area2", "area3", "occupation", "position", "birthday"})
                u.info.put(k, r.p(k));
            // the app sends the province and city names
            u.info.put("area1_addr", r.p("area1"));
            u.info.put("area2_addr", r.p("area2"));
            return ok("保存成功", new ArrayList<>());
        });
        m.put("set_nick_name", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            if (!u.nick_name.isEmpty()) return fail("0", "昵称已设置，不能修改");
            for (State.User o : State.users) if (o.nick_name.equals(r.p("nick_name"))) return fail("0", "昵称已被使用");
            u.nick_name = r.p("nick_name");
            return ok("昵称设置成功", new ArrayList<>());
        });
        m.put("up_user_pass", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            if (!State.sameSecret(u.password, r.p("uPass"))) return fail("0", "原密码错误");
            if (!State.sameSecret(r.p("nPass"), r.p("rPass"))) return fail("0", "两次密码输入不一致");
            u.password = r.p("nPass");
            return ok("密码修改成功，请重新登录", new ArrayList<>());
        });
        m.put("set_deal_pass", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            if (!u.deal_pass.isEmpty()) return fail("0", "交易密码已设置");
            if (!State.sameSecret(r.p("dPass"), r.p("rPass"))) return fail("0", "两次交易密码不一致");
            u.deal_pass = r.p("dPass");
            return ok("交易密码设置成功", new ArrayList<>());
        });
        m.put("up_deal_pass", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            if (!State.sameSecret(u.deal_pass, r.p("dPass"))) return fail("0", "原交易密码错误");
            if (!State.sameSecret(r.p("nPass"), r.p("rPass"))) return fail("0", "两次交易密码不一致");
            u.deal_pass = r.p("nPass");
            return ok("交易密码修改成功", new ArrayList<>());
        });
        m.put("reset_dpass", r -> {
            State.User u = State.userByName(r.p("user_phone"));
            if (u == null) return fail("0", "用户不存在");
            if (!State.outbox.check(u.phone, r.p("code"))) return fail("0", "验证码错误");
            if (!State.sameSecret(r.p("pass"), r.p("repass"))) return fail("0", "两次交易密码不一致");
            u.deal_pass = r.p("pass");
            return ok("交易密码重置成功", new ArrayList<>());
        });
        m.put("bind_user_email", r -> {
            State.User u = State.user(r.p("uid"));
            String mail = r.p("user_email").trim();
            if (u == null) return fail("0", "用户不存在");
            if (!State.outbox.check(mail, r.p("yzm"))) return fail("0", "验证码错误");
            u.email = mail;
            u.email_status = "1";
            return ok("邮箱绑定成功", new ArrayList<>());
        });
        // the new address waits for its verification (bind_user_email)
        m.put("up_user_email", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            if (!u.email.equals(r.p("uEmail"))) return fail("0", "原邮箱不正确");
            if (!r.p("nEmail").equals(r.p("rEmail"))) return fail("0", "两次输入的邮箱不一致");
            u.email = r.p("nEmail");
            u.email_status = "0";
            return ok("邮箱修改成功，请验证新邮箱", new ArrayList<>());
        });
    }
}
