/*
 * Holds one product's names, category links, unit, sale and purchase rates, discount, VAT and
 * additional tax rates, profit margin and GST rates, plus the column names of the table that
 * stores it. Each field is set and read back unchanged, and this class enforces no rule among
 * them, so rate, purchaseRate and profitMargin can disagree. The nested Table interface pairs each
 * field with one column constant and gathers them in allColumns. A new field therefore needs a
 * constant and a slot in that array at the position the row reader expects.
 */
package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;

/**
 * A product of the item master, stored in the Item table. MyDataSource reads rows by column
 * position, in the order of Table.allColumns.
 */
public class Item implements Serializable {
    /**
     * Boxed, so it is null until set. It is kept in the new_id column, while id is the separate
     * String key held in _id.
     */
    private Long newId;
    private String id;
    private String name;
    private String description;
    /**
     * categoryId and categoryName are separate fields, so nothing here keeps the stored name in
     * step when the category with that id is renamed.
     */
    private String categoryId;
    private String subCategoryId;
    private String categoryName;
    private String subCategoryName;
    /**
     * Free-text unit, not checked against any list.
     */
    private String per;
    private double rate;
    private String extra1;
    private String extra2;
    /**
     * No link to rate is kept: a purchaseRate above rate is stored as readily as one below it.
     */
    private double purchaseRate;
    /**
     * The rates here are double, while the item line entities hold float, so copying onto a line
     * needs a cast that keeps about seven significant digits.
     */
    private double discountRate;
    private double vatRate;
    private double additionalTaxRate;
    /**
     * The setter parameter drops the is prefix, so it assigns this field without this., and the
     * getter keeps the field's name.
     */
    private boolean isProfitMarginInPercentage;
    private double profitMargin;

    //GST details
    private String hsnCode;
    /**
     * Three separate rates are kept here, while the line entities store only their sum in gstRate:
     * rates of 9, 9 and 0 give 18.
     */
    private double cGSTRate;
    private double sGSTRate;
    private double iGSTRate;
    private double extraGST1;
    private double extraGST2;

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    /**
     * The sale rate.
     */
    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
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

    public double getPurchaseRate() {
        return purchaseRate;
    }

