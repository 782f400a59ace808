/*
 * Stand-in for the app's own web API server (not the real backend): the data store behind StubServer.
 * Every entity the app sends is kept as a Gson JsonObject in one list per collection ("sale", "customer",
 * "registration", ...); rows carry their regId. The S3 stand-in's objects are kept here as key -> bytes.
 * With a data file the whole state is saved as one JSON file after each request and loaded on start.
 * Tests may read rows and change a stored row in place; nothing in the server raises an account's plan,
 * payment status or app type.
 */
package com.app.vs.software.manageanybusiness.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubStore {
    /** The date field each collection is filtered on by fromDate/toDate (server date strings sort as text). */
    private static final Map<String, String> DATE_FIELD = new HashMap<>();
    static {
        DATE_FIELD.put("sale", "billDate");
        DATE_FIELD.put("purchase", "billDate");
        DATE_FIELD.put("payment", "billDate");
        DATE_FIELD.put("order", "orderDate");
        DATE_FIELD.put("moneyIO", "createdAt");
    }

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final File file;
    private long nextId = 1;

    StubStore(File file) throws IOException {
        this.file = file;
        if (file != null && file.isFile()) load();
    }

    /** The live rows of one collection, all accounts. */
    public synchronized List<JsonObject> rows(String collection) {
        List<JsonObject> list = collections.get(collection);
        if (list == null) collections.put(collection, list = new ArrayList<>());
        return list;
    }

    /** The rows of one collection whose field equals value (e.g. "regId", or "id" for registrations). */
    public synchronized List<JsonObject> rows(String collection, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(collection)) if (eq(value, str(r, field))) out.add(r);
        return out;
    }

    public synchronized JsonObject first(String collection, String field, String value) {
        List<JsonObject> l = rows(collection, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The bytes stored at an S3 key, or null. */
    public synchronized byte[] object(String key) {
        return objects.get(key);
    }

    synchronized void putObject(String key, byte[] bytes) {
        objects.put(key, bytes);
    }

    synchronized long newId() {
        return nextId++;
    }

    /**
     * The account's rows of a collection as a GeneralRequest asks: regId, the date range on the
     * collection's date field (both ends inclusive) and oldCustomerId when given.
     */
    synchronized List<JsonObject> select(String collection, JsonObject req) {
        String dateField = DATE_FIELD.get(collection), customer = str(req, "oldCustomerId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(collection, "regId", str(req, "regId"))) {
            if (dateField != null && !between(str(r, dateField), str(req, "fromDate"), str(req, "toDate"))) continue;
            if (customer != null && !customer.equals(str(r, "oldCustomerId"))) continue;
            out.add(r);
        }
        return out;
    }

    /**
     * The stored row for e: the one with the same server id when e's idField is above 0, else the one
     * of the same regId whose key fields all equal e's (no key fields: one row per regId).
     */
    synchronized JsonObject find(String collection, JsonObject e, String idField, String... keys) {
        long id = idField == null ? 0 : num(e, idField);
        for (JsonObject r : rows(collection)) {
            if (id > 0 ? num(r, idField) == id : sameKey(r, e, keys)) return r;
        }
        return null;
    }

    /**
     * Inserts e or replaces its stored row; a new row gets the next server id (and that id as its
     * local id when it has none). Returns the stored row.
     */
    synchronized JsonObject upsert(String collection, JsonObject e, String idField, String... keys) {
        JsonObject old = find(collection, e, idField, keys);
        JsonObject row = e.deepCopy();
        List<JsonObject> list = rows(collection);
        if (old != null) {
            if (idField != null) row.add(idField, old.get(idField));
            list.set(list.indexOf(old), row);
        } else {
            if (idField != null && num(row, idField) <= 0) row.addProperty(idField, newId());
            else if (idField != null) nextId = Math.max(nextId, num(row, idField) + 1);
            list.add(row);
        }
        // A row sent without a local id (made online) goes by its server id as text, as the app's mappings read it.
        if ("newId".equals(idField) && str(row, "id") == null) row.addProperty("id", String.valueOf(num(row, "newId")));
        return row;
    }

    synchronized JsonObject remove(String collection, JsonObject e, String idField, String... keys) {
        JsonObject old = find(collection, e, idField, keys);
        if (old != null) rows(collection).remove(old);
        return old;
    }

    synchronized void save() throws IOException {
        if (file == null) return;
        JsonObject root = new JsonObject(), data = new JsonObject(), s3 = new JsonObject();
        root.addProperty("nextId", nextId);
        for (Map.Entry<String, List<JsonObject>> c : collections.entrySet()) {
            JsonArray a = new JsonArray();
            for (JsonObject r : c.getValue()) a.add(r);
            data.add(c.getKey(), a);
        }
        for (Map.Entry<String, byte[]> o : objects.entrySet()) s3.addProperty(o.getKey(), Base64.getEncoder().encodeToString(o.getValue()));
        root.add("collections", data);
        root.add("s3", s3);
        Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void load() throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        nextId = root.get("nextId").getAsLong();
        for (Map.Entry<String, JsonElement> c : root.getAsJsonObject("collections").entrySet()) {
            for (JsonElement r : c.getValue().getAsJsonArray()) rows(c.getKey()).add(r.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> o : root.getAsJsonObject("s3").entrySet()) objects.put(o.getKey(), Base64.getDecoder().decode(o.getValue().getAsString()));
    }

    private static boolean sameKey(JsonObject r, JsonObject e, String[] keys) {
        if (!eq(str(r, "regId"), str(e, "regId"))) return false;
        for (String k : keys) if (str(e, k) == null || !eq(str(r, k), str(e, k))) return false;
        return true;
    }

    static boolean between(String date, String from, String to) {
        if (from == null || to == null) return true;
        return date != null && date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A field as text; null when the object or the field is missing or JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String field) {
        return (long) dbl(o, field);
    }

    static double dbl(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
