// Stand-in for the app's server, which can't be had: a small working replacement that answers
// every path the app posts to, with its state in memory. Start it on a free local port and point
// the app's "domain" setting at url().
package server;

import com.android.common.utils.AES;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Serves HTTP on loopback: /apk/ paths get a text body, .png paths a generated single-colour 64×64
 * image, and all other paths a JSON map built by answer(). A JSON request is refused unless its
 * sppid header equals the md5 of its body plus the salt; the device report is AES-decoded before
 * that check. The report finds or registers a device by smid, tokenLogin issues a token for a
 * known equipment id, and later paths find the device by token, reset its daily state on a new
 * date, and handle sign-in, reading rewards and medals. handle is synchronized, so the in-memory
 * maps see one request at a time.
 */
public class AppServer {
    /** The key the app AES-encodes its device report with. */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    private static final String SPPID_SALT = "xianyue";
    /** The private half of the RSA key whose public half XY_SppidUtils holds (PKCS#8, Base64). */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgXKRsFYHJchPee0+wBU/VSoWEEUZvaZDCcBTwQFyaQX1HWNIGeJAzOtS5XxS4GpDOSwK/iVzZhIU+Bm6UGYi4WWtzhgQN1QSh16x5O0cf0Od3dwZrZUYceVWiYg0ToV4WkgjOD2eIiUp9rvkS92HG4nBG/r0HSj8tn5HiPGeJvM0/YfFgbPQgEMDHAEfLT4U8howESfNlwc98JEOr+hNnNjA0NB0YpBmKy58ufJwVVjuuNYsjsaWQu0IW5l+4FbhY70FsrJGowd4Rg6C5lCv/sgrfBt8FaCvmlsw1c4WfbOC5Zn6gQJ0uTp6sxXyvhEmU4XEZ2Tq1gMZJuzLmX4KUkQSCRsg4mMY1QlM26x2ROOMRiuO4mL9QlvnSYQ8pu2P0qPGDf1zXSS4Pzxhcs/d0GAxq1OUKcMB3otY63FluHZ/czYqng2i3BQlSZjDvkPJW3WPGATlColf4LdNNmBrRcbrJ7dtHrWzi9r9k2z3NRjlgrali+/nGJeryPvlnshWG9AL0SJANiIYW3XW177Yo9RH2vmAtI1mkYWLv1FbpcrMPsDST2ouOdST7UBXQ7onhbsJi7prYZgjYHD5HjtWRkwXRVzz0lq5qu6m11axMkfBGmWIhclRqPRe9sUtNirdSUG7N1rHfq1/HCXj507Rgdu37DxyTMjobAb99oVZk/iThxUyvlM4GSvJDYpvEIft3b8B0ovVm5jVWRRFPEOIxu4rO4ym7Yg81vhfqt1dZCTIIaGcIiX/KWlLaSU5YEh5iotiy6ajsIWmOunJbnDsU0bEQIJDh/d4Xbe2Oz=";
    static final int SIGN_REWARD = 10, READ_REWARD = 5;
    /** Medals by type: id, name, price in points. */
    private static final Object[][] MEDALS = {
            {"阅读勋章", 1, "初级读者", 10}, {"阅读勋章", 2, "资深读者", 100},
            {"签到勋章", 3, "签到达人", 20}, {"签到勋章", 4, "签到之王", 200}};

    // Settings
    /** The newest version code: an app below it is offered the update. */
    public int newestVersionCode = 101;
    public int forceUpdate = 0;
    public int downType = 0;
    /** Device ids (smid) that are refused. */
    public final Set<String> banned = new HashSet<>();
    /** How many "article" or "short_video" claims earn points in a day; the last one marks the task done. */
    public int dailyCount = 3;

