// Part of the test stand-in for the platform's backend: daily sign-in, make-up cards, monthly sign-in reward events.
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import static backend.Api.fail;
import static backend.Api.ok;

public class SignApi {
    /** Signed days by uid: yyyyMMdd -> add_time (epoch seconds, on that day). */
    public static final Map<Integer, TreeMap<String, Long>> signs = new HashMap<>();
    /** Make-up cards left and used, by uid. */
    public static final Map<Integer, Integer> cards = new HashMap<>(), used = new HashMap<>();
    /** Rewards claimed: uid/month/event_id. */
    public static final Set<String> claimed = new HashSet<>();
    /** Events of every month: event_id, event_type (1 total days, 2 continuous days), days, prize_name, prize kind, amount. */
    public static final String[][] EVENTS = {
            {"1", "1", "1", "5积分", "integral", "5"},
            {"2", "1", "10", "10元红包", "red", "10"},
            {"3", "2", "3", "补签卡1张", "card", "1"},
            {"4", "2", "7", "20积分", "integral", "20"}};
    static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    public static TreeMap<String, Long> signs(int uid) {
        return signs.computeIfAbsent(uid, k -> new TreeMap<>());
    }

    static String month() {
        return LocalDate.now().format(DAY).substring(0, 6);
    }

    // {days signed this month, longest run this month}
    static int[] counts(int uid) {
        LocalDate d = LocalDate.now().withDayOfMonth(1);
        int total = 0, run = 0, best = 0;
        for (int m = d.getMonthValue(); d.getMonthValue() == m; d = d.plusDays(1)) {
            run = signs(uid).containsKey(d.format(DAY)) ? run + 1 : 0;
            total += run > 0 ? 1 : 0;
            best = Math.max(best, run);
        }
        return new int[]{total, best};
    }

    static void register(Map<String, Api> m) {
        State.onReset.add(() -> {
            signs.clear();
            cards.clear();
            used.clear();
            claimed.clear();
        });
        m.put("user_sign", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            String month = month();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Long> e : signs(u.uid).entrySet())
                if (e.getKey().startsWith(month)) {
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("day", String.valueOf(Integer.parseInt(e.getKey().substring(6))));
                    s.put("add_time", String.valueOf(e.getValue()));
                    list.add(s);
                }
            int run = 0;
            LocalDate d = LocalDate.now();
            if (!signs(u.uid).containsKey(d.format(DAY))) d = d.minusDays(1);
            for (; signs(u.uid).containsKey(d.format(DAY)); d = d.minusDays(1)) run++;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("month", month);
            c.put("continue_num", String.valueOf(run));
            c.put("total_num", String.valueOf(list.size()));
            c.put("used_card", String.valueOf(used.getOrDefault(u.uid, 0)));
            c.put("sign_card", String.valueOf(cards.getOrDefault(u.uid, 0)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sign_count", c);
            data.put("sign_data", list);
            return ok("请求成功", data);
        });
        m.put("sign_in", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            String today = LocalDate.now().format(DAY);
            if (signs(u.uid).containsKey(today)) return fail("2", "今天已经签到过了");
            signs(u.uid).put(today, State.now());
            return ok("签到成功", new ArrayList<>());
        });
        m.put("add_sign_in", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            LocalDate d;
            try {
                d = LocalDate.parse(r.p("day"), DAY);
            } catch (Exception e) {
                return fail("0", "日期有误");
            }
            String day = d.format(DAY);
            if (!d.isBefore(LocalDate.now()) || !day.startsWith(month())) return fail("0", "只能补签本月今天以前的日期");
            if (signs(u.uid).containsKey(day)) return fail("2", "该日已签到");
            int n = cards.getOrDefault(u.uid, 0);
            if (n <= 0) return fail("0", "补签卡不足");
            cards.put(u.uid, n - 1);
            used.merge(u.uid, 1, Integer::sum);
            signs(u.uid).put(day, d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
            return ok("补签成功", new ArrayList<>());
        });
        m.put("sign_event", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            String month = month();
            int[] n = counts(u.uid);
            List<Map<String, Object>> total = new ArrayList<>(), continues = new ArrayList<>();
            for (String[] e : EVENTS) {
                boolean cont = e[1].equals("2"), got = claimed.contains(u.uid + "/" + month + "/" + e[0]);
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id", e[0]);
                v.put("event_id", e[0]);
                v.put("event_type", e[1]);
                v.put("event_case", (cont ? "连续签到" : "累计签到") + e[2] + "天");
                v.put("prize_name", e[3]);
                v.put("prize_price", e[5]);
                v.put("month", month);
                v.put("is_done", n[cont ? 1 : 0] >= Integer.parseInt(e[2]) ? "1" : "0");
                v.put("is_get", cont ? (Object) (got ? "1" : "0") : got ? 1 : 0);
                (cont ? continues : total).add(v);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", total);
            data.put("continues", continues);
            return ok("请求成功", data);
        });
        m.put("get_sign_reward", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            String[] e = null;
            for (String[] x : EVENTS) if (x[0].equals(r.p("event_id"))) e = x;
            if (e == null) return fail("0", "活动不存在");
            if (counts(u.uid)[e[1].equals("2") ? 1 : 0] < Integer.parseInt(e[2])) return fail("0", "未达成领取条件");
            if (!claimed.add(u.uid + "/" + month() + "/" + e[0])) return fail("2", "奖励已领取");
            int amount = Integer.parseInt(e[5]);
            if (e[4].equals("integral")) RewardApi.integral(u, "签到奖励", amount);
            else if (e[4].equals("card")) cards.merge(u.uid, amount, Integer::sum);
            else {
                State.Red red = new State.Red();
                red.id = State.nextId++;
                red.uid = u.uid;
                red.money = amount;
                red.type_name = "签到红包";
                red.end_time = State.now() + 30 * 86400;
                State.reds.add(red);
            }
            return ok("领取成功，获得" + e[3], new ArrayList<>());
        });
    }
}
