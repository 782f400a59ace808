/*
 * Stand-in for the app's own web API server and its S3 storage (not the real backend), for local runs
 * and tests. Serves every endpoint of webapi/retrofit/APIInterface on the loopback address: stores what
 * the app sends per regId (StubStore), assigns server ids, joins bills to payments, builds report rows
 * (StubReports), keeps backup rows, and serves S3 objects by plain HTTP PUT/GET under /s3/<key>.
 * Run: StubServer <port, 0 = any free> [data file]. In tests: StubServer.start(0, null), baseUrl(), stop().
 */
package com.app.vs.software.manageanybusiness.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.app.vs.software.manageanybusiness.stub.StubStore.dbl;
import static com.app.vs.software.manageanybusiness.stub.StubStore.eq;
import static com.app.vs.software.manageanybusiness.stub.StubStore.num;
import static com.app.vs.software.manageanybusiness.stub.StubStore.str;

public class StubServer {
    /** Key prefix under which the app stores backups and shop images (config AWS_S3_PATH). */
    static final String S3_PATH = "manage/";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final StubStore store;
    private final StubReports reports;

    private StubServer(int port, String dataFile) throws IOException {
        store = new StubStore(dataFile == null ? null : new File(dataFile));
        reports = new StubReports(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("Stub server listening on " + server.baseUrl());
    }

    /** http://host:port/ of this server; the app's API base URL. */
    public String baseUrl() {
        String host = http.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
    }

    public StubStore store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody()), out = new byte[0];
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (store) {
                if (path.startsWith("s3/")) {
                    // Every S3 reply is labelled application/octet-stream, and the Content-Type
                    // sent with a PUT is dropped, unlike S3, which returns the type stored with
                    // the object at upload.
                    type = "application/octet-stream";
                    // Any method other than PUT is taken as a read. A DELETE therefore returns the
                    // object's bytes, or 404, and removes nothing, where S3's DeleteObject removes
                    // the key and answers 204.
                    if ("PUT".equals(ex.getRequestMethod())) {
                        // The body is stored as sent, and the reply is 200 with no body and no
                        // ETag header, whereas S3 answers each PutObject with an ETag.
                        store.putObject(path.substring(3), body);
                    } else if (store.object(path.substring(3)) != null) {
                        out = store.object(path.substring(3));
                    } else {
                        code = 404;
                    }
                } else {
                    JsonElement reply = route(path, ex, body);
                    if (reply == null) code = 404;
                    else out = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
                store.save();
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement route(String path, HttpExchange ex, byte[] body) throws IOException {
        JsonElement in = path.startsWith("uploading/") ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        JsonObject req = in != null && in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
        JsonArray list = in != null && in.isJsonArray() ? in.getAsJsonArray() : new JsonArray();
        switch (path) {
            case "register": return ok(register(req));
            case "addNewUser": return user(req, false);
            case "updateUser": return user(req, true);
            case "login": return login(req);
            case "config/getAWSConfigData": return ok(config(ex));
            case "uploading/dbFileUpload": return backup(ex, body);
            case "uploading/shopProfileImages": return images(ex, body);
            case "uploading/getBackupList": return ok(array(store.rows("backup", "regId", form(body).get("regId"))));
            case "product/getItemStockData": return ok(array(store.select("stock", req)));
            case "product/updateItemStockData":
            case "product/insertItemStockOldData": return ok(upsertAll("stock", list, "oldItemId"));
            case "product/insertItemStockData": return ok(addStock(list));
            case "product/getItemData": return ok(array(store.select("item", req)));
            case "product/insertItemData": return ok(upsertAll("item", list, "id"));
            case "customer/getCustomerData": return ok(array(store.select("customer", req)));
            case "customer/insertCustomerData": return ok(upsertAll("customer", list, "id", "type"));
            case "user/insertShopProfileData": return ok(store.upsert("shopProfile", req, "id"));
            case "payment/getBillPaymentData": return ok(array(store.select("payment", req)));
            case "payment/insertBillPaymentData": return ok(upsertAll("payment", list, "id", "type"));
            case "payment/getMoneyIOData": return ok(array(store.select("moneyIO", req)));
            case "payment/insertMoneyIOData": return ok(upsertAll("moneyIO", list, "id"));
            case "purchase/getNewPurchaseWithPaymentData": return withPayments("purchase", 1, req);
            case "purchase/insertNewPurchaseData": return ok(bills("purchase", list, 1));
            case "purchase/deleteNewPurchaseData": return ok(deleteAll("purchase", list));
            case "sale/getNewSaleData": return ok(array(store.select("sale", req)));
            case "sale/getNewSaleWithPaymentData": return withPayments("sale", 0, req);
            case "sale/insertNewSaleData": return ok(bills("sale", list, -1));
            case "sale/updateNewSaleData":
            case "sale/insertOldNewSaleData": return ok(bills("sale", list, 0));
            case "sale/deleteNewSaleData": return ok(deleteAll("sale", list));
            case "order/getNewOrderData": return ok(array(store.select("order", req)));
            case "order/insertNewOrderData": return ok(bills("order", list, 0));
            case "order/deleteNewOrderData": return ok(deleteAll("order", list));
            case "report/getGeneralReportData": return reports.general(req);
            case "report/getTaxReportData": return reports.tax(req);
            case "report/getProfitReportData": return reports.profit(req);
            default: return null;
        }
    }

    /**
     * The registration id is the account's regId; the first registration (no id) gets a new one. The
     * plan is the server's: a stored account keeps its own, a new one starts offline without one.
     */
    private JsonObject register(JsonObject e) {
        if (str(e, "id") == null || str(e, "id").isEmpty()) e.addProperty("id", String.valueOf(store.newId()));
        JsonObject old = store.first("registration", "id", str(e, "id"));
        for (String plan : new String[]{"appType", "payment_status", "currentPlan", "maxUser"}) {
            if (old != null && old.has(plan)) e.add(plan, old.get(plan));
            else e.remove(plan);
        }
        return store.upsert("registration", e, null, "id");
    }

    /**
     * A username belongs to one account: another account's username gives UsernameNotAvailable; the
     * same username in this account gives "2" with the stored user (on update: when it is another user).
     */
    private JsonObject user(JsonObject e, boolean update) {
        JsonObject self = store.find("user", e, "id", "oldId");
        for (JsonObject r : store.rows("user")) {
            if (str(e, "username") == null || !str(e, "username").equalsIgnoreCase(str(r, "username"))) continue;
            if (!eq(str(r, "regId"), str(e, "regId"))) return reply("0", "UsernameNotAvailable", null);
            if (!update || r != self) return reply("2", "User already exists", r);
        }
        return ok(store.upsert("user", e, "id", "oldId"));
    }

    /** A user row, or else an account's admin (user_name/password of its registration) as its master user. */
    private JsonObject login(JsonObject req) {
        JsonObject res = new JsonObject();
        List<JsonObject> users = new ArrayList<>(store.rows("user"));
        for (JsonObject r : store.rows("registration")) {
            JsonObject admin = new JsonObject();
            admin.addProperty("regId", str(r, "id"));
            admin.addProperty("username", str(r, "user_name"));
            admin.addProperty("password", str(r, "password"));
            admin.addProperty("mobileNumber", str(r, "mobile_number"));
            admin.addProperty("userType", 0);
            users.add(admin);
        }
        for (JsonObject u : users) {
            if (!eq(str(req, "username"), str(u, "username")) || !eq(str(req, "password"), str(u, "password"))) continue;
            String regId = str(u, "regId");
            JsonArray customers = new JsonArray(), parties = new JsonArray();
            for (JsonObject c : store.rows("customer", "regId", regId)) (num(c, "type") == 1 ? parties : customers).add(c);
            res.addProperty("status", "1");
            res.addProperty("msg", "");
            res.add("registration", store.first("registration", "id", regId));
            res.add("masterUser", u);
            res.add("items", array(store.rows("item", "regId", regId)));
            res.add("itemStocks", array(store.rows("stock", "regId", regId)));
            res.add("shopProfile", store.first("shopProfile", "regId", regId));
            res.add("customers", customers);
            res.add("parties", parties);
            return res;
        }
        res.addProperty("status", "0");
        res.addProperty("msg", "Invalid username or password");
        return res;
    }

    /** S3 settings for AWSUtility: the key prefix and this server's own S3 URL. */
    private JsonObject config(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        JsonObject c = new JsonObject();
        c.addProperty("AWS_S3_PATH", S3_PATH);
        c.addProperty("AWS_S3_URL", host == null ? baseUrl() + "s3/" : "http://" + host + "/s3/");
        return c;
    }

    /** Records an uploaded backup (regId, uploadDate, uploadPath = S3 key) and the account's last backup date. */
    private JsonObject backup(HttpExchange ex, byte[] body) {
        Map<String, String> parts = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> p : multipart(ex, body, null).entrySet()) parts.put(p.getKey(), new String(p.getValue(), StandardCharsets.UTF_8));
        String key = parts.get("uploadPath");
        if (parts.get("regId") == null || key == null || store.object(key) == null) return reply("0", "Backup file not found", null);
        JsonObject row = new JsonObject();
        row.addProperty("regId", parts.get("regId"));
        row.addProperty("uploadDate", parts.get("uploadDate"));
        row.addProperty("uploadPath", key);
        row.addProperty("fileName", key.substring(key.lastIndexOf('/') + 1));
        row.addProperty("url", config(ex).get("AWS_S3_URL").getAsString() + key);
        JsonObject reg = store.first("registration", "id", parts.get("regId"));
        if (reg != null) reg.addProperty("last_backup_date", parts.get("uploadDate"));
        return ok(store.upsert("backup", row, "id", "uploadPath"));
    }

    /** Stores each uploaded image at <AWS_S3_PATH><regId>/<file name>; data = part name -> URL. */
    private JsonObject images(HttpExchange ex, byte[] body) {
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, byte[]> parts = multipart(ex, body, names);
        String regId = parts.containsKey("regId") ? new String(parts.get("regId"), StandardCharsets.UTF_8) : null;
        if (regId == null) return reply("0", "regId missing", null);
        JsonObject urls = new JsonObject();
        for (Map.Entry<String, String> n : names.entrySet()) {
            String key = S3_PATH + regId + "/" + n.getValue();
            store.putObject(key, parts.get(n.getKey()));
            urls.addProperty(n.getKey(), config(ex).get("AWS_S3_URL").getAsString() + key);
        }
        return ok(urls);
    }

    private JsonArray upsertAll(String collection, JsonArray list, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(store.upsert(collection, e.getAsJsonObject(), "newId", keys));
        return out;
    }

    /** Adds the sent quantity to the item's stored stock; echoes the sent quantity (the app adds it locally). */
    private JsonArray addStock(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement el : list) {
            JsonObject e = el.getAsJsonObject(), old = store.find("stock", e, "newId", "oldItemId");
            double before = old == null ? 0 : dbl(old, "qty");
            JsonObject row = store.upsert("stock", e, "newId", "oldItemId");
            row.addProperty("qty", before + dbl(e, "qty"));
            JsonObject echo = row.deepCopy();
            echo.addProperty("qty", dbl(e, "qty"));
            out.add(echo);
        }
        return out;
    }