    public void setPurchaseRate(double purchaseRate) {
        this.purchaseRate = purchaseRate;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    public double getVatRate() {
        return vatRate;
    }

    public void setVatRate(double vatRate) {
        this.vatRate = vatRate;
    }

    public double getAdditionalTaxRate() {
        return additionalTaxRate;
    }

    public void setAdditionalTaxRate(double additionalTaxRate) {
        this.additionalTaxRate = additionalTaxRate;
    }

    public boolean isProfitMarginInPercentage() {
        return isProfitMarginInPercentage;
    }

    public void setProfitMarginInPercentage(boolean profitMarginInPercentage) {
        isProfitMarginInPercentage = profitMarginInPercentage;
    }

    public double getProfitMargin() {
        return profitMargin;
    }

    public void setProfitMargin(double profitMargin) {
        this.profitMargin = profitMargin;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public double getcGSTRate() {
        return cGSTRate;
    }

    public void setcGSTRate(double cGSTRate) {
        this.cGSTRate = cGSTRate;
    }

    public double getsGSTRate() {
        return sGSTRate;
    }

    public void setsGSTRate(double sGSTRate) {
        this.sGSTRate = sGSTRate;
    }

    public double getiGSTRate() {
        return iGSTRate;
    }

    public void setiGSTRate(double iGSTRate) {
        this.iGSTRate = iGSTRate;
    }

    public double getExtraGST1() {
        return extraGST1;
    }

    public void setExtraGST1(double extraGST1) {
        this.extraGST1 = extraGST1;
    }

    public double getExtraGST2() {
        return extraGST2;
    }

    public void setExtraGST2(double extraGST2) {
        this.extraGST2 = extraGST2;
    }

    /**
     * Lists every field. Strings are wrapped in single quotes, so a null prints as 'null', and
     * doubles use Double.toString, so 10000000.0 shows as 1.0E7.
     */
    @Override
    public String toString() {
        return "Item{" +
                "newId=" + newId +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", subCategoryId='" + subCategoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", subCategoryName='" + subCategoryName + '\'' +
                ", per='" + per + '\'' +
                ", rate=" + rate +
                ", extra1='" + extra1 + '\'' +
                ", extra2='" + extra2 + '\'' +
                ", purchaseRate=" + purchaseRate +
                ", discountRate=" + discountRate +
                ", vatRate=" + vatRate +
                ", additionalTaxRate=" + additionalTaxRate +
                ", isProfitMarginInPercentage=" + isProfitMarginInPercentage +
                ", profitMargin=" + profitMargin +
                ", hsnCode='" + hsnCode + '\'' +
                ", cGSTRate=" + cGSTRate +
                ", sGSTRate=" + sGSTRate +
                ", iGSTRate=" + iGSTRate +
                ", extraGST1=" + extraGST1 +
                ", extraGST2=" + extraGST2 +
                '}';
    }

    /**
     * Column names of the Item table. The category and sub category ids are stored in the
     * "category" and "subCategory" columns.
     */
    public interface Table {
        /**
         * Interface fields are implicitly public static final, and these string constants are
         * inlined into the classes that use them, so changing one requires recompiling those
         * classes.
         */
        String TABLE_NAME = "Item";

        /**
         * Holds the String id; the column is named _id rather than after the field.
         */
        String COLUMN_ID = "_id";
        String COLUMN_NAME = "name";
        String COLUMN_DESC = "description";
        String COLUMN_CATEGORY = "category";
        String COLUMN_SUB_CATEGORY = "subCategory";
        /**
         * The names have their own columns beside the ids, so a single row carries both the ids
         * and the display names.
         */
        String COLUMN_CATEGORY_NAME = "categoryName";
        String COLUMN_SUB_CATEGORY_NAME = "subCategoryName";
        String COLUMN_PER = "per";
        String COLUMN_RATE = "rate";
        String COLUMN_EXTRA1 = "extra1";
        String COLUMN_EXTRA2 = "extra2";
        String COLUMN_PURCHASE_RATE = "purchaseRate";
        String COLUMN_DISCOUNT_RATE = "discountRate";
        String COLUMN_VAT_RATE = "vatRate";
        String COLUMN_ADDITIONAL_TAX_RATE = "additionalTaxRate";
        /**
         * The column keeps the field's is prefix, while the accessors are
         * isProfitMarginInPercentage and setProfitMarginInPercentage.
         */
        String COLUMN_IS_PROFIT_MARGIN_IN_PERCENTAGE = "isProfitMarginInPercentage";
        String COLUMN_PROFIT_MARGIN = "profitMargin";
        String COLUMN_HSN_CODE = "hsnCode";
        String COLUMN_CGST_RATE = "cGSTRate";
        String COLUMN_SGST_RATE = "sGSTRate";
        String COLUMN_IGST_RATE = "iGSTRate";
        String COLUMN_EXTRA_GST1 = "extraGST1";
        String COLUMN_EXTRA_GST2 = "extraGST2";
        /**
         * This column is snake case, new_id, unlike the field newId, so mapping code must go
         * through this constant. It is also listed last in allColumns, although newId is the first
         * field.
         */
        String COLUMN_NEW_ID = "new_id";

        /**
         * Same order as the table in MySQLiteHelper; cursorToItem reads by these positions.
         */
        String[] allColumns = {COLUMN_ID, COLUMN_NAME, COLUMN_DESC, COLUMN_CATEGORY, COLUMN_SUB_CATEGORY,
                COLUMN_CATEGORY_NAME, COLUMN_SUB_CATEGORY_NAME, COLUMN_PER, COLUMN_RATE, COLUMN_EXTRA1,
                COLUMN_EXTRA2, COLUMN_PURCHASE_RATE, COLUMN_DISCOUNT_RATE, COLUMN_VAT_RATE,
                COLUMN_ADDITIONAL_TAX_RATE, COLUMN_IS_PROFIT_MARGIN_IN_PERCENTAGE, COLUMN_PROFIT_MARGIN,
                COLUMN_HSN_CODE, COLUMN_CGST_RATE, COLUMN_SGST_RATE, COLUMN_IGST_RATE,
                COLUMN_EXTRA_GST1, COLUMN_EXTRA_GST2, COLUMN_NEW_ID};
    }
}
