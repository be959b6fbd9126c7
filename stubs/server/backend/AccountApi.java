// Part of the test stand-in for the platform's backend: account figures, real name (escrow account), banks, areas, bank card.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import static backend.Api.fail;
import static backend.Api.ok;

class AccountApi {
    // seed data: code, name, quick pay ("0": bound without an SMS code)
    static final String[] BANKS = {"ICBC,工商银行,1", "ABC,农业银行,1", "BOC,中国银行,1", "CCB,建设银行,1", "COMM,交通银行,1", "CMB,招商银行,1",
            "CITIC,中信银行,1", "SPDB,浦发银行,1", "CIB,兴业银行,1", "CMBC,民生银行,1", "CEB,光大银行,1", "SZPAB,平安银行,1", "BCCB,北京银行,0",
            "GDB,广发银行,1", "PSBC,邮政储蓄银行,1", "BOS,上海银行,0", "HXB,华夏银行,1"};
    // seed data: aid, pid (0: province), name
    static final String[] AREAS = {"1,0,北京市", "2,0,上海市", "3,0,广东省", "4,0,浙江省", "5,1,东城区", "6,1,西城区", "7,2,黄浦区", "8,2,浦东新区",
            "9,3,广州市", "10,3,深圳市", "11,4,杭州市", "12,4,宁波市"};
    // bind_bank_card tickets waiting for their SMS code
    static final Map<String, Map<String, String>> pending = new HashMap<>();

