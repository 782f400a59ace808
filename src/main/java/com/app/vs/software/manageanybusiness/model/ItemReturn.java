package com.app.vs.software.manageanybusiness.model;

/**
 * One returned bill in the return lists: the order or purchase id, the return date, the summed
 * amount of its returned lines and the party it belongs to.
 */
public class ItemReturn {
    private String orderOrPurchaseID;
    private long date;
    private double total;
    private String partyId;
    private String partyName;

    public String getOrderOrPurchaseID() {
        return orderOrPurchaseID;
    }

    public void setOrderOrPurchaseID(String orderOrPurchaseID) {
        this.orderOrPurchaseID = orderOrPurchaseID;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
