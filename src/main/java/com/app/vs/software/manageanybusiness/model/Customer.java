/*
 * Describes a customer record that can be serialized and stored in SQLite, with the nested Table
 * interface giving the table name, column names, create statement and column list. Equality,
 * hashing and ordering all depend only on customerName, with case ignored. Two customers whose
 * names differ only in case therefore count as the same key in hash sets and maps.
 */
package com.app.vs.software.manageanybusiness.model;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Serializable;

public class Customer implements Serializable, Comparable<Customer>{

	private String id;
	private String customerName;
	private String mobileNumber;
	private Address address;
	/**
	 * Being transient, the image is left out of Java serialization; the table's profileImage BLOB
	 * column is separate from this field.
	 */
	private transient Bitmap bitmap;
	private String customerTIN;
	private String customerPAN;
	private String GSTIN;
	private String extra1;
	private long newId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getCustomerTIN() {
		return customerTIN;
	}

	public void setCustomerTIN(String customerTIN) {
		this.customerTIN = customerTIN;
	}

	public String getCustomerPAN() {
		return customerPAN;
	}

	public void setCustomerPAN(String customerPAN) {
		this.customerPAN = customerPAN;
	}

	public String getGSTIN() {
		// A null field or the literal text null, in any case, comes back from this getter as an
		// empty string.
		if(GSTIN == null || GSTIN.equalsIgnoreCase("null")){
			return "";
		}
		return GSTIN;
	}

	public void setGSTIN(String gSTIN) {
		GSTIN = gSTIN;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public long getNewId() {
		return newId;
	}

	public void setNewId(long newId) {
		this.newId = newId;
	}

	@Override
	public String toString() {
		return "CustomerEntity{" +
				"newId=" + newId +
				", id='" + id + '\'' +
				", customerName='" + customerName + '\'' +
				", mobileNumber='" + mobileNumber + '\'' +
				", address=" + address +
				", bitmap=" + bitmap +
				", customerTIN='" + customerTIN + '\'' +
				", customerPAN='" + customerPAN + '\'' +
				", GSTIN='" + GSTIN + '\'' +
				", extra1='" + extra1 + '\'' +
				'}';
	}

	public interface Table {

		String TABLE_NAME = "Customer";

		String COLUMN_NEW_ID 			= "new_id";

		String COLUMN_ID 				= "_id";
		/**
		 * The customer name is stored under partyName, not under a column named after the field.
		 */
		String COLUMN_PARTY_NAME 		= "partyName";
		String COLUMN_MOBILE_NUMBER 	= "mobileNumber";
		/**
		 * No column holds the Address object as a whole; the table has separate building/area,
		 * city, state, zip code and state-code columns instead.
		 */
		String COLUMN_BUILDING_AREA 		= "buildingArea";
		String COLUMN_CITY 				= "city";
		String COLUMN_STATE 			= "state";
		String COLUMN_ZIP_CODE 			= "zipCode";
		String COLUMN_ACTIVE 			= "active";
		String COLUMN_PROFILE_IMAGE 	= "profileImage";
		String COLUMN_TIN 	        	= "TIN";
		String COLUMN_PAN 	        	= "PAN";
		String COLUMN_GSTIN 			= "GSTIN";

		String COLUMN_STATE_CODE 		= "stateCode";
		String COLUMN_EXTRA1	 		= "extra1";

		String CREATE_TABLE =
				"create table " + TABLE_NAME + "("
						+ Table.COLUMN_ID + " text primary key, "
						+ Table.COLUMN_PARTY_NAME + " text not null, "
						+ Table.COLUMN_MOBILE_NUMBER + " text not null, "
						+ Table.COLUMN_BUILDING_AREA + " text, "
						+ Table.COLUMN_CITY + " text, "
						+ Table.COLUMN_STATE + " text, "
						+ Table.COLUMN_ZIP_CODE + " integer, "
						+ Table.COLUMN_ACTIVE + " text, "
						+ Table.COLUMN_PROFILE_IMAGE + " BLOB, "
						+ Table.COLUMN_TIN + " text, "
						+ Table.COLUMN_PAN + " text, "
						+ Table.COLUMN_GSTIN + " text, "
						+ Table.COLUMN_STATE_CODE + " text, "
						+ Table.COLUMN_EXTRA1 + " text, "
						+ Table.COLUMN_NEW_ID + " integer );";

		/**
		 * Lists the same 15 columns in the same order as CREATE_TABLE.
		 */
		String[] allColumns = { COLUMN_ID, COLUMN_PARTY_NAME, COLUMN_MOBILE_NUMBER, COLUMN_BUILDING_AREA, COLUMN_CITY,
				COLUMN_STATE, COLUMN_ZIP_CODE, COLUMN_ACTIVE, COLUMN_PROFILE_IMAGE, COLUMN_TIN, COLUMN_PAN, COLUMN_GSTIN, COLUMN_STATE_CODE, COLUMN_EXTRA1, COLUMN_NEW_ID};
	}

	@Override
	public int hashCode() {
		int h = 0;
		// Each character goes through upper and then lower case so the hash agrees with
		// equalsIgnoreCase; for example, Ab and aB both give 31*97+98 = 3105.
		for (int i = 0; i < customerName.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(customerName.charAt(i)));
		}
		return h;
	}

	@Override
	public boolean equals(Object o) {
		Customer d = (Customer) o;
		return customerName.equalsIgnoreCase(d.customerName);
	}

	@Override
	public int compareTo(Customer another) {
		Log.d("test", "customerName:"+customerName);
		Log.d("test", "another:"+another);
		// A null name is replaced in the field itself by a single space before comparing, so
		// sorting can change the object; both names are upper-cased before the comparison.
		if(customerName == null){
			customerName = " ";
		}
		return customerName.toUpperCase().compareTo(another.getCustomerName().toUpperCase());
	}
}
