/* Stand-in for the payhub platform server (https://api.payhub.example and its sandbox
 * https://sandbox-api.payhub.example) that com.lorbevio.sdk.PopApi talks to. An HTTPS server on this
 * machine's loopback, port 443 of the address that the JVM hosts file (stubs/server/hosts: 127.0.0.1)
 * gives both names, and
 * stubs/server/truststore.p12 trusts its test key stubs/server/keystore.p12 (password "changeit").
 * It keeps accounts, tokens, mail codes, reward claims and orders in memory and answers each route
 * from its request with {"code":0,"msg":"ok","data":{...}}, or a code other than 0 and the reason.
 * The game's settings come from stubs/server/settings.json. A payment is never confirmed unless a
 * test calls setPaid(true); setOffline(true) makes every request fail. Every request is kept in
 * log(); a mailed code is read with mailCode(). */
package com.payhub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

    private static final String DIR = "stubs/server/";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

    private static HttpsServer server;
    /** login key (the email in lower case, or "12:"/"13:" and the Facebook/Google id) to account */
    private static final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
    /** token to login key */
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, String> mailCodes = new HashMap<String, String>();
    private static final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    /** game account + ":" + type, for the rewards that can be claimed once */
    private static final Set<String> claimed = new HashSet<String>();
    /** game account to the rewards claimed and not yet handed to a role */
    private static final Map<String, List<String>> pendingRewards = new HashMap<String, List<String>>();
    private static final List<String> log = new ArrayList<String>();
    private static final SecureRandom random = new SecureRandom();
    private static boolean paid;
    private static volatile boolean offline;
    private static int next = 1;

    /**
     * Starts the server once; later calls do nothing. Reads the key relative to the working
     * directory (the project root).
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(DIR + "keystore.p12");
            try {
                keyStore.load(in, PASSWORD);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.payhub.example"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("platform server stand-in did not start: " + e, e);
        }
    }

    /**
     * Forgets every account, token, code, claim, order and log line; payments unpaid again.
     */
    public static synchronized void reset() {
        accounts.clear();
        tokens.clear();
        mailCodes.clear();
        orders.clear();
        claimed.clear();
        pendingRewards.clear();
        log.clear();
        paid = false;
        offline = false;
    }

    /**
     * Whether the store has been paid for the orders the client reports (false until a test sets it).
     */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * While true every request is answered with HTTP 503, which the client reads as "fail".
     */
    public static synchronized void setOffline(boolean isOffline) {
        offline = isOffline;
    }

    /**
     * The last code mailed to this address, or null.
     */
    public static synchronized String mailCode(String email) {
        return mailCodes.get(email.toLowerCase());
    }

    /**
     * Every request received ("route {params}") and every mail sent ("mail address code"), in order.
     */
    public static synchronized List<String> log() {
        return new ArrayList<String>(log);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        int status = 200;
        try {
            answer = answer(path, params, token);
            if (answer == null) {
                status = offline ? 503 : 404;
                answer = refuse(status, offline ? "offline" : "no such route: " + path);
            }
        } catch (JSONException e) {
            status = 500;
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static synchronized JSONObject answer(String path, Map<String, String> p, String token) throws JSONException {
        if (offline) {
            return null;
        }
        log.add(path + " " + p);
        if ("/sdk/settings".equals(path)) {
            return ok(settings());
        } else if ("/sdk/register".equals(path)) {
            String email = value(p, "email");
            String password = value(p, "password");
            if (!email.matches(EMAIL)) {
                return refuse(1, "Please enter a valid email address");
            }
            if (password.length() < 6) {
                return refuse(2, "The password must have at least 6 characters");
            }
            String key = email.toLowerCase();
            if (accounts.containsKey(key)) {
                return refuse(3, "This email is already registered");
            }
            Map<String, String> account = newAccount(key, "email", "1", p);
            account.put("password", password);
            return session(key, p);
        } else if ("/sdk/login".equals(path)) {
            String key = value(p, "email").toLowerCase();
            Map<String, String> account = accounts.get(key);
            if (account == null) {
                return refuse(4, "This account does not exist");
            }
            if (!value(p, "password").equals(account.get("password"))) {
                return refuse(5, "Wrong password");
            }
            return session(key, p);
        } else if ("/sdk/otherlogin".equals(path)) {
            String type = value(p, "type");
            String id = value(p, "id");
            if (!"12".equals(type) && !"13".equals(type)) {
                return refuse(13, "Unknown login type " + type);
            }
            if (id.length() == 0) {
                return refuse(14, "No account id from the sign-in service");
            }
            String key = type + ":" + id;
            if (!accounts.containsKey(key)) {
                newAccount(key, "12".equals(type) ? "facebook" : "google", "0", p);
            }
            return session(key, p);
        } else if ("/sdk/mailcode".equals(path)) {
            String email = value(p, "email");
            if (!accounts.containsKey(email.toLowerCase())) {
                return refuse(4, "This account does not exist");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            mailCodes.put(email.toLowerCase(), code);
            log.add("mail " + email + " " + code);
            return ok(new JSONObject(), "A verification code has been sent to " + email);
        } else if ("/sdk/resetpw".equals(path)) {
            String key = value(p, "email").toLowerCase();
            String password = value(p, "password");
            Map<String, String> account = accounts.get(key);
            if (account == null) {
                return refuse(4, "This account does not exist");
            }
            if (mailCodes.get(key) == null || !mailCodes.get(key).equals(value(p, "code"))) {
                return refuse(6, "Wrong verification code");
            }
            if (password.length() < 6) {
                return refuse(2, "The password must have at least 6 characters");
            }
            if (!password.equals(value(p, "repassword"))) {
                return refuse(7, "The two passwords differ");
            }
            account.put("password", password);
            mailCodes.remove(key);
            return session(key, p);
        } else if ("/sdk/token/refresh".equals(path)) {
            String key = tokens.remove(token);
            if (key == null) {
                return refuse(401, "Not logged in");
            }
            return ok(new JSONObject().put("token", newToken(key)));
        } else if ("/sdk/activity".equals(path)) {
            String type = value(p, "type");
            if ("like".equals(type)) {
                return ok(pick("likeLogo", "likeURL"));
            } else if ("share".equals(type)) {
                return ok(pick("shareLogo", "shareURL", "fbRelativeShareurl"));
            } else if ("invite".equals(type)) {
                return ok(pick("inviteLogo", "inviteURL"));
            } else if ("comment".equals(type)) {
                return ok(pick("fiveStartCommentResource", "fiveStartCommentURL"));
            }
            return refuse(8, "Unknown activity " + type);
        } else if ("/sdk/news".equals(path)) {
            return ok(pick("pop_cumstomer_service_news", "faq_cumstomer_service_articles"));
        } else if ("/sdk/carousel".equals(path)) {
            return ok(pick("popGameCarousel"));
        } else if ("/sdk/payinfo".equals(path)) {
            return ok(pick("poppacepayinfo"));
        } else if ("/sdk/enterserver".equals(path) || "/sdk/online".equals(path)
                || "/sdk/kochava".equals(path) || "/sdk/crashlog".equals(path)) {
            return ok(new JSONObject());
        } else if ("/sdk/reward".equals(path)) {
            String gameAccount = gameAccount(token);
            String type = value(p, "type");
            if (gameAccount == null) {
                return refuse(401, "Not logged in");
            }
            // a video reward can be had each time, the others once an account
            if (!"video".equals(type) && !claimed.add(gameAccount + ":" + type)) {
                return refuse(9, "This reward has already been claimed");
            }
            if (!pendingRewards.containsKey(gameAccount)) {
                pendingRewards.put(gameAccount, new ArrayList<String>());
            }
            pendingRewards.get(gameAccount).add(type);
            return ok(new JSONObject().put("type", type));
        } else if ("/sdk/reward/check".equals(path)) {
            String gameAccount = gameAccount(token);
            if (gameAccount == null) {
                return refuse(401, "Not logged in");
            }
            List<String> rewards = pendingRewards.remove(gameAccount);
            return ok(new JSONObject().put("server_id", value(p, "server_id")).put("role_id", value(p, "role_id"))
                    .put("rewards", new JSONArray(rewards == null ? new ArrayList<String>() : rewards)));
        } else if ("/sdk/order/create".equals(path)) {
            String gameAccount = gameAccount(token);
            if (gameAccount == null) {
                return refuse(401, "Not logged in");
            }
            if (value(p, "product_id").length() == 0) {
                return refuse(10, "No product");
            }
            String orderId = "PH" + (next++);
            Map<String, String> order = new LinkedHashMap<String, String>(p);
            order.put("game_account", gameAccount);
            orders.put(orderId, order);
            return ok(new JSONObject().put("orderId", orderId).put("price", value(p, "price")));
        } else if ("/sdk/order/confirm".equals(path)) {
            String orderId = value(p, "order_id");
            Map<String, String> order = orders.get(orderId);
            if (order == null) {
                return refuse(11, "No such order " + orderId);
            }
            if (!paid) {
                return refuse(12, "The order " + orderId + " is not paid");
            }
            double price;
            try {
                price = Double.parseDouble(order.get("price"));
            } catch (RuntimeException e) {
                price = 0;
            }
            return ok(new JSONObject().put("orderId", orderId).put("price", price));
        }
        return null;
    }

    private static Map<String, String> newAccount(String key, String userChan, String bound, Map<String, String> p) {
        Map<String, String> account = new HashMap<String, String>();
        account.put("game_account", "U" + (next++));
        account.put("userChan", userChan);
        account.put("isBound", bound);
        account.put("area", value(p, "country"));
        accounts.put(key, account);
        return account;
    }

    /**
     * A new token for the account and what the client keeps of it.
     */
    private static JSONObject session(String key, Map<String, String> p) throws JSONException {
        Map<String, String> account = accounts.get(key);
        return ok(new JSONObject()
                .put("game_account", account.get("game_account"))
                .put("token", newToken(key))
                .put("isBound", Integer.parseInt(account.get("isBound")))
                .put("userChan", account.get("userChan"))
                .put("androidId", value(p, "android_id"))
                .put("area", account.get("area")));
    }

    private static String newToken(String key) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, key);
        return token;
    }

    private static String gameAccount(String token) {
        String key = tokens.get(token);
        return key == null ? null : accounts.get(key).get("game_account");
    }

    private static JSONObject settings() throws JSONException {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "settings.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException("settings.json: " + e);
        }
    }

    private static JSONObject pick(String... keys) throws JSONException {
        JSONObject settings = settings();
        JSONObject data = new JSONObject();
        for (String key : keys) {
            data.put(key, settings.opt(key));
        }
        return data;
    }

    private static String value(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return ok(data, "ok");
    }

    private static JSONObject ok(JSONObject data, String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", data);
    }

    private static JSONObject refuse(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
