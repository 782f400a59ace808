/*
 * Maps the registered account between RegistrationEntity and the Registration model. The writer
 * stores the address both as a structured Address and as its toString text. The reader uses that
 * text to build a minimal Address when the structured one is missing or has no building area. Both
 * methods are static and return null for null input.
 */
package com.app.vs.software.manageanybusiness.mapping;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.RegistrationEntity;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.utils.Util;

public class RegistrationMapping {

    public static Registration getRegistrationModelFromEntity(RegistrationEntity user) {
        if (user == null) return null;
        Registration registration = new Registration();
        registration.setAddress(new Address());
        registration.setId(user.getId());
        registration.setName(user.getName());
        registration.setShopName(user.getShopName());
        registration.setEmailID(user.getEmailID());
        registration.setMobileNumber(user.getMobileNumber());

        // Replaces the placeholder Address set above with the stored one, which may be null; the
        // check below handles that case.
        registration.setAddress(user.getAddress());
        // Fall back to the plain address string when no structured address is stored
        if (registration.getAddress() == null || registration.getAddress().getBuildingArea() == null) {
            registration.setAddress(new Address());
            registration.getAddress().setBuildingArea(user.getAddressStr());
        }
        registration.setExtra1(user.getExtra1());
        registration.setExtra2(user.getExtra2());
        // Registration and expiry dates are parsed from the entity's server strings with Util.
        registration.setRegDate(Util.getDateValueFromServer(user.getRegDateStr()));
        registration.setExpDate(Util.getDateValueFromServer(user.getExpDateStr()));
        // The last backup date is only set when a string is stored, so a missing one leaves the
        // model's own value.
        if (user.getLastBackupDateStr() != null)
            registration.setLastBackupDate(Util.getDateValueFromServer(user.getLastBackupDateStr()));
        registration.setUsername(user.getUsername());
        registration.setPassword(user.getPassword());
        registration.setPaymentStatus(user.getPaymentStatus());
        registration.setMessage(user.getMessage());
        registration.setReferralID(user.getReferralID());
        registration.setAppType(user.getAppType());
        registration.setMaxUser(user.getMaxUser());
        registration.setCurrentPlan(user.getCurrentPlan());
        registration.setInvoiceSeriesId(user.getInvoiceSeriesId());
        registration.setCurrentInvoiceNum(user.getCurrentInvoiceNum());

        return registration;
    }

    /**
     * Builds a storable entity. The model's address must be non-null, because its toString is
     * taken for the text copy.
     */
    public static RegistrationEntity getRegistrationEntityFromModel(Registration user, String appV) {
        if (user == null) return null;
        RegistrationEntity entity = new RegistrationEntity();
        entity.setId(user.getId());
        entity.setName(user.getName());
        entity.setShopName(user.getShopName());
        entity.setEmailID(user.getEmailID());
        entity.setMobileNumber(user.getMobileNumber());
        // The address text is stored next to the structured address and serves as the reader's
        // fallback.
        entity.setAddressStr(user.getAddress().toString());
        entity.setAddress(user.getAddress());
        entity.setExtra1(user.getExtra1());
        entity.setExtra2(user.getExtra2());
        entity.setRegDateStr(Util.getDateWithTimeFormatForServer(user.getRegDate()));
        entity.setExpDateStr(Util.getDateWithTimeFormatForServer(user.getExpDate()));
        // Unlike the reader, this writes the last backup date with no null check, passing whatever
        // the model holds to Util.
        entity.setLastBackupDateStr(Util.getDateWithTimeFormatForServer(user.getLastBackupDate()));
        entity.setUsername(user.getUsername());
        entity.setPassword(user.getPassword());
        entity.setPaymentStatus(user.getPaymentStatus());
        entity.setMessage(user.getMessage());
        entity.setReferralID(user.getReferralID());
        entity.setAppType(user.getAppType());
        entity.setMaxUser(user.getMaxUser());
        entity.setCurrentPlan(user.getCurrentPlan());
        entity.setInvoiceSeriesId(user.getInvoiceSeriesId());
        entity.setCurrentInvoiceNum(user.getCurrentInvoiceNum());
        // appV is saved as the entity's app version; the reader does not copy it back.
        entity.setAppVersion(appV);

        return entity;
    }

}
