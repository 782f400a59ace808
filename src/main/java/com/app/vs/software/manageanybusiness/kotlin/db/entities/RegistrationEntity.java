/*
 * Describes one shop registration record that is exchanged as JSON through Gson and also
 * serializable. Gson key names come from SerializedName annotations, and some fields are marked
 * IgnoreGson instead. Three of the dates are kept twice, as a JSON string and as a separate long
 * field, and the registration date keeps a regDateStr/regDate pair. Overloaded and duplicate
 * accessors reach those pairs, but no code here converts between a string and its long. The plan,
 * counter and address fields round out the record, and toString writes all of it on one line.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.utils.IgnoreGson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Has only the implicit no-argument constructor, so field initializers run whenever an instance is
 * built that way. In this class that means isEncrypted starts as "false", and every other field
 * starts null or 0.
 */
public class RegistrationEntity implements Serializable {

    /**
     * SerializedName sets the JSON key Gson reads and writes for the field. The Java name can
     * therefore differ, as with regDateStr, which uses the key creation_date.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("name")
    private String name;
    @SerializedName("mobile_number")
    private String mobileNumber;
    @SerializedName("email_id")
    private String emailID;
    @SerializedName("addressStr")
    private String addressStr;
    @SerializedName("payment_status")
    private String paymentStatus;
    @SerializedName("referral_id")
    private String referralID;
    @SerializedName("extra1")
    private String extra1;
    @SerializedName("extra2")
    private String extra2;
    @SerializedName("creation_date")
    private String regDateStr;
    /**
     * Each long date is marked IgnoreGson, an annotation from the app's utils package, and has no
     * SerializedName. Its value is set only through the long setters. It is never derived from the
     * matching string field, so the two can disagree unless the caller sets both.
     */
    @IgnoreGson
    private long regDate;
    @SerializedName("user_name")
    private String username;
    @SerializedName("password")
    private String password;
    @SerializedName("expiry_date")
    private String expDate;

    @IgnoreGson
    private long expDateLong;
    @SerializedName("last_backup_date")
    private String lastBackupDate;

    @IgnoreGson
    private long lastBackupDateLong;
    @SerializedName("last_used_date")
    private String lastUsedDate;

    @IgnoreGson
    private long lastUsedDateLong;
    @SerializedName("app_version")
    private String appVersion;
    /**
     * Stored as the string "false" rather than a boolean, so callers compare text. If the JSON has
     * no is_encrypted key, the initializer's value remains.
     */
    @SerializedName("is_encrypted")
    private String isEncrypted = "false";

    @SerializedName("message")
    private String message;

    /**
     * These fields and address have no SerializedName, so Gson uses the Java field name, such as
     * appType, as the key unless it is configured with another naming policy.
     */
    private int appType;
    private int maxUser;
    private int currentPlan;
    private int invoiceSeriesId;
    /**
     * The current invoice, order and purchase numbers are long values starting at 0. This class
     * never increments them; a caller must set each new value.
     */
    private long currentInvoiceNum;
    private long currentOrderNum;
    private long currentPurchaseNum;

