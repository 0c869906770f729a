// Stub server actions of the missing-person notices (lose*) and of face search (RL*).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class People {
    static void register(StubServer s) {
        // u_id filters by owner, keyword matches name, place or text, lose_state filters offer_status ("1" = all).
        s.on("loseUser", q -> {
            String uid = q.p("u_id"), key = q.p("keyword"), state = q.p("lose_state");
            List<Map<String, Object>> rows = new ArrayList<>(s.db.where("notice", r ->
                    (uid.isEmpty() || uid.equals(r.get("u_id")))
                    && (key.isEmpty() || (r.get("offer_reward_name") + " " + r.get("lose_place") + " " + r.get("lose_desc")).contains(key))
                    && (state.isEmpty() || state.equals("1") || state.equals(String.valueOf(r.get("offer_status"))))));
            rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("ontop"))).reversed()
                    .thenComparing(r -> String.valueOf(r.get("id")), Comparator.reverseOrder()));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : q.page(rows)) out.add(Db.pick(r, "offer_reward_id", "offer_reward_name", "offer_reward_price",
                    "offer_reward_status", "offer_status", "offer_apply", "ontop", "lose_filepath", "lose_date", "lose_sex", "lose_age",
                    "lose_place", "lose_desc", "offer_phone"));
            return out;
        });
    }
}