    /**
     * Sales, purchases and orders: upsert the bill and give each of its items a server id. A new bill
     * made online moves the account's stock by stockSign x each item's qty. Move online's bills bring
     * their stock in its own step: its sales come as old sales, its purchases' items carry the bill's id.
     */
    private JsonArray bills(String collection, JsonArray list, int stockSign) {
        JsonArray out = new JsonArray();
        for (JsonElement el : list) {
            JsonObject old = store.find(collection, el.getAsJsonObject(), "newId", "id");
            JsonObject row = store.upsert(collection, el.getAsJsonObject(), "newId", "id");
            if (!row.has("items") || !row.get("items").isJsonArray()) row.add("items", new JsonArray());
            for (JsonElement it : row.getAsJsonArray("items")) {
                JsonObject item = it.getAsJsonObject();
                if (num(item, "newId") <= 0) {
                    JsonObject before = null;
                    if (old != null && old.get("items").isJsonArray() && str(item, "id") != null) {
                        for (JsonElement o : old.getAsJsonArray("items")) if (str(item, "id").equals(str(o.getAsJsonObject(), "id"))) before = o.getAsJsonObject();
                    }
                    item.addProperty("newId", before != null ? num(before, "newId") : store.newId());
                }
                if (str(item, "id") == null) item.addProperty("id", String.valueOf(num(item, "newId")));
                if (old == null && (stockSign < 0 || stockSign > 0 && str(item, "oldInvoiceId") == null)) {
                    for (JsonObject stock : store.rows("stock", "regId", str(row, "regId"))) {
                        if (eq(str(stock, "oldItemId"), str(item, "oldItemId"))) stock.addProperty("qty", dbl(stock, "qty") + stockSign * dbl(item, "qty"));
                    }
                }
                for (String parent : new String[]{"invoiceId", "orderId"}) if (item.has(parent)) item.addProperty(parent, num(row, "newId"));
            }
            out.add(row);
        }
        return out;
    }

