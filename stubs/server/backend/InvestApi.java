// Part of the test stand-in for the platform's backend: notices, project zones and details, buying, booking, return calculator.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import static backend.Api.fail;
import static backend.Api.ok;
import static backend.Api.page;

class InvestApi {
    static final String IMG = "https://www.loanhub.example/";
    // risk control text of each zone (borrow_group)
    static final String[] RISK = {"", "<p>借款人经过信用审核，逾期由风险准备金先行垫付。</p>", "<p>租赁物所有权归出租方，承租人违约时处置租赁物还款。</p>", "<p>第三方担保公司提供本息全额担保。</p>"};
    /** Notices: article_id, title, content, add_time. */
    static final List<Map<String, String>> notices = new ArrayList<>();
    /** Project photos by bid: file names under Uploads/project/<bid>/. */
    static final Map<Integer, List<String>> photos = new LinkedHashMap<>();

    static void register(Map<String, Api> m) {
        Runnable seed = () -> {
            notices.clear();
            photos.clear();
            String[][] n = {{"平台上线公告", "<p>示例金融正式上线，欢迎投资。</p>"}, {"春节假期安排", "<p>春节期间提现顺延至节后处理。</p>"}, {"系统升级通知", "<p>本周六凌晨系统升级，暂停服务两小时。</p>"}};
            for (int i = 0; i < n.length; i++) {
                Map<String, String> a = new LinkedHashMap<>();
                a.put("article_id", String.valueOf(i + 1));
                a.put("title", n[i][0]);
                a.put("content", n[i][1]);
                a.put("add_time", String.valueOf(State.now() - (n.length - i) * 86400L));
                notices.add(0, a);
            }
            photos.put(1, List.of("1.jpg", "2.jpg", "3.jpg"));
            // the banner that leads to the activity zone
            State.banners.add(new State.Banner("activity", "YES", "activity", "Uploads/banner/3.jpg"));
        };
        State.onReset.add(seed);
        seed.run();
        m.put("home_notice", r -> ok("请求成功", page(notices, r.i("page"), r.i("size"))));
        m.put("notice_info", r -> {
            for (Map<String, String> a : notices) if (a.get("article_id").equals(r.p("article_id"))) return ok("请求成功", a);
            return fail("0", "公告不存在");
        });
        // a zone by borrow_group; without one, the activity zone
        m.put("group_project", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = State.projects.size() - 1; k >= 0; k--) {
                State.Project p = State.projects.get(k);
                if (r.p("borrow_group").isEmpty() ? p.is_active.equals("1") : p.borrow_group == r.i("borrow_group")) l.add(p.view());
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("project_data", r -> {
            State.Project p = State.project(r.p("bid"));
            if (p == null) {
                // the detail screen reads data (the title) before the status
                Map<String, Object> f = fail("0", "项目不存在");
                f.put("data", new LinkedHashMap<>());
                return f;
            }
            Map<String, Object> d = p.view();
            int num = 0;
            for (State.Invest i : State.invests) if (i.bid == p.bid) num++;
            d.put("invest_num", String.valueOf(num));
            d.put("risk", p.borrow_group < RISK.length ? RISK[p.borrow_group] : "");
            return ok("请求成功", d);
        });
        m.put("project_tab", r -> {
            State.Project p = State.project(r.p("bid"));
            if (p == null) return fail("0", "项目不存在");
            Map<String, Object> d = p.view();
            Map<String, String> t = new LinkedHashMap<>();
            t.put("title", "项目介绍");
            t.put("content", "<p>借款金额：" + d.get("money") + "元</p><p>借款期限：" + p.duration + p.duration_unit + "</p><p>年化利率：" + p.interest_rate
                    + "%</p><p>还款方式：" + d.get("repayment_name") + "</p>");
            t.put("tab_type", "1");
            t.put("type", "1");
            t.put("bid", d.get("bid").toString());
            return ok("请求成功", List.of(t));
        });
        m.put("project_img", r -> {
            State.Project p = State.project(r.p("bid"));
            if (p == null) return fail("0", "项目不存在");
            List<Object> l = new ArrayList<>();
            List<String> files = photos.get(p.bid);
            if (files != null) {
                String dir = "Uploads/project/" + p.bid + "/";
                List<String> images = new ArrayList<>(), big = new ArrayList<>(), thumb = new ArrayList<>();
                for (String f : files) {
                    images.add(dir + f);
                    big.add(IMG + dir + "big_" + f);
                    thumb.add(IMG + dir + "thumb_" + f);
                }
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("bid", String.valueOf(p.bid));
                g.put("img_type", "1");
                g.put("title", "项目资料");
                g.put("images", images);
                g.put("thumb_big", big);
                g.put("thumb", thumb);
                l.add(g);
            }
            Map<String, Object> o = ok("请求成功", l);
            o.put("version", "1");
            return o;
        });
        m.put("project_invest", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = State.invests.size() - 1; k >= 0; k--) {
                State.Invest i = State.invests.get(k);
                if (!String.valueOf(i.bid).equals(r.p("bid"))) continue;
                State.User u = State.user(String.valueOf(i.uid));
                Map<String, String> v = new LinkedHashMap<>();
                v.put("show_name", u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.user_name);
                v.put("capital", State.money(i.money));
                v.put("add_time", String.valueOf(i.add_time));
                l.add(v);
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("invest_check", r -> {
            State.User u = State.user(r.p("uid"));
            State.Project p = State.project(r.p("bid"));
            String err = u == null ? "请先登录" : p == null ? "项目不存在" : amountError(p, r.d("money"), "2");
            if (err != null) return fail("0", err);
            double money = r.d("money");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("interest", State.money(interest(p, money, 0)));
            d.put("integral", String.valueOf((int) (money / 100)));
            d.put("deal_pass", u.deal_pass.isEmpty() ? "0" : "1");
            State.Red red = red(u, money, p.coupons_type);
            d.put("coupons_money", red == null ? "0" : String.valueOf((int) red.money));
            d.put("rate_ticket", tickets(u, money));
            return ok("请求成功", d);
        });
        m.put("invest_pay", r -> {
            State.User u = State.user(r.p("uid"));
            State.Project p = State.project(r.p("bid"));
            double money = r.d("money"), coupons = r.d("coupons");
            String err = u == null ? "请先登录" : p == null ? "项目不存在" : amountError(p, money, "2");
            if (err != null) return fail("0", err);
            if (u.deal_pass.isEmpty()) return fail("0", "请先设置交易密码");
            if (!State.sameSecret(u.deal_pass, r.p("deal_pass"))) return fail("0", "交易密码错误");
            State.Red red = null;
            if (coupons > 0) {
                for (State.Red x : State.reds) if (x.uid == u.uid && usable(x.status, x.end_time) && x.money == coupons && x.min_invest <= money) red = x;
                if (red == null) return fail("0", "红包不可用");
            }
            State.Ticket ticket = ticket(u, r.p("rate_ticket_id"));
            if (ticket == null && !r.p("rate_ticket_id").matches("|-1|0")) return fail("0", "加息卡不可用");
            if (u.balance < money - coupons) return fail("0", "账户余额不足");
            if (red != null) red.status = "2";
            if (ticket != null) ticket.status = "2";
            p.remain -= money;
            State.fund(u, "投资", coupons - money);
            RewardApi.integral(u, "投资", (int) (money / 100));
            State.Invest i = new State.Invest();
            i.id = State.nextId++;
            i.uid = u.uid;
            i.bid = p.bid;
            i.money = money;
            i.interest = interest(p, money, ticket == null ? 0 : Double.parseDouble(ticket.rate));
            State.invests.add(i);
            return ok("投资成功", new ArrayList<>());
        });
        m.put("get_auto_red", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "请先登录");
            Map<String, Object> d = new LinkedHashMap<>();
            State.Red red = red(u, r.d("money"), r.p("coupons_type"));
            d.put("coupons_money", red == null ? "0" : String.valueOf((int) red.money));
            return ok("请求成功", d);
        });
        m.put("get_auto_rate_ticket", r -> {
            State.User u = State.user(r.p("uid"));
            return u == null ? fail("0", "请先登录") : ok("请求成功", tickets(u, r.d("money")));
        });
        m.put("set_auto", r -> {
            State.User u = State.user(r.p("uid"));
            State.Project p = State.project(r.p("bid"));
            double money = r.d("money");
            String err = u == null ? "请先登录" : p == null ? "项目不存在" : amountError(p, money, "1");
            if (err != null) return fail("0", err);
            if (money % p.start_price != 0) return fail("0", "请输入起投金额整数倍");
            if (u.deal_pass.isEmpty()) return fail("0", "请先设置交易密码");
            if (!State.sameSecret(u.deal_pass, r.p("dPass"))) return fail("0", "交易密码错误");
            State.Red red = r.p("use_coupons").equals("1") ? red(u, money, p.coupons_type) : null;
            if (ticket(u, r.p("rate_ticket_id")) == null && !r.p("rate_ticket_id").matches("|-1|0")) return fail("0", "加息卡不可用");
            if (u.balance < money - (red == null ? 0 : red.money)) return fail("0", "账户余额不足");
            State.Appoint a = new State.Appoint();
            a.id = State.nextId++;
            a.uid = u.uid;
            a.bid = p.bid;
            a.money = money;
            a.use_coupons = red == null ? "0" : "1";
            a.rate_ticket_id = r.p("rate_ticket_id");
            State.appoints.add(a);
            return ok("预约成功！<br>开标后将为您自动投资" + State.money(money) + "元", new ArrayList<>());
        });
        m.put("calc", r -> {
            double capital = r.d("capital"), rate = r.d("rate");
            int n = r.i("duration");
            if (capital <= 0 || n <= 0 || rate <= 0) return fail("0", "请输入正确的金额、期数和利率");
            if (!r.p("type").matches("[123]")) return fail("0", "请选择还款方式");
            List<Object> l = new ArrayList<>();
            for (double[] row : schedule(capital, r.p("type"), n, rate)) {
                Map<String, String> v = new LinkedHashMap<>();
                v.put("capital", State.money(row[0]));
                v.put("interest", State.money(row[1]));
                v.put("total", State.money(row[0] + row[1]));
                l.add(v);
            }
            return ok("请求成功", l);
        });
    }

