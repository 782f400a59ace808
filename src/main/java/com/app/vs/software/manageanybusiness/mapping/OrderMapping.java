/*
 * Converts orders and their item lines between models and storage entities. Building an order
 * entity resolves the model's customer id through the data source to that customer's new id,
 * encodes the text status as a number and formats dates for the server through Util. The reverse
 * path parses those dates, decodes the status and derives the GST flag from the bill date. Item
 * lines are mapped as lists: on the way in the three GST rates are summed into one, and on the way
 * out that rate is split again according to which GST amounts are present.
 */
package com.app.vs.software.manageanybusiness.mapping;

import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemOrderEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewOrderEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.TransportEntity;
import com.app.vs.software.manageanybusiness.model.Consignee;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class OrderMapping {
    public static NewOrder getNewOrderFromEntity(NewOrderEntity newOrderEntity) {
        if(newOrderEntity == null) {
            return null;
        }
        NewOrder model = new NewOrder();
        model.setNewId(newOrderEntity.getNewId());
        model.setId(newOrderEntity.getId());
        // The model's customer id maps to the entity's old customer id, not to the resolved
        // customer id, so both directions keep this value unchanged.
        model.setCustomerId(newOrderEntity.getOldCustomerId());
        model.setCustomerName(newOrderEntity.getCustomerName());
        model.setNote(newOrderEntity.getNote());
        model.setUsername(newOrderEntity.getUsername());
        model.setInvoiceIDList(newOrderEntity.getInvoiceIDList());
        model.setBillDate(Util.getDateValueFromServer(newOrderEntity.getOrderDate()));
        model.setDueDate(Util.getDateValueFromServer(newOrderEntity.getDueDate()));
        model.setCreateDate(Util.getDateValueFromServer(newOrderEntity.getStamp()));
        model.setcGSTAmountTotal(newOrderEntity.getTotalCGST());
        model.setsGSTAmountTotal(newOrderEntity.getTotalSGST());
        model.setiGSTAmountTotal(newOrderEntity.getTotalIGST());
        // The entity's total becomes the model's total net amount, and the entity's net amount
        // becomes the model's total amount. The reverse method crosses them back the same way, so
        // a round trip keeps each value in place.
        model.setTotalNetAmount(newOrderEntity.getTotal());
        model.setTotalAmount(newOrderEntity.getNetAmount());
        // The raw cast needs the stored item sale id list to be an ArrayList; any other list type
        // throws ClassCastException.
        model.setListItems((ArrayList) newOrderEntity.getItemSaleIds());
        // Only a null or empty id falls back to the new id as text; the text "null" is kept here,
        // unlike in the item line mapping below.
        if(model.getId() == null || model.getId().isEmpty()) {
            model.setId(String.valueOf(newOrderEntity.getNewId()));
        }
        // This must run after the bill date is set, because the GST flag is computed from that
        // date.
        model.setGST(Util.isGSTApplicable(model.getBillDate()));
        // Status codes: 0 is New, 1 is PartiallyDeliverd and 2 is Deliverd; every other code,
        // negative ones included, reads as Canceled.
        if(newOrderEntity.getPaymentStatus() == 0) {
            model.setOrderStatus("New");
        } else if(newOrderEntity.getPaymentStatus() == 1) {
            model.setOrderStatus("PartiallyDeliverd");
        } else if(newOrderEntity.getPaymentStatus() == 2) {
            model.setOrderStatus("Deliverd");
        } else {
            model.setOrderStatus("Canceled");
        }
        return model;
    }

    /**
     * When the model is non-null, the data source must also be non-null, since the customer lookup
     * goes through it.
     */
    public static NewOrderEntity getNewOrderEntityFromModel(NewOrder model, String regId, MyDataSource myDataSource) {
        if(model == null) {
            return null;
        }
        NewOrderEntity newOrderEntity = new NewOrderEntity();
        newOrderEntity.setRegId(regId);
        // Consignee and transport start as fresh empty objects; nothing from the model fills them.
        newOrderEntity.setConsignee(new Consignee());
        newOrderEntity.setTransport(new TransportEntity());
        Customer customer = myDataSource.getCustomerByID(model.getCustomerId());
        // If no customer matches, a warning is logged and the entity's customer id is left unset,
        // while the old customer id below still records the model's id.
        if (customer != null) {
            newOrderEntity.setCustomerId(customer.getNewId());
        } else {
            Log.w("Order Mapping", "Customer id not found for invoice id " + model.getId());

        }
        newOrderEntity.setNewId(model.getNewId());
        newOrderEntity.setId(model.getId());
        newOrderEntity.setOldCustomerId(model.getCustomerId());
        newOrderEntity.setCustomerName(model.getCustomerName());
        newOrderEntity.setNote(model.getNote());
        newOrderEntity.setUsername(model.getUsername());
        newOrderEntity.setInvoiceIDList(model.getInvoiceIDList());
        newOrderEntity.setOrderDate(Util.getDateWithTimeFormatForServer(model.getBillDate()));
        newOrderEntity.setDueDate(Util.getDateWithTimeFormatForServer(model.getDueDate()));
        newOrderEntity.setStamp(Util.getDateWithTimeFormatForServer(model.getCreateDate()));
        newOrderEntity.setTotalCGST((float) model.getcGSTAmountTotal());
        newOrderEntity.setTotalSGST((float) model.getsGSTAmountTotal());
        newOrderEntity.setTotalIGST((float) model.getiGSTAmountTotal());
        newOrderEntity.setTotal(model.getTotalNetAmount());
        newOrderEntity.setNetAmount(model.getTotalAmount());
        // Matching ignores case, and a null status counts as New. Any text other than the three
        // known names, such as "Canceled", becomes 3, which the reverse method reads back as
        // Canceled.
        if(model.getOrderStatus()==null || model.getOrderStatus().equalsIgnoreCase("New")) {
            newOrderEntity.setPaymentStatus(0);
        } else if(model.getOrderStatus().equalsIgnoreCase("PartiallyDeliverd")) {
            newOrderEntity.setPaymentStatus(1);
        } else if(model.getOrderStatus().equalsIgnoreCase("Deliverd")) {
            newOrderEntity.setPaymentStatus(2);
        } else {
            newOrderEntity.setPaymentStatus(3);
        }
        newOrderEntity.setItemSaleIds(model.getListItems());
        return newOrderEntity;
    }

    /**
     * invoiceId is written as each line's numeric order id. orderId only fills the old order id of
     * lines that lack their own order or purchase id.
     */
    public static List<ItemOrderEntity> getItemEntitiesFromModels(List<ItemOrder> itemOrders, long invoiceId, String orderId, String regId) {
        if (itemOrders == null) {
            return null;
        }
        List<ItemOrderEntity> itemEntities = new ArrayList<>();
        for (ItemOrder itemOrder : itemOrders) {
            ItemOrderEntity itemEntity = new ItemOrderEntity();
            itemEntity.setId(itemOrder.getId());
            itemEntity.setNewId(itemOrder.getNewId());
            itemEntity.setItemName(itemOrder.getItemName());
            itemEntity.setOldCustomerId(itemOrder.getPartyIdORCustId());
            if (itemOrder.getOrderOrPurchaseId() != null) {
                itemEntity.setOldOrderId(itemOrder.getOrderOrPurchaseId());
            } else {
                itemEntity.setOldOrderId(orderId);
            }
            itemEntity.setOldItemId(itemOrder.getItemId());
            itemEntity.setItemId(itemOrder.getItemIdNew());
            itemEntity.setQty((float) itemOrder.getQty());
            itemEntity.setPer(itemOrder.getPer());
            itemEntity.setRate((float) itemOrder.getRate());
            itemEntity.setAmount((float) itemOrder.getAmountBeforeDiscount());
            itemEntity.setDiscRate((float) itemOrder.getDiscountRate());
            itemEntity.setDiscValue((float) itemOrder.getDiscountAmount());
            itemEntity.setTaxableValue((float) itemOrder.getAmountAfterDiscount());
            itemEntity.setOrderId(invoiceId);
            // The three rates are summed into one, so 9 + 9 + 0 is stored as 18. The separate GST
            // amounts are stored alongside, which lets the reverse method split the rate again.
            itemEntity.setGstRate((float) (itemOrder.getcGSTRate() + itemOrder.getsGSTRate() + itemOrder.getiGSTRate()));
            itemEntity.setcGST((float) itemOrder.getcGSTAmount());
            itemEntity.setsGST((float) itemOrder.getsGSTAmount());
            itemEntity.setiGST((float) itemOrder.getiGSTAmount());
            // Null or "New" in any case stores 0; any other status text stores 1.
            itemEntity.setStatus((itemOrder.getStatus()==null || itemOrder.getStatus().equalsIgnoreCase("New"))? 0 : 1);
            itemEntity.setStatusDate(Util.getDateWithTimeFormatForServer(itemOrder.getStatusDate()));
            itemEntity.setRegId(regId);
            itemEntities.add(itemEntity);
        }
        return itemEntities;
    }

    public static List<ItemOrder> getItemModalsFromEntities(List<ItemOrderEntity> itemEntities) {
        if (itemEntities == null) {
            return null;
        }
        List<ItemOrder> itemOrders = new ArrayList<>();
        for (ItemOrderEntity itemEntity : itemEntities) {
            ItemOrder itemOrder = new ItemOrder();
            itemOrder.setId(itemEntity.getId());
            itemOrder.setNewId(itemEntity.getNewId());
            itemOrder.setItemName(itemEntity.getItemName());
            itemOrder.setPartyIdORCustId(itemEntity.getOldCustomerId());
            itemOrder.setOrderOrPurchaseId(itemEntity.getOldOrderId());
            itemOrder.setItemId(itemEntity.getOldItemId());
            itemOrder.setItemIdNew(itemEntity.getItemId());
            itemOrder.setQty(itemEntity.getQty());
            itemOrder.setPer(itemEntity.getPer());
            itemOrder.setRate(itemEntity.getRate());
            itemOrder.setAmountBeforeDiscount(itemEntity.getAmount());
            itemOrder.setDiscountAmount(itemEntity.getDiscValue());
            itemOrder.setDiscountRate(itemEntity.getDiscRate());
            itemOrder.setAmountAfterDiscount(itemEntity.getTaxableValue());
            // The bill number reuses the old order id, so it matches the order or purchase id set
            // above.
            itemOrder.setBillNum(itemEntity.getOldOrderId());
            // When an IGST amount exists without a CGST amount the whole stored rate goes to IGST.
            // Otherwise the stored rate is halved: CGST gets one half; the other half goes to IGST
            // when an IGST amount exists, otherwise to SGST. So 18 gives 9 and 9.
            if (itemEntity.getiGST() > 0 && itemEntity.getcGST() <= 0) {
                itemOrder.setiGSTRate(itemEntity.getGstRate());
            } else {
                itemOrder.setcGSTRate((float) (itemEntity.getGstRate() / 2.00));
                if (itemEntity.getiGST() > 0) {
                    itemOrder.setiGSTRate((float) (itemEntity.getGstRate() / 2.00));
                } else {
                    itemOrder.setsGSTRate((float) (itemEntity.getGstRate() / 2.00));
                }
            }
            itemOrder.setcGSTAmount(itemEntity.getcGST());
            itemOrder.setsGSTAmount(itemEntity.getsGST());
            itemOrder.setiGSTAmount(itemEntity.getiGST());
            // 0 is default value for new order. 1 is for order delivered.
            itemOrder.setStatus(itemEntity.getStatus()==0? "New" : "Delivered");
            itemOrder.setStatusDate(Util.getDateValueFromServer(itemEntity.getStatusDate()));
            // A null, empty or "null" id falls back to the new id already copied onto this line.
            if (itemOrder.getId() == null || itemOrder.getId().isEmpty() || itemOrder.getId().equalsIgnoreCase("null")) {
                itemOrder.setId(String.valueOf(itemOrder.getNewId()));
            }
            itemOrders.add(itemOrder);
        }
        return itemOrders;
    }


}
