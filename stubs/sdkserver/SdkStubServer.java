// Stand-in for the SDK maker's account/payment server (which can't be had), used by runs and tests.
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Answers the SDK's wire protocol (account calls under /account/, payment calls under /pay/, each a
 * POST of a JSON object answered by a JSON object with "code" and "message") from in-memory state,
 * and serves the pay page (/paypage), the terms page (/terms) and the help page (/help). Payments
 * stay unpaid unless a test calls {@link #setPaid(boolean)}.
 */
public class SdkStubServer {

    private static final String CONFIG_FILE = "init-config.json";
    private static final String CONFIG_PATH = "stubs/sdkserver/" + CONFIG_FILE;
    private static final int REFUSED = 1;
    private static final int MAIL_TAKEN = 435;
    private static final int GOOGLE_PLAY = 51;
    private static final String BAD_SESSION = "The session is not valid, please log in again";

    private final SecureRandom random = new SecureRandom();
    /** Accounts by lower-case name; the client lower-cases names, the server compares them so. */
    private final Map<String, Account> accounts = new HashMap<>();
    /** Third-party accounts by "loginMode:thirdPartyId". */
    private final Map<String, Account> thirdPartyAccounts = new HashMap<>();
    /** Accounts by the session tokens issued to them. */
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    /** The last request body of each call, by path. */
    private final Map<String, JSONObject> lastRequests = new HashMap<>();
    private final HttpServer http;
    private final String baseUrl;
    private final JSONObject config;
    private final String billingPublicKey;
    private int nextUserId = 10001;
    private int nextOrderNumber = 1;
    private volatile boolean paid;

    private static final class Account {
        final String name;
        final int id;
        final String uuid = UUID.randomUUID().toString();
        final List<JSONObject> roles = new ArrayList<>();
        /** Null for an account made by a third-party login: it has no password to log in with. */
        String password;
        String email;

        Account(String name, int id, String password) {
            this.name = name;
            this.id = id;
            this.password = password;
        }
    }

    private SdkStubServer(int port) throws IOException, GeneralSecurityException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        config = loadConfig(baseUrl);
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048, random);
        billingPublicKey = Base64.getEncoder().encodeToString(keys.generateKeyPair().getPublic().getEncoded());
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static SdkStubServer start(int port) {
        try {
            return new SdkStubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        System.out.println(start(port).getBaseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Whether payments (pay page, MyCard) succeed; false until a test sets it. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Base64 X.509 form of the RSA public key handed out with Google Play orders. */
    public String getBillingPublicKey() {
        return billingPublicKey;
    }

    /** A copy of the order, with the result fields return_chargeresult recorded; null if none. */
    public synchronized JSONObject getOrder(String orderId) {
        JSONObject order = orders.get(orderId);
        return order == null ? null : new JSONObject(order);
    }

    /** The roles recorded for the account (roleId, serverId, extra); empty if none. */
    public synchronized List<JSONObject> getRoles(String accountName) {
        Account account = accounts.get(key(accountName));
        return account == null ? new ArrayList<>() : new ArrayList<>(account.roles);
    }

    /** A copy of the last request body the call at path (e.g. "/pay/get_paylist") got; null if none. */
    public synchronized JSONObject getLastRequest(String path) {
        JSONObject request = lastRequests.get(path);
        return request == null ? null : new JSONObject(request);
    }

    public synchronized boolean hasAccount(String name) {
        return accounts.containsKey(key(name));
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && "/paypage".equals(path)) {
                send(exchange, 200, "text/html", payPage(queryParam(exchange, "order")));
            } else if ("GET".equals(method) && "/terms".equals(path)) {
                send(exchange, 200, "text/html", page("Terms of service",
                        "Terms of the stand-in server used by runs and tests."));
            } else if ("GET".equals(method) && "/help".equals(path)) {
                send(exchange, 200, "text/html", page("Help", "Log in with your account name or e-mail and password,"
                        + " or tap Play now for a new account. Forgot your password? Use Forgot password."));
            } else {
                JSONObject reply = "POST".equals(method) ? call(path, readText(exchange.getRequestBody())) : null;
                if (reply == null) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    send(exchange, 200, "application/json", reply.toJSONString());
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryParam(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The init configuration from the class path, else from the source tree, with the base URL filled in. */
    private static JSONObject loadConfig(String baseUrl) throws IOException {
        InputStream resource = SdkStubServer.class.getResourceAsStream(CONFIG_FILE);
        try (InputStream in = resource != null ? resource : Files.newInputStream(Paths.get(CONFIG_PATH))) {
            return JSON.parseObject(readText(in).replace("${base}", baseUrl));
        }
    }

    /** The reply to a protocol call, or null when the path is no call. */
    private synchronized JSONObject call(String path, String body) {
        JSONObject request;
        try {
            request = body.trim().isEmpty() ? null : JSON.parseObject(body);
        } catch (RuntimeException e) {
            return reply(REFUSED, "The request is not a JSON object");
        }
        if (request == null) {
            request = new JSONObject();
        }
        lastRequests.put(path, request);
        switch (path) {
            case "/account/game_login": return gameLogin();
            case "/account/user_login": return userLogin(part(request, "UserLogin"));
            case "/account/user_register": return register(part(request, "UserReg"));
            case "/account/one_key_game": return oneKeyGame();
            case "/account/modify_password": return modifyPassword(part(request, "UpdatePwd"));
            case "/account/bind_related": return bindRelated(request, part(request, "BindInfo"));
            case "/account/get_generated_account":
                return ok().fluentPut("GenerateAccountResp", new JSONObject().fluentPut("a", generatedName()));
            case "/account/valid_user":
                return sessionAccount(request) != null ? ok() : reply(REFUSED, BAD_SESSION);
            case "/pay/get_paylist":
                return sessionAccount(request) == null ? reply(REFUSED, BAD_SESSION)
                        : ok().fluentPut("ChargeStyleResp", config.getJSONObject("ChargeStyleResp"));
            case "/pay/get_charge": return getCharge(request, part(request, "Pay"));
            case "/pay/return_chargeresult": return returnChargeResult(part(request, "ChargeResult"));
            case "/pay/mycard_ingame_charge": return myCardCharge(part(request, "MyCardIngameCharge"));
            case "/pay/record_userrole": return recordUserRole(request, part(request, "Pay"));
            default: return null;
        }
    }

    // ---- account calls ----

    private JSONObject gameLogin() {
        return ok().fluentPut("GameLoginResp", config.getJSONObject("GameLoginResp"))
                .fluentPut("k", config.getJSONObject("k"))
                .fluentPut("ae", config.getJSONObject("ae"));
    }

    private JSONObject userLogin(JSONObject login) {
        String user = login.getString("a");
        int mode = login.getIntValue("c");
        Account account;
        boolean firstThirdLogin = false;
        if (mode == 1) {
            account = accounts.get(key(user));
            if (account == null && !isEmpty(user)) {
                account = emailOwner(user);
            }
            if (account == null) {
                return reply(REFUSED, "The account does not exist");
            }
            if (account.password == null || !account.password.equals(login.getString("b"))) {
                return reply(REFUSED, "Wrong password");
            }
        } else if (mode == 2 || mode == 3 || mode == 5) {
            if (isEmpty(user)) {
                return reply(REFUSED, "The third-party user id is missing");
            }
            account = thirdPartyAccounts.get(mode + ":" + user);
            firstThirdLogin = account == null;
            if (firstThirdLogin) {
                account = newAccount(generatedName(), null);
                thirdPartyAccounts.put(mode + ":" + user, account);
            }
        } else {
            return reply(REFUSED, "Unsupported login mode " + mode);
        }
        long time = System.currentTimeMillis();
        return withSession(ok(), account).fluentPut("UserLoginResp", new JSONObject()
                .fluentPut("a", "").fluentPut("b", time).fluentPut("c", sign(account, time))
                .fluentPut("d", firstThirdLogin ? 1 : 0));
    }

    private JSONObject register(JSONObject registration) {
        String name = registration.getString("a");
        String password = registration.getString("b");
        String email = registration.getString("c");
        if (isEmpty(name) || isEmpty(password)) {
            return reply(REFUSED, "Account and password are required");
        }
        if (accounts.containsKey(key(name))) {
            return reply(REFUSED, "The account already exists");
        }
        if (!isEmpty(email) && emailOwner(email) != null) {
            return reply(MAIL_TAKEN, "The e-mail is already bound to another account");
        }
        Account account = newAccount(name, password);
        account.email = isEmpty(email) ? null : email;
        long time = System.currentTimeMillis();
        return withSession(ok(), account).fluentPut("UserRegResp", new JSONObject()
                .fluentPut("a", account.name).fluentPut("b", time).fluentPut("c", sign(account, time)));
    }

    private JSONObject oneKeyGame() {
        Account account = newAccount(generatedName(), randomHex(4));
        long time = System.currentTimeMillis();
        return withSession(ok(), account).fluentPut("OneKeyGameResp", new JSONObject()
                .fluentPut("a", account.name).fluentPut("b", account.password).fluentPut("c", "")
                .fluentPut("d", time).fluentPut("e", sign(account, time)));
    }

    private JSONObject modifyPassword(JSONObject update) {
        Account account = accounts.get(key(update.getString("a")));
        String newPassword = update.getString("c");
        if (account == null) {
            return reply(REFUSED, "The account does not exist");
        }
        if (account.password == null || !account.password.equals(update.getString("b"))) {
            return reply(REFUSED, "The old password is wrong");
        }
        if (isEmpty(newPassword)) {
            return reply(REFUSED, "The new password is required");
        }
        account.password = newPassword;
        return withSession(ok(), account);
    }

    private JSONObject bindRelated(JSONObject request, JSONObject bind) {
        String email = bind.getString("b");
        int subStatus = bind.getIntValue("d");
        if (subStatus == 3) {
            Account account = sessionAccount(request);
            if (account == null) {
                return reply(REFUSED, BAD_SESSION);
            }
            if (isEmpty(email)) {
                return reply(REFUSED, "The e-mail is required");
            }
            Account owner = emailOwner(email);
            if (owner != null && owner != account) {
                return reply(MAIL_TAKEN, "The e-mail is already bound to another account");
            }
            account.email = email;
            return ok().fluentPut("message", "The e-mail is bound to " + account.name);
        }
        if (subStatus == 5) {
            return emailOwner(email) == null ? reply(REFUSED, "The e-mail is not bound to any account")
                    : ok().fluentPut("message", "The password has been sent to " + email);
        }
        return reply(REFUSED, "Unsupported bind sub-status " + subStatus);
    }

    // ---- payment calls ----

    private JSONObject getCharge(JSONObject request, JSONObject pay) {
        Account account = sessionAccount(request);
        String orderId = String.format("SO%08d", nextOrderNumber++);
        int payType = pay.getIntValue("f");
        JSONObject order = new JSONObject().fluentPut("orderId", orderId)
                .fluentPut("account", account == null ? null : account.name)
                .fluentPut("payType", payType).fluentPut("amount", pay.getDoubleValue("e"))
                .fluentPut("productId", pay.getString("a")).fluentPut("roleId", pay.getString("b"))
                .fluentPut("serverId", pay.getString("c")).fluentPut("gameOrderNo", pay.getString("d"));
        JSONObject charge = new JSONObject().fluentPut("a", orderId)
                .fluentPut("o", new JSONObject().fluentPut("a", baseUrl + "/paypage?order=" + orderId));
        if (payType == GOOGLE_PLAY) {
            String payload = randomHex(16);
            order.put("issuedPayload", payload);
            charge.put("j", new JSONObject().fluentPut("a", orderId).fluentPut("b", payload)
                    .fluentPut("c", billingPublicKey));
        }
        orders.put(orderId, order);
        return ok().fluentPut("ChargeResp", charge);
    }

    /**
     * Records a payment result on its order: the order id, else (a Google Play purchase, which
     * carries Google's order id) the order whose developer payload it returns. The result is "c",
     * else the status "d".
     */
    private JSONObject returnChargeResult(JSONObject result) {
        JSONObject order = orders.get(result.getString("a"));
        String payload = result.getString("f");
        if (order == null && payload != null) {
            order = orders.values().stream().filter(o -> payload.equals(o.getString("issuedPayload")))
                    .findFirst().orElse(null);
        }
        if (order == null) {
            return reply(REFUSED, "Unknown order");
        }
        String outcome = result.containsKey("c") ? result.getString("c") : result.getString("d");
        order.fluentPut("result", outcome).fluentPut("status", result.getString("d"))
                .fluentPut("desc", result.getString("e")).fluentPut("developerPayload", result.getString("f"))
                .fluentPut("responseCode", result.getString("g")).fluentPut("resultData", result.getString("h"));
        return ok();
    }

    private JSONObject myCardCharge(JSONObject card) {
        JSONObject reply = paid ? ok() : reply(REFUSED, "The card payment was not accepted");
        return reply.fluentPut("MyCardIngameChargeResp", new JSONObject()
                .fluentPut("a", card.getString("a")).fluentPut("b", paid ? 0 : REFUSED));
    }

    private JSONObject recordUserRole(JSONObject request, JSONObject pay) {
        Account account = sessionAccount(request);
        if (account == null) {
            return reply(REFUSED, BAD_SESSION);
        }
        JSONObject role = new JSONObject().fluentPut("roleId", pay.getString("b"))
                .fluentPut("serverId", pay.getString("c")).fluentPut("extra", pay.getString("g"));
        account.roles.removeIf(r -> Objects.equals(r.getString("roleId"), role.getString("roleId"))
                && Objects.equals(r.getString("serverId"), role.getString("serverId")));
        account.roles.add(role);
        return ok();
    }

    private synchronized String payPage(String orderId) {
        boolean known = orderId != null && orders.containsKey(orderId);
        String code = known && paid ? "SUCCESS" : "FAILED";
        String desc = !known ? "Unknown order" : paid ? "Payment completed" : "Payment not completed";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay</title></head><body><p>" + desc
                + "</p><script>if (window.JsAndroid) JsAndroid.callback('" + code + "', '" + desc + "');"
                + "</script></body></html>";
    }

    // ---- state helpers ----

    private Account newAccount(String name, String password) {
        Account account = new Account(name, nextUserId++, password);
        accounts.put(key(name), account);
        return account;
    }

    /** Issues a new session token for the account and puts the session into the reply. */
    private JSONObject withSession(JSONObject reply, Account account) {
        String token = randomHex(16);
        sessions.put(token, account);
        return reply.fluentPut("Session", new JSONObject().fluentPut("a", account.uuid)
                .fluentPut("b", account.name).fluentPut("c", account.id).fluentPut("d", token).fluentPut("e", 0));
    }

    /** The account of the request's Session, if its token was issued for its user id; else null. */
    private Account sessionAccount(JSONObject request) {
        JSONObject session = part(request, "Session");
        Account account = sessions.get(session.getString("d"));
        return account != null && account.id == session.getIntValue("c") ? account : null;
    }

    private Account emailOwner(String email) {
        for (Account account : accounts.values()) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private String generatedName() {
        String name;
        do {
            name = "guest" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        return name;
    }

    private String randomHex(int byteCount) {
        byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String sign(Account account, long time) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return hex(sha.digest((account.id + "|" + account.uuid + "|" + time).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static JSONObject part(JSONObject request, String name) {
        JSONObject part = request.getJSONObject(name);
        return part == null ? new JSONObject() : part;
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static JSONObject ok() {
        return reply(0, "");
    }

    /** A reply with its code (0 = ok, anything else = refused) and the message shown to the user. */
    private static JSONObject reply(int code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message);
    }
}
