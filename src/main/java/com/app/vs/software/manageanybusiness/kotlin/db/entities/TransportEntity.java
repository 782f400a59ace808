/*
 * Holds a transport name, LR number and packages value as three strings with plain accessors.
 * packages is text, so a value such as 12 is never checked as a number.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import java.io.Serializable;

/**
 * Transport details of a sale, purchase or order.
 */
public class TransportEntity implements Serializable {

    private String name;
    private String lrNum;
    private String packages;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLrNum() {
        return lrNum;
    }

    public void setLrNum(String lrNum) {
        this.lrNum = lrNum;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }
}
