// Part of the test stand-in for the platform's backend: one parsed request (query, form or multipart).
package backend;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Req {
    public static class Part {
        public final String filename;
        public final byte[] bytes;

        public Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public final String name;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();

    Req(String name, HttpExchange ex) throws IOException {
        this.name = name;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String b = find(type, "boundary=\"?([^\";]+)");
        if (type.toLowerCase().startsWith("multipart/form-data") && b != null) multipart(body, "--" + b);
        else form(new String(body, UTF_8));
    }

    public String p(String k) {
        String v = params.get(k);
        return v == null ? "" : v;
    }

    public int i(String k) {
        try {
            return Integer.parseInt(p(k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double d(String k) {
        try {
            return Double.parseDouble(p(k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) params.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    // the body is mapped byte for byte to a Latin-1 string to find the part limits
    private void multipart(byte[] body, String d) {
        String s = new String(body, ISO_8859_1);
        int pos = s.indexOf(d);
        while (pos >= 0 && !s.startsWith("--", pos + d.length())) {
            int start = s.indexOf("\r\n", pos) + 2, head = s.indexOf("\r\n\r\n", start), next = s.indexOf("\r\n" + d, head);
            if (start < 2 || head < 0 || next < 0) return;
            String h = s.substring(start, head), k = find(h, "[;\\s]name=\"([^\"]*)\""), f = find(h, "filename=\"([^\"]*)\"");
            byte[] v = Arrays.copyOfRange(body, head + 4, next);
            if (k != null) {
                if (f != null) files.put(k, new Part(f, v));
                else params.put(k, new String(v, UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String find(String s, String re) {
        Matcher m = Pattern.compile(re, Pattern.CASE_INSENSITIVE).matcher(s);
        return m.find() ? m.group(1) : null;
    }
}