    // the amount rules of buying (status "2", open) and booking (status "1", not yet open)
    static String amountError(State.Project p, double money, String btnStatus) {
        if (!p.btnStatus().equals(btnStatus)) return btnStatus.equals("2") ? "该项目当前不可投资" : "该项目当前不可预约";
        if (money < p.start_price) return "投资金额不能少于起投金额" + State.money(p.start_price) + "元";
        if (money > p.remain) return "此标最多投" + State.money(p.remain) + "元";
        return null;
    }

    static boolean usable(String status, long end) {
        return status.equals("1") && (end == 0 || end > State.now());
    }

    // the biggest unused red packet the amount may use (coupons_type "0": the project takes none)
    static State.Red red(State.User u, double money, String couponsType) {
        State.Red best = null;
        if (couponsType.equals("0")) return null;
        for (State.Red x : State.reds)
            if (x.uid == u.uid && usable(x.status, x.end_time) && x.min_invest <= money && x.money < money && (best == null || x.money > best.money)) best = x;
        return best;
    }

    static List<Object> tickets(State.User u, double money) {
        List<Object> l = new ArrayList<>();
        for (State.Ticket t : State.tickets)
            if (t.uid == u.uid && usable(t.status, t.end_time)) {
                Map<String, String> v = new LinkedHashMap<>();
                v.put("ticket_id", String.valueOf(t.id));
                v.put("rate", t.rate);
                v.put("base_money", State.money(money));
                v.put("ticket_type", t.ticket_type);
                v.put("end_time", String.valueOf(t.end_time));
                l.add(v);
            }
        return l;
    }

    static State.Ticket ticket(State.User u, String id) {
        for (State.Ticket t : State.tickets) if (t.uid == u.uid && usable(t.status, t.end_time) && String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    static double interest(State.Project p, double money, double extraRate) {
        double sum = 0;
        for (double[] row : schedule(money, p.repayment_type, Integer.parseInt(p.duration), Double.parseDouble(p.interest_rate) + extraRate)) sum += row[1];
        return sum;
    }

    // {capital, interest} of each monthly period: 1 equal instalments, 2 all at the end, 3 interest monthly and capital at the end
    static List<double[]> schedule(double capital, String type, int n, double rate) {
        double r = rate / 1200, left = capital;
        List<double[]> rows = new ArrayList<>();
        if (type.equals("2")) {
            rows.add(new double[]{capital, round(capital * r * n)});
            return rows;
        }
        double pay = round(capital * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1));
        for (int k = 1; k <= n; k++) {
            double i = round(left * r), c = type.equals("3") ? (k == n ? capital : 0) : k == n ? left : round(pay - i);
            left = round(left - c);
            rows.add(new double[]{c, i});
        }
        return rows;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
