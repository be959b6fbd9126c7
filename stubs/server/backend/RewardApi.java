// Part of the test stand-in for the platform's backend: missions and their rewards, red packets, points, prizes, messages, log-ins, rate cards.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import static backend.Api.fail;
import static backend.Api.ok;
import static backend.Api.page;

public class RewardApi {
    /** A prize won or exchanged: get_type 1 delivered by post, 2 phone recharge; status 1 needs an address, 2 waiting, 3 issued. */
    public static class Prize {
        public int log_id, uid;
        public String prize_name, prize_price, get_type, get_type_text, status, phone = "", address = "", contact = "", contact_phone = "";
        public long get_time = State.now(), deal_time;
    }

    static final Map<Integer, Set<String>> claimed = new HashMap<>();
    static final Map<Integer, List<Map<String, String>>> points = new HashMap<>(), notices = new HashMap<>();
    public static final List<Prize> prizes = new ArrayList<>();
    // mission id: title, reward; 2..6 give points (我的积分), 1000..1002 give red packets (利是红包)
    static final String[][] MISSIONS = {{"2", "开通资金托管", "100"}, {"3", "绑定银行卡", "100"}, {"4", "完善个人信息", "50"},
            {"5", "设置昵称", "20"}, {"6", "设置交易密码", "50"}, {"1000", "设置交易密码", "10"}, {"1001", "完善身份信息", "20"}, {"1002", "绑定银行卡", "30"}};
    // exchangeable phone credit: prize_id, value, points
    static final String[][] SHOP = {{"1", "10元话费", "1000"}, {"2", "30元话费", "3000"}, {"3", "50元话费", "5000"}};

