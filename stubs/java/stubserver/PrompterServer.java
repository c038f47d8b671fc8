package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (api.prompter.example and api.service.example), plain JDK, all in
 * memory. The app reaches it through the JVM's proxy setting, so requests arrive in absolute form
 * and are answered by their path. Every answer is HTTP 200 with {"code","message","data"}; code
 * 200 is success. The SMS gateway is not rebuilt: sendsms prints the code on the console.
 * Start: java -cp target/classes stubserver.PrompterServer [port] [versionCode versionName [content [url [force]]]]
 */
public class PrompterServer {
    public static final String TokenHead = "Bearer ";
    public static final int FreeTexts = 3, ShareMax = 3;
    public static final String NextLine = "===>NextLine<===";

    static class User {
        int id, floderNum = FreeTexts, shareNum, shareMax = ShareMax, isFirstCreate;
        String mobile, password, openid, username, token;
    }

    static class FileRow {
        int id, userId, floderId, floderType;
        String fileName, fileContentext;
        long creTime, editTime;
    }

    static class Answer extends Exception {
        final int code;

        Answer(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<FileRow> files = new ArrayList<>();
    private final Random random = new Random();
    private int nextFileId = 1;
    private long clock = System.currentTimeMillis();
    public int versionCode = 1;
    public String versionName = "1.0", versionContent = "", versionUrl = "http://www.prompter.example/app.apk";
    public boolean versionForce = false;

    public PrompterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public PrompterServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sendsms made for a mobile (what the console shows). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        PrompterServer server = new PrompterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 2) {
            server.versionCode = Integer.parseInt(args[1]);
            server.versionName = args[2];
        }
        if (args.length > 3) server.versionContent = args[3];
        if (args.length > 4) server.versionUrl = args[4];
        if (args.length > 5) server.versionForce = Boolean.parseBoolean(args[5]);
        server.start();
        System.out.println("Server stand-in on 127.0.0.1:" + server.getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.equals("/share.png")) {
            send(exchange, "image/png", sharePicture());
            return;
        }
        Object data;
        int code = 200;
        String message = "success";
        try {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                data = route(path, exchange, new HashMap<String, String>(), Multipart.parse(contentType, body));
            } else {
                data = route(path, exchange, Json.parseFlat(new String(body, StandardCharsets.UTF_8)), null);
            }
        } catch (Answer answer) {
            data = null;
            code = answer.code;
            message = answer.getMessage();
        } catch (RuntimeException e) {
            data = null;
            code = 500;
            message = "bad request: " + e.getMessage();
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        send(exchange, "application/json;charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String path, HttpExchange exchange, Map<String, String> p, List<Multipart.Part> parts) throws Answer {
        if (path.startsWith("/api/v1/user/") || path.startsWith("/api/v1/floderOption/")) {
            User user = authorized(exchange.getRequestHeaders().getFirst("Authorization"));
            switch (path) {
                case "/api/v1/user/shareInfo": return shareInfo();
                case "/api/v1/user/shareSuccess":
                    if (user.shareNum < user.shareMax) user.shareNum++;
                    return true;
                case "/api/v1/user/updateUserInfo":
                    user.openid = p.get("openid");
                    return true;
                case "/api/v1/floderOption/floderList": return floderList(user, p);
                case "/api/v1/floderOption/saveFile":
                    saveFile(user, intOf(p.get("floderId")), p.get("fileName"), p.get("fileContentext"), intOf(p.get("floderType")));
                    return true;
                case "/api/v1/floderOption/updateFile": return updateFile(user, p);
                case "/api/v1/floderOption/uploadFile": return uploadFile(user, parts);
            }
        }
        switch (path) {
            case "/api/v1/client/sendsms": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(required(p, "mobile"), code);
                System.out.println("SMS code for " + p.get("mobile") + ": " + code);
                return true;
            }
            case "/api/v1/client/register": {
                checkCode(p);
                if (usersByMobile.containsKey(p.get("mobile"))) throw new Answer(90040010, "This mobile is already registered");
                User user = newUser();
                user.mobile = p.get("mobile");
                user.password = required(p, "password");
                usersByMobile.put(user.mobile, user);
                return signIn(user);
            }
            case "/api/v1/client/login": {
                User user = known(p.get("mobile"));
                if (user.password == null || !user.password.equals(p.get("password"))) throw new Answer(90040031, "Wrong password");
                return signIn(user);
            }
            case "/api/v1/client/verificationCodeLogin": {
                User user = known(p.get("mobile"));
                checkCode(p);
                return signIn(user);
            }
            case "/api/v1/client/loginToken": return signIn(known(p.get("mobile")));
            case "/api/v1/client/wechatLogin": {
                String openid = required(p, "openid");
                for (User user : users) if (openid.equals(user.openid)) return signIn(user);
                User user = newUser();
                user.openid = openid;
                user.username = "wx" + user.id;
                return signIn(user);
            }
            case "/api/v1/client/bindPhone": return bindPhone(p);
            case "/api/v1/client/forgetPassword": {
                User user = known(p.get("mobile"));
                checkCode(p);
                user.password = required(p, "password");
                user.token = null;
                return true;
            }
            case "/api/v1/client/loginOut":
                known(p.get("mobile")).token = null;
                return true;
            case "/api/v1/client/upgradVersion": {
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("versionNo", versionName);
                version.put("upgradNumber", versionCode);
                version.put("versionContent", versionContent);
                version.put("versionUrl", versionUrl);
                version.put("isForce", versionForce ? 1 : 0);
                return version;
            }
        }
        throw new Answer(404, "No such api: " + path);
    }