    static void register(Map<String, Api> m) {
        State.onReset.add(pending::clear);
        m.put("user_active", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            double reds = 0;
            for (State.Red x : State.reds)
                if (x.uid == u.uid && x.status.equals("1") && (x.end_time == 0 || x.end_time > State.now())) reds += x.money;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("balance", State.money(u.balance));
            d.put("integral", String.valueOf(u.integral));
            d.put("coupons", State.money(reds));
            return ok("请求成功", d);
        });
        // the saving pot (小猪金库) holds the available balance, so it is not added to the total again
        m.put("user_asset", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            double[] s = MoneyApi.invested(u);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("balance", State.money(u.balance));
            d.put("finish_receive", State.money(s[3]));
            d.put("finish_capital", State.money(s[2]));
            d.put("wait_capital", State.money(s[0]));
            d.put("wait_receive", State.money(s[1]));
            d.put("freeze", State.money(u.freeze));
            d.put("piggy_total", State.money(u.balance));
            d.put("total_money", State.money(u.balance + u.freeze + s[0] + s[1]));
            return ok("请求成功", d);
        });
        m.put("open_sina_account", r -> {
            State.User u = State.user(r.p("uid"));
            String name = r.p("real_name").trim(), id = r.p("idcard").trim().toUpperCase();
            if (u == null) return fail("0", "用户不存在");
            if (u.id_status >= 2) return fail("0", "您已开通资金托管");
            if (name.isEmpty()) return fail("0", "请输入真实姓名");
            if (!id.matches("\\d{17}[\\dX]")) return fail("0", "身份证号码不正确");
            u.real_name = name;
            u.id_card = id;
            u.id_status = 2;
            return ok("开通成功", new ArrayList<>());
        });
        m.put("bank_list", r -> {
            List<Object> l = new ArrayList<>();
            for (String b : BANKS) {
                String[] f = b.split(",");
                Map<String, String> x = new LinkedHashMap<>();
                x.put("bank_code", f[0]);
                x.put("bank_name", f[1]);
                x.put("is_quickpay", f[2]);
                x.put("logo", "");
                l.add(x);
            }
            return ok("请求成功", l);
        });
        m.put("get_area", r -> {
            List<Object> l = new ArrayList<>();
            for (String a : AREAS) {
                String[] f = a.split(",");
                if (!f[1].equals(r.p("pid"))) continue;
                Map<String, String> x = new LinkedHashMap<>();
                x.put("aid", f[0]);
                x.put("pid", f[1]);
                x.put("name", f[2]);
                l.add(x);
            }
            return ok("请求成功", l);
        });
        // no card bound: the same object with empty fields; the card number is sent as its last four digits
        m.put("get_bank_card", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            Map<String, String> d = new LinkedHashMap<>();
            d.put("user_id", String.valueOf(u.uid));
            for (String k : new String[]{"bank_code", "bank_name", "bank_account_no", "province", "city"}) d.put(k, u.card.getOrDefault(k, ""));
            d.put("bank_account_no", d.get("bank_account_no").replaceAll(".*(.{4})$", "$1"));
            d.put("logo", "");
            return ok(u.card.isEmpty() ? "未绑定银行卡" : "请求成功", d);
        });
        // with phone_no: sends the bank's SMS code and answers a ticket; without (no quick pay): binds at once
        m.put("bind_bank_card", r -> {
            State.User u = State.user(r.p("uid"));
            String err = u == null ? "用户不存在" : cardError(u, r);
            if (err != null) return fail("0", err);
            Map<String, String> c = card(r);
            if (r.p("phone_no").isEmpty()) {
                if (bank(c.get("bank_code"))[2].equals("1")) return fail("0", "请输入手机号码");
                u.card.putAll(c);
                return ok("绑定成功", new LinkedHashMap<>());
            }
            c.put("phone_no", r.p("phone_no"));
            c.put("uid", r.p("uid"));
            String ticket = "B" + State.nextId++;
            pending.put(ticket, c);
            State.outbox.send(c.get("phone_no"), "bind_card");
            Map<String, String> d = new LinkedHashMap<>();
            d.put("ticket", ticket);
            return ok("验证码已发送", d);
        });
        m.put("bind_bank_card_verify", r -> {
            State.User u = State.user(r.p("uid"));
            Map<String, String> c = pending.get(r.p("ticket"));
            if (u == null) return fail("0", "用户不存在");
            if (c == null || !c.get("uid").equals(r.p("uid"))) return fail("0", "请先获取验证码");
            if (!State.outbox.check(c.get("phone_no"), r.p("valid_code"))) return fail("0", "验证码错误");
            if (!u.card.isEmpty()) return fail("0", "您已绑定银行卡");
            pending.remove(r.p("ticket"));
            c.remove("uid");
            u.card.putAll(c);
            return ok("绑定成功", new ArrayList<>());
        });
        m.put("unbind_bank_card", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            if (u.card.isEmpty()) return fail("0", "您还没有绑定银行卡");
            u.card.clear();
            return ok("解绑成功", new ArrayList<>());
        });
    }

    static String[] bank(String code) {
        for (String b : BANKS) if (b.startsWith(code + ",")) return b.split(",");
        return null;
    }

    static String area(String aid, String pid) {
        for (String a : AREAS) if (a.startsWith(aid + "," + pid + ",")) return a.split(",")[2];
        return null;
    }

    static Map<String, String> card(Req r) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("bank_code", r.p("bank_code"));
        c.put("bank_name", bank(r.p("bank_code"))[1]);
        c.put("bank_account_no", r.p("bank_account_no"));
        c.put("province", r.p("province"));
        c.put("city", r.p("city"));
        return c;
    }

    static String cardError(State.User u, Req r) {
        if (u.id_status < 2) return "请先开通资金托管";
        if (!u.card.isEmpty()) return "您已绑定银行卡";
        if (bank(r.p("bank_code")) == null) return "请选择开户银行";
        if (!luhn(r.p("bank_account_no"))) return "银行卡号不正确";
        if (area(r.p("province"), "0") == null || area(r.p("city"), r.p("province")) == null) return "请选择开户城市";
        return null;
    }

    static boolean luhn(String no) {
        if (!no.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = no.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = (no.charAt(i) - '0') * (n % 2 + 1);
            sum += d > 9 ? d - 9 : d;
        }
        return sum % 10 == 0;
    }
}
