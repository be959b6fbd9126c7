// Part of the test stand-in for the platform's backend: news articles (More tab) and the feedback it keeps.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import static backend.Api.fail;
import static backend.Api.ok;

public class MoreApi {
    /** News articles, newest first: article_id, title, content, add_time. */
    public static final List<Map<String, String>> news = new ArrayList<>();
    /** Feedback received: uid, content, add_time. */
    public static final List<Map<String, String>> ideas = new ArrayList<>();

    static void seed() {
        news.clear();
        ideas.clear();
        for (int i = 12; i >= 1; i--) {
            Map<String, String> a = new LinkedHashMap<>();
            a.put("article_id", String.valueOf(i));
            a.put("title", "平台新闻第" + i + "期");
            a.put("content", "<p>第" + i + "期平台动态。</p>");
            a.put("add_time", String.valueOf(State.now() - (12 - i) * 86400L));
            news.add(a);
        }
    }

    static void register(Map<String, Api> m) {
        State.onReset.add(MoreApi::seed);
        seed();
        m.put("more_news", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> a : news) {
                Map<String, String> v = new LinkedHashMap<>(a);
                v.remove("content");
                list.add(v);
            }
            return ok("请求成功", Api.page(list, r.i("page"), r.i("size")));
        });
        m.put("news_info", r -> {
            for (Map<String, String> a : news) if (a.get("article_id").equals(r.p("article_id"))) return ok("请求成功", a);
            return fail("0", "文章不存在");
        });
        m.put("app_idea", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            if (r.p("content").trim().isEmpty()) return fail("0", "请输入反馈内容");
            Map<String, String> f = new LinkedHashMap<>();
            f.put("uid", String.valueOf(u.uid));
            f.put("content", r.p("content").trim());
            f.put("add_time", String.valueOf(State.now()));
            ideas.add(f);
            return ok("感谢您的反馈", new ArrayList<>());
        });
    }
}
