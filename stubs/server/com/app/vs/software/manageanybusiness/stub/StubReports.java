/*
 * Stand-in for the app's own web API server (not the real backend): builds the general, tax and profit
 * report rows from the stored sales, purchases, orders, payments, customers and items, in the column
 * layouts of the app's offline report builders (MyDataSource). Answer: TaxReportResponse
 * {status, msg, recordList: [{columnValueList}]}: header row, one row per record, TOTAL row.
 */
package com.app.vs.software.manageanybusiness.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.app.vs.software.manageanybusiness.stub.StubStore.dbl;
import static com.app.vs.software.manageanybusiness.stub.StubStore.num;
import static com.app.vs.software.manageanybusiness.stub.StubStore.str;

class StubReports {
    private final StubStore store;

    StubReports(StubStore store) {
        this.store = store;
    }

    /** Types 1 sales, 2 purchases, 9 orders (one row per bill); 7 sale payments, 8 purchase payments. */
    JsonObject general(JsonObject req) {
        int type = (int) num(req, "type");
        List<Object[]> rows = new ArrayList<>();
        if (type == 7 || type == 8) {
            for (JsonObject p : store.select("payment", req)) {
                if (num(p, "type") != type - 7) continue;
                JsonObject c = customer(p, type - 7);
                rows.add(new Object[]{"", name(c, p), str(c, "GSTIN"), str(p, "oldInvoiceId"), day(p, "billDate"),
                        dbl(p, "totalAmount"), dbl(p, "paidAmount"), dbl(p, "balance")});
            }
            return table(req, new String[]{"#  ", "Name", "GSTIN# ", type == 7 ? "Invoice#" : "Bill#", "Date", "Total Amount", "Paid", "Balance"}, rows, 5, 6, 7);
        }
        String collection = type == 2 ? "purchase" : type == 9 ? "order" : "sale";
        for (JsonObject b : store.select(collection, req)) {
            double qty = 0;
            for (JsonObject item : items(b)) qty += dbl(item, "qty");
            rows.add(new Object[]{"", name(customer(b, type == 2 ? 1 : 0), b), str(b, "id"), day(b, type == 9 ? "orderDate" : "billDate"),
                    type == 9 ? qty : dbl(b, "totalDiscValue"), dbl(b, "total"), totalTax(b), dbl(b, "netAmount")});
        }
        return table(req, new String[]{"#  ", "Name", type == 2 ? "Bill# " : type == 9 ? "Order# " : "Invoice# ", "Date ",
                type == 9 ? "Total Qty" : "Discount", "Taxable Value", "Total Tax", "Total"}, rows, 4, 5, 6, 7);
    }

    /** Types 1 sales, 2 purchases (one row per bill); 3 sold items, 4 purchased items. */
    JsonObject tax(JsonObject req) {
        int type = (int) num(req, "type");
        boolean purchase = type == 2 || type == 4, perItem = type == 3 || type == 4;
        List<Object[]> rows = new ArrayList<>();
        for (JsonObject b : store.select(purchase ? "purchase" : "sale", req)) {
            JsonObject c = customer(b, purchase ? 1 : 0);
            JsonElement address = c == null ? null : c.get("address");
            String state = str(address != null && address.isJsonObject() ? address.getAsJsonObject() : null, "stateCode");
            if (!perItem) {
                rows.add(new Object[]{"", name(c, b), str(c, "GSTIN"), state, str(b, "id"), day(b, "billDate"), dbl(b, "total"),
                        dbl(b, "totalSGST"), dbl(b, "totalCGST"), dbl(b, "totalIGST"), totalTax(b)});
                continue;
            }
            for (JsonObject i : items(b)) {
                JsonObject item = byId("item", str(b, "regId"), str(i, "oldItemId"));
                String hsn = str(i, "hsnCode") != null ? str(i, "hsnCode") : str(item, "hsnCode");
                rows.add(new Object[]{"", str(i, "itemName"), hsn, str(c, "GSTIN"), state, str(b, "id"), day(b, "billDate"),
                        dbl(i, "taxableValue"), String.valueOf(dbl(i, "gstRate")), dbl(i, "sGST"), dbl(i, "cGST"), dbl(i, "iGST"),
                        dbl(i, "sGST") + dbl(i, "cGST") + dbl(i, "iGST")});
            }
        }
        String party = purchase ? "Party Name" : "Customer Name";
        if (perItem) return table(req, new String[]{"#  ", "Item Name", "HSN Code", "GSTIN#    ", "State", "Invoice#     ", "Date      ",
                "Taxable Value", "GST%", "SGST   ", "CGST   ", "IGST   ", "Total Tax "}, rows, 7, 9, 10, 11, 12);
        return table(req, new String[]{"#  ", party, "GSTIN#      ", "State", "Invoice#     ", "Date      ", "Taxable Value",
                "SGST   ", "CGST   ", "IGST   ", "Total Tax "}, rows, 6, 7, 8, 9, 10);
    }

