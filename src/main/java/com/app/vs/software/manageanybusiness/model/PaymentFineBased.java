/*
 * Holds one fine-based payment and converts it to and from a semicolon-separated string in the
 * order date, melt percent, gatti weight, paid fine, which setValuesByStr reads back.
 */
package com.app.vs.software.manageanybusiness.model;

public class PaymentFineBased {

    private String date;
    private double meltPerc, gattiWt, paidFine;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getMeltPerc() {
        return meltPerc;
    }

    public void setMeltPerc(double meltPerc) {
        this.meltPerc = meltPerc;
    }

    public double getGattiWt() {
        return gattiWt;
    }

    public void setGattiWt(double gattiWt) {
        this.gattiWt = gattiWt;
    }

    public double getPaidFine() {
        // Recomputed and stored on every call, so getSting writes the computed value only after
        // this has run. For example, 50 at 92 gives 46.
        paidFine = (gattiWt * meltPerc) / 100;
        return paidFine;
    }

    public void setPaidFine(double paidFine) {
        this.paidFine = paidFine;
    }

    public String getSting() {
        return date + ";" + meltPerc + ";" + gattiWt + ";" + paidFine;
    }

    public void setValuesByStr(String str) {
        // Needs at least four fields: fewer throw ArrayIndexOutOfBoundsException, and non-numeric
        // ones throw NumberFormatException.
        String[] data = str.split(";");
        date = data[0];
        meltPerc = Double.parseDouble(data[1]);
        gattiWt = Double.parseDouble(data[2]);
        paidFine = Double.parseDouble(data[3]);
    }
}
