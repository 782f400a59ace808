/*
 * Converts a sale header and its line items between the app's model objects (NewSale, ItemSale)
 * and the stored entities (NewSaleEntity, ItemSaleEntity) in both directions, using static methods
 * that share no state. Each method returns null for a null input. Dates pass through Util's
 * server-format helpers, and most amounts are narrowed to float on the way into entities. The
 * header methods move the transport name, LR number and package count between flat fields on the
 * model and a nested TransportEntity. Item entities carry the invoice id and regId the caller
 * passes in.
 */
package com.app.vs.software.manageanybusiness.mapping;

import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemSaleEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewSaleEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.TransportEntity;
import com.app.vs.software.manageanybusiness.model.Consignee;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SaleMapping {

    /**
     * The entity's transport must be set, because its name, LR number and packages are read from
     * it without a null check.
     */
    public static NewSale getNewSaleFromEntity(NewSaleEntity entity) {
        if (entity == null) return null;
        NewSale sale = new NewSale();

        sale.setNewId(entity.getNewId());
        sale.setId(entity.getId());
        sale.setCustomerId(entity.getOldCustomerId());
        sale.setCustomerName(entity.getCustomerName());
        sale.setNote(entity.getNote());
        sale.setUsername(entity.getUsername());
        sale.setConsignee(entity.getConsignee());
        sale.setTransport(entity.getTransport().getName());
        sale.setLRNum(entity.getTransport().getLrNum());
        sale.setPackages(entity.getTransport().getPackages());
        // An LR number or package count that is null, or the text "null" in any letter case,
        // becomes an empty string, so the model never holds that literal text.
        if (sale.getLRNum() == null || sale.getLRNum().equalsIgnoreCase("null"))
            sale.setLRNum("");
        if (sale.getPackages() == null || sale.getPackages().equalsIgnoreCase("null"))
            sale.setPackages("");
        sale.setBillDate(Util.getDateValueFromServer(entity.getBillDate()));
        sale.setDueDate(Util.getDateValueFromServer(entity.getDueDate()));
        sale.setCreateDate(Util.getDateValueFromServer(entity.getStamp()));
        sale.setcGSTAmountTotal(entity.getTotalCGST());
        sale.setsGSTAmountTotal(entity.getTotalSGST());
        sale.setiGSTAmountTotal(entity.getTotalIGST());
        sale.setTotalDiscount(entity.getTotalDiscValue());
        sale.setCharges(entity.getExtraCharges());
        sale.setRoundOff(entity.getRoundOff());
        // Total net amount comes from the entity's total, and total amount from its net amount;
        // getNewSaleEntityFromModel crosses them back the same way, so a round trip keeps each
        // value in place.
        sale.setTotalNetAmount(entity.getTotal());
        sale.setTotalAmount(entity.getNetAmount());
        sale.setOpeningBalance(entity.getOpeningBalance());
        sale.setTotalBalance(entity.getTotalBalance());
        // The cast needs the entity's list of item ids to be an ArrayList at runtime, or a
        // ClassCastException is thrown.
        sale.setListItems((ArrayList<String>) entity.getItemSaleIds());
        // A missing or empty id falls back to the new id as text, so a sale with new id 42 gets id
        // "42".
        if (sale.getId() == null || sale.getId().isEmpty())
            sale.setId(String.valueOf(entity.getNewId()));
        // This must run after the bill date is set, because the GST flag is computed from the
        // converted bill date.
        sale.setGST(Util.isGSTApplicable(sale.getBillDate()));
        return sale;
    }

    /**
     * Copies the model into a new entity tagged with regId. It looks up the customer by the
     * model's old customer id so the entity can also hold that customer's new id. If the lookup
     * finds no customer, the entity's customer id is left unset and a warning is logged, but the
     * rest of the fields are still mapped.
     */
    public static NewSaleEntity getNewSaleEntityFromModel(NewSale newSale, String regId, MyDataSource dataSource) {
        if (newSale == null) return null;
        NewSaleEntity entity = new NewSaleEntity();

        entity.setRegId(regId);
        entity.setConsignee(new Consignee());
        // A fresh TransportEntity has to exist before the transport name, LR number and packages
        // are written into it below.
        entity.setTransport(new TransportEntity());
        Customer customer = dataSource.getCustomerByID(newSale.getCustomerId());
        if (customer != null)
            entity.setCustomerId(customer.getNewId());
        else
            Log.w("Sale Mapping", "Customer id not found for invoice id " + newSale.getId());
        entity.setNewId(newSale.getNewId());
        entity.setId(newSale.getId());
        entity.setOldCustomerId(newSale.getCustomerId());
        entity.setCustomerName(newSale.getCustomerName());
        entity.setNote(newSale.getNote());
        entity.setUsername(newSale.getUsername());
        entity.setConsignee(newSale.getConsignee());
        entity.getTransport().setName(newSale.getTransport());
        entity.getTransport().setLrNum(newSale.getLRNum());
        entity.getTransport().setPackages(newSale.getPackages());
        entity.setBillDate(Util.getDateWithTimeFormatForServer(newSale.getBillDate()));
        entity.setDueDate(Util.getDateWithTimeFormatForServer(newSale.getDueDate()));
        entity.setStamp(Util.getDateWithTimeFormatForServer(newSale.getCreateDate()));
        // These float casts narrow the model's values, so any precision beyond float is lost in
        // the stored entity.
        entity.setTotalCGST((float) newSale.getcGSTAmountTotal());
        entity.setTotalSGST((float) newSale.getsGSTAmountTotal());
        entity.setTotalIGST((float) newSale.getiGSTAmountTotal());
        entity.setTotalDiscValue((float) newSale.getTotalDiscount());
        entity.setExtraCharges((float) newSale.getCharges());
        entity.setRoundOff((float) newSale.getRoundOff());
        entity.setTotal(newSale.getTotalNetAmount());
        entity.setNetAmount(newSale.getTotalAmount());
        entity.setOpeningBalance((float) newSale.getOpeningBalance());
        entity.setTotalBalance((float) newSale.getTotalBalance());
        entity.setItemSaleIds(newSale.getListItems());
        // Total profit is written only in this direction; getNewSaleFromEntity does not copy it
        // back to the model.
        entity.setTotalProfit((float) newSale.getTotalProfit());
        return entity;
    }

    /**
     * Converts each item model into an entity linked to invoiceId and tagged with regId, keeping
     * the input order. An empty input list gives an empty list.
     */
    public static List<ItemSaleEntity> getItemEntitiesFromModels(List<ItemSale> listItems, long invoiceId, String defaultOldInvoiceId, String regId) {
        if (listItems == null) return null;
        List<ItemSaleEntity> entities = new ArrayList<>();
        for (ItemSale sale : listItems) {
            ItemSaleEntity entity = new ItemSaleEntity();
            entity.setId(sale.getId());
            entity.setNewId(sale.getNewId());
            entity.setItemName(sale.getItemName());
            entity.setOldCustomerId(sale.getPartyIdORCustId());
            // Items without their own order or purchase id take defaultOldInvoiceId as their old
            // invoice id.
            if (sale.getOrderOrPurchaseId() != null)
                entity.setOldInvoiceId(sale.getOrderOrPurchaseId());
            else
                entity.setOldInvoiceId(defaultOldInvoiceId);
            entity.setOldItemId(sale.getItemId());
            entity.setItemId(sale.getItemIdNew());
            entity.setQty((float) sale.getQty());
            entity.setPer(sale.getPer());
            entity.setRate((float) sale.getRate());
            entity.setAmount((float) sale.getAmountBeforeDiscount());
            entity.setDiscRate((float) sale.getDiscountRate());
            entity.setDiscValue((float) sale.getDiscountAmount());
            entity.setTaxableValue((float) sale.getAmountAfterDiscount());
            entity.setInvoiceId(invoiceId);
            entity.setOrdered(sale.isOrdered());
            // Only the summed rate is stored, so CGST 9 + SGST 9 + IGST 0 is saved as 18;
            // getItemModalsFromEntities splits it again using which tax amounts are positive.
            entity.setGstRate((float) ((sale.getcGSTRate() + sale.getsGSTRate() + sale.getiGSTRate())));
            entity.setcGST((float) sale.getcGSTAmount());
            entity.setsGST((float) sale.getsGSTAmount());
            entity.setiGST((float) sale.getiGSTAmount());
            entity.setPurchaseRate((float) sale.getItemPurchaseRate());
            entity.setProfit((float)sale.getProfit());
            // A null status or "Sold" in any letter case is stored as 0, and every other status as
            // 1. The reverse mapping turns 0 into "Sold" and anything else into "Returned", so a
            // null status comes back as "Sold".
            entity.setStatus(sale.getStatus() == null || sale.getStatus().equalsIgnoreCase("Sold") ? 0 : 1);
            entity.setStatusDate(Util.getDateWithTimeFormatForServer(sale.getStatusDate()));
            entity.setRegId(regId);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Rebuilds item models from entities in the same order. The entity's old invoice id fills the
     * invoice id, order or purchase id and bill number alike. Purchase rate is copied, but profit
     * is not.
     */
    public static List<ItemSale> getItemModalsFromEntities(List<ItemSaleEntity> entities) {
        if (entities == null) return null;
        List<ItemSale> saleItems = new ArrayList<>();
        for (ItemSaleEntity entity : entities) {
            ItemSale sale = new ItemSale();

            sale.setId(entity.getId());
            sale.setNewId(entity.getNewId());
            sale.setItemName(entity.getItemName());
            sale.setPartyIdORCustId(entity.getOldCustomerId());
            sale.setInvoiceID(entity.getOldInvoiceId());
            sale.setOrderOrPurchaseId(entity.getOldInvoiceId());
            sale.setItemId(entity.getOldItemId());
            sale.setItemIdNew(entity.getItemId());
            sale.setOrdered(entity.isOrdered());
            sale.setQty(entity.getQty());
            sale.setPer(entity.getPer());
            sale.setRate(entity.getRate());
            sale.setAmountBeforeDiscount(entity.getAmount());
            sale.setDiscountAmount(entity.getDiscValue());
            sale.setDiscountRate(entity.getDiscRate());
            sale.setAmountAfterDiscount(entity.getTaxableValue());
            sale.setBillNum(entity.getOldInvoiceId());
            // When the IGST amount is positive and the CGST amount is not, IGST gets the whole
            // stored rate and CGST gets 0. Otherwise the rate is split in half, for example 18
            // becomes 9 and 9: CGST gets one half, IGST the other when the IGST amount is positive,
            // otherwise SGST does.
            boolean onlyIGST = entity.getiGST() > 0.0F && entity.getcGST() <= 0.0F;
            sale.setcGSTRate(onlyIGST ? 0.0F : entity.getGstRate() / 2.0F);
            if (onlyIGST)
                sale.setiGSTRate(entity.getGstRate());
            else if (entity.getiGST() > 0.0F)
                sale.setiGSTRate(entity.getGstRate() / 2.0F);
            else
                sale.setsGSTRate(entity.getGstRate() / 2.0F);
            sale.setcGSTAmount(entity.getcGST());
            sale.setsGSTAmount(entity.getsGST());
            sale.setiGSTAmount(entity.getiGST());
            sale.setItemPurchaseRate(entity.getPurchaseRate());
            sale.setStatus(entity.getStatus() == 0 ? "Sold" : "Returned");
            sale.setStatusDate(Util.getDateValueFromServer(entity.getStatusDate()));
            // Unlike the header mapping, an id holding the text "null" is also replaced by the new
            // id.
            if (sale.getId() == null || sale.getId().isEmpty() || sale.getId().equalsIgnoreCase("null"))
                sale.setId(String.valueOf(sale.getNewId()));
            saleItems.add(sale);
        }
        return saleItems;
    }
}
