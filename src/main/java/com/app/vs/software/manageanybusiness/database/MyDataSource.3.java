package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemReturn;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access for purchase and payment rows. Every public method opens the database itself and
 * closes it before returning.
 */
public class MyDataSource {
	// Database fields
	private SQLiteDatabase database;

	public ItemPurchase createItemPurchase(ItemPurchase data) {
		IdGen idGen = new IdGen("ItemPurchaseIdGen");

		Log.d("MyDataSource", "++++data=>" + data);

		// Id prefix follows the financial year of the created date
		if (data.getCreatedDate() < Util.getDateValue("01/04/2018")) {
			idGen.setFirstLetter("IP201718/");
		} else if (data.getCreatedDate() < Util.getDateValue("01/04/2019")) {
			idGen.setFirstLetter("IP201819/");
		} else if (data.getCreatedDate() < Util.getDateValue("01/04/2020")) {
			idGen.setFirstLetter("IP201920/");
		} else {
			idGen.setFirstLetter("IP" + getIdKeyByDate(data.getCreatedDate()));
		}

		// The prefix decides which stored generator is used. The local generator is replaced by
		// the one getPreviousID returns, and only the prefix is carried over from the branch
		// above.
		idGen = getPreviousID("ItemPurchaseIdGen", idGen.getFirstLetter());

		// The next id is drawn even when the caller already supplied one. The sequence still
		// advances and is saved below.
		String id = idGen.getNewID();

		if (data.getId() == null) {
			data.setId(id);
		}

		Log.d("MyDataSource", "++++data after id=>" + data);

		// A sequence of 1 or less means this prefix is being used for the first time, so its
		// generator row is created rather than updated. This must run before the insert so the
		// next call does not hand out the same id.
		if (idGen.getSequence() <= 1) {
			createID(idGen);
		} else {
			updateID(idGen);
		}

		open();
		ContentValues values = new ContentValues();
		values.put("_id", data.getId());
		values.put("itemId", data.getItemId());
		values.put("description", data.getDescription());
		values.put("qty", data.getQty());
		values.put("rate", data.getRate());
		values.put("per", data.getPer());
		values.put("amount", data.getAmount());
		values.put("billNum", data.getBillNum());
		values.put("partyIdORCustId",
				data.getPartyIdORCustId());
		values.put("status", data.getStatus());
		values.put("statusDate", data.getStatusDate());
		values.put("createdDate", data.getCreatedDate());
		// Flags are stored as the text "true" or "false". They are read back with
		// Boolean.parseBoolean, so null or any other text reads as false.
		values.put("isOrdered", Boolean.toString(data.isOrdered()));
		values.put("orderId", data.getOrderOrPurchaseId());
		values.put("extra1", data.getExtra1());
		values.put("extra2", data.getExtra2());
		values.put("extra3", data.getExtra3());
		values.put("invoiceID", data.getInvoiceID());
		values.put("discountRate", data.getDiscountRate());
		values.put("discountAmount", data.getDiscountAmount());
		values.put("vatRate", data.getVatRate());
		values.put("vatAmount", data.getVatAmount());
		values.put("additionalTaxRate", data.getAdditionalTaxRate());
		values.put("additionalTaxAmount", data.getAdditionalTaxAmount());
		values.put("totalTax", data.getTotalTax());
		values.put("amountBeforeDiscount", data.getAmountBeforeDiscount());
		values.put("amountAfterDiscount", data.getAmountAfterDiscount());

		values.put("hsnCode", data.getHsnCode());
		values.put("cGSTRate", data.getcGSTRate());
		values.put("sGSTRate", data.getsGSTRate());
		values.put("iGSTRate", data
				.getiGSTRate());
		values.put("cGSTAmount", data.getcGSTAmount());
		values.put("sGSTAmount", data.getsGSTAmount());
		values.put("iGSTAmount",
				data.getiGSTAmount());
		values.put("extraGST1", data.getExtraGST1());
		values.put("extraGST2", data.getExtraGST2());
		values.put("isGST", Boolean.toString(data.isGST()));
		values.put("new_id", data.getNewId());

		long insertId = database.insert("ItemPurchase", null,
				values);
		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, "_id = "
						+ insertId, null, null, null, null);
		cursor.close();
		close();
		return data;
	}	private ItemPurchase cursorToItemPurchase(Cursor cursor) {
		ItemPurchase data = new ItemPurchase();
		try {
			data.setId(cursor.getString(0));
			data.setItemId(cursor.getString(1));
			data.setDescription(cursor.getString(2));
			data.setQty(cursor.getDouble(3));
			data.setRate(cursor.getDouble(4));
			data.setPer(cursor.getString(5));
			data.setAmount(cursor.getDouble(6));
			data.setBillNum(cursor.getString(7));
			data.setPartyIdORCustId(cursor.getString(8));
			data.setStatus(cursor.getString(9));
			data.setStatusDate(cursor.getLong(10));
			data.setCreatedDate(cursor.getLong(11));
			data.setOrdered(Boolean.parseBoolean(cursor.getString(12)));
			data.setOrderOrPurchaseId(cursor.getString(13));
			data.setExtra1(cursor.getString(14));
			data.setExtra2(cursor.getString(15));
			data.setExtra3(cursor.getDouble(16));
			data.setInvoiceID(cursor.getString(17));
			data.setDiscountRate(cursor.getDouble(18));
			data.setDiscountAmount(cursor.getDouble(19));
			data.setVatRate(cursor.getDouble(20));
			data.setVatAmount(cursor.getDouble(21));
			data.setAdditionalTaxRate(cursor.getDouble(22));
			data.setAdditionalTaxAmount(cursor.getDouble(23));
			data.setTotalTax(cursor.getDouble(24));
			data.setAmountBeforeDiscount(cursor.getDouble(25));
			data.setAmountAfterDiscount(cursor.getDouble(26));

			data.setHsnCode(cursor.getString(27));
			data.setcGSTRate(cursor.getDouble(28));
			data.setsGSTRate(cursor.getDouble(29));
			data.setiGSTRate(cursor.getDouble(30));
			data.setcGSTAmount(cursor.getDouble(31));
			data.setsGSTAmount(cursor.getDouble(32));
			data.setiGSTAmount(cursor.getDouble(33));
			data.setExtraGST1(cursor.getDouble(34));
			data.setExtraGST2(cursor.getDouble(35));
			data.setGST(Boolean.parseBoolean(cursor.getString(36)));
			data.setNewId(cursor.getLong(37));

			data.setItemName(getItemById(data.getItemId()).getName());

			// The item's HSN code overwrites the one read from the row, so the stored hsnCode
			// column is never returned.
			Item item = getItemById(data.getItemId());
			data.setItemName(item.getName());
			data.setHsnCode(item.getHsnCode());
			data.setItemIdNew(item.getNewId());

			Log.d("MyDataSource", "++++database itemPurchase:" + data);
		} catch (Exception e) {
			data = null;
		}

		return data;
	}

	public void deleteItemPurchase(ItemPurchase data) {
		open();
		String id = data.getId();
		Log.d("MyDataSource", "Deleting itemPurchase +" + id);
		database.delete("ItemPurchase", "_id = ?",
				new String[] { String.valueOf(id) });
		close();
	}

	public void deleteItemPurchaseByID(String id) {
		open();
		Log.d("MyDataSource", "Deleting itemPurchase +" + id);
		int result = database.delete("ItemPurchase",
				"_id = ?", new String[] { String.valueOf(id) });

		Log.d("MyDataSource", "Deleted itemPurchase records :+" + result);

		close();
	}

	public void deleteMultipleItemPurchase(List<ItemPurchase> list) {
		for (int i = 0; i < list.size(); i++) {
			deleteItemPurchase(list.get(i));
		}
	}

	public List<ItemPurchase> getAllItemPurchase() {
		open();
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, null, null, null, null, null);

		// The list can contain null entries for rows that could not be converted.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase data = cursorToItemPurchase(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return list;
	}

	public List<ItemPurchase> getAllItemPurchaseStockBetweenDate(
			long fromdate, long todate) {
		open();
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		// Both date bounds are inclusive. The SQL '=' on status is case-sensitive, unlike the
		// equalsIgnoreCase check in getAllItemPurchaseStock, so "stock" rows appear there but not
		// here.
		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, "status"
						+ " = 'Stock' and " + "statusDate" + " >= "
						+ fromdate + " and " + "statusDate"
						+ " <= " + todate, new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase data = cursorToItemPurchase(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return list;
	}
	public List<ItemReturn> getAllItemPurchaseReturnListWithABill() {
		open();
		List<ItemReturn> list = new ArrayList<ItemReturn>();

		// One entry per orderId, with amount summed over its returned rows. statusDate is a bare
		// column in an aggregate, so SQLite takes it from one row of the group, not necessarily
		// the earliest or latest.
		Cursor cursor = database.rawQuery("SELECT orderId, statusDate, SUM(amount) FROM ItemPurchase"
				+ " WHERE status = 'Returned' GROUP BY orderId", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemReturn data = new ItemReturn();
            data.setOrderOrPurchaseID(cursor.getString(0));
            data.setDate(cursor.getLong(1));
            data.setTotal(cursor.getDouble(2));
            // Returns with no orderId, or an empty one, are dropped because there is no purchase
            // to resolve the party from.
            if(data.getOrderOrPurchaseID()!=null && !data.getOrderOrPurchaseID().equalsIgnoreCase("")) {

                data.setPartyName(getPartyByID(getNewPurchaseByID(data.getOrderOrPurchaseID()).getPartyId()).getSellerShopName());
                data.setPartyId(getPartyByID(getNewPurchaseByID(data.getOrderOrPurchaseID()).getPartyId()).getId());

                list.add(data);
            }
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return list;
	}

	/**
	 * A null id list gives an empty result. An id with no row adds a null entry, so the result
	 * keeps the same size and order as ids.
	 */
	public List<ItemPurchase> getItemPurchaseListByIds(ArrayList<String> ids) {

		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		if (ids != null) {
			for (int i = 0; i < ids.size(); i++) {
				ItemPurchase itemPurchase = getItemPurchaseByID(ids.get(i));

				list.add(itemPurchase);
			}
		}
		return list;
	}

	/**
	 * A null item list gives an empty result. Rows that failed conversion are skipped, and status
	 * is matched case-insensitively.
	 */
	public List<ItemPurchase> getAllItemPurchaseStock(ArrayList<Item> items) {
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				List<ItemPurchase> tempList = getAllItemPurchaseByItemID(items
						.get(i).getId());
				for (int j = 0; j < tempList.size(); j++) {
					ItemPurchase one = tempList.get(j);
					if (one != null) {
						if (one.getStatus().equalsIgnoreCase("Stock")) {
							list.add(one);
						}
					}
				}
			}
		}
		return list;
	}

	public List<ItemPurchase> getAllItemPurchaseStockByItemID(String itemID) {
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		List<ItemPurchase> tempList = getAllItemPurchaseByItemID(itemID);
		for (int j = 0; j < tempList.size(); j++) {
			ItemPurchase one = tempList.get(j);
			if (one != null) {
				if (one.getStatus().equalsIgnoreCase("Stock")) {
					list.add(one);
				}
			}
		}

		return list;
	}

	public ItemPurchase getItemPurchaseByID(String id) {
		open();
		System.out.println("++++getItemPurchaseByID id=" + id);
		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, "_id=?",
				new String[] { id }, null, null, null);

		// When no row matches, the cursor has no current row. The conversion then fails and this
		// method returns null.
		cursor.moveToFirst();
		ItemPurchase data = cursorToItemPurchase(cursor);

		cursor.close();
		close();

		if (data != null) {
			data.setItemName(getItemById(data.getItemId()).getName());
		}

		return data;
	}

	public List<ItemPurchase> getAllItemPurchaseByItemID(String itemId) {
		open();
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, "itemId=?",
				new String[] { itemId }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase data = cursorToItemPurchase(cursor);
			if (data != null) {
				data.setItemName(getItemById(data.getItemId()).getName());
			}
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return list;
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has this id. Every column is
	 * overwritten, including _id with the same value.
	 */
	public int updateItemPurchase(ItemPurchase data) {
		open();
		ContentValues values = new ContentValues();
		values.put("_id", data.getId());
		values.put("itemId", data.getItemId());
		values.put("description", data.getDescription());
		values.put("qty", data.getQty());
		values.put("rate", data.getRate());
		values.put("per", data.getPer());
		values.put("amount", data.getAmount());
		values.put("billNum", data.getBillNum());
		values.put("partyIdORCustId",
				data.getPartyIdORCustId());
		values.put("status", data.getStatus());
		values.put("statusDate", data.getStatusDate());
		values.put("createdDate", data.getCreatedDate());
		values.put("isOrdered", Boolean.toString(data.isOrdered()));
		values.put("orderId", data.getOrderOrPurchaseId());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
        values.put("extra3", data.getExtra3());

		values.put("invoiceID", data.getInvoiceID());
		values.put("discountRate", data.getDiscountRate());
		values.put("discountAmount", data.getDiscountAmount());
		values.put("vatRate", data.getVatRate());
		values.put("vatAmount", data.getVatAmount());
		values.put("additionalTaxRate", data.getAdditionalTaxRate());
		values.put("additionalTaxAmount", data.getAdditionalTaxAmount());
		values.put("totalTax", data.getTotalTax());
		values.put("amountBeforeDiscount", data.getAmountBeforeDiscount());
		values.put("amountAfterDiscount", data.getAmountAfterDiscount());

		values.put("hsnCode", data.getHsnCode());
		values.put("cGSTRate", data.getcGSTRate());
		values.put("sGSTRate", data.getsGSTRate());
		values.put("iGSTRate", data
				.getiGSTRate());
		values.put("cGSTAmount", data.getcGSTAmount());
		values.put("sGSTAmount", data.getsGSTAmount());
		values.put("iGSTAmount",
				data.getiGSTAmount());
		values.put("extraGST1", data.getExtraGST1());
		values.put("extraGST2", data.getExtraGST2());
		values.put("isGST", Boolean.toString(data.isGST()));
		values.put("new_id", data.getNewId());

		int result = database.update("ItemPurchase", values,
				"_id = ?", new String[] { String.valueOf(data.getId()) });
		close();
		return result;
	}



	/**
	 * Uses the same id scheme as createItemPurchase, with a PP prefix taken from the payment date
	 * instead of the created date.
	 */
	public PaymentDetails createPaymentDetails(PaymentDetails data) {
		IdGen idGen = new IdGen("PaymentDetailsIdGen");

		Log.d("MyDataSource", "++++data=>" + data);

		// Id prefix follows the financial year of the payment date
		if (data.getDate() < Util.getDateValue("01/04/2018")) {
			idGen.setFirstLetter("PP201718/");
		} else if (data.getDate() < Util.getDateValue("01/04/2019")) {
			idGen.setFirstLetter("PP201819/");
		} else if (data.getDate() < Util.getDateValue("01/04/2020")) {
			idGen.setFirstLetter("PP201920/");
		} else {
			idGen.setFirstLetter("PP" + getIdKeyByDate(data.getDate()));
		}

		idGen = getPreviousID("PaymentDetailsIdGen", idGen.getFirstLetter());

		String id = idGen.getNewID();

		if (data.getId() == null) {
			data.setId(id);
		}

		Log.d("MyDataSource", "++++data after id=>" + data);

		if (idGen.getSequence() <= 1) {
			createID(idGen);
		} else {
			updateID(idGen);
		}

		open();
		ContentValues values = new ContentValues();
		values.put("_id", data.getId());
		values.put("purchaseID", data.getPurchaseID());
		values.put("totalAmount", data.getTotalAmount());
		values.put("date", data.getDate());
		values.put("purchaseAs", data.getPurchaseAs());
		values.put("paymentMethod", data.getPaymentMethod());
		values.put("paidAmount", data.getPaidAmount());
		values.put("balance", data.getBalance());
		values.put("rate", data.getRate());
		values.put("totalFineWt", data.getTotalFineWt());
		values.put("paidFineWt", data.getPaidFineWt());
		values.put("balanceFineWt", data.getBalanceFineWt());
		values.put("isPayBalanceFineWtAsAmount", Boolean.toString(data.isPayBalanceFineWtAsAmount()));
		values.put("isFullyPaid", Boolean.toString(data.isFullyPaid()));
		values.put("partyID", data.getPartyID());
		values.put("galltiWt", data.getGattiWt());
		values.put("meltPerc", data.getMeltPerc());
		values.put("netBalance", data.getNetBalance());

		// The payment list is stored wrapped as {"list":[...]}, which cursorToPaymentDetails
		// expects. If building it fails, the list column is left out of the insert.
		JSONObject jObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray(data.getPaymentList());
            jObject.put("list",jsonArray );
			values.put("list", jObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		values.put("settlement", data.getSettlement());
		values.put("transactionOrCheckID", data.getTransactionOrCheckID());
		values.put("bankName", data.getBankName());
		values.put("new_id", data.getNewId());
        // Payment ids are stored wrapped as {"paymentIds":[...]} in payment_ids.
        JSONObject paymentIds = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(data.getPaymentId());
            paymentIds.put("paymentIds",jsonArray );
            values.put("payment_ids", paymentIds.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

		long insertId = database.insert("PaymentDetails", null,
				values);
		Cursor cursor = database.query("PaymentDetails",
				PaymentDetails.Table.allColumns, "_id = "
						+ insertId, null, null, null, null);
		cursor.close();
		close();
		return data;
	}

	/**
	 * The index i walks the columns in the order of PaymentDetails.Table.allColumns. Adding or
	 * moving a column means changing both places.
	 */
	private PaymentDetails cursorToPaymentDetails(Cursor cursor) {
		PaymentDetails data = new PaymentDetails();
		int i = 0;
		data.setId(cursor.getString(i++));
		data.setPurchaseID(cursor.getString(i++));
		data.setTotalAmount(cursor.getDouble(i++));
		data.setDate(cursor.getLong(i++));
		data.setPurchaseAs(cursor.getString(i++));
		data.setPaymentMethod(cursor.getString(i++));
		data.setPaidAmount(cursor.getDouble(i++));
		data.setBalance(cursor.getDouble(i++));
		data.setRate(cursor.getDouble(i++));
		data.setTotalFineWt(cursor.getDouble(i++));
		data.setPaidFineWt(cursor.getDouble(i++));
		data.setBalanceFineWt(cursor.getDouble(i++));
		data.setPayBalanceFineWtAsAmount(Boolean.parseBoolean(cursor.getString(i++)));
		data.setFullyPaid(Boolean.parseBoolean(cursor.getString(i++)));
		data.setPartyID(cursor.getString(i++));
		data.setGattiWt(cursor.getDouble(i++));
		data.setMeltPerc(cursor.getDouble(i++));
		data.setNetBalance(cursor.getDouble(i++));
		try {
			// i++ is evaluated before parsing, so a parse failure still moves past this column and
			// the fields after it stay aligned.
			JSONObject json = new JSONObject(cursor.getString(i++));
			JSONArray jsonArray = json.optJSONArray("list");
			ArrayList<String> paymentList = new ArrayList<>();
			for(int j = 0; j< jsonArray.length(); j++) {
				paymentList.add(jsonArray.optString(j));
			}
			data.setPaymentList(paymentList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the list column could not be parsed, the payment list keeps whatever value a new
		// PaymentDetails has.
		data.setSettlement(cursor.getDouble(i++));
		data.setTransactionOrCheckID(cursor.getString(i++));
		data.setBankName(cursor.getString(i++));
		data.setNewId(cursor.getLong(i++));
		try {
			String paymentId = cursor.getString(i++);
			// A null or empty payment_ids column leaves the payment ids unset instead of setting
			// an empty list.
			if(paymentId != null && !paymentId.isEmpty()) {
				JSONObject json = new JSONObject(paymentId);
				JSONArray jsonArray = json.optJSONArray("paymentIds");
				ArrayList<Long> paymentIds = new ArrayList<>();
				for(int j = 0; j< jsonArray.length(); j++) {
					paymentIds.add(jsonArray.optLong(j));
				}
				data.setPaymentId(paymentIds);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("MyDataSource", "++++database payment:" + data);

		return data;
	}

	public void deletePaymentDetails(PaymentDetails data) {
		open();
		String id = data.getId();
		Log.d("MyDataSource", "Deleting payment +" + id + " " + data.getId());
		database.delete("PaymentDetails", "_id = ?",
				new String[] { String.valueOf(id) });
		close();
	}

	/**
	 * Each row is deleted with its own open and close. A failure part way leaves the earlier rows
	 * already deleted.
	 */
	public void deleteMultiplePaymentDetails(List<PaymentDetails> list) {
		for (int i = 0; i < list.size(); i++) {
			deletePaymentDetails(list.get(i));
		}
	}


}
