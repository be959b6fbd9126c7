// Part of the test stand-in for the platform's backend: the in-memory platform state and its seed data.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class State {
    public static final int PAGE = 10;

    public static class User {
        public int uid;
        public String user_name = "", phone = "", email = "", email_status = "0", password = "", deal_pass = "", nick_name = "", user_head = "", real_name = "", id_card = "";
        public int id_status, vip_level, integral, lsb, growth;
        public double balance, freeze;
        public long reg_time = now(), vip_end;
        // bank card: bank_code, bank_name, bank_account_no, phone_no, province, city (empty: none bound)
        public final Map<String, String> card = new LinkedHashMap<>();
        // profile fields the app edits (sex, marry, education, birthday, areas...)
        public final Map<String, String> info = new LinkedHashMap<>();
        // log-ins: add_time, address, client
        public final List<Map<String, String>> logins = new ArrayList<>();

        /** The user record as the app's profile bean reads it (login, register, user_info). */
        public Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"sex", "marry", "education", "income", "address", "birthday", "homeplace", "school", "company",
                    "occupation", "position", "signature", "area1", "area2", "area3", "area1_addr", "area2_addr", "reg_addr"})
                m.put(k, info.getOrDefault(k, ""));
            m.put("id", String.valueOf(uid));
            m.put("uid", String.valueOf(uid));
            m.put("user_name", user_name);
            m.put("nick_name", nick_name);
            m.put("show_name", nick_name.isEmpty() ? user_name : nick_name);
            m.put("user_head", user_head);
            m.put("user_lsb", String.valueOf(lsb));
            m.put("reg_time", String.valueOf(reg_time));
            m.put("bbs_age", 0);
            m.put("bbs_level_id", "1");
            m.put("bbs_level_name", "新手");
            m.put("bbs_sign_now_continue", "0");
            return m;
        }
    }

    /** Red packet (coupon) owned by a user: status 1 unused, 2 used, 3 expired. */
    public static class Red {
        public int id, uid;
        public double money, min_invest;
        public String type_name = "", status = "1";
        public long add_time = now(), end_time;
    }

    /** Rate card (rate ticket) owned by a user: status 1 unused, 2 used, 3 expired. */
    public static class Ticket {
        public int id, uid;
        public String rate, ticket_type = "1", name = "", status = "1";
        public long add_time = now(), end_time;
    }

    /** Per-area state kept in an area's own class is cleared by the hooks added here (from register). */
    public static final List<Runnable> onReset = new ArrayList<>();

    public static class Project {
        public int bid, borrow_group;
        public String borrow_name, borrow_type, interest_rate, als_rate, duration, duration_unit, repayment_type = "1", is_active = "0", activity_img = "", coupons_type = "1";
        public double money, remain, start_price = 100;
        public long open_time, end_time;

        public String btnStatus() {
            long now = now();
            return remain <= 0 || now > end_time ? "3" : now < open_time ? "1" : "2";
        }

        public Map<String, Object> view() {
            String st = btnStatus();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bid", String.valueOf(bid));
            m.put("borrow_name", borrow_name);
            m.put("borrow_group", String.valueOf(borrow_group));
            m.put("borrow_type", borrow_type);
            m.put("interest_rate", interest_rate);
            m.put("als_rate", als_rate);
            m.put("money", money(money));
            m.put("remain", money(remain));
            m.put("start_price", money(start_price));
            m.put("duration", duration);
            m.put("duration_unit", duration_unit);
            m.put("repayment_type", repayment_type);
            for (Pair t : repaymentTypes) if (t.value.equals(repayment_type)) m.put("repayment_name", t.name);
            m.put("coupons_type", coupons_type);
            m.put("is_active", is_active);
            m.put("activity_img", activity_img);
            m.put("open_time", String.valueOf(open_time));
            m.put("end_time", String.valueOf(end_time));
            m.put("btn_status", st);
            m.put("btn_name", st.equals("1") ? "立即预约" : st.equals("2") ? "立即投资" : remain <= 0 ? "已满标" : "已结束");
            m.put("progress", String.valueOf((int) ((money - remain) * 100 / money)));
            return m;
        }
    }

    public static class Pair {
        public String name, value;

        Pair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class Forum {
        public String fid, name;

        Forum(String fid, String name) {
            this.fid = fid;
            this.name = name;
        }
    }

    public static class Banner {
        public String type, des, url, add;

        Banner(String type, String des, String url, String add) {
            this.type = type;
            this.des = des;
            this.url = url;
            this.add = add;
        }
    }

    public static class Version {
        public String app_version = "1", app_info = "", app_url = "", app_must = "0";
    }

    public static final List<User> users = new ArrayList<>();
    public static final List<Project> projects = new ArrayList<>();
    public static final List<Pair> repaymentTypes = new ArrayList<>();
    public static final List<Forum> forums = new ArrayList<>();
    public static final List<Banner> banners = new ArrayList<>();
    public static final Outbox outbox = new Outbox();
    public static Version androidVersion;
    /** Investment record: bid, money, add_time, status (1 repaying, 2 done), interest. */
    public static class Invest {
        public int id, uid, bid;
        public double money, interest;
        public String status = "1";
        public long add_time = now();
    }

    /** Automatic-investment booking (appointment): status 1 waiting, 2 done, 3 cancelled. */
    public static class Appoint {
        public int id, uid, bid;
        public double money;
        public String status = "1", rate_ticket_id = "", use_coupons = "0";
        public long add_time = now();
    }

    /** Fund log entry of a user's account. */
    public static class Fund {
        public int uid;
        public String type_name;
        public double affect_money, balance;
        public long add_time = now();
    }

    public static final List<Invest> invests = new ArrayList<>();
    public static final List<Appoint> appoints = new ArrayList<>();
    public static final List<Fund> funds = new ArrayList<>();
    public static final List<Red> reds = new ArrayList<>();
    public static final List<Ticket> tickets = new ArrayList<>();
    public static int nextUid, nextBid, nextId;

    static {
        reset();
    }

    public static synchronized void reset() {
        users.clear();
        projects.clear();
        repaymentTypes.clear();
        forums.clear();
        banners.clear();
        outbox.list.clear();
        reds.clear();
        tickets.clear();
        invests.clear();
        appoints.clear();
        funds.clear();
        nextId = 1;
        nextUid = 1;
        nextBid = 1;
        androidVersion = new Version();
        repaymentTypes.add(new Pair("按月等额本息", "1"));
        repaymentTypes.add(new Pair("按月计息到期还本", "2"));
        repaymentTypes.add(new Pair("按月付息到期还本", "3"));
        String[] boards = {"活动专区", "分享专区", "点石成金", "财富人生", "指点江山", "华山论剑"};
        for (int k = 0; k < boards.length; k++) forums.add(new Forum(String.valueOf(k + 1), boards[k]));
        banners.add(new Banner("app", "注册有礼", "register", "Uploads/banner/1.jpg"));
        banners.add(new Banner("url", "平台介绍", "https://m.lender.example/index/about", "Uploads/banner/2.jpg"));
        long now = now(), day = 86400;
        addProject(1, "诚信众融1号", "1", "8.00", "1.00", "3", "1", 100000, 40000, now - day, now + 30 * day);
        addProject(1, "诚信众融2号", "2", "9.00", "0", "6", "3", 200000, 200000, now + day, now + 31 * day);
        addProject(2, "融资租赁1号", "3", "10.00", "1.50", "12", "3", 500000, 0, now - 10 * day, now + 20 * day);
        addProject(2, "融资租赁2号", "4", "9.50", "0.50", "6", "1", 300000, 120000, now - day, now + 30 * day);
        Project p = addProject(3, "担保贷1号", "5", "7.50", "0", "1", "2", 50000, 50000, now - day, now + 30 * day);
        p.is_active = "1";
        p.activity_img = "Uploads/activity/1.png";
        for (Runnable r : onReset) r.run();
    }

    public static Project addProject(int group, String name, String type, String rate, String als, String months, String repay, double money, double remain, long open, long end) {
        Project p = new Project();
        p.bid = nextBid++;
        p.borrow_group = group;
        p.borrow_name = name;
        p.borrow_type = type;
        p.interest_rate = rate;
        p.als_rate = als;
        p.duration = months;
        p.duration_unit = "个月";
        p.repayment_type = repay;
        p.money = money;
        p.remain = remain;
        p.open_time = open;
        p.end_time = end;
        projects.add(p);
        return p;
    }

    public static Project project(String bid) {
        for (Project p : projects) if (String.valueOf(p.bid).equals(bid)) return p;
        return null;
    }

    public static User addUser(String phone, String password) {
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone;
        u.user_name = phone;
        u.password = password;
        users.add(u);
        return u;
    }

    /** Changes a balance and writes the fund log. */
    public static void fund(User u, String typeName, double money) {
        u.balance += money;
        Fund f = new Fund();
        f.uid = u.uid;
        f.type_name = typeName;
        f.affect_money = money;
        f.balance = u.balance;
        funds.add(0, f);
    }

    public static User user(String uid) {
        for (User u : users) if (String.valueOf(u.uid).equals(uid)) return u;
        return null;
    }

    // by phone, user name or e-mail
    public static User userByName(String s) {
        for (User u : users) if (!s.isEmpty() && (s.equals(u.phone) || s.equals(u.user_name) || s.equals(u.email))) return u;
        return null;
    }

    // secrets arrive as AES ciphertext: stored as received, compared with whitespace stripped
    public static boolean sameSecret(String stored, String sent) {
        return stored != null && sent != null && !stored.isEmpty() && stored.replaceAll("\\s", "").equals(sent.replaceAll("\\s", ""));
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
