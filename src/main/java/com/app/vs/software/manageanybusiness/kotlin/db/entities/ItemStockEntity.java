/*
 * Holds one stock row: its own local id and server number, the item it counts, and that item's
 * name, quantity, unit and purchase rate. Values are stored and returned unchanged, and regId has
 * a setter only.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import java.io.Serializable;

/**
 * Stock of one item. oldItemId is the item's local id and itemId its server number.
 */
public class ItemStockEntity implements Serializable {

    private String id;
    /**
     * Boxed, so it is null until set, while the primitive itemId reads 0 until set.
     */
    private Long newId;
    private String regId;
    private String oldItemId;
    private long itemId;
    private float purchaseRate;
    /**
     * The name is held on the row itself, and nothing here refreshes it when the item changes.
     */
    private String name;
    /**
     * A float with no sign check, so a negative stock such as -2.5 is accepted, and whole numbers
     * above 16777216 lose exactness.
     */
    private float qty;
    private String per;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getOldItemId() {
        return oldItemId;
    }

    public void setOldItemId(String oldItemId) {
        this.oldItemId = oldItemId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public float getPurchaseRate() {
        return purchaseRate;
    }

    public void setPurchaseRate(float purchaseRate) {
        this.purchaseRate = purchaseRate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getQty() {
        return qty;
    }

    public void setQty(float qty) {
        this.qty = qty;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }
}