    private JsonArray deleteAll(String collection, JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject gone = store.remove(collection, e.getAsJsonObject(), "newId", "id");
            out.add(gone != null ? gone : e);
        }
        return out;
    }

    /** {status, msg, list: [{sale|purchase, payment}]}: each bill with its payment of the given type. */
    private JsonObject withPayments(String collection, int paymentType, JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonObject bill : store.select(collection, req)) {
            JsonObject record = new JsonObject();
            record.add(collection, bill);
            for (JsonObject p : store.rows("payment", "regId", str(req, "regId"))) {
                if (num(p, "type") == paymentType && eq(str(p, "oldInvoiceId"), str(bill, "id"))) record.add("payment", p);
            }
            list.add(record);
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", "1");
        res.addProperty("msg", "");
        res.add("list", list);
        return res;
    }

    private static JsonObject ok(JsonElement data) {
        return reply("1", "Success", data);
    }

    private static JsonObject reply(String status, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        if (data != null) r.add("data", data);
        return r;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eqAt = pair.indexOf('=');
            if (eqAt > 0) fields.put(URLDecoder.decode(pair.substring(0, eqAt), "UTF-8"), URLDecoder.decode(pair.substring(eqAt + 1), "UTF-8"));
        }
        return fields;
    }

    /** multipart/form-data parts by name; file names of file parts go into fileNames when given. */
    private static Map<String, byte[]> multipart(HttpExchange ex, byte[] body, Map<String, String> fileNames) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            String name = headEnd < 0 ? null : attribute(part.substring(0, headEnd), "name");
            if (name == null) continue;
            parts.put(name, part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            String fileName = attribute(part.substring(0, headEnd), "filename");
            if (fileName != null && fileNames != null) fileNames.put(name, fileName);
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
