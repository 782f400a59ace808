/*
 * Converts purchase invoices and their line items between stored entities and app models. Writing
 * an invoice looks up the party in MyDataSource to link the entity to the party's newId, and gives
 * it empty consignee and transport objects. Reading copies the stored old party id and the totals
 * back. Line items are mapped as lists. The writer ties each item to the given invoice ids and
 * regId, and folds the three GST rates into one combined rate that the reader splits again. All
 * methods are static and return null for null input.
 */
package com.app.vs.software.manageanybusiness.mapping;

import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemPurchaseEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewPurchaseEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.TransportEntity;
import com.app.vs.software.manageanybusiness.model.Consignee;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PurchaseMapping {
    /**
     * Reads a stored invoice into the purchase model, parsing server date strings with Util; the
     * model's create date comes from the entity's stamp.
     */
    public static NewPurchase getNewPurchaseFromEntity(NewPurchaseEntity invoice) {
        if (invoice == null) return null;
        NewPurchase purchase = new NewPurchase();
        purchase.setNewId(invoice.getNewId());
        purchase.setId(invoice.getId());
        // The party id is the entity's old customer id; the numeric customer id that the writer
        // sets from the party lookup is not read back.
        purchase.setPartyId(invoice.getOldCustomerId());
        purchase.setPartyName(invoice.getCustomerName());
        purchase.setNote(invoice.getNote());
        purchase.setUsername(invoice.getUsername());
        purchase.setBillNumber(invoice.getBillNumber());
        purchase.setDocNumber(invoice.getDocNumber());
        purchase.setBillDate(Util.getDateValueFromServer(invoice.getBillDate()));
        purchase.setDueDate(Util.getDateValueFromServer(invoice.getDueDate()));
        purchase.setCreateDate(Util.getDateValueFromServer(invoice.getStamp()));

        purchase.setcGSTAmountTotal(invoice.getTotalCGST());
        purchase.setsGSTAmountTotal(invoice.getTotalSGST());
        purchase.setiGSTAmountTotal(invoice.getTotalIGST());
        purchase.setTotalDiscount(invoice.getTotalDiscValue());

        purchase.setCharges(invoice.getExtraCharges());
        purchase.setRoundOff(invoice.getRoundOff());
        // Total names cross: the entity's total becomes totalNetAmount and its netAmount becomes
        // totalAmount, and the writer swaps them back the same way.
        purchase.setTotalNetAmount(invoice.getTotal());
        purchase.setTotalAmount(invoice.getNetAmount());
        // Unlike the payment readers, only a null or empty id falls back to newId; the text "null"
        // is kept as the id.
        if (purchase.getId() == null || purchase.getId().isEmpty()) {
            purchase.setId(String.valueOf(invoice.getNewId()));
        }
        // The raw ArrayList cast needs the stored list to be an ArrayList at run time, or null.
        purchase.setListItems((ArrayList) invoice.getItemSaleIds());
        return purchase;
    }

    /**
     * Builds a storable invoice. myDataSource must be non-null, since the party lookup runs before
     * most fields are copied.
     */
    public static NewPurchaseEntity getNewPurchaseEntityFromModel(NewPurchase purchase, String regId, MyDataSource myDataSource) {
        if (purchase == null) return null;
        NewPurchaseEntity invoice = new NewPurchaseEntity();
        invoice.setRegId(regId);
        // Consignee and transport start as fresh empty objects; nothing from the model is copied
        // into them.
        invoice.setConsignee(new Consignee());
        invoice.setTransport(new TransportEntity());
        // Finds the party by the model's old-style party id to get its newId. If no party matches,
        // the entity is still built: only a warning is logged and customerId is never set.
        Party party = myDataSource.getPartyByID(purchase.getPartyId());
        if (party != null) {
            invoice.setCustomerId(party.getNewId());
        } else {
            Log.w("Purchase Mapping", "Customer id not found for invoice id " + purchase.getId());
        }
        invoice.setCustomerName(purchase.getPartyName());
        invoice.setNewId(purchase.getNewId());
        invoice.setId(purchase.getId());
        invoice.setOldCustomerId(purchase.getPartyId());
        invoice.setNote(purchase.getNote());
        invoice.setUsername(purchase.getUsername());
        invoice.setBillNumber(purchase.getBillNumber());
        invoice.setDocNumber(purchase.getDocNumber());
        invoice.setBillDate(Util.getDateWithTimeFormatForServer(purchase.getBillDate()));
        invoice.setDueDate(Util.getDateWithTimeFormatForServer(purchase.getDueDate()));
        invoice.setStamp(Util.getDateWithTimeFormatForServer(purchase.getCreateDate()));

        // Tax, discount, charge and round-off values are narrowed to float for the entity.
        invoice.setTotalCGST((float) purchase.getcGSTAmountTotal());
        invoice.setTotalSGST((float) purchase.getsGSTAmountTotal());
        invoice.setTotalIGST((float) purchase.getiGSTAmountTotal());
        invoice.setTotalDiscValue((float) purchase.getTotalDiscount());

        invoice.setExtraCharges((float) purchase.getCharges());
        invoice.setRoundOff((float) purchase.getRoundOff());
        invoice.setTotal(purchase.getTotalNetAmount());
        invoice.setNetAmount(purchase.getTotalAmount());
        invoice.setItemSaleIds(purchase.getListItems());
        return invoice;
    }

    /**
     * Each item is linked to the same invoice by both invoiceNewId and the string invoiceId, and
     * stamped with regId. An empty list gives an empty list.
     */
    public static List<ItemPurchaseEntity> getItemEntitiesFromModels(List<ItemPurchase> items, long invoiceNewId, String invoiceId, String regId) {
        if (items == null) return null;
        List<ItemPurchaseEntity> itemEntities = new ArrayList<>();
        for (ItemPurchase model : items) {
            ItemPurchaseEntity entity = new ItemPurchaseEntity();
            entity.setId(model.getId());
            entity.setNewId(model.getNewId());
            entity.setOldCustomerId(model.getPartyIdORCustId());
            entity.setOldInvoiceId(invoiceId);
            entity.setOldItemId(model.getItemId());
            entity.setItemId(model.getItemIdNew());
            entity.setItemName(model.getItemName());
            entity.setQty((float) model.getQty());
            entity.setPer(model.getPer());
            entity.setRate((float) model.getRate());
            entity.setAmount((float) model.getAmountBeforeDiscount());
            entity.setDiscRate((float) model.getDiscountRate());
            entity.setDiscValue((float) model.getDiscountAmount());
            entity.setTaxableValue((float) model.getAmountAfterDiscount());
            entity.setInvoiceId(invoiceNewId);
            // The three GST rates are stored as one sum, e.g. CGST 9 + SGST 9 + IGST 0 gives 18.
            // The reader splits it again by which tax amounts are above zero.
            entity.setGstRate((float) (model.getcGSTRate() + model.getsGSTRate() + model.getiGSTRate()));
            entity.setcGST((float) model.getcGSTAmount());
            entity.setsGST((float) model.getsGSTAmount());
            entity.setiGST((float) model.getiGSTAmount());
            // 0 = sold (also when no status is set), 1 = any other status
            entity.setStatus((model.getStatus() == null || model.getStatus().equalsIgnoreCase("Sold")) ? 0 : 1);
            entity.setStatusDate(Util.getDateWithTimeFormatForServer(model.getStatusDate()));
            entity.setRegId(regId);
            itemEntities.add(entity);
        }
        return itemEntities;
    }

    /**
     * Reads stored items back into models, one per entity and in the same order.
     */
    public static List<ItemPurchase> getItemModalsFromEntities(List<ItemPurchaseEntity> items) {
        if (items == null) return null;
        List<ItemPurchase> models = new ArrayList<>();
        for (ItemPurchaseEntity entity : items) {
            ItemPurchase model = new ItemPurchase();
            model.setId(entity.getId());
            model.setNewId(entity.getNewId());
            model.setPartyIdORCustId(entity.getOldCustomerId());
            model.setInvoiceID(entity.getOldInvoiceId());
            model.setItemId(entity.getOldItemId());
            model.setItemIdNew(entity.getItemId());
            model.setItemName(entity.getItemName());
            model.setQty(entity.getQty());
            model.setPer(entity.getPer());
            model.setRate(entity.getRate());
            model.setAmountBeforeDiscount(entity.getAmount());
            model.setDiscountAmount(entity.getDiscValue());
            model.setDiscountRate(entity.getDiscRate());
            model.setAmountAfterDiscount(entity.getTaxableValue());
            // The bill number is filled from the same old invoice id as invoiceID.
            model.setBillNum(entity.getOldInvoiceId());
            // The combined GST rate goes wholly to IGST when only IGST has an amount, or is split in
            // half between CGST and either IGST or SGST
            if (entity.getiGST() > 0 && entity.getcGST() <= 0) model.setiGSTRate(entity.getGstRate());
            else {
                // e.g. a rate of 18 with CGST and SGST amounts gives 9 and 9. With no tax amounts
                // at all this branch still splits 18 into CGST 9 and SGST 9.
                model.setcGSTRate(entity.getGstRate() / 2f);
                if (entity.getiGST() > 0) model.setiGSTRate(entity.getGstRate() / 2f);
                else model.setsGSTRate(entity.getGstRate() / 2f);
            }
            model.setcGSTAmount(entity.getcGST());
            model.setsGSTAmount(entity.getsGST());
            model.setiGSTAmount(entity.getiGST());
            // Any non-zero status reads as Returned, so a model status other than Sold, which the
            // writer stores as 1, comes back as Returned.
            model.setStatus(entity.getStatus() == 0 ? "Sold" : "Returned");
            model.setStatusDate(Util.getDateValueFromServer(entity.getStatusDate()));
            // A null or empty item id falls back to newId as text.
            if (model.getId() == null || model.getId().isEmpty()) {
                model.setId(String.valueOf(entity.getNewId()));
            }
            models.add(model);
        }
        return models;
    }
}
