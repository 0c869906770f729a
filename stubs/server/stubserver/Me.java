// Stub server actions of the Me tab: the happy-old-age and volunteer forms, the regions and interest types an admin
// entered (data.json), the user's targeting area and interests, help topics, and the WeChat openid.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Me {
    static final int MAX_INTERESTS = 10;

    static void register(StubServer s) {
        Db db = s.db;
        s.on("saveOldAge", q -> {
            Map<String, Object> u = q.user();
            require(q, "username", "请输入姓名", "phone", "请输入联系方式", "ic", "请输入身份证号", "birthday", "请选择出生日期",
                    "province", "请选择居住地");
            db.t("oldage").removeIf(r -> u.get("id").equals(r.get("u_id")));
            db.insert("oldage", form(q, "username", "phone", "ic", "user_sex", "province", "birthday", "company", "position", "hobby"));
            u.put("ishappyoldage", true);
            return new StubServer.Ok("提交成功", null);
        });
        s.on("saveVolunteer", q -> {
            Map<String, Object> u = q.user();
            require(q, "username", "请输入姓名", "phone", "请输入联系方式", "ic", "请输入身份证号");
            db.t("volunteer").removeIf(r -> u.get("id").equals(r.get("u_id")));
            db.insert("volunteer", form(q, "username", "phone", "ic", "user_sex", "company", "position", "hobby"));
            u.put("isvolunteer", true);
            return new StubServer.Ok("提交成功", null);
        });

        s.on("getProvinceList", q -> names(db.t("province")));
        s.on("getCityList", q -> names(db.where("city", r -> q.p("p_id").equals(r.get("p_id")))));
        s.on("getAreaList", q -> names(db.where("area", r -> q.p("c_id").equals(r.get("c_id")))));
        s.on("getShopTypeMainList", q -> names(db.t("shoptype_main")));
        s.on("getShopTypeSubList", q -> names(db.where("shoptype_sub", r -> q.p("m_id").equals(r.get("m_id")))));

        s.on("getUserFrom", q -> {
            Object uid = q.user().get("id");
            Map<String, Object> f = db.first("userfrom", r -> uid.equals(r.get("u_id")));
            if (f == null) return List.of(Db.row("provinceid", "", "cityid", "", "areaid", "", "province", "", "city", "", "area", ""));
            return List.of(Db.row("provinceid", f.get("p_id"), "cityid", f.get("c_id"), "areaid", f.get("a_id"),
                    "province", name(db, "province", f.get("p_id")), "city", name(db, "city", f.get("c_id")), "area", name(db, "area", f.get("a_id"))));
        });
        s.on("addUserFrom", q -> {
            Object uid = q.user().get("id");
            Map<String, Object> city = db.get("city", q.p("c_id")), area = db.get("area", q.p("a_id"));
            if (db.get("province", q.p("p_id")) == null || city == null || area == null
                    || !q.p("p_id").equals(city.get("p_id")) || !q.p("c_id").equals(area.get("c_id"))) throw new StubServer.Refuse("请选择省市区");
            db.t("userfrom").removeIf(r -> uid.equals(r.get("u_id")));
            db.t("userfrom").add(Db.row("u_id", uid, "p_id", q.p("p_id"), "c_id", q.p("c_id"), "a_id", q.p("a_id")));
            return null;
        });

        s.on("getUserXQ", q -> {
            Object uid = q.user().get("id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : db.where("userxq", r -> uid.equals(r.get("u_id"))))
                out.add(Db.row("mainid", r.get("m_id"), "subid", r.get("s_id"), "mainname", name(db, "shoptype_main", r.get("m_id")),
                        "subname", name(db, "shoptype_sub", r.get("s_id"))));
            return out;
        });
        s.on("addUserXQ", q -> {
            Object uid = q.user().get("id");
            Map<String, Object> sub = db.get("shoptype_sub", q.p("s_id"));
            if (sub == null || !q.p("m_id").equals(sub.get("m_id"))) throw new StubServer.Refuse("兴趣不存在");
            List<Map<String, Object>> mine = db.where("userxq", r -> uid.equals(r.get("u_id")));
            if (mine.stream().anyMatch(r -> q.p("s_id").equals(r.get("s_id")))) return null;
            if (mine.size() >= MAX_INTERESTS) throw new StubServer.Refuse("最多只能选10个");
            db.t("userxq").add(Db.row("u_id", uid, "m_id", q.p("m_id"), "s_id", q.p("s_id")));
            return null;
        });
        s.on("deleteUserXQBySubId", q -> {
            Object uid = q.user().get("id");
            db.t("userxq").removeIf(r -> uid.equals(r.get("u_id")) && q.p("m_id").equals(r.get("m_id")) && q.p("s_id").equals(r.get("s_id")));
            return null;
        });
        s.on("deleteUserXQ", q -> {
            Object uid = q.user().get("id");
            db.t("userxq").removeIf(r -> uid.equals(r.get("u_id")));
            return null;
        });

        s.on("getHelpTypeList", q -> pick(db.t("help_type"), "help_typeid", "help_typename", "help_path"));
        s.on("getHelpInfo", q -> pick(db.where("help", r -> q.p("help_typeid").equals(r.get("help_typeid"))), "help_title", "help_info"));

        s.on("getUserOpenid", q -> {
            Object openid = q.user().get("openid");
            return new StubServer.Raw(Db.row("code", 200, "message", "成功", "openid", openid == null ? "" : openid));
        });
        // WeChat's sign-in answers the app with a code that the server trades for the user's openid at WeChat; that
        // service can't be had here, so the openid is made from the code.
        s.on("addUserOpenid", q -> {
            Map<String, Object> u = q.user();
            if (q.p("code").isEmpty()) throw new StubServer.Refuse("微信授权失败");
            u.put("openid", "wx_" + q.p("code"));
            return new StubServer.Raw(Db.row("code", 200, "message", "授权成功", "openid", u.get("openid")));
        });
    }

    /** Refuses with the message of the first empty parameter among (name, message) pairs. */
    private static void require(StubServer.Req q, String... nameMessage) {
        for (int i = 0; i < nameMessage.length; i += 2)
            if (q.p(nameMessage[i]).isEmpty()) throw new StubServer.Refuse(nameMessage[i + 1]);
    }

    private static Map<String, Object> form(StubServer.Req q, String... keys) {
        Map<String, Object> row = Db.row("u_id", q.p("u_id"));
        for (String k : keys) row.put(k, q.p(k));
        return row;
    }

    private static List<Map<String, Object>> names(List<Map<String, Object>> rows) { return pick(rows, "id", "name"); }

    private static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(Db.pick(r, keys));
        return out;
    }

    private static Object name(Db db, String table, Object id) {
        Map<String, Object> r = db.get(table, String.valueOf(id));
        return r == null ? "" : r.get("name");
    }
}
