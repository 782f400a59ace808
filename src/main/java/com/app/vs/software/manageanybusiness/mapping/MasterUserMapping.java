/*
 * Converts a single user between its model and its stored entity. Credentials, mobile number, user
 * type and the customer, item, stock, invoice and payment values are copied as they are. Ids cross
 * over: the model's id is kept as the entity's old id, and the model's new id becomes the entity's
 * id. Both methods need a non-null argument.
 */
package com.app.vs.software.manageanybusiness.mapping;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.MasterUserEntity;
import com.app.vs.software.manageanybusiness.model.User;

public class MasterUserMapping {
    public static MasterUserEntity getUserEntityFromModel(User user, String regId) {
        MasterUserEntity masterUser = new MasterUserEntity();
        masterUser.setOldId(user.getId());
        masterUser.setRegId(regId);
        masterUser.setId(user.getNewId());
        masterUser.setUsername(user.getUsername());
        masterUser.setPassword(user.getPassword());
        masterUser.setMobileNumber(user.getMobileNumber());
        masterUser.setCustomer(user.getCustomer());
        masterUser.setItem(user.getItem());
        masterUser.setStock(user.getStock());
        masterUser.setInvoice(user.getInvoice());
        masterUser.setPayment(user.getPayment());
        masterUser.setUserType(user.getUserType());
        return masterUser;
    }

    public static User getUserModelFromEntity(MasterUserEntity masterUser) {
        User user = new User();
        user.setId(masterUser.getOldId());
        user.setNewId(masterUser.getId());
        user.setUsername(masterUser.getUsername());
        user.setPassword(masterUser.getPassword());
        user.setMobileNumber(masterUser.getMobileNumber());
        user.setCustomer(masterUser.getCustomer());
        user.setItem(masterUser.getItem());
        user.setStock(masterUser.getStock());
        user.setInvoice(masterUser.getInvoice());
        user.setPayment(masterUser.getPayment());
        user.setUserType(masterUser.getUserType());
        // A blank old id (null, empty or the text "null") falls back to the entity's id as text.
        if (user.getId() == null || user.getId().equalsIgnoreCase("null") || user.getId().isEmpty()) {
            user.setId(String.valueOf(masterUser.getId()));
        }
        return user;
    }
}