    /** Type 5: one row per sale; type 6: one row per sold item whose status date is in the range. */
    JsonObject profit(JsonObject req) {
        List<Object[]> rows = new ArrayList<>();
        if (num(req, "type") == 6) {
            for (JsonObject b : store.rows("sale", "regId", str(req, "regId"))) {
                for (JsonObject i : items(b)) {
                    if (num(i, "status") != 0 || !StubStore.between(str(i, "statusDate"), str(req, "fromDate"), str(req, "toDate"))) continue;
                    rows.add(new Object[]{"", str(i, "itemName"), dbl(i, "qty"), str(i, "per"), dbl(i, "purchaseRate"), dbl(i, "rate"),
                            dbl(i, "amount"), dbl(i, "discValue"), dbl(i, "taxableValue"), dbl(i, "profit")});
                }
            }
            return table(req, new String[]{"#  ", "Name", "Qty    ", "Per   ", "Purchase Rate", "Sale Rate", "Amount", "Discount",
                    "Taxable Value", "Total Profit"}, rows, 2, 6, 7, 8, 9);
        }
        for (JsonObject b : store.select("sale", req)) {
            rows.add(new Object[]{"", name(customer(b, 0), b), str(b, "id"), day(b, "billDate"), dbl(b, "total"), totalTax(b),
                    dbl(b, "netAmount"), dbl(b, "totalProfit")});
        }
        return table(req, new String[]{"#  ", "Name", "Invoice# ", "Date ", "Taxable Value", "Total Tax", "Total", "Total Profit"}, rows, 4, 5, 6, 7);
    }

    /** Header, the rows whose column 1 starts with the request's name (any case), and the TOTAL row. */
    private static JsonObject table(JsonObject req, String[] header, List<Object[]> rows, int... sumColumns) {
        String name = str(req, "name") == null ? "" : str(req, "name").trim().toLowerCase();
        JsonArray records = new JsonArray();
        records.add(record(header));
        double[] totals = new double[header.length];
        int n = 0;
        for (Object[] row : rows) {
            if (!String.valueOf(row[1]).toLowerCase().startsWith(name)) continue;
            row[0] = String.valueOf(++n);
            for (int c : sumColumns) totals[c] += (Double) row[c];
            records.add(record(row));
        }
        Object[] total = new Object[header.length];
        Arrays.fill(total, "");
        total[1] = "TOTAL";
        for (int c : sumColumns) total[c] = totals[c];
        records.add(record(total));
        JsonObject res = new JsonObject();
        res.addProperty("status", "1");
        res.addProperty("msg", "");
        res.add("recordList", records);
        return res;
    }

    private static JsonObject record(Object[] cells) {
        JsonArray values = new JsonArray();
        for (Object c : cells) values.add(c instanceof Double ? String.format(Locale.US, "%.2f", (Double) c) : c == null ? "" : String.valueOf(c));
        JsonObject r = new JsonObject();
        r.add("columnValueList", values);
        return r;
    }

    /** The bill's customer (type 0) or party (type 1), from the stored customers by its oldCustomerId. */
    private JsonObject customer(JsonObject bill, int type) {
        for (JsonObject c : store.rows("customer", "regId", str(bill, "regId"))) {
            if (num(c, "type") == type && str(c, "id") != null && str(c, "id").equals(str(bill, "oldCustomerId"))) return c;
        }
        return null;
    }

    private JsonObject byId(String collection, String regId, String id) {
        for (JsonObject r : store.rows(collection, "regId", regId)) if (id != null && id.equals(str(r, "id"))) return r;
        return null;
    }

    private static String name(JsonObject customer, JsonObject bill) {
        return customer != null && str(customer, "name") != null ? str(customer, "name") : str(bill, "customerName");
    }

    private static List<JsonObject> items(JsonObject bill) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement items = bill.get("items");
        if (items != null && items.isJsonArray()) for (JsonElement i : items.getAsJsonArray()) out.add(i.getAsJsonObject());
        return out;
    }

    private static double totalTax(JsonObject bill) {
        return dbl(bill, "totalSGST") + dbl(bill, "totalCGST") + dbl(bill, "totalIGST");
    }

    /** The day of a server date ("yyyy-MM-dd HH:mm:ss") as the offline reports show it, dd/MM/yyyy. */
    private static String day(JsonObject o, String field) {
        String d = str(o, field);
        String[] ymd = d == null ? new String[0] : d.split("[ T]")[0].split("-");
        return ymd.length == 3 ? ymd[2] + "/" + ymd[1] + "/" + ymd[0] : d == null ? "" : d;
    }
}
