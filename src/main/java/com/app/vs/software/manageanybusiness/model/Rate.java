/*
 * Stores one category's rate and melt, with the SQL schema for the Rate table in the nested Table
 * interface. Hashing uses the rate value alone, which stays consistent with equals because equal
 * rates always share that value.
 */
package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Rate of a category. Equality depends on the category, melt and rate, not the id; hashing and
 * order depend on the rate value alone.
 */
public class Rate implements Serializable, Comparable<Rate> {
    private String id, categoryId;
    private double melt, rate;
    private String categoryName;

    public interface Table {

        String TABLE_NAME = "Rate";

        String COLUMN_ID = "_id", COLUMN_CATEGORY_ID = "categoryID", COLUMN_CATEGORY_NAME = "categoryName", COLUMN_MELT = "melt", COLUMN_RATE = "rate";

        String[] allColumns = {COLUMN_ID, COLUMN_CATEGORY_ID, COLUMN_CATEGORY_NAME, COLUMN_MELT, COLUMN_RATE};

        /**
         * categoryID and categoryName are not null, so inserting a rate without them fails.
         */
        String CREATE_TABLE = "create table " + TABLE_NAME + "(" +
                COLUMN_ID + " text primary key, " +
                COLUMN_CATEGORY_ID + " text not null, " +
                COLUMN_CATEGORY_NAME + " text not null, " +
                COLUMN_MELT + " real, " +
                COLUMN_RATE + " real );";

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public double getMelt() {
        return melt;
    }

    public void setMelt(double melt) {
        this.melt = melt;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String toString() {
        return "Rate [id=" + id + ", categoryId=" + categoryId + ", categoryName=" + categoryName + ", melt=" + melt
                + ", rate=" + rate + "]";
    }

    @Override
    public int hashCode() {
        // Rates in different categories with the same value share a hash code and are then told
        // apart by equals.
        return Double.valueOf(rate).hashCode();
    }

    /**
     * A rate equals another Rate of the same category, melt and rate; null or another type is not equal.
     */
    @Override
    public boolean equals(Object obj) {
        // melt and rate are compared with ==, so 92.0 and 92.00001 differ. categoryId goes through
        // Objects.equals, so two null ids match.
        if (obj instanceof Rate && rate == ((Rate)obj).getRate() && melt == ((Rate)obj).getMelt()
                && Objects.equals(categoryId, ((Rate)obj).getCategoryId()))
            return true;
        return false;
    }

    @Override
    public int compareTo(Rate another) {
        // Ascending by rate. Two rates with equal values compare as 0 even when their categories
        // or melts differ.
        Double rate = Double.valueOf(this.rate);
        return rate.compareTo(Double.valueOf(another.getRate()));
    }
}
