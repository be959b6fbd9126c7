// Part of the test stand-in for the platform's backend: VIP levels, growth, privileges and renewal.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static backend.Api.fail;
import static backend.Api.ok;
import static backend.Api.page;
import static backend.RewardApi.row;

public class VipApi {
    // seed data per level V1..V6: lowest growth, then sign, lsb, invest_integral, debt_day, debt_fee, mall_discount, max_friend, friend_growth, max_growth
    static final String[][] LEVELS = {{"0", "2", "10", "0.01", "90", "0.005", "1", "5", "10", "50"}, {"1000", "3", "20", "0.02", "60", "0.004", "0.98", "10", "15", "80"},
            {"3000", "4", "30", "0.03", "45", "0.003", "0.95", "15", "20", "120"}, {"6000", "5", "50", "0.04", "30", "0.002", "0.92", "20", "25", "160"},
            {"10000", "6", "80", "0.05", "15", "0.001", "0.9", "30", "30", "200"}, {"20000", "8", "100", "0.06", "7", "0", "0.85", "50", "40", "300"}};
    // renewal with points: months, price
    static final int[][] PRICES = {{1, 500}, {3, 1200}, {12, 4000}};
    static final Map<Integer, List<Map<String, String>>> growths = new HashMap<>();

    static void register(Map<String, Api> m) {
        State.onReset.add(growths::clear);
        m.put("vip_info", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            String[] l = LEVELS[Math.max(level(u), 1) - 1];
            List<Object> info1 = new ArrayList<>(), info2 = new ArrayList<>();
            String[][] perks = {{"sign", "签到+" + l[1] + "利是币"}, {"mall", l[6].equals("1") ? "商城不打折" : "商城" + l[6] + "折扣"}, {"lsb", "每月" + l[2] + "利是币"},
                    {"invest_intergral", "投资积分+" + (int) (Double.parseDouble(l[3]) * 100) + "%"}, {"friend_growth", "邀友成长值+" + l[8]}, {"max_friend", "邀友上限" + l[7] + "人"}};
            for (String[] p : perks) info1.add(row("img", p[0], "content", List.of(row("txt", p[1], "font", "12"))));
            info2.add(row("img", "debt", "content", List.of(row("txt", "债权转让" + l[4] + "天，", "font", "12"), row("txt", "费率" + State.money(Double.parseDouble(l[5]) * 100) + "%", "font", "12"))));
            info2.add(row("img", "max_growth", "content", List.of(row("txt", "每日成长值上限" + l[9], "font", "12"))));
            int lv = level(u);
            Map<String, Object> d = row("vip_level", String.valueOf(lv), "vip_time", String.valueOf(u.vip_end), "vip_overdue", lv > 0 && u.vip_end < State.now() ? "1" : "0",
                    "next_level", lv < LEVELS.length ? LEVELS[lv][0] : String.valueOf(u.growth), "user_growth", String.valueOf(u.growth));
            d.put("info1", info1);
            d.put("info2", info2);
            return ok("请求成功", d);
        });
        m.put("vip_range", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = 0; k < LEVELS.length; k++)
                l.add(row("level", String.valueOf(k + 1), "growth_range", k + 1 < LEVELS.length ? LEVELS[k][0] + "-" + (Integer.parseInt(LEVELS[k + 1][0]) - 1) : LEVELS[k][0] + "以上"));
            return ok("请求成功", l);
        });
        m.put("vip_growth", r -> {
            List<String> integral = new ArrayList<>(), lsb = new ArrayList<>();
            for (int[] p : PRICES) {
                String name = p[0] == 1 ? "包月" : p[0] == 3 ? "包季" : "包年";
                integral.add("VIP" + name + "：" + p[1] + "积分");
                lsb.add("VIP" + name + "：" + p[1] / 10 + "利是币");
            }
            Map<String, Object> g = row("daily", List.of("每日签到+5"), "invest", List.of("每投资100元+1"), "mall", List.of("商城消费1元+1"), "bbs", List.of("发帖+2", "回帖+1"));
            return ok("请求成功", row("growth", g, "vip", row("integral", integral, "lsb", lsb)));
        });
        m.put("all_vip_info", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            List<Object> l = new ArrayList<>();
            for (String[] s : LEVELS)
                l.add(row("sign", s[1], "lsb", s[2], "invest_integral", s[3], "debt_day", s[4], "debt_fee", s[5], "mall_discount", s[6], "max_friend", s[7],
                        "is_auto", "1", "friend_growth", s[8], "max_growth", s[9]));
            int lv = level(u);
            return ok("请求成功", row("vip_level", String.valueOf(lv), "vip_overdue", lv > 0 && u.vip_end < State.now() ? "1" : "0", "vip_time", String.valueOf(u.vip_end), "list", l));
        });
        m.put("growth_list", r -> {
            State.User u = State.user(r.p("uid"));
            return u == null ? fail("0", "用户不存在") : ok("请求成功", page(RewardApi.log(growths, u.uid), r.i("page"), r.i("size")));
        });
        // type 2: the free trial for a new member; type 3: renewal paid with points
        m.put("vip_renewal", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            Matcher d = Pattern.compile("\\+(\\d+) (day|month)").matcher(r.p("duration"));
            if (!d.matches()) return fail("0", "续期时长不正确");
            int n = Integer.parseInt(d.group(1)), days = d.group(2).equals("day") ? n : n * 30;
            if (r.p("type").equals("2")) {
                if (u.vip_level > 0 || u.vip_end > 0) return fail("0", "您已领取过VIP体验");
                u.vip_level = 1;
            } else if (r.p("type").equals("3")) {
                if (u.vip_level == 0) return fail("0", "您还不是VIP会员");
                int price = 0;
                for (int[] p : PRICES) if (p[0] == n && d.group(2).equals("month")) price = p[1];
                if (price == 0) return fail("0", "续期时长不正确");
                if (u.integral < price) return fail("0", "积分不足");
                RewardApi.integral(u, "VIP续期", -price);
            } else return fail("0", "续期方式不正确");
            u.vip_end = Math.max(u.vip_end, State.now()) + days * 86400L;
            return ok(r.p("type").equals("2") ? "VIP申请成功" : "VIP续期成功", new ArrayList<>());
        });
    }

    // a member's level follows the growth reached (0: not a member)
    static int level(State.User u) {
        if (u.vip_level == 0) return 0;
        for (int k = LEVELS.length; k > u.vip_level; k--) if (u.growth >= Integer.parseInt(LEVELS[k - 1][0])) u.vip_level = k;
        return u.vip_level;
    }

    /** Growth earned by the user, written to the growth log. */
    public static void growth(State.User u, String typeName, int n) {
        u.growth += n;
        Map<String, String> e = new LinkedHashMap<>();
        e.put("add_time", String.valueOf(State.now()));
        e.put("type_name", typeName);
        e.put("growth", "+" + n);
        RewardApi.log(growths, u.uid).add(0, e);
    }
}
