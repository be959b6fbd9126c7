// Part of the test stand-in for the platform's backend: forum (topics, replies, votes, favourites, notices, sign-ins) and coins (利是币).
package backend;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import static backend.Api.fail;
import static backend.Api.ok;
import static backend.Api.page;

public class BbsApi {
    static final String IMG_HOST = "https://www.lendhub.example/";

    /** status "2" published, "1" under review. */
    public static class Article {
        public int aid, uid;
        public String fid, title, content, status = "2", is_best = "0";
        public long add_time = State.now();
        public final List<String> imgs = new ArrayList<>();
        public final Set<Integer> support = new HashSet<>(), oppose = new HashSet<>();
    }

    /** pid 0: a reply to the topic; else a reply to reply pid. */
    public static class Reply {
        public int rid, aid, uid, pid;
        public String content;
        public long add_time = State.now();
    }

    public static class Collect {
        public int cid, uid, aid;
        public long add_time = State.now();
    }

    /** A reply to uid's topic or reply, made by from. */
    public static class Notice {
        public int uid, aid, from;
        public long add_time = State.now();
    }

    public static class Sign {
        public int uid;
        public String mood, info;
        public long add_time = State.now();
    }

    public static class LsbLog {
        public int uid, lsb;
        public String type_name;
        public long add_time = State.now();
    }

    public static class Prize {
        public String type, prize_name, prize_price;

        Prize(String type, String name, String price) {
            this.type = type;
            prize_name = name;
            prize_price = price;
        }
    }

    public static final int SIGN_LSB = 5;
    // ids of topics, replies and favourites
    static int nextId;
    public static final List<Article> articles = new ArrayList<>();
    public static final List<Reply> replies = new ArrayList<>();
    public static final List<Collect> collects = new ArrayList<>();
    public static final List<Notice> notices = new ArrayList<>();
    public static final List<Sign> signs = new ArrayList<>();
    public static final List<LsbLog> lsbLogs = new ArrayList<>();
    public static final List<Prize> prizes = new ArrayList<>();
    public static final Map<String, byte[]> uploads = new LinkedHashMap<>();

    static void reset() {
        for (List<?> l : List.of(articles, replies, collects, notices, signs, lsbLogs, prizes)) l.clear();
        uploads.clear();
        nextId = 1;
        prizes.add(new Prize("1", "10元红包", "100"));
        prizes.add(new Prize("2", "0.5%加息券", "200"));
        addArticle(0, "1", "欢迎来到论坛", "投资心得、问题和建议都可以在这里交流。");
        addArticle(0, "2", "新手必读", "注册、实名、绑卡后即可投资。");
    }

    public static Article addArticle(int uid, String fid, String title, String content) {
        Article a = new Article();
        a.aid = nextId++;
        a.uid = uid;
        a.fid = fid;
        a.title = title;
        a.content = content;
        articles.add(a);
        return a;
    }

    public static Reply addReply(int uid, Article a, Reply parent, String content) {
        Reply p = new Reply();
        p.rid = nextId++;
        p.aid = a.aid;
        p.uid = uid;
        p.pid = parent == null ? 0 : parent.rid;
        p.content = content;
        replies.add(p);
        notice(a.uid, a.aid, uid);
        if (parent != null && parent.uid != a.uid) notice(parent.uid, a.aid, uid);
        return p;
    }

    public static Collect collect(int uid, Article a) {
        Collect c = new Collect();
        c.cid = nextId++;
        c.uid = uid;
        c.aid = a.aid;
        collects.add(c);
        return c;
    }

    static void notice(int to, int aid, int from) {
        if (to == from || State.user(String.valueOf(to)) == null) return;
        Notice n = new Notice();
        n.uid = to;
        n.aid = aid;
        n.from = from;
        notices.add(n);
    }

    public static void lsb(State.User u, String typeName, int lsb) {
        u.lsb += lsb;
        LsbLog l = new LsbLog();
        l.uid = u.uid;
        l.type_name = typeName;
        l.lsb = lsb;
        lsbLogs.add(l);
    }

