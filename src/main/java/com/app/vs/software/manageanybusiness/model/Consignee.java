/*
 * Holds a consignee's name, address, state, state code and GSTIN as strings, each starting as an
 * empty string. It can be built empty, from five values, or from a JSON string. getJSONString
 * writes the same five keys that the JSON constructor reads, so its output can be fed back in,
 * while Gson maps name under consigneeName.
 */
package com.app.vs.software.manageanybusiness.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Consignee {

	/**
	 * Only Gson uses this key; the org.json constructor and getJSONString use name instead.
	 */
	@SerializedName("consigneeName")
	private String name = "";

	private String address = "";
	private String state = "";
	private String stateCode = "";
	private String GSTIN = "";

	public Consignee() {
	}

	public Consignee(String jsonStr) {
		super();
		// Null or blank input returns early, so every field stays an empty string.
		if(jsonStr==null || jsonStr.trim().length()<1){
			return;
		}
		JSONObject jObject;
		try {
			jObject = new JSONObject(jsonStr);
			this.name = jObject.getString("name");
			this.address = jObject.getString("address");
			this.state = jObject.getString("state");
			this.stateCode = jObject.getString("stateCode");
			this.GSTIN = jObject.getString("GSTIN");
		} catch (JSONException e) {
			// getString throws on a missing key or malformed text; fields read before the failure
			// keep their values and the rest stay empty.
			e.printStackTrace();
		}
	}

	public Consignee(String name, String address, String state, String stateCode, String GSTIN) {
		super();
		this.name = name;
		this.address = address;
		this.state = state;
		this.stateCode = stateCode;
		this.GSTIN = GSTIN;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getGSTIN() {
		return GSTIN;
	}

	public void setGSTIN(String GSTIN) {
		this.GSTIN = GSTIN;
	}

	@Override
	public String toString() {
		return "ConsigneeEntity [name=" + name + ", address=" + address + ", state=" + state + ", stateCode=" + stateCode
				+ ", GSTIN=" + GSTIN + "]";
	}

	public String getJSONString(){
		JSONObject jObject  = new JSONObject();
		try {
			jObject.put("name", name);
			jObject.put("address", address);
			jObject.put("state", state);
			jObject.put("stateCode", stateCode);
			jObject.put("GSTIN", GSTIN);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}
}