    /** The devices by equipment id. */
    public final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Device> byToken = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public static class Device {
        public final String equipmentid, smid;
        /** The device information of its last report. */
        public JsonObject info;
        public int points;
        public final Map<Integer, String> medals = new HashMap<>();
        LocalDate day = LocalDate.now();
        boolean signed;
        final Map<String, Integer> claims = new HashMap<>();

        Device(String equipmentid, String smid) {
            this.equipmentid = equipmentid;
            this.smid = smid;
        }

        void rollOver() {
            if (!day.equals(LocalDate.now())) {
                day = LocalDate.now();
                signed = false;
                claims.clear();
            }
        }
    }

    /** Listens on this machine's loopback address; port 0 takes a free one. */
    public AppServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] answer;
        if (path.startsWith("/apk/")) {
            answer = ("APK " + newestVersionCode).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".png")) {
            answer = picture(path.endsWith("_off.png") ? 0xFFB0BEC5 : 0xFFFFC107);
        } else {
            answer = gson.toJson(answer(path, new String(body, StandardCharsets.UTF_8),
                    exchange.getRequestHeaders().getFirst("sppid"))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A plain square picture: grey for a medal not held, amber for the others. */
    private static byte[] picture(int argb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, argb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Map<String, Object> answer(String path, String body, String sppid) {
        if (path.equals("/app/reportDeviceInfo")) {
            try {
                body = AES.decodeData(body, AES_KEY);
            } catch (IllegalArgumentException e) {
                return refuse("error", "报文无法解析");
            }
        }
        if (sppid == null || !sppid.equals(md5(body + SPPID_SALT))) {
            return refuse("error", "签名错误");
        }
        JsonObject request = gson.fromJson(body, JsonObject.class);
        if (path.equals("/app/reportDeviceInfo")) {
            return report(request);
        }
        if (path.equals("/app/tokenLogin")) {
            Device device = devices.get(text(request, "equipmentid"));
            if (device == null) {
                return refuse("exit", "设备未注册");
            }
            String token = UUID.randomUUID().toString();
            byToken.put(token, device);
            Map<String, Object> r = ok();
            r.put("token", token);
            return r;
        }
        Device device = byToken.get(text(request, "token"));
        if (device == null) {
            return refuse("login", "登录已失效");
        }
        device.rollOver();
        switch (path) {
            case "/task/taskInfo":
                return taskInfo(device);
            case "/task/reward":
                return sign(device, request);
            case "/article/profit":
                return profit(device, text(request, "scene"));
            case "/medal/aMedalList":
                return medalList(device);
            case "/medal/exchange":
                return exchange(device, request.get("id").getAsInt());
            default:
                return refuse("error", "未知接口 " + path);
        }
    }

    private Map<String, Object> report(JsonObject request) {
        String smid = text(request, "smid");
        if (banned.contains(smid)) {
            return refuse("exit", "该设备因违规操作已被禁用");
        }
        Device device = null;
        for (Device known : devices.values()) {
            if (known.smid.equals(smid)) {
                device = known;
            }
        }
        if (device == null) {
            device = new Device("E" + (100001 + devices.size()), smid);
            devices.put(device.equipmentid, device);
        }
        device.info = request;
        Map<String, Object> r = ok();
        r.put("equipmentid", device.equipmentid);
        r.put("protocolUrl", url() + "/agreement/privacy");
        r.put("appBusUrl", url());
        r.put("userOffProtocol", url() + "/agreement/userOff");
        r.put("isAudit", 0);
        r.put("userPic", url() + "/pic/" + device.equipmentid + ".png");
        Map<String, Object> appUp = new LinkedHashMap<>();
        appUp.put("isupdate", request.get("vc").getAsInt() < newestVersionCode ? 1 : 0);
        appUp.put("isforce", forceUpdate);
        appUp.put("downType", downType);
        appUp.put("installdesc", "新版本 " + newestVersionCode + "：修复已知问题");
        appUp.put("installurl", url() + "/apk/xianyue-" + newestVersionCode + ".apk");
        r.put("appUp", appUp);
        return r;
    }

    private Map<String, Object> taskInfo(Device device) {
        List<Map<String, Object>> tasks = new ArrayList<>();
        tasks.add(task("sign", "每日签到", SIGN_REWARD, device.signed));
        tasks.add(task("video", "观看视频", READ_REWARD, device.claims.getOrDefault("short_video", 0) >= dailyCount));
        tasks.add(task("lookart", "阅读文章", READ_REWARD, device.claims.getOrDefault("article", 0) >= dailyCount));
        Map<String, Object> r = ok();
        r.put("point", device.points);
        r.put("tasksList", tasks);
        return r;
    }

    private static Map<String, Object> task(String type, String title, int reward, boolean done) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("taskType", type);
        task.put("title", title);
        task.put("reward", reward);
        task.put("btnStatus", done ? 0 : 1);
        return task;
    }

    private Map<String, Object> sign(Device device, JsonObject request) {
        String data;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            data = new String(cipher.doFinal(Base64.getDecoder().decode(text(request, "data"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return refuse("error", "签到数据无法解析");
        }
        if (!data.equals(text(request, "optime") + "#sign#0")) {
            return refuse("error", "签到数据不符");
        }
        if (device.signed) {
            return refuse("none", "今天已签到");
        }
        device.signed = true;
        device.points += SIGN_REWARD;
        return ok();
    }

    private Map<String, Object> profit(Device device, String scene) {
        if (!"article".equals(scene) && !"short_video".equals(scene)) {
            return refuse("none", "该场景没有奖励");
        }
        int count = device.claims.getOrDefault(scene, 0);
        if (count >= dailyCount) {
            return refuse("none", "今天任务已完成");
        }
        device.claims.put(scene, count + 1);
        device.points += READ_REWARD;
        return ok();
    }

    private Map<String, Object> medalList(Device device) {
        Map<String, Map<String, Object>> types = new LinkedHashMap<>();
        for (Object[] medal : MEDALS) {
            Map<String, Object> type = types.computeIfAbsent((String) medal[0], name -> {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("typename", name);
                t.put("mList", new ArrayList<Map<String, Object>>());
                return t;
            });
            int id = (Integer) medal[1];
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("medaltype", medal[0]);
            m.put("medalname", medal[2]);
            m.put("comments", "用" + medal[3] + "积分兑换");
            m.put("exchange_coin", medal[3]);
            m.put("flagstatus", device.medals.containsKey(id) ? 2 : 1);
            m.put("date", device.medals.get(id));
            m.put("activate_img_url", url() + "/medal/" + id + "_on.png");
            m.put("deactivate_img_url", url() + "/medal/" + id + "_off.png");
            ((List<Map<String, Object>>) type.get("mList")).add(m);
        }
        int fewer = 0;
        for (Device other : devices.values()) {
            if (other != device && other.medals.size() < device.medals.size()) {
                fewer++;
            }
        }
        int others = devices.size() - 1;
        Map<String, Object> r = ok();
        r.put("betterThanPercent", (others == 0 ? 0 : fewer * 100 / others) + "%");
        r.put("medalGotCount", String.valueOf(device.medals.size()));
        r.put("needToReceive", String.valueOf(MEDALS.length - device.medals.size()));
        r.put("toppic", url() + "/medal/top.png");
        r.put("medalList", new ArrayList<>(types.values()));
        return r;
    }

    private Map<String, Object> exchange(Device device, int id) {
        for (Object[] medal : MEDALS) {
            if ((Integer) medal[1] != id) {
                continue;
            }
            if (device.medals.containsKey(id)) {
                return refuse("none", "已拥有该勋章");
            }
            int price = (Integer) medal[3];
            if (device.points < price) {
                return refuse("none", "积分不足");
            }
            device.points -= price;
            device.medals.put(id, LocalDate.now().toString());
            return ok();
        }
        return refuse("none", "没有该勋章");
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret_code", 1);
        return r;
    }

    private static Map<String, Object> refuse(String action, String desc) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret_code", 0);
        r.put("ret_action", action);
        r.put("msg_desc", desc);
        return r;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
