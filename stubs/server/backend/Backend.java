// Part of the test stand-in for the platform's backend: HTTPS server on port 443 of the address stubs/hosts gives the app's hosts (127.0.0.1).
package backend;

// keystore.p12 (also the tests' trust store) was made once, in the project root, with:
// keytool -genkeypair -keystore stubs/server/keystore.p12 -storetype PKCS12 -storepass changeit -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname CN=backend -ext "SAN=$(awk '{printf "dns:%s,",$2}' stubs/hosts)ip:127.0.0.1"

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    public static final Map<String, Api> API = new HashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static boolean started;

    public static synchronized void start() {
        if (started) return;
        try {
            // every <Area>Api class of this package registers its endpoints
            String[] files = new File(Backend.class.getResource("Backend.class").toURI()).getParentFile().list();
            Arrays.sort(files);
            for (String f : files)
                if (f.endsWith("Api.class") && !f.equals("Api.class"))
                    Class.forName("backend." + f.substring(0, f.length() - 6)).getDeclaredMethod("register", Map.class).invoke(null, API);
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/server/keystore.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getByName("www.lendhub.example"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", Backend::handle);
            // the dispatcher thread inherits daemon status from the thread that starts it
            Thread t = new Thread(server::start);
            t.setDaemon(true);
            t.start();
            t.join();
            started = true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend on https://" + java.net.InetAddress.getByName("www.lendhub.example").getHostAddress() + ":443");
        Thread.currentThread().join();
    }

    // /api/app/<name> or /Upload/<name>/ (files under /Uploads/ are served by upload)
    static String name(String path) {
        String[] s = path.replaceAll("^/+|/+$", "").split("/+");
        if (s.length == 3 && s[0].equals("api") && s[1].equals("app")) return s[2];
        if (s.length == 2 && s[0].equalsIgnoreCase("upload")) return s[1];
        return null;
    }

    // /Uploads/<path>: a post's photo as it was sent, else the placeholder kept in stubs/server/Uploads;
    // thumb_ and big_ name the same image at another size
    static byte[] upload(String path) throws java.io.IOException {
        String p = path.replaceFirst("(^|/)(thumb|big)_([^/]+)$", "$1$3");
        if (p.startsWith("bbs/")) synchronized (State.class) {
            return BbsApi.uploads.get(p.substring(4));
        }
        File f = new File("stubs/server/Uploads", p);
        return f.isFile() ? java.nio.file.Files.readAllBytes(f.toPath()) : null;
    }

    static void handle(HttpExchange ex) {
        try {
            int code = 200;
            String path = ex.getRequestURI().getPath(), n = name(path), type = "application/json; charset=utf-8";
            Object out;
            Api api = n == null ? null : API.get(n);
            if (path.startsWith("/Uploads/") && (out = upload(path.substring(9))) != null) {
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (api == null) {
                code = 404;
                out = "no endpoint " + path;
            } else {
                Req r = new Req(n, ex);
                synchronized (State.class) {
                    out = api.call(r);
                    if (!(out instanceof byte[])) out = GSON.toJson(out);
                }
            }
            byte[] b = out instanceof byte[] ? (byte[]) out : ((String) out).getBytes(UTF_8); // a file is sent as it is
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }
}