    static void register(Map<String, Api> m) {
        State.onReset.add(() -> {
            claimed.clear();
            points.clear();
            notices.clear();
            prizes.clear();
        });
        m.put("user_red", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            double[] sum = new double[3];
            for (State.Red x : State.reds) if (x.uid == u.uid) sum[state(x.status, x.end_time) - 1] += x.money;
            List<Object> ms = new ArrayList<>();
            for (String[] s : MISSIONS)
                if (s[0].length() > 1) ms.add(row("mission_id", s[0], "mission_status", claimed(u, s[0]) ? "1" : "-1"));
            return ok("请求成功", row("active_money", State.money(sum[0]), "use_money", State.money(sum[1]), "end_money", State.money(sum[2]), "mission", ms));
        });
        m.put("user_red_list", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            List<Object> l = new ArrayList<>();
            for (int k = State.reds.size() - 1; k >= 0; k--) {
                State.Red x = State.reds.get(k);
                int st = state(x.status, x.end_time);
                if (x.uid == u.uid) l.add(row("money", State.money(x.money), "type_name", x.type_name, "status_name", new String[]{"未使用", "已使用", "已过期"}[st - 1],
                        "status_color", st == 1 ? "#E8553D" : "#999999", "end_time", String.valueOf(x.end_time)));
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("user_integral", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            int used = 0;
            for (Map<String, String> e : log(points, u.uid)) used -= Math.min(0, Integer.parseInt(e.get("integral")));
            List<Object> ms = new ArrayList<>();
            for (String[] s : MISSIONS) {
                int st = claimed(u, s[0]) ? 2 : done(u, s[0]) ? 1 : 0;
                if (s[0].length() == 1) ms.add(row("mission_id", s[0], "mission_status", String.valueOf(st), "btn_name", st == 1 ? "领取" : "去完成", "title", s[1], "param", "+" + s[2] + "积分"));
            }
            return ok("请求成功", row("user_integral", String.valueOf(u.integral), "used_integral", String.valueOf(used), "mission", ms));
        });
        m.put("get_mission_reward", r -> {
            State.User u = State.user(r.p("uid"));
            String[] s = null;
            for (String[] x : MISSIONS) if (x[0].equals(r.p("mission_id"))) s = x;
            if (u == null || s == null) return fail("0", "任务不存在");
            if (claimed(u, s[0])) return fail("0", "奖励已领取");
            if (!done(u, s[0])) return fail("0", "请先完成任务");
            claimed.computeIfAbsent(u.uid, k -> new HashSet<>()).add(s[0]);
            if (s[0].length() == 1) integral(u, s[1], Integer.parseInt(s[2]));
            else {
                State.Red x = new State.Red();
                x.id = State.nextId++;
                x.uid = u.uid;
                x.money = Integer.parseInt(s[2]);
                x.type_name = "任务红包";
                x.end_time = State.now() + 30 * 86400L;
                State.reds.add(x);
            }
            notice(u.uid, "任务奖励", "您完成了任务“" + s[1] + "”，获得" + s[2] + (s[0].length() == 1 ? "积分" : "元红包") + "。");
            return ok("领取成功", new ArrayList<>());
        });
        m.put("user_integral_list", r -> {
            State.User u = State.user(r.p("uid"));
            return u == null ? fail("0", "用户不存在") : ok("请求成功", page(log(points, u.uid), r.i("page"), r.i("size")));
        });
        m.put("user_integral_exchange", r -> {
            List<Object> l = new ArrayList<>();
            for (String[] s : SHOP) l.add(row("prize_id", s[0], "prize_value", s[1], "prize_name", s[1], "prize_price", s[2] + "积分"));
            return ok("请求成功", l);
        });
        m.put("integral_exchange", r -> {
            State.User u = State.user(r.p("uid"));
            String[] s = null;
            for (String[] x : SHOP) if (x[0].equals(r.p("prize_id"))) s = x;
            if (u == null || s == null) return fail("0", "奖品不存在");
            if (!r.p("phone").matches("1\\d{10}")) return fail("0", "手机号码不正确");
            int cost = Integer.parseInt(s[2]);
            if (u.integral < cost) return fail("0", "积分不足");
            integral(u, "积分兑换", -cost);
            Prize p = win(u, s[1], s[2] + "积分");
            p.get_type = "2";
            p.get_type_text = "积分兑换";
            p.status = "2";
            p.phone = r.p("phone");
            return ok("兑换成功", new ArrayList<>());
        });
        m.put("user_prize", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            List<Object> l = new ArrayList<>();
            for (int k = prizes.size() - 1; k >= 0; k--) {
                Prize p = prizes.get(k);
                if (p.uid == u.uid) l.add(row("log_id", String.valueOf(p.log_id), "prize_name", p.prize_name, "prize_price", p.prize_price, "prize_cover", "",
                        "get_type", p.get_type, "get_type_text", p.get_type_text, "status", p.status, "get_time", String.valueOf(p.get_time),
                        "deal_time", String.valueOf(p.deal_time), "address", p.address, "contact", p.contact, "contact_phone", p.contact_phone, "phone", p.phone));
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("set_prize_address", r -> {
            Prize p = null;
            for (Prize x : prizes) if (String.valueOf(x.log_id).equals(r.p("log_id")) && String.valueOf(x.uid).equals(r.p("uid"))) p = x;
            if (p == null || !p.status.equals("1")) return fail("0", "该奖品不能设置收货地址");
            if (r.p("name").isEmpty() || !r.p("main_phone").matches("1\\d{10}") || r.p("address").isEmpty()) return fail("0", "收货信息不完整");
            p.contact = r.p("name");
            p.contact_phone = r.p("main_phone");
            p.address = r.p("p_text") + r.p("c_text") + r.p("d_text") + r.p("address");
            p.status = "2";
            return ok("收货地址设置成功", new ArrayList<>());
        });
        m.put("user_notice_list", r -> {
            State.User u = State.user(r.p("uid"));
            return u == null ? fail("0", "用户不存在") : ok("请求成功", page(log(notices, u.uid), r.i("page"), r.i("size")));
        });
        m.put("delete_notice", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            Set<String> ids = new HashSet<>(List.of(r.p("ids").split(",")));
            if (!log(notices, u.uid).removeIf(n -> ids.contains(n.get("notice_id")))) return fail("0", "请选择要删除的消息");
            return ok("删除成功", new ArrayList<>());
        });
        m.put("login_log", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            List<Object> l = new ArrayList<>();
            for (Map<String, String> e : u.logins) l.add(row("add_time", e.get("add_time"), "address", e.get("address"), "client", "2".equals(e.get("client")) ? "Android" : e.get("client")));
            return ok("请求成功", l);
        });
        m.put("user_rate_ticket", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            int[] n = new int[3];
            double rate = 0;
            List<Object> l = new ArrayList<>();
            for (State.Ticket t : State.tickets) {
                if (t.uid != u.uid) continue;
                int st = state(t.status, t.end_time);
                n[st - 1]++;
                if (st == 2) rate += Double.parseDouble(t.rate);
                if (st == 1) l.add(row("ticket_type", t.ticket_type, "base_money", "不限", "status", "1", "rate", t.rate, "end_time", String.valueOf(t.end_time),
                        "rest_day", t.end_time == 0 ? 0 : (int) ((t.end_time - State.now() + 86399) / 86400), "add_time", String.valueOf(t.add_time)));
            }
            Object total = row("usable", String.valueOf(n[0]), "used", String.valueOf(n[1]), "overdue", String.valueOf(n[2]));
            return ok("请求成功", row("total", total, "growth_rate", rate == 0 ? "" : String.valueOf(rate), "ticket_list", l));
        });
        m.put("rate_ticket_list", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            List<Object> l = new ArrayList<>();
            for (int k = State.tickets.size() - 1; k >= 0; k--) {
                State.Ticket t = State.tickets.get(k);
                if (t.uid == u.uid) l.add(row("add_time", String.valueOf(t.add_time), "ticket_type", t.ticket_type, "rate", t.rate,
                        "status", String.valueOf(state(t.status, t.end_time)), "end_time", String.valueOf(t.end_time)));
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
    }

    // 1 usable, 2 used, 3 expired (also an unused one past its end time)
    static int state(String status, long end) {
        return status.equals("2") ? 2 : status.equals("3") || end > 0 && end < State.now() ? 3 : 1;
    }

    static boolean claimed(State.User u, String id) {
        return claimed.getOrDefault(u.uid, Set.of()).contains(id);
    }

    // whether the account does what the mission asks
    static boolean done(State.User u, String id) {
        switch (id) {
            case "2": case "1001": return u.id_status >= 2;
            case "3": case "1002": return !u.card.isEmpty();
            case "4": return !u.info.getOrDefault("sex", "").isEmpty() && !u.info.getOrDefault("birthday", "").isEmpty();
            case "5": return !u.nick_name.isEmpty();
            default: return !u.deal_pass.isEmpty();
        }
    }

    static List<Map<String, String>> log(Map<Integer, List<Map<String, String>>> logs, int uid) {
        return logs.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** Points earned (or spent, negative), written to the user's points log. */
    public static void integral(State.User u, String typeName, int n) {
        u.integral += n;
        Map<String, String> e = new LinkedHashMap<>();
        e.put("add_time", String.valueOf(State.now()));
        e.put("type_name", typeName);
        e.put("integral", (n > 0 ? "+" : "") + n);
        log(points, u.uid).add(0, e);
    }

    /** A message to the user (newest first). */
    public static void notice(int uid, String title, String content) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("notice_id", String.valueOf(State.nextId++));
        e.put("title", title);
        e.put("add_time", String.valueOf(State.now()));
        e.put("content", content);
        log(notices, uid).add(0, e);
    }

    /** A prize the user won (in an activity): to be sent by post once the user gives an address. */
    public static Prize win(State.User u, String name, String price) {
        Prize p = new Prize();
        p.log_id = State.nextId++;
        p.uid = u.uid;
        p.prize_name = name;
        p.prize_price = price;
        p.get_type = "1";
        p.get_type_text = "活动奖品";
        p.status = "1";
        prizes.add(p);
        notice(u.uid, "中奖通知", "恭喜您获得" + name + "，请设置收货地址。");
        return p;
    }
}
