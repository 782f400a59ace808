/*
 * Holds the reply to the login request: a status string, a message, and the account and business
 * data sent back with them, namely the registration, the master user, items, item stocks, shop
 * profile, customers and parties. It is plain mutable state with one getter and setter per field.
 * APIInterface.login returns it wrapped in an Observable, so the Retrofit converter fills it from
 * the response body.
 */
package com.app.vs.software.manageanybusiness.webapi.request_response;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.CustomerEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemStockEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.MasterUserEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.RegistrationEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ShopProfileEntity;

import java.util.List;

public class LoginResponse {
    private String status;
    /**
     * Starts as an empty string, so a body that leaves this field unset still gives getMsg a
     * non-null value. The other fields stay null when absent.
     */
    private String msg = "";
    private RegistrationEntity registration;
    private MasterUserEntity masterUser;
    private List<ItemEntity> items;
    private List<ItemStockEntity> itemStocks;
    private ShopProfileEntity shopProfile;
    /**
     * Customers and parties have the same element type. They arrive as separate lists, and callers
     * must read the right one.
     */
    private List<CustomerEntity> customers;
    private List<CustomerEntity> parties;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public RegistrationEntity getRegistration() {
        return registration;
    }

    public void setRegistration(RegistrationEntity registration) {
        this.registration = registration;
    }

    public MasterUserEntity getMasterUser() {
        return masterUser;
    }

    public void setMasterUser(MasterUserEntity masterUser) {
        this.masterUser = masterUser;
    }

    public List<ItemEntity> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference as is. Later changes to that list show through getItems,
     * and the list setters below behave the same way.
     */
    public void setItems(List<ItemEntity> items) {
        this.items = items;
    }

    public List<ItemStockEntity> getItemStocks() {
        return itemStocks;
    }

    public void setItemStocks(List<ItemStockEntity> itemStocks) {
        this.itemStocks = itemStocks;
    }

    public ShopProfileEntity getShopProfile() {
        return shopProfile;
    }

    public void setShopProfile(ShopProfileEntity shopProfile) {
        this.shopProfile = shopProfile;
    }

    public List<CustomerEntity> getCustomers() {
        return customers;
    }

    public void setCustomers(List<CustomerEntity> customers) {
        this.customers = customers;
    }

    public List<CustomerEntity> getParties() {
        return parties;
    }

    public void setParties(List<CustomerEntity> parties) {
        this.parties = parties;
    }

    @Override
    public String toString() {
        // Concatenates every field and calls each entity's and list's toString, so a null field
        // prints as "null". With full lists this string can be long, because it includes every
        // element.
        return "LoginResponse{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", registration=" + registration +
                ", masterUser=" + masterUser +
                ", items=" + items +
                ", itemStocks=" + itemStocks +
                ", shopProfile=" + shopProfile +
                ", customers=" + customers +
                ", parties=" + parties +
                '}';
    }
}
