// Stub server actions of the account: user info, login, registration, SMS codes, passwords, phone change,
// freeze, cancel, push settings and the user agreement. Clients reach this server on 127.0.0.1 only, which is the
// login ip it records.
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.Random;

class Account {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Db db = s.db;
        s.on("getUserInfo", q -> {
            Map<String, Object> u = q.user();
            return List.of(Db.row("name", u.get("name"), "imgpath", "".equals(u.get("imgpath")) ? s.base() + "/img/head.png" : u.get("imgpath"),
                    "phone", u.get("phone"), "lastlogintime", u.getOrDefault("lastlogintime", u.get("logintime")),
                    "lastip", u.getOrDefault("lastip", u.get("loginip")), "lastaddress", u.getOrDefault("lastaddress", u.get("loginaddress")),
                    "ishappyoldage", u.get("ishappyoldage"), "isvolunteer", u.get("isvolunteer")));
        });
        s.on("userLogin", q -> {
            String phone = q.p("username");
            Map<String, Object> u = active(db, phone);
            if (u == null) throw new StubServer.Refuse(db.first("user", r -> phone.equals(r.get("phone"))) == null ? "该手机号未注册" : "该账号已注销");
            if (!q.p("password").equals(u.get("password"))) throw new StubServer.Refuse("密码错误");
            if ("1".equals(u.get("state"))) throw new StubServer.Refuse("该账号已冻结，请联系客服");
            if (!"".equals(u.get("logintime"))) { // the login before this one; a first login hands out its own
                u.put("lastlogintime", u.get("logintime"));
                u.put("lastip", u.get("loginip"));
                u.put("lastaddress", u.get("loginaddress"));
            }
            u.put("logintime", Db.now());
            u.put("loginip", "127.0.0.1");
            u.put("loginaddress", "本机");
            return new StubServer.Ok("登录成功", List.of(Db.pick(u, "id", "phone")));
        });
        s.on("checkIsRegister", q -> {
            if (active(db, q.p("phone")) != null) throw new StubServer.Refuse("该手机号已注册");
            return null;
        });
        s.on("getSMSCodeByPhone", q -> {
            if (q.p("phone").isEmpty()) throw new StubServer.Refuse("请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db.t("sms").add(Db.row("phone", q.p("phone"), "code_type", q.p("code_type"), "code", code));
            return null; // the code goes to the phone alone; the action it is for checks it
        });
        s.on("userRegister", q -> {
            String phone = q.p("username");
            if (phone.isEmpty() || q.p("password").isEmpty()) throw new StubServer.Refuse("请输入手机号和密码");
            if (active(db, phone) != null) throw new StubServer.Refuse("该手机号已注册");
            checkCode(db, phone, "1", q.p("code"));
            db.insert("user", Db.row("phone", phone, "password", q.p("password"), "name", phone, "state", "0", "balance", "0.00",
                    "imgpath", "", "logintime", "", "loginip", "", "loginaddress", "", "ishappyoldage", false, "isvolunteer", false, "openid", ""));
            return new StubServer.Ok("注册成功", null);
        });
        s.on("userUpdatePwd2", q -> {
            Map<String, Object> u = active(db, q.p("phone"));
            if (u == null) throw new StubServer.Refuse("该手机号未注册");
            checkCode(db, q.p("phone"), "4", q.p("code"));
            u.put("password", q.p("password"));
            return new StubServer.Ok("修改成功", null);
        });
        s.on("userUpdateFindPwd", q -> {
            Map<String, Object> u = q.user();
            checkCode(db, String.valueOf(u.get("phone")), "4", q.p("code"));
            u.put("password", q.p("new_pwd"));
            return new StubServer.Ok("修改成功", null);
        });
        s.on("userChangePhone", q -> {
            Map<String, Object> u = q.user();
            if (active(db, q.p("new_phone")) != null) throw new StubServer.Refuse("该手机号已注册");
            checkCode(db, String.valueOf(u.get("phone")), "9", q.p("old_code"));
            checkCode(db, q.p("new_phone"), "9", q.p("code"));
            u.put("phone", q.p("new_phone"));
            return new StubServer.Ok("换绑成功", null);
        });
        s.on("userFreeze", q -> {
            Map<String, Object> u = q.user();
            checkCode(db, String.valueOf(u.get("phone")), "8", q.p("code"));
            u.put("state", "1");
            return new StubServer.Ok("冻结成功", null);
        });
        s.on("userCancel", q -> {
            Map<String, Object> u = q.user();
            checkCode(db, String.valueOf(u.get("phone")), "6", q.p("code"));
            u.put("state", "2");
            return new StubServer.Ok("注销成功", null);
        });
        s.on("getConfigMsg", q -> {
            Map<String, Object> u = q.user();
            return List.of(Db.row("msg_gift", u.getOrDefault("msg_gift", "1"), "msg_others", u.getOrDefault("msg_others", "1")));
        });
        s.on("setConfigMsg", q -> {
            Map<String, Object> u = q.user();
            u.put("msg_gift", q.p("msg_gift"));
            u.put("msg_others", q.p("msg_others"));
            return null;
        });
        s.on("getXieyi", q -> List.of(Db.pick(db.t("agreement").get(0), "info")));
    }

    /** The user holding a phone, a cancelled account ("2") left aside so that its phone can register again. */
    private static Map<String, Object> active(Db db, String phone) {
        return db.first("user", r -> phone.equals(r.get("phone")) && !"2".equals(r.get("state")));
    }

    /** Refuses unless the code is that of the latest SMS of this type sent to the phone. */
    private static void checkCode(Db db, String phone, String type, String code) {
        List<Map<String, Object>> sent = db.where("sms", r -> phone.equals(r.get("phone")) && type.equals(r.get("code_type")));
        if (sent.isEmpty() || !sent.get(sent.size() - 1).get("code").equals(code)) throw new StubServer.Refuse("验证码错误");
    }
}
