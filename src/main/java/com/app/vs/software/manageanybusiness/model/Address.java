package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;

/**
 * Postal address held by customers, parties, the shop profile and the registration. The database
 * stores each field in its own column of the owner's table.
 */
public class Address implements Serializable {

    private String buildingArea;
    private String city;
    private String state;
    private int zipCode;
    private String stateCode;
    private boolean active;

    public String getBuildingArea() {
        return buildingArea;
    }

    public void setBuildingArea(String buildingArea) {
        this.buildingArea = buildingArea;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getZipCode() {
        return zipCode;
    }

    public void setZipCode(int zipCode) {
        this.zipCode = zipCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * "buildingArea, city-zipCode", for GST invoices that print the state on its own line.
     */
    public String getAddressWithoutState() {
        return buildingArea + ", " + city + "-" + zipCode;
    }

    /**
     * "buildingArea, city, state-zipCode", the same layout the invoices use for the shop address.
     */
    @Override
    public String toString() {
        return buildingArea + ", " + city + ", " + state + "-" + zipCode;
    }
}
