/*
 * Holds one income or expense entry: date, category, amount, note and a number taken from its text
 * id. setId fills idIntPart as a side effect, and SortByInvoiceNum orders entries by that number.
 * SortByDate orders by date, and SortByCustomerName orders by category, ignoring case. equals,
 * hashCode and compareTo depend on categoryName alone. The nested Table interface gives the column
 * names and the create statement.
 */
package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;
import java.util.Comparator;

public class MoneyIO implements Serializable, Comparable<MoneyIO> {

    private String id;
    private long date;
    /**
     * Stored in the text column isExpense, which must not be null.
     */
    private boolean isExpense;
    private String categoryName;
    private double amount;
    private String note;
    /**
     * Filled by setId or set directly through setIdIntPart, and whichever call comes last wins; it
     * has no column in Table, so an entry gets it only through one of those two calls.
     */
    private int idIntPart;

    private String extra1;
    private String extra2;
    /**
     * A primitive long, so it is 0 when unset; stored in the integer new_id column.
     */
    private long newId;
    /**
     * regId and createdAt have no column in Table.
     */
    private String regId;
    private String createdAt;

    public int getIdIntPart() {
        return idIntPart;
    }

    public void setIdIntPart(int idIntPart) {
        this.idIntPart = idIntPart;
    }

    public String getId() {
        return id;
    }

    /**
     * Also derives idIntPart from the id. First it tries the whole id if it starts with a digit
     * ("12" gives 12), else everything after the first character ("E12" gives 12). If that
     * fails, it tries everything after the first two ("EX12" gives 12),
     * or the whole of a one-character id (a server id as text, such as "7"). If the second attempt
     * also fails, the exception propagates. A null id leaves idIntPart unchanged.
     */
    public void setId(String id) {
        this.id = id;
        if (id != null) {
            try {
                this.idIntPart = Integer.parseInt(Character.isDigit(id.charAt(0)) ? id : id.substring(1));
            } catch (Exception e) {
                // Also reached when id is empty, because charAt(0) throws. The second parse
                // then throws again.
                e.printStackTrace();
                this.idIntPart = Integer.parseInt(id.length() > 1 ? id.substring(2) : id);
            }

        }
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isExpense() {
        return isExpense;
    }

    public void setExpense(boolean expense) {
        isExpense = expense;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public long getNewId() {
        return newId;
    }

    public void setNewId(long newId) {
        this.newId = newId;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return "MoneyIO{" +
                "newId=" + newId +
                ", id='" + id + '\'' +
                ", date=" + date +
                ", idIntPart=" + idIntPart +
                ", isExpense=" + isExpense +
                ", categoryName='" + categoryName + '\'' +
                ", amount=" + amount +
                ", note='" + note + '\'' +
                ", extra1='" + extra1 + '\'' +
                ", extra2='" + extra2 + '\'' +
                ", regId='" + regId + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes categoryName only, matching equals; entries in the same category share a hash,
        // and a null category throws NullPointerException.
        return categoryName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when their category names match exactly, whatever their ids or
        // amounts, so a HashSet keeps one entry per category; for example, two "Food" expenses
        // collapse into one. The cast is unchecked, so an argument that is not a MoneyIO throws
        // ClassCastException.
        return categoryName.equals(((MoneyIO) obj).getCategoryName());
    }

    @Override
    public int compareTo(MoneyIO o) {
        // Case-sensitive, so "food" and "Food" differ here but tie in SortByCustomerName.
        return this.categoryName.compareTo(o.categoryName);
    }

    /**
     * sorts by category
     */
    public static class SortByCustomerName implements Comparator<MoneyIO> {
        @Override
        public int compare(MoneyIO ord1, MoneyIO ord2) {
            // Ignores case, unlike compareTo; a null category on either side throws
            // NullPointerException.
            return ord1.getCategoryName().compareToIgnoreCase(ord2.getCategoryName());
        }
    }


    /**
     * sorts by date
     */
    public static class SortByDate implements Comparator<MoneyIO> {
        @Override
        public int compare(MoneyIO ord1, MoneyIO ord2) {
            // Ascending by date, earliest first; boxing the first date gives Long.compareTo, which
            // has the same sign as comparing the raw values.
            return Long.valueOf(ord1.getDate()).compareTo(ord2.getDate());
        }
    }

    /**
     * sorts by id
     */
    public static class SortByInvoiceNum implements Comparator<MoneyIO> {
        @Override
        public int compare(MoneyIO ord1, MoneyIO ord2) {
            // Compares idIntPart, not the id strings, so server id "7" sorts before "12".
            return Integer.valueOf(ord1.getIdIntPart()).compareTo(ord2.getIdIntPart());
        }
    }


    public interface Table {
        String TABLE_NAME = "MoneyIO";

        String COLUMN_ID = "_id";
        String COLUMN_DATE = "date";
        String COLUMN_IS_EXPINCOME = "isExpense";
        String COLUMN_CATEGORY_NAME = "categoryName";
        String COLUMN_AMOUNT = "amount";
        String COLUMN_NOTE = "note";
        String COLUMN_EXTRA1 = "extra1";
        String COLUMN_EXTRA2 = "extra2";
        String COLUMN_NEW_ID = "new_id";

        /**
         * isExpense and categoryName must not be null; date is real and new_id is integer.
         */
        String CREATE_TABLE = "create table " + TABLE_NAME + "("
                + COLUMN_ID + " text primary key, "
                + COLUMN_DATE + " real, "
                + COLUMN_IS_EXPINCOME + " text not null, "
                + COLUMN_CATEGORY_NAME + " text not null, "
                + COLUMN_AMOUNT + " real, "
                + COLUMN_NOTE + " text, "
                + COLUMN_EXTRA1 + " text, "
                + COLUMN_EXTRA2 + " text, "
                + COLUMN_NEW_ID + " integer "
                + ");";
        /**
         * The same nine columns, in CREATE_TABLE order; idIntPart, regId and createdAt are not
         * among them.
         */
        String[] allColumns = {COLUMN_ID, COLUMN_DATE, COLUMN_IS_EXPINCOME,
                COLUMN_CATEGORY_NAME, COLUMN_AMOUNT, COLUMN_NOTE, COLUMN_EXTRA1,
                COLUMN_EXTRA2, COLUMN_NEW_ID};
    }
}
