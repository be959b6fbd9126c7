// Part of the test stand-in for the platform's backend: charge, withdraw, saving pot, fund log, investment and booking records.
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import static backend.Api.fail;
import static backend.Api.ok;
import static backend.Api.page;
import static backend.State.money;

class MoneyApi {
    static final double FEE = 2;
    // seed data: the saving pot fund's 7-day annualised rate (%), newest day first
    static final double[] RATES = {3.912, 3.905, 3.921, 3.898, 3.887, 3.903, 3.915};
    static final String POT_BONUS = "存钱罐收益";
    // move_in tickets waiting for the bank's SMS code: ticket -> uid, money
    static final Map<String, String[]> pending = new HashMap<>();
    // when a booking was handled (cancelled here)
    static final Map<Integer, Long> dealt = new HashMap<>();

    static void register(Map<String, Api> m) {
        State.onReset.add(pending::clear);
        State.onReset.add(dealt::clear);
        m.put("move_in", r -> {
            State.User u = State.user(r.p("uid"));
            String err = u == null ? "用户不存在" : u.id_status < 2 ? "请先开通资金托管" : u.card.isEmpty() ? "请先绑定银行卡" : r.d("money") <= 0 ? "充值金额不正确" : null;
            if (err != null) return fail("0", err);
            String ticket = "C" + State.nextId++, phone = u.card.getOrDefault("phone_no", "");
            pending.put(ticket, new String[]{r.p("uid"), money(r.d("money"))});
            State.outbox.send(phone.isEmpty() ? u.phone : phone, "move_in");
            Map<String, String> d = new LinkedHashMap<>();
            d.put("ticket", ticket);
            return ok("验证码已发送", d);
        });
        m.put("move_in_verify", r -> {
            State.User u = State.user(r.p("uid"));
            String[] t = pending.get(r.p("ticket"));
            if (u == null) return fail("0", "用户不存在");
            if (t == null || !t[0].equals(r.p("uid"))) return fail("0", "请先获取验证码");
            String phone = u.card.getOrDefault("phone_no", "");
            if (!State.outbox.check(phone.isEmpty() ? u.phone : phone, r.p("valid_code"))) return fail("0", "验证码错误");
            pending.remove(r.p("ticket"));
            State.fund(u, "充值", Double.parseDouble(t[1]));
            return ok("充值成功", new ArrayList<>());
        });
        m.put("move_out_info", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            Map<String, String> d = new LinkedHashMap<>();
            d.put("deal_pass", u.deal_pass.isEmpty() ? "0" : "1");
            d.put("balance", money(u.balance));
            d.put("fee", money(FEE));
            d.put("arrive", String.valueOf(State.now() + 86400));
            return ok("请求成功", d);
        });
        // the fee is taken from the balance on top of the amount
        m.put("move_out", r -> {
            State.User u = State.user(r.p("uid"));
            double v = r.d("money");
            if (u == null) return fail("0", "用户不存在");
            if (u.card.isEmpty()) return fail("0", "请先绑定银行卡");
            if (u.deal_pass.isEmpty()) return fail("0", "请先设置交易密码");
            if (!State.sameSecret(u.deal_pass, r.p("deal_pass"))) return fail("0", "交易密码错误");
            if (v <= 0) return fail("0", "提现金额不正确");
            if (v + FEE > u.balance + 1e-9) return fail("0", "可用余额不足");
            State.fund(u, "提现", -v);
            State.fund(u, "提现手续费", -FEE);
            return ok("提现申请成功", new ArrayList<>());
        });
        m.put("user_money_box", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            long today = c.getTimeInMillis() / 1000;
            c.set(Calendar.DAY_OF_MONTH, 1);
            long month = c.getTimeInMillis() / 1000;
            double last = 0, mon = 0, total = 0, max = RATES[0], min = RATES[0];
            for (State.Fund f : State.funds) {
                if (f.uid != u.uid || !f.type_name.equals(POT_BONUS)) continue;
                total += f.affect_money;
                if (f.add_time >= month) mon += f.affect_money;
                if (f.add_time >= today - 86400 && f.add_time < today) last += f.affect_money;
            }
            List<Object> fund = new ArrayList<>();
            for (int k = 0; k < RATES.length; k++) {
                max = Math.max(max, RATES[k]);
                min = Math.min(min, RATES[k]);
                Map<String, String> x = new LinkedHashMap<>();
                x.put("date", String.valueOf(today - (k + 1) * 86400L));
                x.put("profit", String.format(java.util.Locale.ROOT, "%.4f", RATES[k] * 100 / 365));
                x.put("rate", String.valueOf(RATES[k]));
                fund.add(x);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("last_bonus", money(last));
            d.put("money", money(u.balance));
            d.put("month_bonus", money(mon));
            d.put("total_bonus", money(total));
            d.put("max_rate", String.valueOf(max));
            d.put("min_rate", String.valueOf(min));
            d.put("fund", fund);
            return ok("请求成功", d);
        });
        m.put("user_money_log", r -> {
            List<Object> l = new ArrayList<>();
            for (State.Fund f : State.funds) {
                if (!String.valueOf(f.uid).equals(r.p("uid"))) continue;
                Map<String, String> x = new LinkedHashMap<>();
                x.put("add_time", String.valueOf(f.add_time));
                x.put("type_name", f.type_name);
                x.put("affect_money", money(f.affect_money));
                l.add(x);
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("user_invest_data", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            double[] s = invested(u);
            Map<String, String> d = new LinkedHashMap<>();
            d.put("wait_capital", money(s[0]));
            d.put("wait_receive", money(s[1]));
            d.put("invest_capital", money(s[0] + s[2]));
            return ok("请求成功", d);
        });
        m.put("user_invest_list", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = State.invests.size() - 1; k >= 0; k--) {
                State.Invest v = State.invests.get(k);
                State.Project p = State.project(String.valueOf(v.bid));
                if (String.valueOf(v.uid).equals(r.p("uid")) && p != null) l.add(record(v, p));
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("get_auto_list", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = State.appoints.size() - 1; k >= 0; k--) {
                State.Appoint a = State.appoints.get(k);
                State.Project p = State.project(String.valueOf(a.bid));
                if (!String.valueOf(a.uid).equals(r.p("uid"))) continue;
                // app codes: 1 booked, 3 done, 4 cancelled
                String st = a.status.equals("2") ? "3" : a.status.equals("3") ? "4" : "1";
                Map<String, String> x = new LinkedHashMap<>();
                x.put("aid", String.valueOf(a.id));
                x.put("bid", String.valueOf(a.bid));
                x.put("borrow_name", p == null ? "" : p.borrow_name);
                x.put("money", money(a.money));
                x.put("coupons", a.use_coupons);
                x.put("extra_interest", "");
                x.put("add_time", String.valueOf(a.add_time));
                x.put("deal_time", String.valueOf(dealt.getOrDefault(a.id, 0L)));
                x.put("status", st);
                x.put("info", st.equals("3") ? "已投资" : st.equals("4") ? "已取消" : "");
                l.add(x);
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("cancel_auto", r -> {
            for (State.Appoint a : State.appoints) {
                if (!String.valueOf(a.id).equals(r.p("aid"))) continue;
                if (!a.status.equals("1")) return fail("0", "该预约不能取消");
                a.status = "3";
                dealt.put(a.id, State.now());
                return ok("预约已取消", new LinkedHashMap<>());
            }
            return fail("0", "预约不存在");
        });
    }

    // wait capital, wait interest, received capital, received interest
    static double[] invested(State.User u) {
        double[] s = new double[4];
        for (State.Invest v : State.invests) {
            if (v.uid != u.uid) continue;
            int k = v.status.equals("2") ? 2 : 0;
            s[k] += v.money;
            s[k + 1] += v.interest;
        }
        return s;
    }

    // interest starts when the project is full or closed; the plan is the project's schedule (InvestApi), a period a month (30 days)
    static Map<String, Object> record(State.Invest v, State.Project p) {
        boolean started = p.remain <= 0 || State.now() > p.end_time, done = v.status.equals("2");
        int n = Integer.parseInt(p.duration);
        List<double[]> rows = InvestApi.schedule(v.money, p.repayment_type, n, Double.parseDouble(p.interest_rate));
        double sum = 0;
        for (double[] row : rows) sum += row[1];
        List<Object> repay = new ArrayList<>();
        for (int k = 1; k <= rows.size(); k++) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("sort_order", String.valueOf(k));
            x.put("capital", rows.get(k - 1)[0]);
            x.put("interest", sum > 0 ? InvestApi.round(rows.get(k - 1)[1] * v.interest / sum) : 0.0);
            x.put("fee", 0.0);
            x.put("deadline", String.valueOf(v.add_time + (rows.size() == 1 ? n : k) * 30 * 86400L));
            x.put("status", done ? "2" : started ? "1" : "0");
            repay.add(x);
        }
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("borrow_name", p.borrow_name);
        x.put("borrow_type", p.borrow_type);
        x.put("borrow_status", done ? "4" : started ? "3" : "2");
        x.put("capital", money(v.money));
        x.put("interest_rate", p.interest_rate);
        x.put("duration_txt", p.duration + p.duration_unit);
        x.put("integral", String.valueOf((int) (v.money / 100)));
        x.put("add_time", String.valueOf(v.add_time));
        x.put("full_time", "0");
        x.put("deadline", String.valueOf(v.add_time + n * 30 * 86400L));
        x.put("extra_interest", money(v.money * Double.parseDouble(p.als_rate) / 100 * n / 12));
        x.put("repay", repay);
        return x;
    }
}
