// Stub server actions of the missing-person notices (lose*) and of face search, comparison and membership (RL*).
// Notices: offer_status 1 no reward, 2 reward set, 3 reward frozen (escrowed by the owner), 4 frozen and locked by
// another user. Faces are compared for real: both images scaled to 16x16 grey, similarity from the pixel difference.
package stubserver;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class People {
    static final String FROZEN = "赏金已添加（已冻结）", SET = "赏金已添加（未冻结）", LOCKED = "赏金争议中（已被冻结）";
    static final long WEEK = 7L * 24 * 3600 * 1000, MONTH = 30L * 24 * 3600 * 1000;

    static void register(StubServer s) {
        // u_id filters by owner, keyword matches name, place or text, lose_state filters offer_status ("1" = all,
        // "3" = frozen, locked ones included).
        s.on("loseUser", q -> {
            thawDue(s);
            String uid = q.p("u_id"), key = q.p("keyword"), state = q.p("lose_state");
            List<Map<String, Object>> rows = new ArrayList<>(s.db.where("notice", r ->
                    (uid.isEmpty() || uid.equals(r.get("u_id")))
                    && (key.isEmpty() || (r.get("offer_reward_name") + " " + r.get("lose_place") + " " + r.get("lose_desc")).contains(key))
                    && (state.isEmpty() || state.equals("1") || state.equals(String.valueOf(r.get("offer_status")))
                        || state.equals("3") && status(r) == 4)));
            rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("ontop"))).reversed()
                    .thenComparing(r -> String.valueOf(r.get("id")), Comparator.reverseOrder()));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : q.page(rows)) out.add(Db.pick(r, "offer_reward_id", "offer_reward_name", "offer_reward_price",
                    "offer_reward_status", "offer_status", "offer_apply", "ontop", "lose_filepath", "lose_date", "lose_sex", "lose_age",
                    "lose_place", "lose_desc", "offer_phone"));
            return out;
        });

        s.on("loseAdd", q -> {
            Map<String, Object> u = q.user();
            Map<String, Object> file = s.upload(q.files.get("file1"));
            double price;
            try { price = q.p("offer_reward_price").isEmpty() ? 0 : Double.parseDouble(q.p("offer_reward_price")); }
            catch (NumberFormatException e) { throw new StubServer.Refuse("赏金金额不正确"); }
            if (price < 0) throw new StubServer.Refuse("赏金金额不正确");
            if (q.p("offer_reward_name").isEmpty() || q.p("lose_date").isEmpty() || q.p("lose_place").isEmpty()
                    || q.p("lose_age").isEmpty() || q.p("offer_phone").isEmpty()) throw new StubServer.Refuse("请完善信息");
            Map<String, Object> n = s.db.insert("notice", Db.row("u_id", u.get("id"), "offer_reward_name", q.p("offer_reward_name"),
                    "offer_reward_price", price == 0 ? "0" : money(price), "offer_reward_status", price == 0 ? "暂无赏金" : SET,
                    "offer_status", price == 0 ? 1 : 2, "offer_apply", "0", "ontop", "0", "ontop_apply", "0", "lose_filepath", file.get("fullpath"),
                    "lose_date", q.p("lose_date"), "lose_sex", "2".equals(q.p("lose_sex")) ? "女" : "男", "lose_age", q.p("lose_age"),
                    "lose_place", q.p("lose_place"), "lose_desc", q.p("lose_desc"), "offer_phone", q.p("offer_phone")));
            n.put("offer_reward_id", n.get("id"));
            return new StubServer.Ok("发布成功", null);
        });

        // The owner deletes a notice; a frozen reward goes back to the balance, a locked one can't be deleted.
        s.on("loseDelete", q -> {
            Map<String, Object> u = q.user(), n = mine(s, q, u);
            if (status(n) == 4) throw new StubServer.Refuse("赏金争议中，暂不能删除");
            if (status(n) == 3) refund(s, n, u);
            s.db.t("notice").remove(n);
            return new StubServer.Ok("删除成功", null);
        });

        s.on("loseOnTop", q -> {
            Map<String, Object> n = mine(s, q, q.user());
            if ("1".equals(n.get("ontop"))) throw new StubServer.Refuse("已置顶");
            if ("1".equals(n.get("ontop_apply"))) throw new StubServer.Refuse("已经申请过置顶，请等待审核");
            n.put("ontop_apply", "1");
            return new StubServer.Ok("申请已提交", null);
        });

        // The owner escrows the reward: the price leaves the balance until the reward is thawed.
        s.on("loseDong", q -> {
            Map<String, Object> u = q.user(), n = mine(s, q, u);
            if (status(n) == 1) throw new StubServer.Refuse("未设置赏金");
            if (status(n) != 2) throw new StubServer.Refuse("赏金已冻结");
            double price = Double.parseDouble(String.valueOf(n.get("offer_reward_price")));
            StubServer.addBalance(u, -price);
            setStatus(n, 3);
            n.put("offer_apply", "0");
            s.db.insert("freeze_self", Db.row("u_id", u.get("id"), "offer_reward_id", n.get("offer_reward_id"),
                    "offer_reward_name", n.get("offer_reward_name"), "dongtime", Db.now(), "dongprice", n.get("offer_reward_price"),
                    "state", "1", "jietime", "", "applytime", 0L));
            return new StubServer.Ok("赏金已冻结", null);
        });

        // The owner asks for the reward back: thawed a week later unless someone has locked it (thawDue).
        s.on("loseJie", q -> {
            Map<String, Object> n = mine(s, q, q.user());
            if (status(n) == 4) throw new StubServer.Refuse("赏金被他人冻结，暂不能解冻");
            if (status(n) != 3) throw new StubServer.Refuse("赏金未冻结");
            if ("1".equals(n.get("offer_apply"))) throw new StubServer.Refuse("已经申请解冻过");
            n.put("offer_apply", "1");
            Map<String, Object> f = escrow(s, n);
            f.put("state", "2");
            f.put("applytime", System.currentTimeMillis());
            return new StubServer.Ok("申请已提交", null);
        });

        // Another user locks a frozen reward, leaving the reward's amount as a deposit.
        s.on("loseDoLock", q -> {
            Map<String, Object> u = q.user(), n = notice(s, q);
            if (u.get("id").equals(n.get("u_id"))) throw new StubServer.Refuse("不能冻结自己的赏金");
            if (status(n) == 4) throw new StubServer.Refuse("该赏金已被冻结");
            if (status(n) != 3) throw new StubServer.Refuse("该赏金未冻结，不能申请冻结");
            StubServer.addBalance(u, -Double.parseDouble(String.valueOf(n.get("offer_reward_price"))));
            Map<String, Object> owner = s.db.get("user", String.valueOf(n.get("u_id")));
            s.db.insert("freeze_lock", Db.row("u_id", u.get("id"), "owner_id", n.get("u_id"), "offer_reward_id", n.get("offer_reward_id"),
                    "offer_reward_name", n.get("offer_reward_name"), "offer_reward_price", n.get("offer_reward_price"),
                    "lose_filepath", n.get("lose_filepath"), "lose_sex", n.get("lose_sex"), "lose_age", n.get("lose_age"),
                    "lose_place", n.get("lose_place"), "dongphone", u.get("phone"), "beidongphone", owner == null ? "" : owner.get("phone"),
                    "locktime", Db.now(), "state", "1", "unlocktime", ""));
            setStatus(n, 4);
            return new StubServer.Ok("冻结成功", null);
        });

        // The locker releases the lock and gets the deposit back.
        s.on("loseDoUnlock", q -> {
            Map<String, Object> u = q.user(), n = notice(s, q);
            Map<String, Object> l = s.db.first("freeze_lock", r -> u.get("id").equals(r.get("u_id"))
                    && n.get("offer_reward_id").equals(r.get("offer_reward_id")) && "1".equals(r.get("state")));
            if (l == null) throw new StubServer.Refuse("您没有冻结该赏金");
            StubServer.addBalance(u, Double.parseDouble(String.valueOf(l.get("offer_reward_price"))));
            l.put("state", "3");
            l.put("unlocktime", Db.now());
            setStatus(n, 3);
            return new StubServer.Ok("解冻成功，保证金已退回", null);
        });

        s.on("getRLUserInfo", q -> {
            Map<String, Object> r = rluser(s, q.user());
            return List.of(Db.row("rluser_state", rlstate(r), "rluser_exptime", r.get("rluser_exptime"),
                    "rluser_phone", r.get("rluser_phone"), "rluser_memo", r.get("rluser_memo")));
        });
        s.on("updateRLUserInfo", q -> {
            Map<String, Object> r = member(s, q);
            if (q.p("rluser_phone").isEmpty() || q.p("rluser_memo").isEmpty()) throw new StubServer.Refuse("请填写留言和联系电话");
            r.put("rluser_phone", q.p("rluser_phone"));
            r.put("rluser_memo", q.p("rluser_memo"));
            return new StubServer.Ok("保存成功", null);
        });
        s.on("getRLFace", q -> {
            Map<String, Object> u = q.user();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : s.db.where("rlface", f -> u.get("id").equals(f.get("u_id")))) out.add(Db.pick(f, "rlface_id", "rlface_path"));
            return out;
        });
        // rlface_id "" adds a face (5 at most), else replaces that face's photo.
        s.on("addRLFace", q -> {
            Map<String, Object> r = member(s, q);
            if (s.file(q.p("rlface_path")) == null) throw new StubServer.Refuse("请先上传照片");
            if (q.p("rlface_id").isEmpty()) {
                if (s.db.where("rlface", f -> r.get("u_id").equals(f.get("u_id"))).size() >= 5) throw new StubServer.Refuse("最多上传5张照片");
                Map<String, Object> f = s.db.insert("rlface", Db.row("u_id", r.get("u_id"), "rlface_path", q.p("rlface_path")));
                f.put("rlface_id", f.get("id"));
            } else {
                face(s, r, q.p("rlface_id")).put("rlface_path", q.p("rlface_path"));
            }
            return new StubServer.Ok("上传成功", null);
        });
        s.on("deleteFace", q -> {
            s.db.t("rlface").remove(face(s, rluser(s, q.user()), q.p("rlface_id")));
            return new StubServer.Ok("删除成功", null);
        });

        // Face search: the uploaded photo against the faces of members whose service is in force, best first.
        s.on("doRLDiscern", q -> {
            BufferedImage probe = grey(s, q.p("rlface_path"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : s.db.t("rlface")) {
                Map<String, Object> r = s.db.first("rluser", x -> x.get("u_id").equals(f.get("u_id")));
                if (r == null || "8".equals(rlstate(r)) || s.file(String.valueOf(f.get("rlface_path"))) == null) continue;
                out.add(Db.row("rlface_path", f.get("rlface_path"), "rlface_score", score(probe, grey(s, String.valueOf(f.get("rlface_path")))),
                        "rluser_phone", r.get("rluser_phone"), "rluser_memo", r.get("rluser_memo")));
            }
            out.sort(Comparator.comparing((Map<String, Object> m) -> Double.parseDouble(String.valueOf(m.get("rlface_score")))).reversed());
            return out.subList(0, Math.min(9, out.size()));
        });

        // Face comparison of two uploaded photos, paid from the balance at the config's rldbprice each.
        s.on("doRLCompare", q -> {
            Map<String, Object> u = q.user();
            String score = score(grey(s, q.p("rlface_path1")), grey(s, q.p("rlface_path2")));
            String price = String.valueOf(s.db.t("config").get(0).get("rldbprice"));
            StubServer.addBalance(u, -Double.parseDouble(price));
            Map<String, Object> p = s.db.insert("rlage_pay", Db.row("u_id", u.get("id"), "rlage_ru_name", "人脸比对", "rlage_ru_price", price,
                    "rlage_ru_inserttime", Db.now(), "rlage_ru_paytype", "余额"));
            p.put("rlage_ru_num", "RLDB" + p.get("id"));
            s.db.insert("cost", Db.row("u_id", u.get("id"), "cost_type", "103", "typename", "人脸比对", "paytype", "0", "price", price,
                    "inerttime", Db.now(), "memo", score));
            return new StubServer.Ok("对比完成，已从余额支付" + price + "元", List.of(Db.row("rlface_path", q.p("rlface_path2"),
                    "rlface_score", score, "rluser_phone", "", "rluser_memo", "")));
        });

        s.on("getPayRLDiscernList", q -> list(s, q, "rl_pay", "rluser_ru_name", "rluser_ru_price", "rluser_ru_num", "rluser_ru_paytype",
                "rluser_ru_inserttime", "rluser_ru_updatetime", "rluser_ru_exptime"));
        s.on("getPayChangeAgeList", q -> list(s, q, "rlage_pay", "rlage_ru_name", "rlage_ru_price", "rlage_ru_inserttime",
                "rlage_ru_paytype", "rlage_ru_num"));

        // A paid face-membership order: a year more from now, or from the expiry while still in force.
        s.onPaid.put("face", o -> {
            Map<String, Object> r = rluser(s, s.db.get("user", String.valueOf(o.get("u_id"))));
            String exp = String.valueOf(r.get("rluser_exptime"));
            boolean renew = !exp.isEmpty();
            String from = renew && !"8".equals(rlstate(r)) ? exp : Db.now();
            Calendar c = Calendar.getInstance();
            c.setTime(parse(from));
            c.add(Calendar.YEAR, 1);
            r.put("rluser_exptime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
            s.db.insert("rl_pay", Db.row("u_id", o.get("u_id"), "rluser_ru_name", (renew ? "续费" : "开通") + "人脸识别寻人(365天)",
                    "rluser_ru_price", o.get("price"), "rluser_ru_num", o.get("orderid"),
                    "rluser_ru_paytype", "1".equals(o.get("paytype")) ? "支付宝" : "2".equals(o.get("paytype")) ? "微信" : "余额",
                    "rluser_ru_inserttime", from, "rluser_ru_updatetime", Db.now(), "rluser_ru_exptime", r.get("rluser_exptime")));
        });
    }

    static int status(Map<String, Object> n) { return (int) Double.parseDouble(String.valueOf(n.get("offer_status"))); }

    static void setStatus(Map<String, Object> n, int status) {
        n.put("offer_status", status);
        n.put("offer_reward_status", status == 4 ? LOCKED : status == 3 ? FROZEN : SET);
    }

    static String money(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v); }

    static Map<String, Object> notice(StubServer s, StubServer.Req q) {
        Map<String, Object> n = s.db.first("notice", r -> q.p("offer_reward_id").equals(String.valueOf(r.get("offer_reward_id"))));
        if (n == null) throw new StubServer.Refuse("寻人信息不存在");
        return n;
    }

    static Map<String, Object> mine(StubServer s, StubServer.Req q, Map<String, Object> u) {
        Map<String, Object> n = notice(s, q);
        if (!u.get("id").equals(n.get("u_id"))) throw new StubServer.Refuse("只能操作自己发布的寻人信息");
        return n;
    }

    /** The owner's open escrow row of a frozen notice. */
    static Map<String, Object> escrow(StubServer s, Map<String, Object> n) {
        return s.db.first("freeze_self", f -> n.get("offer_reward_id").equals(f.get("offer_reward_id")) && !"3".equals(f.get("state")));
    }

    /** Gives a frozen reward back to its owner. */
    static void refund(StubServer s, Map<String, Object> n, Map<String, Object> owner) {
        Map<String, Object> f = escrow(s, n);
        StubServer.addBalance(owner, Double.parseDouble(String.valueOf(f.get("dongprice"))));
        f.put("state", "3");
        f.put("jietime", Db.now());
        setStatus(n, 2);
        n.put("offer_apply", "0");
    }

    /** Thaws the rewards whose thaw was asked for a week ago and that nobody has locked. */
    static void thawDue(StubServer s) {
        for (Map<String, Object> f : s.db.where("freeze_self", f -> "2".equals(f.get("state"))
                && System.currentTimeMillis() - ((Number) f.get("applytime")).longValue() >= WEEK)) {
            Map<String, Object> n = s.db.first("notice", r -> f.get("offer_reward_id").equals(r.get("offer_reward_id")));
            if (n != null && status(n) == 3) refund(s, n, s.db.get("user", String.valueOf(n.get("u_id"))));
        }
    }

    /** The user's face-membership row ("rluser_exptime" "" = never bought). */
    static Map<String, Object> rluser(StubServer s, Map<String, Object> u) {
        Map<String, Object> r = s.db.first("rluser", x -> u.get("id").equals(x.get("u_id")));
        return r != null ? r : s.db.insert("rluser", Db.row("u_id", u.get("id"), "rluser_exptime", "", "rluser_phone", "", "rluser_memo", ""));
    }

    /** "0" never bought, "8" expired, "2" expiring within a month, "1" in force. */
    static String rlstate(Map<String, Object> r) {
        String exp = String.valueOf(r.get("rluser_exptime"));
        if (exp.isEmpty()) return "0";
        long left = parse(exp).getTime() - System.currentTimeMillis();
        return left <= 0 ? "8" : left < MONTH ? "2" : "1";
    }

    static Map<String, Object> member(StubServer s, StubServer.Req q) {
        Map<String, Object> r = rluser(s, q.user());
        if ("0".equals(rlstate(r))) throw new StubServer.Refuse("请先开通人脸识别服务");
        if ("8".equals(rlstate(r))) throw new StubServer.Refuse("服务已过期");
        return r;
    }

    static Map<String, Object> face(StubServer s, Map<String, Object> r, String id) {
        Map<String, Object> f = s.db.first("rlface", x -> id.equals(x.get("rlface_id")) && r.get("u_id").equals(x.get("u_id")));
        if (f == null) throw new StubServer.Refuse("照片不存在");
        return f;
    }

    static List<Object> list(StubServer s, StubServer.Req q, String table, String... keys) {
        Map<String, Object> u = q.user();
        List<Map<String, Object>> rows = s.db.where(table, r -> u.get("id").equals(r.get("u_id")));
        rows.sort(Comparator.comparing((Map<String, Object> r) -> Long.parseLong(String.valueOf(r.get("id")))).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : q.page(rows)) out.add(Db.pick(r, keys));
        return out;
    }

    static java.util.Date parse(String time) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time); }
        catch (java.text.ParseException e) { throw new IllegalStateException(e); }
    }

    /** An uploaded photo scaled to 16x16 grey. */
    static BufferedImage grey(StubServer s, String urlOrPath) throws java.io.IOException {
        File f = s.file(urlOrPath);
        BufferedImage img = f == null ? null : ImageIO.read(f);
        if (img == null) throw new StubServer.Refuse("请先上传照片");
        BufferedImage g = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        g.getGraphics().drawImage(img.getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING), 0, 0, null);
        return g;
    }

    /** Similarity in percent: 100 less the mean grey difference as a share of 255. */
    static String score(BufferedImage a, BufferedImage b) {
        double diff = 0;
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) diff += Math.abs(a.getRaster().getSample(x, y, 0) - b.getRaster().getSample(x, y, 0));
        return String.format("%.4f", 100 - diff / 256 / 255 * 100);
    }
}
