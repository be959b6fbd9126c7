// Part of the test stand-in for the platform's backend: app config, home banners and home project list.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import static backend.Api.ok;
import static backend.Api.page;

class HomeApi {
    static void register(Map<String, Api> m) {
        m.put("config", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("repayment_type", State.repaymentTypes);
            d.put("forum", State.forums);
            d.put("android_version", State.androidVersion);
            return ok("请求成功", d);
        });
        m.put("app_asset", r -> {
            Map<String, Object> home = new LinkedHashMap<>();
            home.put("data", State.banners);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("home", home);
            // the register screen's banner is an asset image
            d.put("asset", Map.of("img", List.of(Map.of("version", "1", "name", "registerBanner", "add", "Uploads/asset/register.jpg"))));
            return ok("请求成功", d);
        });
        m.put("home_project", r -> {
            List<Object> l = new ArrayList<>();
            for (int k = State.projects.size() - 1; k >= 0; k--) l.add(State.projects.get(k).view());
            return ok("请求成功", page(l, r.i("page"), State.PAGE));
        });
    }
}
