package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the Item and NewPurchase tables. Each public method opens the database and
 * closes it again before returning.
 */
public class MyDataSource {

	// Database fields
	private SQLiteDatabase database;

	public Item createItem(Item data) {

		IdGen seqCounterId=new IdGen("ItemIdGen");
		Log.d("MyDataSource","++++data.getName():"+data.getName());
		Log.d("MyDataSource","++++data=>"+data);
		seqCounterId.setFirstLetter("I");
		IdGen seqCounter = getPreviousID("ItemIdGen", seqCounterId.getFirstLetter());
        String newID=seqCounter.getNewID();

		// An id already set by the caller is kept, but the counter below still advances.
		if(data.getId()==null){
			data.setId(newID);
		}
		Log.d("MyDataSource","++++data after id=>"+data);

		// A sequence of 1 or less counts as the counter's first use, so its row is created; any
		// later value updates the stored row.
		if( seqCounter.getSequence()<= 1){
			createID(seqCounter);
		}
		else{
			updateID(seqCounter);
		}

		open();

		ContentValues values = new ContentValues();

	   values.put("_id", data.getId());
	   values.put("name", data.getName());
		values.put("description", data.getDescription());
		values.put("category",data.getCategoryId());
		values.put("subCategory",data.getSubCategoryId());
		values.put("categoryName",data.getCategoryName());
		values.put("subCategoryName",data.getSubCategoryName());
		values.put("per",data.getPer());
		values.put("rate",data.getRate());
		values.put("extra1",data.getExtra1());
		values.put("extra2",data.getExtra2());
		values.put("purchaseRate",data.getPurchaseRate());
		values.put("discountRate",data.getDiscountRate());
		values.put("vatRate",data.getVatRate());
		values.put("additionalTaxRate",data.getAdditionalTaxRate());
		values.put("isProfitMarginInPercentage",Boolean.toString(data.isProfitMarginInPercentage()));
		values.put("profitMargin",data.getProfitMargin());

		values.put("hsnCode",data.getHsnCode());
		values.put("cGSTRate",data.getcGSTRate());
		values.put("sGSTRate",data.getsGSTRate());
		values.put("iGSTRate",data.getiGSTRate());
		values.put("extraGST1",data.getExtraGST1());
		values.put("extraGST2",data.getExtraGST2());
		values.put("new_id",data.getNewId());

		long id = database.insert("Item", null,
				values);

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, "_id = " + id, null,
				null, null, null);
		cursor.close();
		close();
		return data;

	}

	private Item cursorToItem(Cursor cursor) {

		Item data = new Item();

		// Indexes must follow the column order of Item.Table.allColumns; reordering that array
		// silently shifts every field read here.
		data.setId(cursor.getString(0));
		data.setName(cursor.getString(1));
		data.setDescription(cursor.getString(2));
		data.setCategoryId(cursor.getString(3));
		data.setSubCategoryId(cursor.getString(4));
		data.setCategoryName(cursor.getString(5));
		data.setSubCategoryName(cursor.getString(6));
		data.setPer(cursor.getString(7));
		data.setRate(cursor.getDouble(8));
		data.setExtra1(cursor.getString(9));
		data.setExtra2(cursor.getString(10));
		data.setPurchaseRate(cursor.getDouble(11));
		data.setDiscountRate(cursor.getDouble(12));
		data.setVatRate(cursor.getDouble(13));
		data.setAdditionalTaxRate(cursor.getDouble(14));
		// The flag is stored as the text "true" or "false"; any other value, including null, reads
		// back as false.
		data.setProfitMarginInPercentage(Boolean.parseBoolean(cursor.getString(15)));
		data.setProfitMargin(cursor.getDouble(16));
		data.setHsnCode(cursor.getString(17));
		data.setcGSTRate(cursor.getDouble(18));
		data.setsGSTRate(cursor.getDouble(19));
		data.setiGSTRate(cursor.getDouble(20));
		data.setExtraGST1(cursor.getDouble(21));
		data.setExtraGST2(cursor.getDouble(22));
		data.setNewId(cursor.getLong(23));

		// all GST parts are merged into the cGST rate
		data.setcGSTRate(data.getcGSTRate()+data.getiGSTRate()+data.getsGSTRate());
		data.setiGSTRate(0);
		data.setsGSTRate(0);

		return data;
	}

	public void deleteItem(Item data) {
		open();

		Log.d("MyDataSource",
				"Deleting item +" + data.getId() + " " + data.getName());
		database.delete("Item", "_id = ?",
				new String[] { String.valueOf(data.getId()) });

		close();
	}

	/**
	 * Each item is deleted with its own open and close, not in one transaction, so a failure
	 * partway leaves earlier deletions in place.
	 */
	public void deleteMultipleItem(List<Item> list) {
		for (int index = 0; index < list.size(); index++) {
			deleteItem((Item) list.get(index));
		}
	}

	public List<Item> getAllItem() {
		List<Item> list = new ArrayList<Item>();

		open();

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, null, null, null, null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop does
		// not run and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Item data = cursorToItem(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	/**
	 * The _id column is not written, so an item keeps its id. Returns the number of rows changed,
	 * 0 when the id is absent.
	 */
	public int updateItem(Item data) {
		open();
		ContentValues contentvalues = new ContentValues();

	    contentvalues.put("name", data.getName());
		contentvalues.put("description", data.getDescription());
		contentvalues.put("category",data.getCategoryId());
		contentvalues.put("subCategory",data.getSubCategoryId());
		contentvalues.put("categoryName",data.getCategoryName());
		contentvalues.put("subCategoryName",data.getSubCategoryName());
		contentvalues.put("per",data.getPer());
		contentvalues.put("rate",data.getRate());
		contentvalues.put("extra1",data.getExtra1());
		contentvalues.put("extra2",data.getExtra2());
		contentvalues.put("purchaseRate",data.getPurchaseRate());
		contentvalues.put("discountRate",data.getDiscountRate());
		contentvalues.put("vatRate",data.getVatRate());
		contentvalues.put("additionalTaxRate",data.getAdditionalTaxRate());
		contentvalues.put("isProfitMarginInPercentage",Boolean.toString(data.isProfitMarginInPercentage()));
		contentvalues.put("profitMargin",data.getProfitMargin());

		contentvalues.put("hsnCode",data.getHsnCode());
		contentvalues.put("cGSTRate",data.getcGSTRate());
		contentvalues.put("sGSTRate",data.getsGSTRate());
		contentvalues.put("iGSTRate",data.getiGSTRate());
		contentvalues.put("extraGST1",data.getExtraGST1());
		contentvalues.put("extraGST2",data.getExtraGST2());

		contentvalues.put("hsnCode",data.getHsnCode());
		contentvalues.put("cGSTRate",data.getcGSTRate());
		contentvalues.put("sGSTRate",data.getsGSTRate());
		contentvalues.put("iGSTRate",data.getiGSTRate());
		contentvalues.put("extraGST1",data.getExtraGST1());
		contentvalues.put("extraGST2",data.getExtraGST2());
		contentvalues.put("new_id",data.getNewId());

		int status = database
				.update("Item",
						contentvalues,
						"_id = ?",
						new String[] { String.valueOf(data.getId()) });
		close();

		return status;
	}

	public List<Item> getAllItemsForSubcategory(String subcategory) {
		List<Item> list = new ArrayList<Item>();

		open();

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Item data = cursorToItem(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	public List<Item> getAllItemsForCategory(String category) {
		List<Item> list = new ArrayList<Item>();

		open();

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Item data = cursorToItem(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	public List<Item> getAllItems() {
		List<Item> listItems = new ArrayList<>();

		open();

		String WHERE = null;  //to fetch all records
		String[] WHERE_ARGS = {};

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, WHERE, WHERE_ARGS, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Item data = cursorToItem(cursor);
			listItems.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return listItems;
	}

	/**
	 * Returns the first matching row, or null when the id is not found.
	 */
	public Item getItemById(String id) {
		Item obj=null;

		open();

		final String WHERE = "_id=?";
		final String[] WHERE_ARGS = { id };
		Cursor cursor = database.query("Item",
				Item.Table.allColumns, WHERE, WHERE_ARGS, null, null, null);

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			obj = cursorToItem(cursor);
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return obj;
	}

	/**
	 * Names are not required to be unique here; only the first matching row is returned, or null
	 * when none matches.
	 */
	public Item getItemByName(String name) {
		Item obj=null;

		open();

		final String WHERE = "name=?";
		final String[] WHERE_ARGS = { name };
		Cursor cursor = database.query("Item",
				Item.Table.allColumns, WHERE, WHERE_ARGS, null, null, null);

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			obj = cursorToItem(cursor);
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return obj;
	}

	/**
	 * The counter advances on every call, whether or not the returned ID is ever saved; nothing is
	 * written to NewPurchase here.
	 */
	public String getNewItemPurchaseID(long billDate) {

		IdGen seqCounterId=new IdGen("NewPurchaseIdGen");

		// The checks run in ascending order, so a bill date takes the first prefix whose bound it
		// falls below; dates past the last bound get a prefix from getIdKeyByDate.
		if(billDate<Util.getDateValue("01/04/2018")){
			seqCounterId.setFirstLetter("NP201718/");
		}
		else if(billDate<Util.getDateValue("01/04/2019")){
			seqCounterId.setFirstLetter("NP201819/");
		}
		else if(billDate<Util.getDateValue("01/04/2020")){
			seqCounterId.setFirstLetter("NP201920/");
		}
		else{
			seqCounterId.setFirstLetter("NP"+getIdKeyByDate(billDate));
		}

		IdGen seqCounter = getPreviousID("NewPurchaseIdGen", seqCounterId.getFirstLetter());
		String newID=seqCounter.getNewID();

		if( seqCounter.getSequence()<= 1){
			createID(seqCounter);
		}
		else{
			updateID(seqCounter);
		}

		return  newID;
	}


	public NewPurchase createNewPurchase(NewPurchase data) {
		open();

		ContentValues values = new ContentValues();

		values.put("_id", data.getId());
		values.put("partyId", data.getPartyId());
		values.put("billDate", data.getBillDate());
		values.put("dueDate", data.getDueDate());
		values.put("createDate", data.getCreateDate());

		values.put("billNumber", data.getBillNumber());
		values.put("docNumber", data.getDocNumber());

		// The list is wrapped as an object under "listItems" because cursorToNewPurchase reads it
		// back by that key. If building the JSON fails, the column is left out of the insert.
		JSONObject json = new JSONObject();

		try {
			JSONArray jsonarray = new JSONArray(
					data.getListItems());
			json.put("listItems", jsonarray);
			values.put("listItems", json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		values.put("totalQty", data.getTotalQty());
		values.put("totalNetAmount", data.getTotalNetAmount());
		values.put("vat", data.getVatPerc());
		values.put("isOnApproval", Boolean.toString(data.isOnApproval()));
		values.put("totalAmount", data.getTotalAmount());
		values.put("charges", data.getCharges());

		values.put("openingBalance", data.getOpeningBalance());
		values.put("totalBalance", data.getTotalBalance());
		values.put("vatAmount", data.getVatAmount());
		values.put("totalDiscount", data.getTotalDiscount());
		values.put("additionalTaxRate", data.getAdditionalTaxRate());
		values.put("additionalTaxAmount", data.getAdditionalTaxAmount());

		values.put("sGSTAmountTotal", data.getsGSTAmountTotal());
		values.put("cGSTAmountTotal", data.getcGSTAmountTotal());
		values.put("iGSTAmountTotal", data.getiGSTAmountTotal());
		// the round-off amount is kept in the extraGST1 column
		values.put("extraGST1", data.getRoundOff());
		values.put("extraGST2", data.getExtraGST2());
		values.put("isGST", Boolean.toString(data.isGST()));
		values.put("username", data.getUsername());
		values.put("new_id", data.getNewId());
		values.put("note", data.getNote());

		Log.d("MyDataSource","+++++data.isOnApproval()="+data.isOnApproval());
		long id = database.insert("NewPurchase", null,
				values);

		Cursor cursor = database.query("NewPurchase",
				NewPurchase.Table.allColumns, "_id = " + id, null,
				null, null, null);
		cursor.close();
		close();
		return data;
	}

	private NewPurchase cursorToNewPurchase(Cursor cursor) {

		NewPurchase data = new NewPurchase();

		// Indexes must follow the column order of NewPurchase.Table.allColumns, not the order the
		// values are put on insert.
		data.setId(cursor.getString(0));
		data.setPartyId(cursor.getString(1));
		data.setBillDate(cursor.getLong(2));
		data.setDueDate(cursor.getLong(3));
		data.setCreateDate(cursor.getLong(4));
		data.setBillNumber(cursor.getString(5));
		data.setDocNumber(cursor.getString(6));

		String dataListItems = cursor.getString(7); // json
		// array
		try {
			// A null column, bad JSON or a missing "listItems" key all end in one of the two
			// handlers, leaving the list as NewPurchase's default.
			JSONObject json = new JSONObject(dataListItems);

			JSONArray arraylist = json.optJSONArray("listItems");
			ArrayList<String> listItems = new ArrayList<String>();
			for (int i = 0; i < arraylist.length(); i++) {
				String obj = arraylist.optString(i);

				listItems.add(obj);
			}
			data.setListItems(listItems);
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}

		data.setTotalQty(cursor.getDouble(8));
		data.setTotalNetAmount(cursor.getDouble(9));
		data.setVatPerc(cursor.getDouble(10));

		data.setOnApproval(Boolean.parseBoolean(cursor.getString(11)));

		data.setTotalAmount(cursor.getDouble(12));
		data.setCharges(cursor.getDouble(13));

		data.setOpeningBalance(cursor.getDouble(14));
		data.setTotalBalance(cursor.getDouble(15));
		data.setVatAmount(cursor.getDouble(16));

		data.setTotalDiscount(cursor.getDouble(17));

		data.setAdditionalTaxRate(cursor.getDouble(18));
		data.setAdditionalTaxAmount(cursor.getDouble(19));

		data.setcGSTAmountTotal(cursor.getDouble(20));
		data.setsGSTAmountTotal(cursor.getDouble(21));
		data.setiGSTAmountTotal(cursor.getDouble(22));

		data.setRoundOff(cursor.getDouble(23));
		data.setExtraGST2(cursor.getDouble(24));
		data.setGST(Boolean.parseBoolean(cursor.getString(25)));

		data.setUsername(cursor.getString(26));
		data.setNewId(cursor.getLong(27));
		// records without a user are attributed to the admin user
		if(data.getUsername()==null||data.getUsername().trim().isEmpty()||data.getUsername().equalsIgnoreCase("null")){
			data.setUsername(getAdminUser().getUsername());
		}

		// partyName is only filled when the party still exists; otherwise it stays at
		// NewPurchase's default.
		Party party=getPartyByID(data.getPartyId());
		if(party!=null){
			data.setPartyName(party.getPartyName());
		}

		Log.d("MyDataSource", "++++database newPurchase:" + data);

		return data;
	}



	public void deleteNewPurchase(NewPurchase data) {
		open();

		Log.d("MyDataSource",
				"Deleting newPurchase +" + data.getId() + " " + data.getPartyId());
		database.delete("NewPurchase", "_id = ?",
				new String[] { String.valueOf(data.getId()) });

		close();
	}

	/**
	 * Each purchase is deleted with its own open and close, so a failure partway leaves earlier
	 * deletions in place.
	 */
	public void deleteMultipleNewPurchase(List<NewPurchase> list) {
		for (int index = 0; index < list.size(); index++) {
			deleteNewPurchase((NewPurchase) list.get(index));
		}
	}

	public List<NewPurchase> getAllNewPurchase() {
		List<NewPurchase> list = new ArrayList<NewPurchase>();

		open();

		Cursor cursor = database.query("NewPurchase",
				NewPurchase.Table.allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewPurchase data = cursorToNewPurchase(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	public NewPurchase getNewPurchaseByID(String id) {
		NewPurchase newPurchase=null;

		open();

		final String WHERE = "_id=?";
		final String[] WHERE_ARGS = { id };
		Cursor cursor = database.query("NewPurchase",
				NewPurchase.Table.allColumns, WHERE, WHERE_ARGS, null, null, null);

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			newPurchase = cursorToNewPurchase(cursor);
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return newPurchase;
	}

	public List<NewPurchase> getAllNewPurchaseBetweenDate(long fromDate, long toDate) {
		List<NewPurchase> list = new ArrayList<NewPurchase>();

		open();

		// Both bounds are inclusive, so a bill dated exactly toDate is returned. The values are
		// longs, so they are concatenated without quoting.
		final String WHERE = "billDate >= "+fromDate+" and " +
				"billDate <= "+toDate;
		Cursor cursor = database.query("NewPurchase",
				NewPurchase.Table.allColumns, WHERE, new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewPurchase data = cursorToNewPurchase(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	/**
	 * The _id column is not written. Returns the number of rows changed, 0 when the id is absent.
	 */
	public int updateNewPurchase(NewPurchase data) {
		open();
		ContentValues contentvalues = new ContentValues();

		contentvalues.put("partyId", data.getPartyId());
		contentvalues.put("billDate", data.getBillDate());
		contentvalues.put("dueDate", data.getDueDate());
		contentvalues.put("createDate", data.getCreateDate());

		contentvalues.put("billNumber", data.getBillNumber());
		contentvalues.put("docNumber", data.getDocNumber());

		// If building the JSON fails, the listItems column is left out of the update and keeps its
		// stored value.
		JSONObject json = new JSONObject();

		try {
			JSONArray jsonarray = new JSONArray(
					data.getListItems());
			json.put("listItems", jsonarray);
			contentvalues.put("listItems", json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		contentvalues.put("totalQty", data.getTotalQty());
		contentvalues.put("totalNetAmount", data.getTotalNetAmount());
		contentvalues.put("vat", data.getVatPerc());

		contentvalues.put("isOnApproval", Boolean.toString(data.isOnApproval()));

		contentvalues.put("totalAmount", data.getTotalAmount());
		contentvalues.put("charges", data.getCharges());

		contentvalues.put("openingBalance", data.getOpeningBalance());
		contentvalues.put("totalBalance", data.getTotalBalance());
		contentvalues.put("vatAmount", data.getVatAmount());
		contentvalues.put("totalDiscount", data.getTotalDiscount());

		contentvalues.put("additionalTaxRate", data.getAdditionalTaxRate());
		contentvalues.put("additionalTaxAmount", data.getAdditionalTaxAmount());

		contentvalues.put("sGSTAmountTotal", data.getsGSTAmountTotal());
		contentvalues.put("cGSTAmountTotal", data.getcGSTAmountTotal());
		contentvalues.put("iGSTAmountTotal", data.getiGSTAmountTotal());
		// the round-off amount is kept in the extraGST1 column
		contentvalues.put("extraGST1", data.getRoundOff());
		contentvalues.put("extraGST2", data.getExtraGST2());
		contentvalues.put("isGST", Boolean.toString(data.isGST()));
		contentvalues.put("username", data.getUsername());
		contentvalues.put("new_id", data.getNewId());
		contentvalues.put("note", data.getNote());

		int status = database
				.update("NewPurchase",
						contentvalues,
						"_id = ?",
						new String[] { String.valueOf(data.getId()) });
		close();

		return status;
	}
}
