// Stub server actions of the Home tab: the home videos and the platform messages an admin entered (data.json).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Home {
    static void register(StubServer s) {
        s.on("getIndexInfo", q -> s.db.t("video"));
        s.on("messageList", q -> {
            List<Map<String, Object>> rows = new ArrayList<>(s.db.t("message"));
            rows.sort(Collections.reverseOrder((a, b) -> String.valueOf(a.get("add_time")).compareTo(String.valueOf(b.get("add_time")))));
            return q.page(rows);
        });
    }
}
