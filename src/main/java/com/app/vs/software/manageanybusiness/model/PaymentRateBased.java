package com.app.vs.software.manageanybusiness.model;

/**
 * One amount payment that is stored as a single semicolon-separated string in a payment list,
 * the rate-based counterpart of PaymentFineBased.
 */
public class PaymentRateBased {

    private String date;
    private String mode;
    private double amount;
    private String bankName;
    private String transactionIDorCheckID;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTransactionIDorCheckID() {
        return transactionIDorCheckID;
    }

    public void setTransactionIDorCheckID(String transactionIDorCheckID) {
        this.transactionIDorCheckID = transactionIDorCheckID;
    }

    /**
     * Fields are date;mode;amount;bankName;transactionIDorCheckID, the order setValuesByStr reads.
     * An unset bank name or id is written as the text "null".
     */
    public String getSting() {
        return date + ";" + mode + ";" + amount + ";" + bankName + ";" + transactionIDorCheckID;
    }

    /**
     * Needs at least date, mode and amount; bank name and id are read when present.
     */
    public void setValuesByStr(String str) {
        String[] data = str.split(";");
        date = data[0];
        mode = data[1];
        amount = Double.parseDouble(data[2]);
        if (data.length > 3) {
            bankName = data[3];
        }
        if (data.length > 4) {
            transactionIDorCheckID = data[4];
        }
    }
}