    static Article article(String aid) {
        for (Article a : articles) if (String.valueOf(a.aid).equals(aid)) return a;
        return null;
    }

    static String name(int uid) {
        State.User u = State.user(String.valueOf(uid));
        return u == null ? "管理员" : u.nick_name.isEmpty() ? u.user_name : u.nick_name;
    }

    static String head(int uid) {
        State.User u = State.user(String.valueOf(uid));
        return u == null ? "" : u.user_head;
    }

    static boolean today(long t) {
        ZoneId z = ZoneId.systemDefault();
        return LocalDate.ofInstant(Instant.ofEpochSecond(t), z).equals(LocalDate.now(z));
    }

    static int replyNum(Article a) {
        int n = 0;
        for (Reply p : replies) if (p.aid == a.aid) n++;
        return n;
    }

    static String forumName(String fid) {
        for (State.Forum f : State.forums) if (f.fid.equals(fid)) return f.name;
        return "";
    }

    static Map<String, Object> topic(Article a) {
        int n = replyNum(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aid", String.valueOf(a.aid));
        m.put("tid", String.valueOf(a.aid));
        m.put("fid", a.fid);
        m.put("title", a.title);
        m.put("forum_name", forumName(a.fid));
        m.put("add_time", String.valueOf(a.add_time));
        m.put("reply_num", String.valueOf(n));
        m.put("show_name", name(a.uid));
        m.put("is_best", a.is_best);
        m.put("is_hot", n >= 10 ? "1" : "0");
        m.put("is_new", State.now() - a.add_time < 86400 ? "1" : "0");
        return m;
    }

    static Map<String, Object> post(Reply p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rid", String.valueOf(p.rid));
        m.put("show_name", name(p.uid));
        m.put("user_head", head(p.uid));
        m.put("add_time", String.valueOf(p.add_time));
        m.put("content", p.content);
        return m;
    }

    static boolean found(Article a, String search) {
        return search.isEmpty() || a.title.contains(search);
    }

    // "0" signed today, "2" may sign (posted or replied today), "1" not yet
    static String signStatus(State.User u) {
        for (Sign s : signs) if (s.uid == u.uid && today(s.add_time)) return "0";
        for (Article a : articles) if (a.uid == u.uid && today(a.add_time)) return "2";
        for (Reply p : replies) if (p.uid == u.uid && today(p.add_time)) return "2";
        return "1";
    }

    static void register(Map<String, Api> m) {
        State.onReset.add(BbsApi::reset);
        reset();
        m.put("get_forum_article", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = articles.size() - 1; k >= 0; k--) {
                Article a = articles.get(k);
                if (a.status.equals("2") && (r.p("fid").equals("0") || a.fid.equals(r.p("fid"))) && found(a, r.p("search"))) l.add(topic(a));
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("get_article_detail", r -> {
            Article a = article(r.p("aid"));
            if (a == null || !a.status.equals("2") && !String.valueOf(a.uid).equals(r.p("view_uid"))) return fail("0", "帖子不存在");
            int viewer = r.i("view_uid");
            Map<String, Object> main = topic(a);
            main.put("uid", String.valueOf(a.uid));
            main.put("user_head", head(a.uid));
            main.put("content", a.content);
            List<List<String>> imgs = new ArrayList<>();
            if (!a.imgs.isEmpty()) {
                List<String> thumbs = new ArrayList<>(), big = new ArrayList<>();
                for (String f : a.imgs) {
                    thumbs.add(IMG_HOST + "Uploads/bbs/thumb_" + f);
                    big.add(IMG_HOST + "Uploads/bbs/" + f);
                }
                imgs.add(thumbs);
                imgs.add(big);
            }
            main.put("imgs", imgs);
            main.put("support_num", String.valueOf(a.support.size()));
            main.put("oppose_num", String.valueOf(a.oppose.size()));
            main.put("is_support", a.support.contains(viewer) ? "1" : "0");
            main.put("is_oppose", a.oppose.contains(viewer) ? "1" : "0");
            String cid = "";
            for (Collect c : collects) if (c.uid == viewer && c.aid == a.aid) cid = String.valueOf(c.cid);
            main.put("is_collect", cid.isEmpty() ? "0" : "1");
            main.put("cid", cid);
            main.put("is_lock", "0");
            List<Object> l = new ArrayList<>();
            for (Reply p : replies) {
                if (p.aid != a.aid || p.pid != 0 || !r.p("only_uid").isEmpty() && !String.valueOf(p.uid).equals(r.p("only_uid"))) continue;
                Map<String, Object> v = post(p);
                List<Object> sub = new ArrayList<>();
                for (Reply s : replies) if (s.pid == p.rid) sub.add(post(s));
                v.put("sub_reply", sub);
                l.add(v);
            }
            Map<String, Object> d = page(l, r.i("page"), r.i("size"));
            d.put("reply", d.remove("list"));
            d.put("main", main);
            return ok("请求成功", d);
        });
        m.put("add_reply", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("3", "请先登录");
            Article a = article(r.p("aid"));
            if (a == null || !a.status.equals("2")) return fail("0", "帖子不存在");
            if (r.p("content").trim().isEmpty()) return fail("0", "请输入回复内容");
            Reply parent = null;
            if (!r.p("pid").isEmpty()) {
                for (Reply p : replies) if (String.valueOf(p.rid).equals(r.p("pid")) && p.aid == a.aid) parent = p;
                if (parent == null) return fail("0", "回复不存在");
            }
            addReply(u.uid, a, parent, r.p("content").trim());
            return ok("回复成功", new ArrayList<>());
        });
        m.put("bbs_support", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("3", "请先登录");
            Article a = article(r.p("aid"));
            if (a == null) return fail("0", "帖子不存在");
            if (a.support.contains(u.uid) || a.oppose.contains(u.uid)) return fail("2", "您已经评价过了");
            if (r.p("type").equals("1")) a.support.add(u.uid);
            else if (r.p("type").equals("2")) a.oppose.add(u.uid);
            else return fail("0", "参数错误");
            return ok("操作成功", new ArrayList<>());
        });
        m.put("add_collect", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("3", "请先登录");
            Article a = article(r.p("aid"));
            if (a == null) return fail("0", "帖子不存在");
            for (Collect c : collects) if (c.uid == u.uid && c.aid == a.aid) return fail("2", "您已经收藏过了");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("cid", String.valueOf(collect(u.uid, a).cid));
            return ok("收藏成功", d);
        });
        m.put("del_collect", r -> {
            List<String> ids = List.of(r.p("cid").split(","));
            return collects.removeIf(c -> ids.contains(String.valueOf(c.cid))) ? ok("删除成功", new ArrayList<>()) : fail("0", "收藏不存在");
        });
        m.put("add_article", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("3", "请先登录");
            if (r.p("fid").equals("0") || forumName(r.p("fid")).isEmpty()) return fail("0", "请选择版块");
            if (r.p("title").trim().isEmpty() || r.p("content").trim().isEmpty()) return fail("0", "请完成标题和内容的输入");
            Article a = addArticle(u.uid, r.p("fid"), r.p("title").trim(), r.p("content").trim());
            for (int k = 1; r.files.containsKey("img" + k); k++) {
                String f = a.aid + "_" + k + ".png";
                uploads.put(f, r.files.get("img" + k).bytes);
                a.imgs.add(f);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("aid", String.valueOf(a.aid));
            return ok("发布成功", d);
        });
        m.put("bbs_account", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            int n = 0, replied = 0;
            for (Article a : articles)
                if (a.uid == u.uid) {
                    n++;
                    replied += replyNum(a);
                }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uid", String.valueOf(u.uid));
            d.put("show_name", name(u.uid));
            d.put("article_num", String.valueOf(n));
            d.put("reply_num", String.valueOf(replied));
            d.put("sign_status", signStatus(u));
            return ok("请求成功", d);
        });
        m.put("bbs_sign_in", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("3", "请先登录");
            String st = signStatus(u);
            if (st.equals("0")) return fail("2", "您已经签过到了");
            if (st.equals("1")) return fail("0", "每日在论坛回复或者发帖后才能签到");
            if (r.i("mood") < 1 || r.i("mood") > 12) return fail("0", "请选择签到心情");
            if (r.p("info").trim().isEmpty()) return fail("0", "请输入内容");
            Sign s = new Sign();
            s.uid = u.uid;
            s.mood = r.p("mood");
            s.info = r.p("info").trim();
            signs.add(s);
            lsb(u, "论坛签到", SIGN_LSB);
            return ok("签到成功，获得" + SIGN_LSB + "利是币", new ArrayList<>());
        });
        m.put("my_article", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = articles.size() - 1; k >= 0; k--) {
                Article a = articles.get(k);
                if (String.valueOf(a.uid).equals(r.p("uid")) && a.status.equals(r.p("status")) && found(a, r.p("search"))) l.add(topic(a));
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("my_reply", r -> {
            List<Object> l = new ArrayList<>();
            Set<Integer> seen = new HashSet<>();
            for (int k = replies.size() - 1; k >= 0; k--) {
                Reply p = replies.get(k);
                Article a = article(String.valueOf(p.aid));
                if (String.valueOf(p.uid).equals(r.p("uid")) && a.status.equals("2") && found(a, r.p("search")) && seen.add(a.aid)) l.add(topic(a));
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("my_collect", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = collects.size() - 1; k >= 0; k--) {
                Collect c = collects.get(k);
                Article a = article(String.valueOf(c.aid));
                if (!String.valueOf(c.uid).equals(r.p("uid")) || !found(a, r.p("search"))) continue;
                Map<String, Object> v = topic(a);
                v.put("cid", String.valueOf(c.cid));
                l.add(v);
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("my_notice", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = notices.size() - 1; k >= 0; k--) {
                Notice n = notices.get(k);
                if (!String.valueOf(n.uid).equals(r.p("uid"))) continue;
                Map<String, Object> v = topic(article(String.valueOf(n.aid)));
                v.put("show_name", name(n.from));
                v.put("add_time", String.valueOf(n.add_time));
                l.add(v);
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        m.put("lsb_list", r -> ok("请求成功", prizes));
        m.put("lsb_log", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = lsbLogs.size() - 1; k >= 0; k--) {
                LsbLog g = lsbLogs.get(k);
                if (!String.valueOf(g.uid).equals(r.p("uid"))) continue;
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("add_time", String.valueOf(g.add_time));
                v.put("type_name", g.type_name);
                v.put("lsb", (g.lsb > 0 ? "+" : "") + g.lsb);
                l.add(v);
            }
            return ok("请求成功", page(l, r.i("page"), r.i("size")));
        });
        // spends coins on num units of a prize: red packets or rate tickets
        m.put("lsb_exchange", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("3", "请先登录");
            Prize p = null;
            for (Prize x : prizes) if (x.type.equals(r.p("type"))) p = x;
            if (p == null) return fail("0", "兑换类型不存在");
            int num = r.i("num"), cost = num * Integer.parseInt(p.prize_price);
            if (num < 1) return fail("0", "兑换数量必须大于0");
            if (cost > u.lsb) return fail("0", "您的利是币不足");
            lsb(u, "兑换" + p.prize_name, -cost);
            long end = State.now() + 30 * 86400L;
            for (int k = 0; k < num; k++) {
                if (p.type.equals("1")) {
                    State.Red red = new State.Red();
                    red.id = State.nextId++;
                    red.uid = u.uid;
                    red.money = 10;
                    red.min_invest = 100;
                    red.type_name = "利是币兑换";
                    red.end_time = end;
                    State.reds.add(red);
                } else {
                    State.Ticket t = new State.Ticket();
                    t.id = State.nextId++;
                    t.uid = u.uid;
                    t.rate = "0.5";
                    t.name = "利是币兑换";
                    t.end_time = end;
                    State.tickets.add(t);
                }
            }
            return ok("兑换成功", new ArrayList<>());
        });
    }
}
