/*
 * Stand-in for the payment platform's HTTP API (a server that cannot be had here). It answers every
 * path of the app's ApiService with the app's envelope {"code","data","message","now","traceid"} and
 * does the work on the accounts, devices, members, payers and orders of a small data file
 * (stubs/platform-data.json), kept in memory while it runs.
 *
 * Run: PlatformStandIn <port> <data file> [<folder for uploaded logs>]
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class PlatformStandIn {
    static final String OK = "0";
    static final String TOKEN_INVALID = "100031";
    static final String BAD_LOGIN = "300002";
    static final String BAD_REQUEST = "400001";

    private final HttpServer server;
    private final JsonObject data;
    private final File logDir;
    private final Gson gson = new Gson();
    private final AtomicLong ids = new AtomicLong(1000);
    /** token -> session: account, its shop, login time, device */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> placements = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** requestid -> stored log file */
    public final Map<String, File> uploadedLogs = new ConcurrentHashMap<>();
    public final List<String> subscribers = new ArrayList<>();

    public PlatformStandIn(int port, File dataFile, File logDir) throws IOException {
        this.data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.logDir = logDir;
        logDir.mkdirs();
        // Listens on the loopback address only, so unlike the platform it answers only clients on
        // the same machine; port 0 takes any free port, which baseUrl then reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        File logs = new File(args.length > 2 ? args[2] : "target/uploaded-logs");
        PlatformStandIn platform = new PlatformStandIn(Integer.parseInt(args[0]), new File(args[1]), logs);
        platform.start();
        System.out.println("Platform stand-in on " + platform.baseUrl() + " (uploaded logs in " + logs + ")");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Ends every session, as the platform does when tokens expire. */
    public void expireTokens() {
        sessions.clear();
    }

    public int sessionCount() {
        return sessions.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/files/")) {
                serveFile(exchange, path);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = answer(exchange, path, body);
            }
            byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private JsonObject answer(HttpExchange exchange, String path, byte[] body) {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/pos/account/signin")) {
            return signin(json(body));
        }
        // Sessions here have no age limit: a token stays valid until signout or expireTokens
        // removes it, whereas the platform's tokens expire.
        JsonObject session = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        if (session == null) {
            return envelope(TOKEN_INVALID, null, "登录失效，请重新登录");
        }
        switch (path) {
            case "/pos/account/sysuser/item/user": {
                JsonObject account = find("accounts", "account", session.get("account").getAsString());
                JsonObject user = new JsonObject();
                user.addProperty("nickname", account.get("nickname").getAsString());
                user.addProperty("loginaccount", account.get("account").getAsString());
                return ok(user);
            }
            case "/pos/account/signout":
                sessions.values().remove(session);
                return ok(new com.google.gson.JsonPrimitive(""));
            case "/pos/product/pos/getdeviceshopinfovo":
                return deviceShop(exchange, session, query.get("devicesn"));
            case "/pos/product/device/statistics/device/flow":
                return flow(session, json(body));
            case "/pos/order/web/queryorder2":
                return queryOrders(json(body));
            case "/pos/member/balance/ztbalanceaccount":
                return memberBalance(query.get("memberid"));
            case "/pos/member/third/auth/pay/code":
                return payCode(json(body));
            case "/pos/pay/scanpay/pos/precreate":
                return precreate(json(body));
            case "/pos/pay/scanpay/create":
                return create(session, json(body));
            case "/pos/pay/trade/authcodetrade":
                return authcodeTrade(json(body));
            case "/pos/pay/trade/synctrade":
                return syncTrade(json(body));
            case "/pos/order/common/order/alone/cancel":
                return cancel(json(body));
            case "/pos/order/pos/receipt/v1":
                return receipt(session, json(body));
            case "/pos/product/device/face/device/subscriber":
                subscribers.add(json(body).get("devicesn").getAsString());
                return ok(new com.google.gson.JsonPrimitive(""));
            case "/pos/product/device/face/device/sync":
                return page(data.getAsJsonArray("faces"), json(body));
            case "/pos/risk/log/push":
                return logPush(exchange, body);
            case "/pos/common/appversion/androidbuildingposdetail":
                return version(exchange);
            default:
                return envelope(BAD_REQUEST, null, "未知接口 " + path);
        }
    }

    private JsonObject signin(JsonObject request) {
        JsonObject account = find("accounts", "account", str(request, "username"));
        if (account == null || !account.get("password").getAsString().equals(str(request, "password"))) {
            return envelope(BAD_LOGIN, null, "账号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("account", account.get("account").getAsString());
        session.addProperty("shopid", account.get("shopid").getAsString());
        session.addProperty("loginat", System.currentTimeMillis());
        sessions.put(token, session);
        return ok(new com.google.gson.JsonPrimitive(token));
    }

    private JsonObject deviceShop(HttpExchange exchange, JsonObject session, String sn) {
        JsonObject device = find("devices", "devicesn", sn);
        if (device == null) {
            return envelope(BAD_REQUEST, null, "设备未登记");
        }
        JsonObject shop = find("shops", "shopid", device.get("shopid").getAsString());
        session.addProperty("devicesn", sn);
        JsonObject vo = shop.deepCopy();
        for (String key : device.keySet()) {
            vo.add(key, device.get(key));
        }
        vo.addProperty("offlinepaymentcode", base(exchange) + "files/offline/" + sn + ".png");
        return ok(vo);
    }

    private JsonObject flow(JsonObject session, JsonObject request) {
        long start = request.get("starttime").getAsLong();
        long end = request.get("endtime").getAsLong();
        int count = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject order : paidOrders(List.of(str(session, "shopid")), start, end)) {
            count++;
            total = total.add(order.get("payamt").getAsBigDecimal());
        }
        JsonObject result = new JsonObject();
        result.addProperty("ordercount", String.valueOf(count));
        result.addProperty("totalamount", total.toPlainString());
        return ok(result);
    }

    private JsonObject queryOrders(JsonObject request) {
        List<String> shops = new ArrayList<>();
        for (JsonElement shop : request.getAsJsonArray("shopids")) {
            shops.add(shop.getAsString());
        }
        JsonArray rows = new JsonArray();
        List<JsonObject> found = paidOrders(shops, Long.parseLong(str(request, "orderatstart")), Long.parseLong(str(request, "orderatend")));
        found.sort((a, b) -> Long.compare(b.get("payat").getAsLong(), a.get("payat").getAsLong()));
        found.forEach(rows::add);
        return page(rows, request);
    }

    private JsonObject page(JsonArray all, JsonObject request) {
        int page = request.get("page").getAsInt();
        int size = request.get("size").getAsInt();
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            rows.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("rows", rows);
        result.addProperty("total", String.valueOf(all.size()));
        result.addProperty("page", page);
        result.addProperty("size", size);
        return ok(result);
    }

    private List<JsonObject> paidOrders(List<String> shops, long start, long end) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if ("os.completed".equals(str(order, "status")) && shops.contains(str(order, "shopid"))) {
                long payat = order.get("payat").getAsLong();
                if (payat >= start && payat <= end) {
                    found.add(order);
                }
            }
        }
        return found;
    }

    private JsonObject memberBalance(String memberid) {
        JsonObject member = find("members", "memberid", memberid);
        if (member == null) {
            return envelope(BAD_REQUEST, null, "会员不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("memberid", memberid);
        result.add("balance", member.get("balance"));
        result.add("actualbalance", member.get("balance"));
        return ok(result);
    }

    private JsonObject payCode(JsonObject request) {
        JsonObject payer = find("payers", "code", str(request, "authcode"));
        if (payer == null) {
            return envelope(BAD_REQUEST, null, "无效的付款码");
        }
        JsonObject result = new JsonObject();
        if (payer.has("memberid")) {
            JsonObject member = find("members", "memberid", payer.get("memberid").getAsString());
            result.add("memberid", member.get("memberid"));
            result.add("membername", member.get("membername"));
        }
        return ok(result);
    }

    private JsonObject precreate(JsonObject request) {
        BigDecimal price = request.get("fixpricetotal").getAsBigDecimal();
        String uid = str(request, "uid");
        JsonObject member = uid == null ? null : find("members", "memberid", uid);
        BigDecimal rate = member == null ? BigDecimal.ONE : member.get("discount").getAsBigDecimal();
        JsonObject placement = new JsonObject();
        placement.addProperty("orderplaceid", "P" + ids.incrementAndGet());
        placement.addProperty("totalpayment", price.multiply(rate).setScale(2, RoundingMode.HALF_UP));
        placement.addProperty("uid", uid);
        placement.addProperty("title", "收款 " + price.toPlainString() + " 元");
        placements.put(placement.get("orderplaceid").getAsString(), placement);
        return ok(placement);
    }

    private JsonObject create(JsonObject session, JsonObject request) {
        JsonObject placement = placements.remove(String.valueOf(str(request, "orderplaceid")));
        JsonObject payer = find("payers", "code", str(request, "onlinepayauthcode"));
        if (placement == null || payer == null) {
            return envelope(BAD_REQUEST, null, placement == null ? "订单不存在" : "无效的付款码");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderid", "O" + ids.incrementAndGet());
        order.addProperty("shopid", str(request, "shopid"));
        order.addProperty("devicesn", str(session, "devicesn"));
        order.addProperty("title", str(placement, "title"));
        order.add("orderamt", request.get("fixpricetotal"));
        order.add("originorderamt", request.get("fixpricetotal"));
        order.add("payamt", placement.get("totalpayment"));
        order.addProperty("paidamt", 0);
        order.addProperty("payer", payer.get("code").getAsString());
        order.addProperty("status", "os.pending");
        order.addProperty("payat", 0L);
        orders.put(order.get("orderid").getAsString(), order);

        JsonObject result = new JsonObject();
        result.add("orderid", order.get("orderid"));
        result.add("orderplaceid", placement.get("orderplaceid"));
        result.add("totalpayment", placement.get("totalpayment"));
        result.add("uid", placement.get("uid"));
        result.add("title", placement.get("title"));
        String flow = payer.get("flow").getAsString();
        if (flow.equals("authcode")) {
            result.addProperty("continuepay", 1);
            return ok(result);
        }
        JsonObject trade = trade(order, payer, flow.equals("confirm"));
        result.addProperty("continuepay", flow.equals("direct") && "SUCCESS".equals(str(trade, "status")) ? 0 : 1);
        result.add("traderesponsevo", trade);
        return envelope(OK, result, "FAIL".equals(str(trade, "status")) ? "余额不足" : "success");
    }

    /**
     * Charges the payer for the order, or leaves it pending for the customer to confirm.
     */
    private JsonObject trade(JsonObject order, JsonObject payer, boolean confirm) {
        JsonObject trade = new JsonObject();
        trade.add("orderid", order.get("orderid"));
        if (!order.has("payid")) {
            order.addProperty("payid", "T" + ids.incrementAndGet());
        }
        trade.add("payid", order.get("payid"));
        BigDecimal amount = order.get("payamt").getAsBigDecimal();
        BigDecimal balance = payer.get("balance").getAsBigDecimal();
        if (balance.compareTo(amount) < 0) {
            order.addProperty("status", "os.failed");
            trade.addProperty("status", "FAIL");
        } else if (confirm) {
            // No customer ever confirms here. syncTrade counts this number down and answers
            // USERPAYING while it stays above zero, then charges the payer as if confirmed. With
            // confirmPolls 3, the first two polls give USERPAYING and the third charges.
            order.addProperty("polls", data.get("confirmPolls").getAsInt());
            trade.addProperty("status", "USERPAYING");
        } else {
            payer.addProperty("balance", balance.subtract(amount));
            order.addProperty("status", "os.completed");
            order.add("paidamt", order.get("payamt"));
            order.addProperty("payat", System.currentTimeMillis());
            String wallet = payer.get("wallet").getAsString();
            order.add(wallet.equals("alipay") ? "alipayamt" : wallet.equals("wechat") ? "wechatpayamt" : "ylpayamt", order.get("payamt"));
            trade.addProperty("status", "SUCCESS");
        }
        return trade;
    }

    private JsonObject authcodeTrade(JsonObject request) {
        JsonObject order = orders.get(String.valueOf(str(request, "orderid")));
        JsonObject payer = find("payers", "code", str(request, "authcode"));
        if (order == null || payer == null || !"os.pending".equals(str(order, "status"))) {
            return envelope(BAD_REQUEST, null, "订单不可支付");
        }
        JsonObject trade = trade(order, payer, false);
        return envelope(OK, trade, "FAIL".equals(str(trade, "status")) ? "余额不足" : "success");
    }

    private JsonObject syncTrade(JsonObject request) {
        JsonObject order = orders.get(String.valueOf(str(request, "orderid")));
        if (order == null || !String.valueOf(str(request, "payid")).equals(str(order, "payid"))) {
            return envelope(BAD_REQUEST, null, "交易不存在");
        }
        String status = str(order, "status");
        if (status.equals("os.pending")) {
            int polls = order.get("polls").getAsInt() - 1;
            order.addProperty("polls", polls);
            if (polls > 0) {
                JsonObject trade = new JsonObject();
                trade.add("orderid", order.get("orderid"));
                trade.add("payid", order.get("payid"));
                trade.addProperty("status", "USERPAYING");
                return ok(trade);
            }
            JsonObject trade = trade(order, find("payers", "code", str(order, "payer")), false);
            return envelope(OK, trade, "FAIL".equals(str(trade, "status")) ? "余额不足" : "success");
        }
        JsonObject trade = new JsonObject();
        trade.add("orderid", order.get("orderid"));
        trade.add("payid", order.get("payid"));
        trade.addProperty("status", status.equals("os.completed") ? "SUCCESS" : "FAIL");
        return envelope(OK, trade, status.equals("os.closed") ? "订单已取消" : status.equals("os.failed") ? "余额不足" : "success");
    }

    private JsonObject cancel(JsonObject request) {
        JsonObject order = orders.get(String.valueOf(str(request, "orderid")));
        if (order == null || !"os.pending".equals(str(order, "status"))) {
            return envelope(BAD_REQUEST, null, "订单不可取消");
        }
        order.addProperty("status", "os.closed");
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    /**
     * The shift's receipt: the session's paid orders since its login, in all and by wallet.
     */
    private JsonObject receipt(JsonObject session, JsonObject request) {
        String shopid = str(request, "shopid");
        JsonObject shop = find("shops", "shopid", shopid);
        if (shop == null) {
            return envelope(BAD_REQUEST, null, "门店不存在");
        }
        long start = session.get("loginat").getAsLong();
        long end = System.currentTimeMillis();
        Map<String, BigDecimal> byWallet = new HashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject order : paidOrders(List.of(shopid), start, end)) {
            total = total.add(order.get("payamt").getAsBigDecimal());
            for (String wallet : new String[]{"alipayamt", "wechatpayamt", "ylpayamt"}) {
                if (order.has(wallet)) {
                    byWallet.merge(wallet, order.get(wallet).getAsBigDecimal(), BigDecimal::add);
                }
            }
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("shopid", shopid);
        receipt.add("shopname", shop.get("shopname"));
        receipt.addProperty("cashier", str(session, "account"));
        receipt.addProperty("starttime", start);
        receipt.addProperty("endtime", end);
        receipt.add("totalamount", item("合计", total));
        JsonArray payinfo = new JsonArray();
        byWallet.forEach((wallet, amount) -> payinfo.add(item(wallet, amount)));
        receipt.add("payinfo", payinfo);
        return ok(receipt);
    }

    private JsonObject item(String title, BigDecimal amount) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("amount", amount.toPlainString());
        return item;
    }

    /**
     * Stores the multipart upload's file part under the log folder, named by its requestid.
     */
    private JsonObject logPush(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String requestId = null;
        byte[] file = null;
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            if (headers.contains("name=\"requestid\"")) {
                requestId = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else if (headers.contains("name=\"file\"")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (requestId == null || file == null) {
            return envelope(BAD_REQUEST, null, "缺少 requestid 或文件");
        }
        File stored = new File(logDir, requestId.replaceAll("[^\\w-]", "_") + ".log");
        try {
            Files.write(stored.toPath(), file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        uploadedLogs.put(requestId, stored);
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    private JsonObject version(HttpExchange exchange) {
        JsonObject version = data.getAsJsonObject("version");
        JsonObject apk = new JsonObject();
        apk.add("version", version.get("version"));
        apk.add("versionmin", version.get("versionmin"));
        apk.add("description", version.get("description"));
        apk.addProperty("url", base(exchange) + "files/app-" + version.get("version").getAsString() + ".apk");
        JsonObject result = new JsonObject();
        result.add("testsn", version.get("testsn"));
        result.add("apkversiondto", apk);
        return ok(result);
    }

    /**
     * The offline pay code image and the app's APK.
     */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] out;
        if (path.startsWith("/files/offline/") && path.endsWith(".png")) {
            // Every serial number gets the same plain 96 by 96 square, not an image tied to its
            // device.
            out = PlainPng.square(96, 0x20, 0x20, 0x20);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
        } else if (path.endsWith(".apk")) {
            // The download is the text "APK" followed by the path, not a package archive, so
            // whatever installs it gets a file that is no valid APK, even though the content type
            // says it is one.
            out = ("APK " + path).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject find(String list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (value.equals(str(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject json(byte[] body) {
        return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    private JsonObject ok(JsonElement data) {
        return envelope(OK, data, "success");
    }

    private JsonObject envelope(String code, JsonElement data, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.add("data", data);
        envelope.addProperty("message", message);
        envelope.addProperty("now", String.valueOf(System.currentTimeMillis()));
        envelope.addProperty("traceid", UUID.randomUUID().toString());
        return envelope;
    }
}
