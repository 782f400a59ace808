package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;

/**
 * Subcategory of an item category. Natural order is by name, ignoring case.
 */
public class SubCategory implements Serializable, Comparable<SubCategory> {

    private String id;
    private String categoryId;
    private String name;
    private String extra1;
    private String extra2;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @Override
    public int compareTo(SubCategory another) {
        return name.toUpperCase().compareTo(another.getName().toUpperCase());
    }

    @Override
    public String toString() {
        return "SubCategory{id='" + id + "', categoryId='" + categoryId + "', name='" + name + "'}";
    }

    public interface Table {
        /**
         * The order cursorToSubCategory reads: id, categoryId, name, extra1, extra2. The table
         * itself declares name before categoryId; the query picks columns by name, so this order
         * is what counts.
         */
        String[] allColumns = {"_id", "categoryId", "name", "extra1", "extra2"};
    }
}