    /**
     * A structured Address object kept beside addressStr; neither setter updates the other.
     */
    private Address address;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
    }

    public long getCurrentOrderNum() {
        return currentOrderNum;
    }

    public void setCurrentOrderNum(long currentOrderNum) {
        this.currentOrderNum = currentOrderNum;
    }

    public long getCurrentPurchaseNum() {
        return currentPurchaseNum;
    }

    public void setCurrentPurchaseNum(long currentPurchaseNum) {
        this.currentPurchaseNum = currentPurchaseNum;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getReferralID() {
        return referralID;
    }

    public void setReferralID(String referralID) {
        this.referralID = referralID;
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

    public String getRegDateStr() {
        return regDateStr;
    }

    public void setRegDateStr(String regDateStr) {
        this.regDateStr = regDateStr;
    }

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the string form of the expiry date, stored in the field expDate. getExpDate, by
     * contrast, returns the long form.
     */
    public String getExpDateStr() {
        return expDate;
    }

    public void setExpDateStr(String expDate) {
        this.expDate = expDate;
    }

    /**
     * Returns expDateLong, the same value getExpDateLong returns, despite sharing the base name of
     * the string field.
     */
    public long getExpDate() {
        return expDateLong;
    }

    /**
     * This long overload writes expDateLong. The String overload further down writes expDate, and
     * Java picks between them by argument type. For example, setExpDate(5L) changes only the long
     * field, and setExpDate(null) resolves to the String overload because null cannot be a long.
     */
    public void setExpDate(long expDateLong) {
        this.expDateLong = expDateLong;
    }

    public String getLastBackupDateStr() {
        return lastBackupDate;
    }

    public void setLastBackupDateStr(String lastBackupDate) {
        this.lastBackupDate = lastBackupDate;
    }

    public long getLastBackupDate() {
        return lastBackupDateLong;
    }

    public void setLastBackupDate(long lastBackupDateLong) {
        this.lastBackupDateLong = lastBackupDateLong;
    }

    public String getLastUsedDateStr() {
        return lastUsedDate;
    }

    public void setLastUsedDateStr(String lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    public long getLastUsedDate() {
        return lastUsedDateLong;
    }

    public void setLastUsedDate(long lastUsedDateLong) {
        this.lastUsedDateLong = lastUsedDateLong;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getIsEncrypted() {
        return isEncrypted;
    }

    public void setIsEncrypted(String isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A second accessor pair over expDateLong; it reads and writes exactly what getExpDate and
     * setExpDate(long) do.
     */
    public long getExpDateLong() {
        return expDateLong;
    }

    public void setExpDateLong(long expDateLong) {
        this.expDateLong = expDateLong;
    }

    public long getLastBackupDateLong() {
        return lastBackupDateLong;
    }

    public void setLastBackupDateLong(long lastBackupDateLong) {
        this.lastBackupDateLong = lastBackupDateLong;
    }

    public long getLastUsedDateLong() {
        return lastUsedDateLong;
    }

    public void setLastUsedDateLong(long lastUsedDateLong) {
        this.lastUsedDateLong = lastUsedDateLong;
    }

    /**
     * Same effect as setExpDateStr: assigns the string expiry date and leaves expDateLong
     * untouched.
     */
    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * String overload of setLastBackupDate. It writes lastBackupDate only, while the long overload
     * writes lastBackupDateLong only.
     */
    public void setLastBackupDate(String lastBackupDate) {
        this.lastBackupDate = lastBackupDate;
    }

    /**
     * String overload of setLastUsedDate, matching setLastUsedDateStr. The long overload instead
     * writes lastUsedDateLong.
     */
    public void setLastUsedDate(String lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    public int getMaxUser() {
        return maxUser;
    }

    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
    }

    public int getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(int currentPlan) {
        this.currentPlan = currentPlan;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getInvoiceSeriesId() {
        return invoiceSeriesId;
    }

    public void setInvoiceSeriesId(int invoiceSeriesId) {
        this.invoiceSeriesId = invoiceSeriesId;
    }

    public long getCurrentInvoiceNum() {
        return currentInvoiceNum;
    }

    public void setCurrentInvoiceNum(long currentInvoiceNum) {
        this.currentInvoiceNum = currentInvoiceNum;
    }

    @Override
    public String toString() {
        // Writes all fields in declaration order, both forms of each date included, with strings
        // in single quotes. A null string prints as 'null'. The long date fields print as raw
        // numbers, such as expDateLong=0 when unset, and address prints through its own toString.
        return "RegistrationEntity{" +
                "id='" + id + '\'' +
                ", shopName='" + shopName + '\'' +
                ", name='" + name + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", emailID='" + emailID + '\'' +
                ", addressStr='" + addressStr + '\'' +
                ", paymentStatus='" + paymentStatus + '\'' +
                ", referralID='" + referralID + '\'' +
                ", extra1='" + extra1 + '\'' +
                ", extra2='" + extra2 + '\'' +
                ", regDateStr='" + regDateStr + '\'' +
                ", regDate=" + regDate +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", expDate='" + expDate + '\'' +
                ", expDateLong=" + expDateLong +
                ", lastBackupDate='" + lastBackupDate + '\'' +
                ", lastBackupDateLong=" + lastBackupDateLong +
                ", lastUsedDate='" + lastUsedDate + '\'' +
                ", lastUsedDateLong=" + lastUsedDateLong +
                ", appVersion='" + appVersion + '\'' +
                ", isEncrypted='" + isEncrypted + '\'' +
                ", message='" + message + '\'' +
                ", appType=" + appType +
                ", maxUser=" + maxUser +
                ", currentPlan=" + currentPlan +
                ", invoiceSeriesId=" + invoiceSeriesId +
                ", currentInvoiceNum=" + currentInvoiceNum +
                ", currentOrderNum=" + currentOrderNum +
                ", currentPurchaseNum=" + currentPurchaseNum +
                ", address=" + address +
                '}';
    }
}
