/*
 * Converts the shop profile between its stored entity and the app's model, using two static
 * methods that share no state. The entity's regId becomes the model's id and the entity's id
 * becomes the model's new id; the reverse takes regId as a parameter. The entity keeps a list of
 * BankEntity, while the model keeps bank details as single text fields when loaded and reads them
 * back through numbered getters for two banks when saved.
 */
package com.app.vs.software.manageanybusiness.mapping;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.BankEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ShopProfileEntity;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.ShopProfile;

import java.util.ArrayList;
import java.util.List;

public class ShopProfileMapping {

    public static ShopProfile getShopProfileModelFromEntity(ShopProfileEntity profileEntity) {
        if (profileEntity == null) return null;
        ShopProfile shopProfile = new ShopProfile();
        shopProfile.setId(profileEntity.getRegId());
        shopProfile.setNewId(profileEntity.getId());
        shopProfile.setSellerShopName(profileEntity.getShopName());
        shopProfile.setMobileNumber(profileEntity.getMobileNum());
        shopProfile.setAddress(profileEntity.getAddress());
        shopProfile.setInvoiceNote(profileEntity.getInvoiceNote());
        shopProfile.setGSTIN(profileEntity.getGSTIN());
        // A null or empty bank list leaves the model's bank fields unset. Otherwise the first bank
        // fills them, and a second bank is appended after ",,", so "BankA" and "BankB" become
        // "BankA,,BankB". Banks after the second are ignored.
        if (profileEntity.getBanks() != null && profileEntity.getBanks().size() > 0) {
            shopProfile.setBankName(profileEntity.getBanks().get(0).getBankName());
            shopProfile.setAccountNum(profileEntity.getBanks().get(0).getAccountNum());
            shopProfile.setAccountHolderName(profileEntity.getBanks().get(0).getAccountHolderName());
            shopProfile.setBranchName(profileEntity.getBanks().get(0).getBranchName());
            shopProfile.setIfsCode(profileEntity.getBanks().get(0).getIfsCode());

            if (profileEntity.getBanks().size() > 1) {
                shopProfile.setBankName(shopProfile.getBankName() + ",," + profileEntity.getBanks().get(1).getBankName());
                shopProfile.setAccountNum(shopProfile.getAccountNum() + ",," + profileEntity.getBanks().get(1).getAccountNum());
                shopProfile.setAccountHolderName(shopProfile.getAccountHolderName() + ",," + profileEntity.getBanks().get(1).getAccountHolderName());
                shopProfile.setBranchName(shopProfile.getBranchName() + ",," + profileEntity.getBanks().get(1).getBranchName());
                shopProfile.setIfsCode(shopProfile.getIfsCode() + ",," + profileEntity.getBanks().get(1).getIfsCode());
            }
        }
        // The local address is set to a new, empty Address whatever the entity holds.
        shopProfile.setAddressLocal(new Address());
        return shopProfile;
    }

    /**
     * Always adds exactly two BankEntity records, filled from the model's first and second bank
     * getters, even when the second bank's fields are empty.
     */
    public static ShopProfileEntity getShopProfileEntityFromModel(ShopProfile profile, String regId) {
        if (profile == null) return null;
        ShopProfileEntity entity = new ShopProfileEntity();
        entity.setId(profile.getNewId());
        entity.setRegId(regId);
        entity.setShopName(profile.getSellerShopName());
        entity.setMobileNum(profile.getMobileNumber());
        entity.setAddress(profile.getAddress());
        entity.setInvoiceNote(profile.getInvoiceNote());
        entity.setGSTIN(profile.getGSTIN());

        List<BankEntity> bankEntities = new ArrayList<>();
        BankEntity bankEntity = new BankEntity();
        bankEntity.setAccountNum(profile.getAccountNum1());
        bankEntity.setAccountHolderName(profile.getAccountHolderName1());
        bankEntity.setBankName(profile.getBankName1());
        bankEntity.setBranchName(profile.getBranchName1());
        bankEntity.setIfsCode(profile.getIfsCode1());
        bankEntities.add(bankEntity);

        bankEntity = new BankEntity();
        bankEntity.setAccountNum(profile.getAccountNum2());
        bankEntity.setAccountHolderName(profile.getAccountHolderName2());
        bankEntity.setBankName(profile.getBankName2());
        bankEntity.setBranchName(profile.getBranchName2());
        bankEntity.setIfsCode(profile.getIfsCode2());
        bankEntities.add(bankEntity);
        entity.setBanks(bankEntities);
        return entity;
    }
}
