// Stand-in for the app's backend (videoapi.example and the media, video, page hosts), for runs and tests.
// A small in-memory server on the JDK's com.sun.net.httpserver: point the JVM's http.proxyHost/http.proxyPort
// at it and it answers every host the app names, routing on the Host header and the path.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The backend stand-in. State is public for tests to read; it changes only under the server's lock
 * ({@code synchronized (server)}), so read it that way while calls may be in flight.
 */
public final class StubServer {
    /** The app asks for a next page only once a full one (20 rows; 21 with the feeds' ad rows) has arrived. */
    public static final int PAGE_SIZE = 20;
    public static final String SIGN_SALT = "YOUR_SIGN_SALT";
    public static final int WATCH_REWARD = 10;
    public static final int REFERRAL_BONUS = 500;

    public static final class User {
        public String id, name, email, phone, password, session;
        public int balance;
    }

    public static final class Transaction {
        public String id, userId, title, description, deviceInfo, type, createdDate, status;
        public int amount;
    }

    public static final class Category {
        public String id, name, icon;
    }

    public static final class Video {
        public String id, title, catId, duration, thumb, createdDate;
        public int views;
    }

    public static final class Report {
        public String videoId, email, reason;
    }

    public static final class Withdrawal {
        public String userId, name, number;
        public int coins;
    }

    public static final class Upload {
        public String userId, title, catId, fileName;
        public byte[] bytes;
    }

