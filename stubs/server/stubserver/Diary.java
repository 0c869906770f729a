// Stub server actions of the Diary tab: the user's ZhiFo (治佛) records with their messages (心声) and offered
// blessings, the four diary categories (家乡 Guxiang, 养育 Yangyu, 家书 Jiashu, 叮嘱 Dingzhu), and the backgrounds,
// diary papers and blessings of data.json. Stored paths are the ones uploadFile or data.json handed out; replies
// add their URLs (the show paths).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Diary {
    static final String[] CATEGORY = {"Guxiang", "Yangyu", "Jiashu", "Dingzhu"};
    static final String[] LOCATION = {"location_width", "location_height", "location_x", "location_y"};

    static void register(StubServer s) {
        Db db = s.db;
        s.on("getBgTypeList", q -> pick(db.t("bgtype"), "bg_typeid", "bg_typename"));
        s.on("getBgList", q -> pick(db.where("bg", r -> q.p("bg_typeid").equals(r.get("bg_typeid"))), "bg_id", "bg_path", "bg_showpath"));
        s.on("getXLDiaryPaper", q -> pick(db.t("paper"), "paper_showpath"));
        s.on("getGiftList", q -> pick(db.t("blessing"), "gift_showpath"));

        s.on("xlUserList", q -> {
            String uid = String.valueOf(q.user().get("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : q.page(db.where("xluser", x -> uid.equals(x.get("u_id"))))) out.add(xluser(s, r));
            return out;
        });
        s.on("xlUserAdd", q -> {
            Map<String, Object> r = xluserFields(s, q, Db.row("u_id", q.user().get("id"), "xluser_jisi", "0", "xluser_xiang", "0"));
            db.insert("xluser", r).put("xluser_id", r.get("id"));
            return new StubServer.Ok("添加成功", null);
        });
        s.on("xlUserUpdate", q -> {
            Map<String, Object> r = xluserFields(s, q, ownRecord(s, q));
            r.put("xluser_jisi", count(q.p("xluser_jisi")));
            r.put("xluser_xiang", count(q.p("xluser_xiang")));
            return new StubServer.Ok("修改成功", null);
        });
        s.on("xlUserDelete", q -> {
            Map<String, Object> r = ownRecord(s, q);
            db.t("xluser").remove(r);
            db.t("xlusermsg").removeIf(m -> r.get("id").equals(m.get("xluser_id")));
            db.t("xlusergift").removeIf(m -> r.get("id").equals(m.get("xluser_id")));
            return new StubServer.Ok("删除成功", null);
        });

        s.on("xlUserMsgList", q -> {
            Object id = record(s, q).get("id");
            return pick(db.where("xlusermsg", m -> id.equals(m.get("xluser_id"))), "xlusermsg_id", "xlusermsg_info", "xlusermsg_inserttime");
        });
        s.on("xlUserMsgAdd", q -> {
            Map<String, Object> m = Db.row("xluser_id", record(s, q).get("id"), "xlusermsg_info", info(q), "xlusermsg_inserttime", Db.now());
            db.insert("xlusermsg", m).put("xlusermsg_id", m.get("id"));
            return new StubServer.Ok("添加成功", null);
        });
        s.on("xlUserMsgUpdate", q -> {
            message(s, q).put("xlusermsg_info", info(q));
            return new StubServer.Ok("修改成功", null);
        });
        s.on("xlUserMsgDelete", q -> {
            db.t("xlusermsg").remove(message(s, q));
            return new StubServer.Ok("删除成功", null);
        });

        s.on("xlUserGiftList", q -> {
            Object id = record(s, q).get("id");
            return pick(db.where("xlusergift", g -> id.equals(g.get("xluser_id"))), "xlusermsg_gift");
        });
        s.on("xlUserGiftAdd", q -> {
            Map<String, Object> u = q.user(), x = record(s, q);
            if (db.first("blessing", b -> q.p("xlusermsg_gift").equals(b.get("gift_showpath"))) == null) throw new StubServer.Refuse("请选择祝福");
            db.insert("xlusergift", Db.row("xluser_id", x.get("id"), "u_id", u.get("id"), "xlusermsg_gift", q.p("xlusermsg_gift"), "inserttime", Db.now()));
            return new StubServer.Ok("敬献成功", null);
        });

        for (String c : CATEGORY) {
            s.on("XL" + c + "List", q -> {
                String uid = String.valueOf(q.user().get("id"));
                List<Map<String, Object>> rows = db.where("diary", d -> c.equals(d.get("category")) && uid.equals(d.get("u_id")));
                Collections.reverse(rows);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> d : q.page(rows)) out.add(diary(s, d));
                return out;
            });
            s.on("XL" + c + "Add", q -> {
                Map<String, Object> d = diaryFields(s, q, Db.row("u_id", q.user().get("id"), "category", c, "diary_inserttime", Db.now()));
                db.insert("diary", d).put("diary_id", d.get("id"));
                return new StubServer.Ok("添加成功", null);
            });
            s.on("XL" + c + "Update", q -> {
                Map<String, Object> d = entry(s, q, c);
                if (!d.get("u_id").equals(q.user().get("id"))) throw new StubServer.Refuse("无权修改");
                diaryFields(s, q, d);
                return new StubServer.Ok("修改成功", null);
            });
            s.on("XL" + c + "Delete", q -> {
                db.t("diary").remove(entry(s, q, c));
                return new StubServer.Ok("删除成功", null);
            });
        }
    }

    static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(Db.pick(r, keys));
        return out;
    }

    /** The URL of a stored path (a comma list stays a comma list); "" stays "". */
    static String show(StubServer s, String paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths.split(",")) if (!p.isEmpty()) out.add(p.startsWith("http") ? p : s.base() + p);
        return String.join(",", out);
    }

    /** A stored path the app sends back: one this server handed out (an upload, or an image or clip it serves). */
    static String stored(StubServer s, String path) {
        if (s.file(path) == null && !path.startsWith("/img/") && !path.startsWith("/media/")) throw new StubServer.Refuse("文件未上传");
        return path;
    }

    static Map<String, Object> xluser(StubServer s, Map<String, Object> r) {
        Map<String, Object> m = Db.pick(r, "xluser_id", "xluser_name", "xluser_path", "xluser_showpath", "xluser_pathbg", "xluser_showpathbg",
                "xluser_jisi", "xluser_xiang", "location_width", "location_height", "location_x", "location_y");
        m.put("xluser_showpath", show(s, String.valueOf(r.get("xluser_path"))));
        m.put("xluser_showpathbg", show(s, String.valueOf(r.get("xluser_pathbg"))));
        return m;
    }

    static Map<String, Object> xluserFields(StubServer s, StubServer.Req q, Map<String, Object> r) {
        if (q.p("xluser_name").isEmpty()) throw new StubServer.Refuse("请填写名字");
        r.put("xluser_name", q.p("xluser_name"));
        r.put("xluser_path", stored(s, q.p("xluser_path")));
        r.put("xluser_pathbg", q.p("xluser_pathbg").isEmpty() ? "" : stored(s, q.p("xluser_pathbg")));
        for (int i = 0; i < LOCATION.length; i++) {
            double v = q.d(LOCATION[i]);
            if (v < 0 || v > 1 || (v == 0 && i < 2)) throw new StubServer.Refuse("照片位置不正确");
            r.put(LOCATION[i], String.format(Locale.ROOT, "%.4f", v));
        }
        return r;
    }

    static Map<String, Object> ownRecord(StubServer s, StubServer.Req q) {
        Map<String, Object> r = record(s, q);
        if (!r.get("u_id").equals(q.user().get("id"))) throw new StubServer.Refuse("无权操作");
        return r;
    }

    static Map<String, Object> record(StubServer s, StubServer.Req q) {
        Map<String, Object> r = s.db.first("xluser", x -> q.p("xluser_id").equals(x.get("xluser_id")));
        if (r == null) throw new StubServer.Refuse("记录不存在");
        return r;
    }

    static String count(String n) {
        try {
            return String.valueOf(Math.max(0, Integer.parseInt(n)));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    static String info(StubServer.Req q) {
        if (q.p("xluser_info").isEmpty()) throw new StubServer.Refuse("请填写心声");
        return q.p("xluser_info");
    }

    static Map<String, Object> message(StubServer s, StubServer.Req q) {
        Map<String, Object> m = s.db.first("xlusermsg", x -> q.p("xlusermsg_id").equals(x.get("xlusermsg_id")));
        if (m == null) throw new StubServer.Refuse("心声不存在");
        return m;
    }

    static Map<String, Object> entry(StubServer s, StubServer.Req q, String category) {
        Map<String, Object> d = s.db.first("diary", x -> category.equals(x.get("category")) && q.p("diary_id").equals(x.get("diary_id")));
        if (d == null) throw new StubServer.Refuse("日记不存在");
        return d;
    }

    static Map<String, Object> diary(StubServer s, Map<String, Object> d) {
        Map<String, Object> m = Db.pick(d, "diary_id", "diary_title", "diary_text", "diary_inserttime", "diary_pathcover", "diary_showpathcover",
                "diary_showpathpaper", "diary_richtext", "diary_pathvideo", "diary_showpathvideo", "diary_pathaudio", "diary_showpathaudio");
        m.put("diary_showpathcover", show(s, String.valueOf(d.get("diary_pathcover"))));
        m.put("diary_showpathvideo", show(s, String.valueOf(d.get("diary_pathvideo"))));
        m.put("diary_showpathaudio", show(s, String.valueOf(d.get("diary_pathaudio"))));
        return m;
    }

    /** Title, text, cover, paper and one body: rich text (Base64 html), videos or audios (uploaded paths). */
    static Map<String, Object> diaryFields(StubServer s, StubServer.Req q, Map<String, Object> d) {
        if (q.p("diary_title").isEmpty()) throw new StubServer.Refuse("请填写标题");
        if (q.p("diary_richtext").isEmpty() && q.p("diary_pathvideo").isEmpty() && q.p("diary_pathaudio").isEmpty())
            throw new StubServer.Refuse("请添加内容");
        if (!q.p("diary_showpathpaper").isEmpty() && s.db.first("paper", p -> q.p("diary_showpathpaper").equals(p.get("paper_showpath"))) == null)
            throw new StubServer.Refuse("信纸不存在");
        for (String k : new String[]{"diary_pathcover", "diary_pathvideo", "diary_pathaudio"})
            for (String p : q.p(k).split(",")) if (!p.isEmpty()) stored(s, p);
        for (String k : new String[]{"diary_title", "diary_text", "diary_pathcover", "diary_showpathpaper", "diary_richtext", "diary_pathvideo", "diary_pathaudio"})
            d.put(k, q.p(k));
        return d;
    }
}
