// Stand-in for the app's backend (App_VirtualGifts.ashx), which can't be had: a small in-memory server on the
// JDK's HttpServer. POST /App_VirtualGifts.ashx dispatches on `actionname` (form or multipart fields) to the
// actions that Home, Account, Me, Gifts, People, Diary and Wallet register; GET serves uploads (/files/),
// placeholder images (/img/), media (/media/) and the web pages of data.json (/page/).
// Alone: java -cp <test-classes>:<gson.jar> stubserver.StubServer [port]
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    public interface Action { Object run(Req q) throws Exception; }

    /** A rule refused the request: the app shows `message`. */
    public static class Refuse extends RuntimeException {
        final int code;
        public Refuse(String message) { this(400, message); }
        public Refuse(int code, String message) { super(message); this.code = code; }
    }

    /** A reply that is sent as it is, for the actions whose envelope differs from {code, message, obj}. */
    public static class Raw {
        final Map<String, Object> body;
        public Raw(Map<String, Object> body) { this.body = body; }
    }

    /** A reply with its own success message. */
    public static class Ok {
        final String message; final Object obj;
        public Ok(String message, Object obj) { this.message = message; this.obj = obj; }
    }

    public class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, File> files = new HashMap<>();

        public String p(String name) { String v = params.get(name); return v == null ? "" : v.trim(); }
        public int n(String name) { try { return Integer.parseInt(p(name)); } catch (NumberFormatException e) { return 0; } }
        public double d(String name) { try { return Double.parseDouble(p(name)); } catch (NumberFormatException e) { return 0; } }
        /** The user named by `u_id` (or another parameter); refuses when there is none. */
        public Map<String, Object> user() { return user("u_id"); }
        public Map<String, Object> user(String param) {
            Map<String, Object> u = db.get("user", p(param));
            if (u == null) throw new Refuse("请先登录");
            return u;
        }
        /** The rows of page `page` (from 1, 10 a page). */
        public List<Map<String, Object>> page(List<Map<String, Object>> rows) {
            int page = Math.max(1, n("page")), from = Math.min(rows.size(), (page - 1) * PAGE);
            return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
        }
    }

    public static final int PAGE = 10;
    public final Db db = new Db();
    /** What completes a paid order, by the order's "kind"; each domain registers its own (orderSuccess2 runs it). */
    public final Map<String, java.util.function.Consumer<Map<String, Object>>> onPaid = new HashMap<>();
    public final Map<String, Action> actions = new HashMap<>();
    final File uploads;
    final HttpServer http;
    final Gson gson = new Gson();

    public StubServer(int port) throws IOException {
        uploads = Files.createTempDirectory("stub-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        db.load(StubServer.class.getResourceAsStream("data.json"), base());
        http.createContext("/", this::handle);
        actions.put("uploadFile", q -> List.of(upload(q.files.get("file1"))));
        Home.register(this); Account.register(this); Me.register(this); Gifts.register(this);
        People.register(this); Diary.register(this); Wallet.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server: " + s.url());
    }

    public void on(String action, Action a) { actions.put(action, a); }
    public String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public String url() { return base() + "/App_VirtualGifts.ashx"; }
    public void stop() { http.stop(0); }

    /** Adds an amount (negative: takes it) to a user's "balance"; refuses when the balance would fall below 0. */
    public static void addBalance(Map<String, Object> user, double amount) {
        double b = Double.parseDouble(String.valueOf(user.get("balance"))) + amount;
        if (b < -0.0001) throw new Refuse("余额不足");
        user.put("balance", String.format("%.2f", Math.max(0, b)));
    }

    /** Stores an uploaded file: its path for the database and its full URL. */
    public Map<String, Object> upload(File f) throws IOException {
        if (f == null) throw new Refuse("请选择文件");
        String path = "/files/" + f.getName();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("path", path);
        m.put("fullpath", base() + path);
        return m;
    }

    /** The stored file behind a URL or path that this server handed out, or null. */
    public File file(String urlOrPath) {
        int i = urlOrPath.indexOf("/files/");
        if (i < 0) return null;
        File f = new File(uploads, urlOrPath.substring(i + 7));
        return f.isFile() ? f : null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith("App_VirtualGifts.ashx")) {
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(dispatch(parse(ex))).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && file(path) != null) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(file(path).toPath()));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/media/")) {
                // Every media path gets the same 1024 zero bytes, typed as audio/mpeg for names
                // ending in .mp3 and as video/mp4 for the rest. Real MP3 or MP4 files carry
                // encoded media, and these zero bytes don't, so a player gets nothing it can play.
                send(ex, 200, path.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", new byte[1024]);
            } else if (path.startsWith("/page/") && db.get("page", path.substring(6)) != null) {
                String html = String.valueOf(db.get("page", path.substring(6)).get("html"));
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Map<String, Object> dispatch(Req q) throws Exception {
        Map<String, Object> reply = new LinkedHashMap<>();
        Action a = actions.get(q.p("actionname"));
        try {
            if (a == null) throw new Refuse(404, "未知的操作: " + q.p("actionname"));
            Object r;
            synchronized (db) { r = a.run(q); }
            if (r instanceof Raw) return ((Raw) r).body;
            String message = "成功";
            if (r instanceof Ok) { message = ((Ok) r).message; r = ((Ok) r).obj; }
            reply.put("code", 200);
            reply.put("message", message);
            reply.put("obj", r == null ? List.of() : r);
        } catch (Refuse e) {
            reply.put("code", e.code);
            reply.put("message", e.getMessage());
            reply.put("obj", List.of());
        }
        return reply;
    }

    Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                if (fileName.find()) {
                    String ext = fileName.group(1).contains(".") ? fileName.group(1).substring(fileName.group(1).lastIndexOf('.')) : "";
                    File f = new File(uploads, System.nanoTime() + ext.replaceAll("[^.A-Za-z0-9]", ""));
                    Files.write(f.toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
                    q.files.put(name.group(1), f);
                } else {
                    q.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** A small solid image whose colour follows its name, so that different pictures look different. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