    private User authorized(String authorization) throws Answer {
        if (authorization != null && authorization.startsWith(TokenHead)) {
            String token = authorization.substring(TokenHead.length());
            for (User user : users) if (token.equals(user.token)) return user;
        }
        throw new Answer(401, "Please log in again");
    }

    private User newUser() {
        User user = new User();
        user.id = users.size() + 1;
        users.add(user);
        return user;
    }

    private User known(String mobile) throws Answer {
        User user = mobile == null ? null : usersByMobile.get(mobile);
        if (user == null) throw new Answer(90040030, "Unknown user");
        return user;
    }

    private static String required(Map<String, String> p, String key) throws Answer {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new Answer(90040001, "Missing " + key);
        return value;
    }

    private static int intOf(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private void checkCode(Map<String, String> p) throws Answer {
        String code = smsCodes.get(p.get("mobile"));
        if (code == null || !code.equals(p.get("mobileCode"))) throw new Answer(90040020, "Wrong verification code");
        smsCodes.remove(p.get("mobile"));
    }

    private Object bindPhone(Map<String, String> p) throws Answer {
        checkCode(p);
        String mobile = p.get("mobile"), openid = p.get("openid");
        User user = usersByMobile.get(mobile);
        if (openid != null && !openid.isEmpty()) {
            User wxUser = null;
            for (User each : users) if (openid.equals(each.openid)) wxUser = each;
            if (user == null) {
                user = wxUser != null ? wxUser : newUser();
            } else if (wxUser != null && wxUser != user) {
                wxUser.openid = null;
            }
            user.openid = openid;
        } else if (user == null) {
            user = newUser();
        }
        user.mobile = mobile;
        usersByMobile.put(mobile, user);
        return signIn(user);
    }

    private Map<String, Object> signIn(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", String.valueOf(user.id));
        info.put("username", user.username);
        info.put("mobile", user.mobile);
        info.put("openid", user.openid);
        info.put("chen", ""); // the app never sends a language, so none is kept
        info.put("userStatus", 1);
        info.put("floderNum", user.floderNum);
        info.put("shareNum", user.shareNum);
        info.put("shareMax", user.shareMax);
        info.put("isFirstCreate", user.isFirstCreate);
        info.put("registerChannel", "1");
        info.put("sysType", "Android");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", user.token);
        data.put("tokenHead", TokenHead);
        data.put("userInfo", info);
        return data;
    }

    private Map<String, Object> shareInfo() {
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("shareTitle", "Prompter");
        share.put("shareContentext", "A teleprompter over every app");
        share.put("shareLog", "http://api.prompter.example/share.png");
        share.put("shareUrl", "http://www.prompter.example/");
        share.put("saveImg", "http://api.prompter.example/share.png");
        return share;
    }

    private int textCount(User user) {
        int count = 0;
        for (FileRow row : files) if (row.userId == user.id && row.floderType != 1) count++;
        return count;
    }

    /** Past the free texts, a new text needs the shares done first: code 90040032. */
    private void saveFile(User user, int floderId, String name, String content, int floderType) throws Answer {
        if (name == null || name.isEmpty()) throw new Answer(90040001, "Missing fileName");
        if (floderType != 1) {
            if (textCount(user) >= user.floderNum && user.shareNum < user.shareMax) throw new Answer(90040032, "Share to create more texts");
            user.isFirstCreate = 1;
        }
        FileRow row = new FileRow();
        row.id = nextFileId++;
        row.userId = user.id;
        row.floderId = floderId;
        row.floderType = floderType;
        row.fileName = name;
        row.fileContentext = content == null ? "" : content;
        row.creTime = row.editTime = ++clock;
        files.add(row);
    }

    private FileRow own(User user, String id) {
        for (FileRow row : files) if (row.userId == user.id && String.valueOf(row.id).equals(id)) return row;
        return null;
    }

    private boolean updateFile(User user, Map<String, String> p) {
        FileRow row = own(user, p.get("id"));
        if (row == null) return false;
        if ("3".equals(p.get("option"))) {
            files.remove(row);
            if (row.floderType == 1) files.removeIf(child -> child.userId == user.id && child.floderId == row.id);
            return true;
        }
        if (!"2".equals(p.get("option"))) return false;
        if (p.get("fileName") != null) row.fileName = p.get("fileName");
        if (p.get("fileContentext") != null) row.fileContentext = p.get("fileContentext");
        row.editTime = ++clock;
        return true;
    }

    private boolean uploadFile(User user, List<Multipart.Part> parts) throws Answer {
        int floderId = 0;
        for (Multipart.Part part : parts) if ("floderId".equals(part.name)) floderId = intOf(part.text());
        for (Multipart.Part part : parts) {
            if (part.fileName == null) continue;
            String name = part.fileName.replaceAll("(?i)\\.txt$", "");
            saveFile(user, floderId, name, part.text().replace("\r\n", "\n").replace("\n", NextLine), 2);
        }
        return true;
    }

    private Map<String, Object> floderList(User user, Map<String, String> p) {
        int floderId = intOf(p.get("floderId"));
        String search = p.get("seachContentext");
        List<FileRow> rows = new ArrayList<>();
        for (FileRow row : files) {
            if (row.userId != user.id || row.floderId != floderId) continue;
            if (search != null && !search.isEmpty() && !row.fileName.contains(search) && !row.fileContentext.contains(search)) continue;
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.editTime, a.editTime));
        int pageNo = Math.max(1, intOf(p.get("pageNo"))), pageSize = Math.max(1, intOf(p.get("pageSize")));
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize), to = Math.min(rows.size(), from + pageSize);
        List<Object> list = new ArrayList<>();
        for (FileRow row : rows.subList(from, to)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", row.id);
            item.put("fileName", row.fileName);
            item.put("status", 1);
            item.put("floderId", row.floderId);
            item.put("userId", String.valueOf(row.userId));
            item.put("floderType", row.floderType);
            int children = 0;
            if (row.floderType == 1) for (FileRow child : files) if (child.userId == user.id && child.floderId == row.id) children++;
            item.put("floderFileNum", children);
            item.put("fileContentext", row.fileContentext);
            item.put("creTime", row.creTime);
            item.put("editTime", row.editTime);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("size", rows.size() - to);
        data.put("list", list);
        return data;
    }

    private static byte[] sharePicture() throws IOException {
        BufferedImage image = new BufferedImage(100, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3949AB));
        g.fillRect(0, 0, 100, 220);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
