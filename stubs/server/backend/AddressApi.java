// Part of the test stand-in for the platform's backend: shipping addresses and the mall's three-level areas.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import static backend.Api.fail;
import static backend.Api.ok;

public class AddressApi {
    // seed data: aid, pid (0: province), level, name
    static final String[] AREAS = {"1,0,1,北京市", "2,0,1,广东省", "11,1,2,北京市", "21,2,2,广州市", "22,2,2,深圳市", "111,11,3,东城区", "112,11,3,海淀区",
            "211,21,3,天河区", "212,21,3,越秀区", "221,22,3,南山区", "222,22,3,福田区"};
    public static final Map<Integer, List<Map<String, String>>> addresses = new HashMap<>();

    static void register(Map<String, Api> m) {
        State.onReset.add(addresses::clear);
        m.put("get_mall_area", r -> {
            List<Object> l = new ArrayList<>();
            for (String a : AREAS) {
                String[] s = a.split(",");
                if (s[1].equals(r.p("pid")) && s[2].equals(r.p("level"))) l.add(RewardApi.row("level", s[2], "name", s[3], "aid", s[0]));
            }
            return l.isEmpty() ? fail("0", "没有下级地区") : ok("请求成功", l);
        });
        m.put("user_address", r -> {
            State.User u = State.user(r.p("uid"));
            return u == null ? fail("0", "用户不存在") : ok("请求成功", list(u.uid));
        });
        m.put("set_user_address", r -> {
            State.User u = State.user(r.p("uid"));
            if (u == null) return fail("0", "用户不存在");
            Map<String, String> a = find(u.uid, r.p("aid"));
            if (a == null && !r.p("aid").isEmpty()) return fail("0", "地址不存在");
            if (a == null && list(u.uid).size() >= 5) return fail("0", "地址总数不能超过5条");
            if (r.p("name").isEmpty() || !r.p("main_phone").matches("1\\d{10}") || r.p("address").isEmpty()) return fail("0", "收货信息不完整");
            String p = area(r.p("province"), "0"), c = area(r.p("city"), r.p("province")), d = area(r.p("district"), r.p("city"));
            if (p == null || c == null || d == null) return fail("0", "请选择所在地区");
            if (a == null) {
                a = new LinkedHashMap<>();
                a.put("aid", String.valueOf(State.nextId++));
                a.put("uid", String.valueOf(u.uid));
                list(u.uid).add(a);
            }
            for (String k : new String[]{"name", "main_phone", "province", "city", "district", "address", "is_default"}) a.put(k, r.p(k));
            a.put("province_text", p);
            a.put("city_text", c);
            a.put("district_text", d);
            a.put("format_text", p + c + d + r.p("address"));
            return ok("保存成功", new ArrayList<>());
        });
        m.put("del_user_address", r -> {
            Map<String, String> a = find(r.i("uid"), r.p("aid"));
            if (a == null) return fail("0", "地址不存在");
            list(r.i("uid")).remove(a);
            return ok("删除成功", new ArrayList<>());
        });
    }

    static List<Map<String, String>> list(int uid) {
        return addresses.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    static Map<String, String> find(int uid, String aid) {
        for (Map<String, String> a : list(uid)) if (a.get("aid").equals(aid)) return a;
        return null;
    }

    // the area's name when it lies under pid
    static String area(String aid, String pid) {
        for (String a : AREAS) if (a.startsWith(aid + "," + pid + ",")) return a.substring(a.lastIndexOf(',') + 1);
        return null;
    }
}
