/*
 * Carries one payment to a party as private fields with getters and setters, plus a Table
 * interface that names the PartyPayment SQLite table and its columns. addPurchaseID is the one
 * method with logic: it grows purchaseIDs one ID at a time, while setPurchaseIDs replaces the
 * whole string at once. toString prints every field, newId first.
 */
package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;

/**
 * One payment made to a party; the purchases it covers are held as one comma-separated string of
 * IDs.
 */
public class PartyPayment implements Serializable {

	private String 	id;
	private long 	date;
	private String 	paymentMethod;
	private String 	transactionOrCheckID;
	/**
	 * Kept as a double exactly as set, with no rounding here.
	 */
	private double	paidAmount;
	/**
	 * Read back as one string; no method here splits it into separate IDs, so that is left to
	 * callers.
	 */
	private String 	purchaseIDs;
	private String 	partyID;
	private String 	extra1;
	private String 	extra2;
	private String 	bankName;
	private String 	sellerShopName;
	private long createDate;
	private String username;
	/**
	 * A boxed Long, so it stays null until set.
	 */
	private Long newId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getTransactionOrCheckID() {
		return transactionOrCheckID;
	}

	public void setTransactionOrCheckID(String transactionOrCheckID) {
		this.transactionOrCheckID = transactionOrCheckID;
	}

	public double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getPurchaseIDs() {
		return purchaseIDs;
	}

	public void setPurchaseIDs(String purchaseIDs) {
		this.purchaseIDs = purchaseIDs;
	}

	/**
	 * Appends to the comma-separated list: null or "" then "P1" gives "P1", then "P2" gives
	 * "P1,P2". Duplicates are not checked, and a null argument on a non-empty list appends
	 * ",null".
	 */
	public void addPurchaseID(String purchaseID) {

		// The length check keeps an empty string from turning into ",P1" with a leading comma, so
		// both null and "" count as an empty list.
		if(purchaseIDs == null || purchaseIDs.length() == 0){
			purchaseIDs = purchaseID;
		}else{
			// Each append builds a new String, so the field always holds the whole joined list,
			// and nothing trims spaces or removes an ID.
			purchaseIDs += ","+purchaseID;
		}
	}

	public String getPartyID() {
		return partyID;
	}

	public void setPartyID(String partyID) {
		this.partyID = partyID;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getSellerShopName() {
		return sellerShopName;
	}

	public void setSellerShopName(String sellerShopName) {
		this.sellerShopName = sellerShopName;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Long getNewId() {
		return newId;
	}

	public void setNewId(Long newId) {
		this.newId = newId;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null shows as 'null' and an empty
		// string as '', which tells the two apart.
		return "PartyPayment{" +
				"newId=" + newId +
				", id='" + id + '\'' +
				", date=" + date +
				", paymentMethod='" + paymentMethod + '\'' +
				", transactionOrCheckID='" + transactionOrCheckID + '\'' +
				", paidAmount=" + paidAmount +
				", purchaseIDs='" + purchaseIDs + '\'' +
				", partyID='" + partyID + '\'' +
				", extra1='" + extra1 + '\'' +
				", extra2='" + extra2 + '\'' +
				", bankName='" + bankName + '\'' +
				", sellerShopName='" + sellerShopName + '\'' +
				", createDate=" + createDate +
				", username='" + username + '\'' +
				'}';
	}

	/**
	 * SQLite schema for payments. sellerShopName has no column, so it is not kept in this table.
	 */
	public interface Table {

		/**
		 * As interface constants these are implicitly public, static and final, so they can be
		 * used without an instance.
		 */
		String TABLE_NAME        	= "PartyPayment";

		/**
		 * Declared before COLUMN_ID but placed last in allColumns, so cursor index positions
		 * follow the array, not this declaration order.
		 */
		String COLUMN_NEW_ID		 	= "new_id";

		/**
		 * _id is the row-id column name that Android's CursorAdapter expects.
		 */
		String COLUMN_ID		 	= "_id";
		String COLUMN_DATE 		 	= "date";
		String COLUMN_PAYMENT_METHOD = "paymentMethod";
		String COLUMN_TRANSACTION_CHECK_ID 	= "transactionOrCheckID";
		String COLUMN_PAID_AMOUNT 	 = "paidAmount";
		String COLUMN_PURCHASE_IDS 	 = "purchaseIDs";
		String COLUMN_PARTY_ID 	     = "partyID";
		String COLUMN_EXTRA1 	     = "extra1";
		String COLUMN_EXTRA2 	     = "extra2";
		String COLUMN_BANK_NAME	     = "bankName";
		String COLUMN_CREATE_DATE 	 = "createDate";
		String COLUMN_USERNAME	     = "username";

		/**
		 * Same order as the PartyPayment table in MySQLiteHelper, with new_id last.
		 */
		String[] allColumns = { COLUMN_ID, COLUMN_DATE, COLUMN_PAYMENT_METHOD, COLUMN_TRANSACTION_CHECK_ID, COLUMN_PAID_AMOUNT, COLUMN_PURCHASE_IDS,
				COLUMN_PARTY_ID, COLUMN_EXTRA1, COLUMN_EXTRA2, COLUMN_BANK_NAME, COLUMN_CREATE_DATE, COLUMN_USERNAME, COLUMN_NEW_ID};
	}
}
