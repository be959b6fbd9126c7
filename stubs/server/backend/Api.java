// Part of the test stand-in for the platform's backend: one endpoint, plus the reply helpers.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface Api {
    Object call(Req r);

    static Map<String, Object> ok(String info, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("info", info);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String status, String info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("info", info);
        m.put("data", new ArrayList<>());
        return m;
    }

    // {total_page, list} for page (1-based) of all; size <= 0 means State.PAGE
    static Map<String, Object> page(List<?> all, int page, int size) {
        if (size <= 0) size = State.PAGE;
        int n = all.size(), from = Math.min(n, (Math.max(page, 1) - 1) * size);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total_page", String.valueOf(Math.max(1, (n + size - 1) / size)));
        d.put("list", new ArrayList<>(all.subList(from, Math.min(n, from + size))));
        return d;
    }
}
