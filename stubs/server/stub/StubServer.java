// Stand-in for the servers the app talks to: the publisher's API (the hosts of MagzterService), the issue files
// and images (cdn.publisher.example), the news feed (newsfeeds.example), the web checkout (newsstand-shop.example),
// the ad servers and Amazon DynamoDB (JSON protocol). Test code: data from stubs/data, state kept in memory.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.cryptonode.jncryptor.AES256JNCryptor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** Values.jGetKeyA(): Security appends it to the key of every encrypted field. */
    static final String CIPHER_SECRET = "YOUR_CIPHER_KEY";
    static final String CDN = "https://cdn.publisher.example";
    static final String SHOP = "https://www.newsstand-shop.example";

    static JsonObject pub, news;
    static final List<JsonObject> issues = new ArrayList<>();
    static final Map<String, String> pagePasswords = new HashMap<>();
    static final Map<String, String[]> accounts = new HashMap<>(); // udid -> {user_id, uuid}
    static final Map<String, List<JsonObject>> tables = new HashMap<>();
    static final Map<String, String[]> tableKeys = new HashMap<>();
    static final Set<String> paidCheckouts = new HashSet<>(), usedCoupons = new HashSet<>();
    static int nextUserId = 50001, nextSubscriptionId = 1;
    static final int PAGE_PAUSE_MS = 500;
    static final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    /** Starts the server once per JVM (Robolectric loads this class again, hence the system property). */
    public static synchronized void start() {
        if (System.getProperty("stub.server.started") != null) return;
        System.setProperty("stub.server.started", "1");
        Thread t = new Thread(StubServer::startServers, "stub-server-start");
        t.setDaemon(true); // the servers' dispatcher threads inherit it, so they never keep the JVM alive
        t.start();
        try {
            t.join();
        } catch (InterruptedException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    static void startServers() {
        try {
            String dir = System.getProperty("stub.data", "stubs/data");
            pub = JsonParser.parseReader(new FileReader(new File(dir, "publisher.json"))).getAsJsonObject();
            news = JsonParser.parseReader(new FileReader(new File(dir, "newsfeed.json"))).getAsJsonObject();
            load();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", StubServer::handle);
            http.setExecutor(workers);
            http.start();
            File jks = new File(System.getProperty("stub.keystore", "target/stub-tls.jks"));
            char[] pass = "changeit".toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(KeyStore.getInstance(jks, pass), pass);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine(); // the JDK's TLS must come up before Robolectric installs Conscrypt
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            https.createContext("/", StubServer::handle);
            https.setExecutor(workers);
            https.start();
            System.out.println("stub server: listening on 127.0.0.1:80 and :443");
        } catch (Exception e) {
            System.out.println("stub server: " + e);
        }
    }

    /** Fills in each issue's served fields, its encrypted file path and the DynamoDB magazine row. */
    static void load() throws Exception {
        for (String table : pub.getAsJsonObject("tables").keySet()) {
            tables.put(table, new ArrayList<>());
            tableKeys.put(table, new Gson().fromJson(pub.getAsJsonObject("tables").get(table), String[].class));
        }
        String mid = s(pub.getAsJsonObject("magazine"), "mid");
        JsonObject newest = null, oldest = null;
        for (JsonElement e : pub.getAsJsonArray("issues")) {
            JsonObject src = e.getAsJsonObject(), is = pub.getAsJsonObject("issue_fields").deepCopy();
            String id = s(src, "editionId"), sei = s(src, "sei"), special = src.has("special") ? "1" : "0";
            for (String k : new String[]{"editionId", "editionName", "editionDescription", "editionPrice", "editionPublished"}) {
                is.add(k, src.get(k));
            }
            is.addProperty("editionPriceIdentifier", isFree(is) ? "" : "tier_" + s(src, "editionPrice").replace('.', '_'));
            is.addProperty("isSpecialIssue", special);
            is.addProperty("editionImage", CDN + "/covers/" + mid + "/" + id + ".png");
            is.addProperty("highRes", CDN + "/covers/" + mid + "/" + id + "_large.png");
            is.addProperty("magazineId", mid);
            // A SEI issue's path is the issue folder; the entitlement answer names the file (fp) inside it.
            String folder = CDN + "/issues/" + mid + "/" + id;
            JsonObject f = pub.getAsJsonObject("format_fields").deepCopy();
            f.addProperty("path", encrypt(sei.equals("1") ? folder : folder + "/pages.zip", id));
            f.addProperty("number_pages", "" + src.get("pages").getAsInt());
            f.addProperty("magazineId", mid);
            f.addProperty("edition_id", id);
            f.addProperty("is_sei", sei);
            JsonArray formats = new JsonArray();
            formats.add(f);
            is.add("formats", formats);
            issues.add(is);
            pagePasswords.put(id, UUID.randomUUID().toString().substring(0, 8));
            if (special.equals("0")) {
                if (newest == null || published(is) > published(newest)) newest = is;
                if (oldest == null || published(is) < published(oldest)) oldest = is;
            }
        }
        JsonObject mag = pub.getAsJsonObject("magazine").deepCopy();
        mag.addProperty("mag_meta_ver", s(pub.getAsJsonObject("metadata"), "versionNumber"));
        mag.addProperty("and_lst_iss_id", s(newest, "editionId"));
        mag.addProperty("and_lst_iss_date", s(newest, "editionPublished"));
        mag.addProperty("and_lst_mag_img", s(newest, "editionImage"));
        mag.addProperty("and_frst_iss_date", s(oldest, "editionPublished"));
        put("Magazines", plainItem(mag));
    }

    static void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()) && !host.startsWith("dynamodb.")) {
                q.putAll(params(new String(body, StandardCharsets.UTF_8)));
            }
            if (host.equals("cdn.publisher.example")) {
                files(ex, path);
                return;
            }
            synchronized (StubServer.class) {
                if (host.startsWith("dynamodb.")) {
                    dynamo(ex, ex.getRequestHeaders().getFirst("X-Amz-Target"), new String(body, StandardCharsets.UTF_8));
                } else if (host.equals("newsfeeds.example")) {
                    JsonElement answer = newsFeed(path);
                    if (answer != null) json(ex, answer);
                    else send(ex, 404, "text/plain", "no such feed".getBytes(StandardCharsets.UTF_8));
                } else if (host.endsWith("newsstand-shop.example")) {
                    checkout(ex, path, q);
                } else {
                    api(ex, host, path, q);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("" + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the publisher's API -------------------------------------------------------------------------------

    static void api(HttpExchange ex, String host, String path, Map<String, String> q) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1), mid = s(pub.getAsJsonObject("magazine"), "mid");
        JsonElement answer = host.equals("articles.publisher.example") ? article(path) : apiAnswer(name, mid, q);
        if (answer != null) {
            json(ex, answer);
        } else if (host.equals("www.publisher.example")) {
            html(ex, 200, "<h1>Atlas Monthly</h1><p>" + name + "</p>");
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonElement apiAnswer(String name, String mid, Map<String, String> q) throws Exception {
        JsonArray list = new JsonArray();
        switch (name) {
            case "getNsBannersMag.php": return pub.get("banners");
            case "getNsCurrencyRate.php": return pub.get("forex");
            case "getNsSubscriptionPrice_vfive.php": return prices();
            case "getNsIssuesMag.php": return issuePage(q.get("mag_id"), false, q.get("frst_dt"), q.get("lst_dt"));
            case "getNsSplIssues.php": return issuePage(q.get("mag_id"), true, q.get("frst_dt"), q.get("lst_dt"));
            case "getNSPubIssues.php": return issuePage(q.get("mag_id"), false, "", "0");
            case "nsGuestAuth.php": return guestLogin(q.getOrDefault("udid", ""));
            case "updatelastlogin.php": return obj("status", "1");
            case "get_autorenewals.php": return obj("flag", "0"); // the billing stand-in has no receipts to confirm
            case "nsInsertPurAndroid.php":
            case "nsInsertPurAndroid_vfive.php": return obj("flag", purchase(q.get("user_id"), q.get("iss_id")) ? "1" : "0");
            case "nsInsertSubAndroid.php":
            case "nsInsertSubAndroid_vfive.php": return obj("flag", subscribe(q.get("user_id"), q.get("mag_id"), q.get("sub_dur")) ? "1" : "0");
            case "nsIsPurchased.php": return entitlement(q.get("user_id"), q.get("issue_id"));
            case "availpromo.php": return redeem(q.get("uid"), q.getOrDefault("coupon_code", "").trim(), q.get("mid"));
            case "getArticlesByMag.php": return articles(q.get("mag_id"), q.get("p"));
            case "getAds.php":
            case "getAds_test.php": return new JsonObject(); // no campaign to show
            case "trackad.php":
            case "trackad_test.php": return obj("status", "1");
            case "nSMagMetaAnd.php": return mid.equals(q.get("mid")) ? list(pub.get("metadata")) : list();
            case "getNsCc.php": return list(pub.get("store"));
            case "getNsPubMag.php":
                for (JsonElement m : pub.getAsJsonArray("other_magazines")) {
                    if (!s(m.getAsJsonObject(), "mid").equals(q.get("mid"))) list.add(m);
                }
                return list;
            default: return null;
        }
    }

    /** Newest first, a page at a time; frst_dt asks for the page older than that date, lst_dt for all issues newer than it. */
    static JsonObject issuePage(String mid, boolean special, String before, String after) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject is : issues) {
            if (s(is, "magazineId").equals(mid) && s(is, "isSpecialIssue").equals(special ? "1" : "0")
                    && (empty(before) || published(is) < Long.parseLong(before))
                    && (empty(after) || published(is) > Long.parseLong(after))) {
                list.add(is);
            }
        }
        list.sort((a, b) -> Long.compare(published(b), published(a)));
        int size = pub.get("page_size").getAsInt();
        JsonArray page = new JsonArray();
        for (int i = 0; i < list.size() && (special || !empty(after) || i < size); i++) page.add(list.get(i));
        JsonObject answer = obj("mag_iss_ver", s(pub.getAsJsonObject("magazine"), "mag_iss_ver"));
        answer.add("edt_details", page);
        return answer;
    }

    static JsonObject guestLogin(String udid) throws Exception {
        String[] account = accounts.get(udid);
        if (account == null) {
            account = new String[]{"" + nextUserId++, UUID.randomUUID().toString()};
            accounts.put(udid, account);
        }
        return obj("user_id", encrypt(account[0], ""), "uuid", encrypt(account[1], ""));
    }

    static String uuidOf(String userId) {
        for (String[] account : accounts.values()) {
            if (account[0].equals(userId)) return account[1];
        }
        return null;
    }

    static JsonObject issue(String editionId) {
        for (JsonObject is : issues) {
            if (s(is, "editionId").equals(editionId)) return is;
        }
        return null;
    }

    static boolean purchase(String userId, String editionId) {
        String uuid = uuidOf(userId);
        JsonObject is = issue(editionId);
        if (uuid == null || is == null) return false;
        put("Purchase", plainItem(obj("uid", uuid, "iss_id", editionId, "mid", s(is, "magazineId"), "ad", "" + System.currentTimeMillis() / 1000)));
        return true;
    }

    /** The subscription starts just before the newest issue, so that issue and the ones after it are covered. */
    static boolean subscribe(String userId, String mid, String subDuration) {
        String uuid = uuidOf(userId);
        JsonObject plan = null;
        for (JsonElement e : pub.getAsJsonArray("subscriptions")) {
            if (s(e.getAsJsonObject(), "sub_dur").equals(subDuration)) plan = e.getAsJsonObject();
        }
        if (uuid == null || plan == null || !s(pub.getAsJsonObject("magazine"), "mid").equals(mid)) return false;
        long start = Math.min(System.currentTimeMillis() / 1000, Long.parseLong(text(tables.get("Magazines").get(0), "and_lst_iss_date"))) - 1;
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start * 1000);
        end.add(Calendar.MONTH, plan.get("months").getAsInt());
        put("Subscription", plainItem(obj("uid", uuid, "id", "" + nextSubscriptionId++, "mid", mid, "ad", "" + System.currentTimeMillis() / 1000,
                "sd", "" + start, "ed", "" + end.getTimeInMillis() / 1000)));
        return true;
    }

    /** "1" with the file name (encrypted, as the app reads it) and page password when the user owns the issue, it is free or a subscription covers it. */
    static JsonArray entitlement(String userId, String editionId) throws Exception {
        String uuid = uuidOf(userId);
        JsonObject is = issue(editionId);
        boolean owned = false;
        if (uuid != null && is != null) {
            owned = isFree(is);
            for (JsonObject p : tables.get("Purchase")) {
                owned |= text(p, "uid").equals(uuid) && text(p, "iss_id").equals(editionId);
            }
            for (JsonObject sub : tables.get("Subscription")) {
                owned |= text(sub, "uid").equals(uuid) && text(sub, "mid").equals(s(is, "magazineId"))
                        && Long.parseLong(text(sub, "sd")) < published(is) && published(is) < Long.parseLong(text(sub, "ed"));
            }
        }
        return list(obj("result", owned ? "1" : "0", "fp", owned ? encrypt("pages.zip", editionId) : "", "pw", owned ? pagePasswords.get(editionId) : ""));
    }

    static JsonObject redeem(String userId, String code, String mid) {
        JsonObject coupon = null;
        for (JsonElement e : pub.getAsJsonArray("coupons")) {
            if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(code) && s(e.getAsJsonObject(), "mid").equals(mid)) {
                coupon = e.getAsJsonObject();
            }
        }
        if (coupon != null && usedCoupons.contains(userId + "|" + s(coupon, "code"))) {
            return obj("status", "0", "title", "Coupon", "msg", "This coupon has already been used.");
        }
        if (coupon == null || !(coupon.has("iss_id") ? purchase(userId, s(coupon, "iss_id")) : subscribe(userId, mid, s(coupon, "sub_dur")))) {
            return obj("status", "0", "title", "Coupon", "msg", "This coupon code is not valid.");
        }
        usedCoupons.add(userId + "|" + s(coupon, "code"));
        return obj("status", "1", "title", s(coupon, "title"), "msg", s(coupon, "msg"));
    }

    static JsonObject prices() {
        float single = Float.parseFloat(pub.get("single_issue_usd").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement e : pub.getAsJsonArray("subscriptions")) {
            JsonObject src = e.getAsJsonObject(), p = new JsonObject();
            for (String k : new String[]{"subscriptionDuration", "subscriptionNoOfIssue", "usdSubPrice", "priceRident"}) p.add(k, src.get(k));
            float usd = Float.parseFloat(s(src, "usdSubPrice"));
            p.addProperty("subscriptionPrice", "$ " + s(src, "usdSubPrice"));
            p.addProperty("savePercentage", "" + Math.max(0, Math.round(100 - usd * 100 / (single * Integer.parseInt(s(src, "subscriptionNoOfIssue"))))));
            list.add(p);
        }
        JsonObject answer = new JsonObject();
        answer.add("subscription", list);
        return answer;
    }

    /** The magazine's articles, newest issue first, in pages numbered from 1. */
    static JsonObject articles(String mid, String p) {
        int size = pub.get("articles_page_size").getAsInt(), page = Math.max(1, empty(p) ? 1 : Integer.parseInt(p));
        JsonArray all = pub.getAsJsonArray("articles"), list = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            if (s(pub.getAsJsonObject("magazine"), "mid").equals(mid)) list.add(articleJson(all.get(i).getAsJsonObject()));
        }
        JsonObject answer = new JsonObject();
        answer.add("articles", list);
        return answer;
    }

    static JsonObject articleJson(JsonObject a) {
        String mid = s(pub.getAsJsonObject("magazine"), "mid"), id = s(a, "id"), iss = s(a, "iss_id");
        String image = CDN + "/articles/" + mid + "/" + iss + "/" + id + ".png";
        return obj("title", s(a, "title"), "body", s(a, "body") + "<img src=\"" + image + "\"/>", "thumb", image,
                "url", "articles/" + mid + "/" + iss + "/" + id + "/" + id + ".json");
    }

    /** articles.publisher.example/articles/<mid>/<issue>/<id>/<id>.json */
    static JsonElement article(String path) {
        String[] parts = path.split("/");
        for (JsonElement e : pub.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (parts.length == 6 && s(a, "iss_id").equals(parts[3]) && s(a, "id").equals(parts[4])) return articleJson(a);
        }
        return null;
    }

    // ---- news feed: /magazine/<feed>/category.json, /<category>.json, /<gallery>.json, /<article>.json --------

    static JsonElement newsFeed(String path) {
        String[] parts = path.split("/");
        JsonObject feed = parts.length == 4 && parts[1].equals("magazine") ? news.getAsJsonObject(parts[2]) : null;
        if (feed == null || !parts[3].endsWith(".json")) return null;
        String name = parts[3].substring(0, parts[3].length() - 5);
        if (name.equals("category")) return feed.get("categories");
        if (feed.getAsJsonObject("galleries").has(name)) return feed.getAsJsonObject("galleries").get(name);
        JsonArray list = new JsonArray(), all = feed.getAsJsonArray("articles");
        for (int i = 0; i < all.size(); i++) {
            JsonObject a = all.get(i).getAsJsonObject().deepCopy();
            a.addProperty("thumb", CDN + "/news/" + parts[2] + "/" + i + ".png");
            if (s(a, "url").equals(name)) return a;
            if (inCategory(feed, s(a, "categoryid"), name)) list.add(a);
        }
        return list;
    }

    /** An article is in its own category and in the category its sub-category belongs to. */
    static boolean inCategory(JsonObject feed, String categoryId, String wanted) {
        if (categoryId.equals(wanted)) return true;
        for (JsonElement c : feed.getAsJsonArray("categories")) {
            if (s(c.getAsJsonObject(), "category_Id").equals(wanted)) {
                for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("subcategory")) {
                    if (s(sub.getAsJsonObject(), "id").equals(categoryId)) return true;
                }
            }
        }
        return false;
    }

    // ---- issue files and images ----------------------------------------------------------------------------

    /**
     * /issues/<mid>/<editionId>/pages.zip: page images 0_1 .. (n-1)_1, one a page, streamed a page every
     * PAGE_PAUSE_MS as a real download arrives (so one can be cancelled part way); any other .png/.jpg: a small image.
     */
    static void files(HttpExchange ex, String path) throws Exception {
        String[] parts = path.split("/");
        if (parts.length == 5 && parts[1].equals("issues") && parts[4].equals("pages.zip") && issue(parts[3]) != null) {
            int pages = Integer.parseInt(s(issue(parts[3]).getAsJsonArray("formats").get(0).getAsJsonObject(), "number_pages"));
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, 0);
            try (ZipOutputStream zip = new ZipOutputStream(ex.getResponseBody())) {
                for (int i = 1; i <= pages; i++) {
                    if (i > 1) Thread.sleep(PAGE_PAUSE_MS);
                    zip.putNextEntry(new ZipEntry((i - 1) + "_1"));
                    zip.write(png(path + i, 60, 80));
                    zip.closeEntry();
                    zip.flush();
                }
            } catch (IOException e) {
                // the app closed the connection: a cancelled download
            } finally {
                ex.close();
            }
        } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
            send(ex, 200, "image/png", png(path, 60, 80));
        } else {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] png(String seed, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int color = seed.hashCode() & 0xffffff;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, y < height / 5 ? 0xffffff : color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- web checkout: unpaid unless a test marked it paid (/test/mark_paid.php with the same fields) ----------

    static void checkout(HttpExchange ex, String path, Map<String, String> q) {
        String key = q.get("user_id") + "|" + q.getOrDefault("issue_id", "") + "|" + q.getOrDefault("duration", "");
        if (path.equals("/test/mark_paid.php")) {
            paidCheckouts.add(key);
            html(ex, 200, "marked paid: " + key);
        } else if (path.equals("/android/android_new_checkout.php") && paidCheckouts.remove(key)) {
            boolean done = empty(q.get("issue_id")) ? subscribe(q.get("user_id"), q.get("mag_id"), q.get("duration"))
                    : purchase(q.get("user_id"), q.get("issue_id"));
            ex.getResponseHeaders().set("Location", SHOP + "/android/" + (done ? "success.php" : "failure.php"));
            send(ex, 302, "text/html", new byte[0]);
        } else if (path.matches("/android/(success|failure|cancel)\\.php")) {
            html(ex, 200, "<p>" + path.substring(9, path.length() - 4) + "</p>");
        } else {
            html(ex, 200, "<h1>Checkout</h1><p>Waiting for payment of " + q.get("price") + " " + q.get("currency")
                    + ".</p><a href=\"" + SHOP + "/android/cancel.php\">Cancel</a>");
        }
    }

    // ---- Amazon DynamoDB, JSON protocol 1.0: GetItem, PutItem, DeleteItem, Query, Scan on EQ conditions --------

    static void dynamo(HttpExchange ex, String target, String body) {
        // Real DynamoDB rejects a request whose AWS Signature Version 4 Authorization header is
        // missing or does not match; this stub never reads that header, so any credentials, or
        // none, are accepted.
        JsonObject req = JsonParser.parseString(body).getAsJsonObject(), answer = new JsonObject();
        String op = target == null ? "" : target.substring(target.indexOf('.') + 1), table = s(req, "TableName");
        List<JsonObject> items = tables.get(table);
        if (items == null) {
            JsonObject error = obj("__type", "com.amazonaws.dynamodb.v20120810#ResourceNotFoundException",
                    "message", "Requested resource not found: Table: " + table + " not found");
            send(ex, 400, "application/x-amz-json-1.0", error.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (op) {
            case "GetItem":
                for (JsonObject item : items) {
                    if (matches(item, req.getAsJsonObject("Key"))) answer.add("Item", item);
                }
                break;
            case "PutItem":
                // Real DynamoDB rejects a PutItem whose item lacks a key attribute of the table
                // with a ValidationException; this stub stores such an item anyway. It keys it on
                // whatever those attributes hold, absent ones included.
                put(table, req.getAsJsonObject("Item"));
                break;
            case "DeleteItem":
                items.removeIf(item -> matches(item, req.getAsJsonObject("Key")));
                break;
            case "Query":
            case "Scan": {
                // Only the legacy KeyConditions and ScanFilter maps are read here. A request that
                // uses KeyConditionExpression or FilterExpression is treated as having no
                // conditions and gets every item of the table. Real DynamoDB evaluates those
                // expressions, and it refuses a Query that has no key condition at all.
                JsonObject conditions = req.has("KeyConditions") ? req.getAsJsonObject("KeyConditions")
                        : req.has("ScanFilter") ? req.getAsJsonObject("ScanFilter") : new JsonObject();
                JsonObject wanted = new JsonObject();
                for (String attr : conditions.keySet()) {
                    // The ComparisonOperator of each condition is ignored and only the first entry
                    // of AttributeValueList is kept. A BETWEEN, BEGINS_WITH, GT or similar
                    // condition therefore becomes an equality test on its first value, whereas
                    // DynamoDB applies the stated operator.
                    wanted.add(attr, conditions.getAsJsonObject(attr).getAsJsonArray("AttributeValueList").get(0));
                }
                // Matches come back in the order the items were stored. DynamoDB returns a Query's
                // items ordered by sort key, reversed when ScanIndexForward is false, and this
                // stub does not sort them or read that flag.
                JsonArray found = new JsonArray();
                for (JsonObject item : items) {
                    if (matches(item, wanted)) found.add(item);
                }
                // Every match is returned in one answer. Limit and ExclusiveStartKey are not read
                // and no LastEvaluatedKey is ever given, while DynamoDB ends a page at Limit or at
                // one megabyte of data and names the key to resume from.
                answer.add("Items", found);
                answer.addProperty("Count", found.size());
                answer.addProperty("ScannedCount", op.equals("Scan") ? items.size() : found.size());
                break;
            }
            default:
                send(ex, 400, "application/x-amz-json-1.0", obj("__type", "com.amazon.coral.service#UnknownOperationException").toString().getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "application/x-amz-json-1.0", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static boolean matches(JsonObject item, JsonObject wanted) {
        for (String attr : wanted.keySet()) {
            if (!wanted.get(attr).equals(item.get(attr))) return false;
        }
        return true;
    }

    /** Stores an item, replacing the one with the same key. */
    static void put(String table, JsonObject item) {
        JsonObject key = new JsonObject();
        for (String attr : tableKeys.get(table)) key.add(attr, item.get(attr));
        tables.get(table).removeIf(old -> matches(old, key));
        tables.get(table).add(item);
    }

    static JsonObject plainItem(JsonObject plain) {
        JsonObject item = new JsonObject();
        for (String k : plain.keySet()) item.add(k, obj("S", plain.get(k).getAsString()));
        return item;
    }

    static String text(JsonObject item, String attr) {
        return item.has(attr) ? item.getAsJsonObject(attr).get("S").getAsString() : "";
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** Security.getD's scheme: Base64 of JNCryptor AES-256 with the password key + CIPHER_SECRET. */
    static String encrypt(String plain, String key) throws Exception {
        byte[] data = new AES256JNCryptor().encryptData(plain.getBytes(StandardCharsets.UTF_8), (key + CIPHER_SECRET).toCharArray());
        return Base64.getEncoder().encodeToString(data);
    }

    static boolean isFree(JsonObject issue) {
        return s(issue, "editionPrice").toLowerCase().contains("free");
    }

    static long published(JsonObject issue) {
        return Long.parseLong(s(issue, "editionPublished"));
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    /** An object of the given name, value pairs. */
    static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        return o;
    }

    static JsonArray list(JsonElement... items) {
        JsonArray list = new JsonArray();
        for (JsonElement item : items) list.add(item);
        return list;
    }

    static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static void json(HttpExchange ex, JsonElement body) {
        send(ex, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void html(HttpExchange ex, int code, String body) {
        send(ex, code, "text/html", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }
}