    public final List<User> users = new ArrayList<User>();
    public final List<Transaction> transactions = new ArrayList<Transaction>();
    public final List<Category> categories = new ArrayList<Category>();
    public final List<Video> videos = new ArrayList<Video>();
    public final List<Report> reports = new ArrayList<Report>();
    public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
    public final List<Upload> uploads = new ArrayList<Upload>();
    /** Redeem code -> coins; each code can be used once per user (usedCodes holds "userId:code"). */
    public final Map<String, Integer> redeemCodes = new LinkedHashMap<String, Integer>();
    public final Set<String> usedCodes = new HashSet<String>();
    /**
     * A test's own switch: backend calls (as "videos/report.php") answered with this HTTP status instead,
     * or, for 0, with the connection closed unanswered (a network failure).
     */
    public final Map<String, Integer> failing = Collections.synchronizedMap(new HashMap<String, Integer>());
    /** A test's own switch: backend calls (as "videos/popular_video.php") answered status "1" with no data list. */
    public final Set<String> withoutData = Collections.synchronizedSet(new HashSet<String>());
    /** "METHOD host path" of every request, in arrival order. */
    public final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] PNG = solidPng(64, 36, 0x9e, 0x9e, 0xb8);
    private static final String[] NAMES = {"Funny", "Adventure", "Cartoons", "Science"};
    private static final String[][] TITLES = {
            {"Cat Meets Cucumber", "Dancing Grandpa", "Prank Gone Wrong", "Talking Parrot",
                    "Baby Laughs at Paper", "Office Chair Race", "Dog Steals the Show", "Wedding Cake Fail"},
            {"Cliff Jump in Bali", "Desert Night Drive", "Kayaking the Rapids", "Into the Ice Cave",
                    "Jungle Rope Bridge", "Mountain Bike Descent", "Skydive over the Alps", "Shark Cage Dive"},
            {"Robot and the Moon", "The Lost Balloon", "Pirate Penguins", "Dragon Learns to Fly",
                    "Space Kitten", "Tiny Train Adventure", "Magic Paintbrush", "Snowman Summer"},
            {"Why the Sky is Blue", "Volcano in a Bottle", "How Magnets Work", "Inside a Black Hole",
                    "Elephant Toothpaste", "The Speed of Light", "Growing Crystals at Home", "How Rockets Fly"}};

    private final HttpServer http;
    private final ExecutorService executor;
    private int nextUserId = 1, nextTransactionId = 1;

    private StubServer(int port) throws IOException {
        seed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json", json("status", "0", "msg", "Server error: " + e));
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
    }

    /** Starts a seeded server on 127.0.0.1 (port 0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Sets http.proxyHost/http.proxyPort to this server, so the app's URLs reach it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- state -------------------------------------------------------------------------------

    private void seed() {
        for (int c = 0; c < NAMES.length; c++) {
            Category category = new Category();
            category.id = String.valueOf(c + 1);
            category.name = NAMES[c];
            category.icon = NAMES[c].toLowerCase(Locale.ROOT) + ".png";
            categories.add(category);
        }
        for (int i = 1; i <= 32; i++) {
            Video video = new Video();
            video.id = String.valueOf(i);
            video.catId = String.valueOf((i - 1) % 4 + 1);
            video.title = TITLES[(i - 1) % 4][(i - 1) / 4];
            int seconds = 45 + (i * 73) % 540;
            video.duration = String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
            video.thumb = "v" + i + ".png";
            video.views = 100 + (i * 7919) % 5000;
            video.createdDate = String.format(Locale.ROOT, "2024-%02d-%02d 10:00:00", (i - 1) / 28 + 1, (i - 1) % 28 + 1);
            videos.add(video);
        }
        User demo = addUser("Demo User", "demo@funtube.example", "9990001111", "secret123", 1500);
        demo.session = "demo-session";
        addUser("Sam Taylor", "sam@funtube.example", "9990002222", "pass4567", 200).session = "sam-session";
        for (int i = 1; i <= 12; i++) {
            Transaction t = record(demo, i % 4 == 0 ? "Redeem code" : "Video watch reward", "Seeded entry " + i,
                    i % 4 == 0 ? 100 : WATCH_REWARD, "credit", "1", "seed-device");
            t.createdDate = String.format(Locale.ROOT, "2024-03-%02d 18:%02d:00", i, i * 4);
        }
        redeemCodes.put("FUN100", 100);
        redeemCodes.put("WELCOME50", 50);
    }

    private User addUser(String name, String email, String phone, String password, int balance) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.name = name;
        user.email = email;
        user.phone = phone;
        user.password = password;
        user.balance = balance;
        user.session = UUID.randomUUID().toString();
        users.add(user);
        return user;
    }

    private Transaction record(User user, String title, String description, int amount, String type, String status,
                               String deviceInfo) {
        Transaction t = new Transaction();
        t.id = String.valueOf(nextTransactionId++);
        t.userId = user.id;
        t.title = title;
        t.description = description;
        t.amount = amount;
        t.type = type;
        t.status = status;
        t.deviceInfo = deviceInfo == null ? "" : deviceInfo;
        t.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        transactions.add(t);
        return t;
    }

    public synchronized User userByEmail(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email == null ? "" : email.trim())) return user;
        }
        return null;
    }

    public synchronized User userBySession(String session) {
        for (User user : users) {
            if (session != null && !session.isEmpty() && session.equals(user.session)) return user;
        }
        return null;
    }

    public synchronized Video video(String id) {
        for (Video video : videos) {
            if (video.id.equals(id)) return video;
        }
        return null;
    }

    private Category category(String id) {
        for (Category category : categories) {
            if (category.id.equals(id)) return category;
        }
        return null;
    }

    // ---- routing -----------------------------------------------------------------------------

    private void route(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        boolean local = host.isEmpty() || host.equals("localhost") || host.equals("127.0.0.1");
        String path = uri.getPath() == null ? "/" : uri.getPath();
        requestLog.add(exchange.getRequestMethod() + " " + host + " " + path);
        Map<String, String> form = new HashMap<String, String>();
        Map<String, String> files = new HashMap<String, String>();
        readParams(exchange, form, files);

        if ((local || host.equals("videoapi.example")) && path.startsWith("/funtube/api/")) {
            String call = path.substring("/funtube/api/".length());
            Integer failure = failing.get(call);
            if (failure != null) {
                if (failure != 0) {
                    send(exchange, failure, "application/json", json("status", "0", "msg", "Server error"));
                }
                return;
            }
            if (withoutData.contains(call)) {
                send(exchange, 200, "application/json; charset=utf-8", json("status", "1", "msg", "No data"));
                return;
            }
            String reply;
            synchronized (this) {
                reply = api(call, form, files,
                        exchange.getRequestHeaders().getFirst("token"));
            }
            if (reply != null) {
                send(exchange, 200, "application/json; charset=utf-8", reply);
                return;
            }
        } else if (path.contains("/assets/")) {
            send(exchange, 200, "image/png", PNG);
            return;
        } else if ((local || host.equals("videos.example")) && path.equals("/api/stream.php")) {
            synchronized (this) {
                if (video(form.get("id")) == null) {
                    send(exchange, 404, "text/plain", "no such video");
                    return;
                }
            }
            send(exchange, 200, "video/mp4", tinyMp4());
            return;
        } else {
            String page = page(local ? null : host, path);
            if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", page);
                return;
            }
        }
        send(exchange, 404, "application/json", json("status", "0", "msg", "Not found: " + host + path));
    }

    private static String page(String host, String path) {
        if ((host == null || host.equals("app-host.example")) && path.equals("/funtube/extra/referal_terms.php")) {
            return html("Referral terms", "Invite a friend with your referral code. When your friend signs up"
                    + " with it, each of you gets " + REFERRAL_BONUS + " coins.");
        }
        if ((host == null || host.equals("app-host.example")) && path.equals("/funtube/extra/terms.php")) {
            return html("Terms and conditions", "Watch, share and enjoy. Coins have no cash value until a"
                    + " withdrawal is approved. Abuse of rewards closes the account.");
        }
        if ((host == null || host.equals("api.example")) && path.equals("/extra/redeem_guide.php")) {
            return html("How to redeem", "Enter the number of coins, your name and your mobile number, then"
                    + " send the request. Requests are paid within 7 days.");
        }
        return null;
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h2>" + title + "</h2><p>" + text + "</p></body></html>";
    }

    /** Answers one backend call, or null when the path is unknown. Runs under the lock. */
    private String api(String call, Map<String, String> p, Map<String, String> files, String token) {
        String page = p.get("page");
        String catId = p.get("cat_id");
        if (call.equals("videos/recent_video.php")) return videoList(recent(null), page, false);
        if (call.equals("videos/recent_video_by_tab.php")) return videoList(recent(catId), page, false);
        if (call.equals("videos/popular_video.php")) return videoList(popular(null), page, false);
        if (call.equals("videos/popular_video_by_tab.php")) return videoList(popular(catId), page, false);
        if (call.equals("videos/video_by_cate.php")) return videoList(recent(catId == null ? "" : catId), page, true);
        if (call.equals("videos/categories.php")) {
            List<Object> data = new ArrayList<Object>();
            for (Category category : categories) {
                data.add(map("cat_id", category.id, "cat_name", category.name, "icon_small", category.icon,
                        "videos", String.valueOf(recent(category.id).size())));
            }
            return ok(data);
        }
        if (call.equals("videos/similar_video.php")) {
            Video video = video(p.get("video_id"));
            List<Video> similar = new ArrayList<Video>();
            if (video != null) {
                similar.addAll(recent(video.catId));
                similar.remove(video);
            }
            return videoList(similar, page, false);
        }
        if (call.equals("videos/search.php")) {
            String q = p.get("q") == null ? "" : p.get("q").trim().toLowerCase(Locale.ROOT);
            List<Video> found = new ArrayList<Video>();
            for (Video video : recent(null)) {
                if (video.title.toLowerCase(Locale.ROOT).contains(q)) found.add(video);
            }
            return videoList(found, page, false);
        }
        if (call.equals("videos/favorite_video.php")) {
            List<Video> favorites = new ArrayList<Video>();
            String ids = p.get("video_ids") == null ? "" : p.get("video_ids");
            for (String id : ids.split(",")) {
                Video video = video(id.trim());
                if (video != null && !favorites.contains(video)) favorites.add(video);
            }
            return videoList(favorites, null, false);
        }
        if (call.equals("videos/add_view_count.php")) {
            Video video = video(p.get("video_id"));
            if (video == null) return GSON.toJson("unknown video");
            video.views++;
            return GSON.toJson("ok");
        }
        if (call.equals("videos/report.php")) {
            if (video(p.get("video_id")) == null) return json("status", "0", "msg", "Unknown video");
            Report report = new Report();
            report.videoId = p.get("video_id");
            report.email = p.get("email");
            report.reason = p.get("reason");
            reports.add(report);
            return json("status", "1", "msg", "Thanks, your report was sent");
        }
        if (call.equals("users/login.php")) {
            User user = userByEmail(p.get("email"));
            if (user == null || !user.password.equals(p.get("password"))) {
                return json("status", "0", "msg", "Wrong email or password");
            }
            return session(user);
        }
        if (call.equals("users/signup.php")) return signUp(p);
        if (call.equals("users/forgot_password.php")) {
            if (userByEmail(p.get("email")) == null) return json("status", "0", "msg", "No account with this email");
            return json("status", "1", "msg", "A reset link was sent to " + p.get("email").trim());
        }

        boolean userCall = call.startsWith("users/") || call.equals("videos/upload_video.php");
        if (!userCall) return null;
        User user = userBySession(token);
        if (user == null) return json("status", "0", "msg", "Please login again");
        if (call.equals("users/balance.php")) return json("status", "1", "balance", String.valueOf(user.balance));
        if (call.equals("users/watch_reward.php")) {
            if (!md5(SIGN_SALT + user.id).equals(p.get("sign"))) return json("status", "0", "msg", "Invalid sign");
            user.balance += WATCH_REWARD;
            record(user, "Video watch reward", "Reward for watching videos", WATCH_REWARD, "credit", "1",
                    p.get("device_info"));
            return json("status", "1", "msg", WATCH_REWARD + " coins added");
        }
        if (call.equals("users/redeem_code.php")) {
            String code = p.get("code") == null ? "" : p.get("code").trim().toUpperCase(Locale.ROOT);
            Integer coins = redeemCodes.get(code);
            if (coins == null) return json("status", "0", "msg", "Invalid code");
            if (!usedCodes.add(user.id + ":" + code)) return json("status", "0", "msg", "Code already used");
            user.balance += coins;
            record(user, "Redeem code", "Code " + code, coins, "credit", "1", p.get("device_info"));
            return json("status", "1", "msg", coins + " coins added to your wallet");
        }
        if (call.equals("users/withdraw.php")) {
            int coins = parseInt(p.get("coins"), -1);
            if (coins <= 0) return json("status", "0", "msg", "Enter a valid number of coins");
            if (isBlank(p.get("name")) || isBlank(p.get("number"))) {
                return json("status", "0", "msg", "Name and number are required");
            }
            if (coins > user.balance) return json("status", "0", "msg", "Insufficient balance");
            user.balance -= coins;
            Withdrawal withdrawal = new Withdrawal();
            withdrawal.userId = user.id;
            withdrawal.coins = coins;
            withdrawal.name = p.get("name");
            withdrawal.number = p.get("number");
            withdrawals.add(withdrawal);
            record(user, "Withdrawal", "To " + withdrawal.name + " (" + withdrawal.number + ")", coins, "debit", "0",
                    p.get("device_info"));
            return json("status", "1", "msg", "Withdrawal of " + coins + " coins requested");
        }
        if (call.equals("users/transactions.php")) {
            List<Object> data = new ArrayList<Object>();
            for (int i = transactions.size() - 1; i >= 0; i--) {
                Transaction t = transactions.get(i);
                if (!t.userId.equals(user.id)) continue;
                data.add(map("id", t.id, "user_id", t.userId, "title", t.title, "description", t.description,
                        "amount", String.valueOf(t.amount), "device_info_id", t.deviceInfo, "type", t.type,
                        "created_date", t.createdDate, "status", t.status));
            }
            List<Object> cut = cut(data, page, PAGE_SIZE);
            Map<String, Object> reply = map("status", "1", "msg",
                    cut.isEmpty() ? "No more transactions" : "Your transactions");
            reply.put("data", cut);
            return GSON.toJson(reply);
        }
        if (call.equals("users/edit_profile.php")) {
            if (isBlank(p.get("name")) || isBlank(p.get("email"))) {
                return json("status", "0", "msg", "Name and email are required");
            }
            User other = userByEmail(p.get("email"));
            if (other != null && other != user) return json("status", "0", "msg", "Email already in use");
            user.name = p.get("name").trim();
            user.email = p.get("email").trim();
            user.phone = p.get("phone") == null ? user.phone : p.get("phone").trim();
            return json("status", "1", "msg", "Profile updated");
        }
        if (call.equals("users/change_password.php")) {
            if (!user.password.equals(p.get("old_password"))) return json("status", "0", "msg", "Old password is wrong");
            if (isBlank(p.get("new_password"))) return json("status", "0", "msg", "Enter a new password");
            user.password = p.get("new_password");
            return json("status", "1", "msg", "Password changed");
        }
        if (call.equals("videos/upload_video.php")) {
            if (!files.containsKey("userfile")) return json("status", "0", "msg", "No file was sent");
            if (isBlank(p.get("title")) || category(p.get("catid")) == null) {
                return json("status", "0", "msg", "Title and category are required");
            }
            Upload upload = new Upload();
            upload.userId = user.id;
            upload.title = p.get("title");
            upload.catId = p.get("catid");
            upload.fileName = p.get("userfile");
            upload.bytes = files.get("userfile").getBytes(StandardCharsets.ISO_8859_1);
            uploads.add(upload);
            return json("status", "1", "msg", "Video uploaded, it will appear after review");
        }
        return null;
    }

    private String signUp(Map<String, String> p) {
        if (isBlank(p.get("name")) || isBlank(p.get("email")) || isBlank(p.get("password"))) {
            return json("status", "0", "msg", "Name, email and password are required");
        }
        if (userByEmail(p.get("email")) != null) return json("status", "0", "msg", "This email is already registered");
        User referrer = null;
        for (User user : users) {
            if (user.id.equals(p.get("referral_code"))) referrer = user;
        }
        User user = addUser(p.get("name").trim(), p.get("email").trim(),
                p.get("phone") == null ? "" : p.get("phone").trim(), p.get("password"), 0);
        if (referrer != null) {
            user.balance += REFERRAL_BONUS;
            record(user, "Referral bonus", "Signed up with code " + referrer.id, REFERRAL_BONUS, "credit", "1",
                    p.get("device_info"));
            referrer.balance += REFERRAL_BONUS;
            record(referrer, "Referral bonus", "Invited " + user.name, REFERRAL_BONUS, "credit", "1", "");
        }
        return session(user);
    }

    private static String session(User user) {
        Map<String, Object> reply = map("status", "1", "msg", "Welcome " + user.name, "session", user.session);
        reply.put("data", map("user_id", user.id, "name", user.name, "email", user.email, "phone", user.phone,
                "balance", String.valueOf(user.balance)));
        return GSON.toJson(reply);
    }

    /** Videos of a category (null = all; unknown = none), newest first. */
    private List<Video> recent(String catId) {
        List<Video> list = new ArrayList<Video>();
        for (Video video : videos) {
            if (catId == null || video.catId.equals(catId)) list.add(video);
        }
        Collections.sort(list, new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                int byDate = b.createdDate.compareTo(a.createdDate);
                return byDate != 0 ? byDate : Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return list;
    }

    /** Videos of a category (null = all), most viewed first. */
    private List<Video> popular(String catId) {
        List<Video> list = recent(catId);
        Collections.sort(list, new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                return b.views - a.views;
            }
        });
        return list;
    }

    /** One page (null page = the whole list) of videos as {"status":"1","data":[...]}. */
    private String videoList(List<Video> list, String page, boolean categoryKeys) {
        List<Object> data = new ArrayList<Object>();
        for (Video video : list) {
            Map<String, Object> item = map("id", video.id, "title", video.title, "thumb", video.thumb,
                    "duration", video.duration, "cat_name", category(video.catId).name,
                    "view_count", String.valueOf(video.views),
                    "video_url", "http://videos.example/api/stream.php?id=" + video.id);
            if (categoryKeys) {
                item.put("cat_id", video.catId);
                item.put("created_date", video.createdDate);
                item.put("fav_count", "0");
                item.put("flag", "0");
                item.put("size", "1.2 MB");
            }
            data.add(item);
        }
        return ok(page == null ? data : cut(data, page, PAGE_SIZE));
    }

    private static List<Object> cut(List<Object> all, String page, int size) {
        int from = Math.max(0, parseInt(page, 0)) * size;
        if (from >= all.size()) return new ArrayList<Object>();
        return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String ok(List<Object> data) {
        Map<String, Object> reply = map("status", "1");
        reply.put("data", data);
        return GSON.toJson(reply);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(String... keysAndValues) {
        return GSON.toJson(map(keysAndValues));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Lowercase hex md5, as the app's AppUtils.md5 signs the watch reward. */
    public static String md5(String in) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(in.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills form with the query string and the body's fields (url-encoded or multipart). A multipart file
     * part lands in files (its bytes as an ISO-8859-1 string) and its file name in form.
     */
    private static void readParams(HttpExchange exchange, Map<String, String> form, Map<String, String> files)
            throws IOException {
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), form);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        String body = new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (name == null) continue;
                if (fileName != null) {
                    files.put(name, value);
                    form.put(name, utf8(fileName));
                } else {
                    form.put(name, utf8(value));
                }
            }
        } else {
            parseUrlEncoded(new String(buffer.toByteArray(), StandardCharsets.UTF_8), form);
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** A solid-colour RGB PNG, built by hand (signature, IHDR, one IDAT, IEND). */
    static byte[] solidPng(int width, int height, int r, int g, int b) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) idat.write(chunk, 0, deflater.deflate(chunk));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0}; // 8-bit RGB
        putInt(header, 0, width);
        putInt(header, 4, height);
        pngChunk(png, "IHDR", header);
        pngChunk(png, "IDAT", idat.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes, 0, 4);
    }

    private static void putInt(byte[] into, int at, int value) {
        into[at] = (byte) (value >>> 24);
        into[at + 1] = (byte) (value >>> 16);
        into[at + 2] = (byte) (value >>> 8);
        into[at + 3] = (byte) value;
    }

    /** A small stand-in video file: an MP4 'ftyp' box followed by a 'free' box of padding. */
    private static byte[] tinyMp4() {
        byte[] mp4 = new byte[32 + 1024];
        putInt(mp4, 0, 32);
        System.arraycopy("ftypisom".getBytes(StandardCharsets.US_ASCII), 0, mp4, 4, 8);
        putInt(mp4, 12, 0x200);
        System.arraycopy("isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII), 0, mp4, 16, 16);
        putInt(mp4, 32, 1024);
        System.arraycopy("free".getBytes(StandardCharsets.US_ASCII), 0, mp4, 36, 4);
        return mp4;
    }
}
