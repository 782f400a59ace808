package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;

/**
 * Item category. The active flag is stored as the text "true" or "false".
 */
public class Category implements Serializable {

    private String id;
    private String name;
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public interface Table {
        /**
         * Same order as the Category table in MySQLiteHelper and the reads in cursorToCategory.
         */
        String[] allColumns = {"_id", "name", "active"};
    }
}
