/*
 * Bundles one bank account's name, number, holder, branch and IFS code as strings behind plain
 * getters and setters. Nothing is validated, so any of these may be null or empty, and a list of
 * these objects is carried inside ShopProfileEntity.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import java.io.Serializable;

/**
 * One bank account of the shop profile.
 */
public class BankEntity implements Serializable {

    private String bankName;
    /**
     * A String rather than a number, so leading zeros survive: 00123 is kept as 00123.
     */
    private String accountNum;
    private String accountHolderName;
    private String branchName;
    private String ifsCode;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getIfsCode() {
        return ifsCode;
    }

    public void setIfsCode(String ifsCode) {
        this.ifsCode = ifsCode;
    }
}
