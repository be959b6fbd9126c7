// Part of the test stand-in for the platform's backend: verification codes sent (the phone's stand-in).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Outbox {
    public static class Msg {
        public final String to, type, code;

        Msg(String to, String type, String code) {
            this.to = to;
            this.type = type;
            this.code = code;
        }
    }

    public final List<Msg> list = new ArrayList<>();
    private final Random random = new Random();

    public synchronized String send(String to, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        list.add(new Msg(to, type, code));
        return code;
    }

    /** True when code is the newest code sent to that phone or address. */
    public synchronized boolean check(String to, String code) {
        String last = last(to);
        return last != null && last.equals(code.trim());
    }

    public synchronized String last(String to) {
        for (int k = list.size() - 1; k >= 0; k--)
            if (list.get(k).to.equals(to)) return list.get(k).code;
        return null;
    }
}
