/*
 * Converts payment records between one stored row type, BillPaymentEntity, and three app models:
 * sale, purchase and order payments. Each model has a reader and a writer. Every writer stamps the
 * row with the caller's regId and a type code: 0 for sale, 1 for purchase, 2 for order. Every
 * reader rebuilds a usable string id from newId when the stored id is blank. Dates pass through
 * Util in both directions, as server date-time strings on the entity and as date values on the
 * models. All methods are static, keep no state and return null for null input.
 */
package com.app.vs.software.manageanybusiness.mapping;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.BillPaymentEntity;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.utils.Util;

public class PaymentMapping {
    /**
     * Reads any stored row as a sale payment without checking its type code, so the caller must
     * pick rows written with type 0.
     */
    public static PaymentDetailsSale getPaymentSaleFromEntity(BillPaymentEntity payment) {
        if (payment == null) return null;
        PaymentDetailsSale paymentDetails = new PaymentDetailsSale();
        paymentDetails.setNewId(payment.getNewId());
        paymentDetails.setId(payment.getId());
        // The model's party id comes from the entity's old customer id, not from its customer id
        // field, which carries a fine weight here.
        paymentDetails.setPartyID(payment.getOldCustomerId());
        // The entity's customer and invoice ids carry the fine weight values
        paymentDetails.setPaidFineWt(payment.getCustomerId());
        paymentDetails.setTotalFineWt(payment.getInvoiceId());
        // The old invoice id holds the linked purchase id; the order reader puts this same field
        // into orderID instead.
        paymentDetails.setPurchaseID(payment.getOldInvoiceId());
        paymentDetails.setTotalAmount(payment.getTotalAmount());
        paymentDetails.setPurchaseAs(payment.getPurchaseAs());
        // Util turns the entity's server date string into the model's date value; the writers
        // reverse this with getDateWithTimeFormatForServer.
        paymentDetails.setDate(Util.getDateValueFromServer(payment.getBillDate()));
        paymentDetails.setPaymentMethod(payment.getPaymentMethod());
        paymentDetails.setTransactionOrCheckID(payment.getTransactionOrCheckID());
        paymentDetails.setBankName(payment.getBankName());
        paymentDetails.setPaidAmount(payment.getPaidAmount());
        paymentDetails.setBalance(payment.getBalance());
        paymentDetails.setRate(payment.getRate());
        paymentDetails.setFullyPaid(payment.isFullyPaid());
        paymentDetails.setSettlement(payment.getSettlement());
        paymentDetails.setNetBalance(payment.getNetBalance());
        paymentDetails.setPaymentList(payment.getPaymentList());
        paymentDetails.setPaymentId(payment.getPaymentId());

        // Falls back to newId as text when the stored id is null, empty or the word null in any
        // letter case, e.g. newId 42 gives id "42". The null test comes first, so equalsIgnoreCase
        // and isEmpty are never called on null.
        if (paymentDetails.getId() == null || paymentDetails.getId().equalsIgnoreCase("null") || paymentDetails.getId().isEmpty()) {
            paymentDetails.setId(String.valueOf(payment.getNewId()));
        }
        return paymentDetails;
    }

    /**
     * Builds a storable row from a sale payment, copying each field back to the place the sale
     * reader takes it from, then adds the account's regId and the sale type code.
     */
    public static BillPaymentEntity getBillPaymentEntityFromSaleModel(PaymentDetailsSale paymentDetails, String regId) {
        if (paymentDetails == null) return null;
        BillPaymentEntity payment = new BillPaymentEntity();
        payment.setNewId(paymentDetails.getNewId());
        payment.setId(paymentDetails.getId());
        payment.setOldCustomerId(paymentDetails.getPartyID());
        // Fine weights are cast to long to fit the entity's customer and invoice id fields, the
        // same fields the readers take them back from.
        payment.setCustomerId((long) paymentDetails.getPaidFineWt());
        payment.setInvoiceId((long) paymentDetails.getTotalFineWt());
        payment.setOldInvoiceId(paymentDetails.getPurchaseID());
        payment.setTotalAmount(paymentDetails.getTotalAmount());
        payment.setPurchaseAs(paymentDetails.getPurchaseAs());
        // The model date is written back as the server date-time string that the readers parse.
        payment.setBillDate(Util.getDateWithTimeFormatForServer(paymentDetails.getDate()));
        payment.setPaymentMethod(paymentDetails.getPaymentMethod());
        payment.setTransactionOrCheckID(paymentDetails.getTransactionOrCheckID());
        payment.setBankName(paymentDetails.getBankName());
        payment.setPaidAmount(paymentDetails.getPaidAmount());
        payment.setBalance(paymentDetails.getBalance());
        payment.setRate(paymentDetails.getRate());
        payment.setFullyPaid(paymentDetails.isFullyPaid());
        payment.setSettlement(paymentDetails.getSettlement());
        payment.setNetBalance(paymentDetails.getNetBalance());
        payment.setPaymentList(paymentDetails.getPaymentList());
        payment.setPaymentId(paymentDetails.getPaymentId());

        // regId comes only from the caller, not from the model, so every row written here is tied
        // to the account passed in.
        payment.setRegId(regId);
        // Type 0 marks a sale payment. The purchase writer uses 1 and the order writer 2, and no
        // other code is set in this class.
        payment.setType(0);
        return payment;
    }

    /**
     * Same copy as the sale reader but into the purchase model, PaymentDetails; the type code is
     * again not checked, so the caller picks rows written with type 1.
     */
    public static PaymentDetails getPaymentPurchaseFromEntity(BillPaymentEntity payment) {
        if (payment == null) return null;
        PaymentDetails paymentDetails = new PaymentDetails();
        paymentDetails.setNewId(payment.getNewId());
        paymentDetails.setId(payment.getId());
        paymentDetails.setPartyID(payment.getOldCustomerId());
        paymentDetails.setPaidFineWt(payment.getCustomerId());
        paymentDetails.setTotalFineWt(payment.getInvoiceId());
        paymentDetails.setPurchaseID(payment.getOldInvoiceId());
        paymentDetails.setTotalAmount(payment.getTotalAmount());
        paymentDetails.setPurchaseAs(payment.getPurchaseAs());
        paymentDetails.setDate(Util.getDateValueFromServer(payment.getBillDate()));
        paymentDetails.setPaymentMethod(payment.getPaymentMethod());
        paymentDetails.setTransactionOrCheckID(payment.getTransactionOrCheckID());
        paymentDetails.setBankName(payment.getBankName());
        paymentDetails.setPaidAmount(payment.getPaidAmount());
        paymentDetails.setBalance(payment.getBalance());
        paymentDetails.setRate(payment.getRate());
        paymentDetails.setFullyPaid(payment.isFullyPaid());
        paymentDetails.setSettlement(payment.getSettlement());
        paymentDetails.setNetBalance(payment.getNetBalance());
        paymentDetails.setPaymentList(payment.getPaymentList());
        paymentDetails.setPaymentId(payment.getPaymentId());

        // Same id fallback as the sale reader: a null, empty or "null" id becomes newId as text.
        if (paymentDetails.getId() == null || paymentDetails.getId().equalsIgnoreCase("null") || paymentDetails.getId().isEmpty()) {
            paymentDetails.setId(String.valueOf(payment.getNewId()));
        }
        return paymentDetails;
    }

    /**
     * Purchase counterpart of the sale writer: same field placement, including fine weights in the
     * id fields, but tagged with type 1.
     */
    public static BillPaymentEntity getBillPaymentEntityFromPurchaseModel(PaymentDetails paymentDetails, String regId) {
        if (paymentDetails == null) return null;
        BillPaymentEntity payment = new BillPaymentEntity();
        payment.setNewId(paymentDetails.getNewId());
        payment.setId(paymentDetails.getId());
        payment.setOldCustomerId(paymentDetails.getPartyID());
        payment.setCustomerId((long) paymentDetails.getPaidFineWt());
        payment.setInvoiceId((long) paymentDetails.getTotalFineWt());
        payment.setOldInvoiceId(paymentDetails.getPurchaseID());
        payment.setTotalAmount(paymentDetails.getTotalAmount());
        payment.setPurchaseAs(paymentDetails.getPurchaseAs());
        payment.setBillDate(Util.getDateWithTimeFormatForServer(paymentDetails.getDate()));
        payment.setPaymentMethod(paymentDetails.getPaymentMethod());
        payment.setTransactionOrCheckID(paymentDetails.getTransactionOrCheckID());
        payment.setBankName(paymentDetails.getBankName());
        payment.setPaidAmount(paymentDetails.getPaidAmount());
        payment.setBalance(paymentDetails.getBalance());
        payment.setRate(paymentDetails.getRate());
        payment.setFullyPaid(paymentDetails.isFullyPaid());
        payment.setSettlement(paymentDetails.getSettlement());
        payment.setNetBalance(paymentDetails.getNetBalance());
        payment.setPaymentList(paymentDetails.getPaymentList());
        payment.setPaymentId(paymentDetails.getPaymentId());

        payment.setRegId(regId);
        // Type 1 marks a purchase payment.
        payment.setType(1);
        return payment;
    }

    /**
     * Order reader. The old invoice id becomes orderID, and no transaction or check id, bank name
     * or payment id is copied into the model.
     */
    public static PaymentDetailsOrder getPaymentOrderFromEntity(BillPaymentEntity payment) {
        if (payment == null) return null;
        PaymentDetailsOrder paymentDetails = new PaymentDetailsOrder();
        paymentDetails.setNewId(payment.getNewId());
        paymentDetails.setId(payment.getId());
        paymentDetails.setPartyID(payment.getOldCustomerId());
        paymentDetails.setPaidFineWt(payment.getCustomerId());
        paymentDetails.setTotalFineWt(payment.getInvoiceId());
        paymentDetails.setOrderID(payment.getOldInvoiceId());
        paymentDetails.setTotalAmount(payment.getTotalAmount());
        paymentDetails.setPurchaseAs(payment.getPurchaseAs());
        paymentDetails.setDate(Util.getDateValueFromServer(payment.getBillDate()));
        paymentDetails.setPaymentMethod(payment.getPaymentMethod());
        paymentDetails.setPaidAmount(payment.getPaidAmount());
        paymentDetails.setBalance(payment.getBalance());
        paymentDetails.setRate(payment.getRate());
        paymentDetails.setFullyPaid(payment.isFullyPaid());
        paymentDetails.setSettlement(payment.getSettlement());
        paymentDetails.setNetBalance(payment.getNetBalance());
        paymentDetails.setPaymentList(payment.getPaymentList());

        // Same id fallback as the other readers.
        if (paymentDetails.getId() == null || paymentDetails.getId().equalsIgnoreCase("null") || paymentDetails.getId().isEmpty()) {
            paymentDetails.setId(String.valueOf(payment.getNewId()));
        }
        return paymentDetails;
    }

    /**
     * Unlike the sale and purchase writers, this one sets no transaction or check id, bank name or
     * payment id on the entity, matching what the order reader reads.
     */
    public static BillPaymentEntity getBillPaymentEntityFromOrderModel(PaymentDetailsOrder paymentDetails, String regId) {
        if (paymentDetails == null) return null;
        BillPaymentEntity payment = new BillPaymentEntity();
        payment.setNewId(paymentDetails.getNewId());
        payment.setId(paymentDetails.getId());
        payment.setOldCustomerId(paymentDetails.getPartyID());
        payment.setCustomerId((long) paymentDetails.getPaidFineWt());
        payment.setInvoiceId((long) paymentDetails.getTotalFineWt());
        // orderID goes into the old invoice id field, where the order reader finds it again.
        payment.setOldInvoiceId(paymentDetails.getOrderID());
        payment.setTotalAmount(paymentDetails.getTotalAmount());
        payment.setPurchaseAs(paymentDetails.getPurchaseAs());
        payment.setBillDate(Util.getDateWithTimeFormatForServer(paymentDetails.getDate()));
        payment.setPaymentMethod(paymentDetails.getPaymentMethod());
        payment.setPaidAmount(paymentDetails.getPaidAmount());
        payment.setBalance(paymentDetails.getBalance());
        payment.setRate(paymentDetails.getRate());
        payment.setFullyPaid(paymentDetails.isFullyPaid());
        payment.setSettlement(paymentDetails.getSettlement());
        payment.setNetBalance(paymentDetails.getNetBalance());
        payment.setPaymentList(paymentDetails.getPaymentList());

        payment.setRegId(regId);
        // Type 2 marks an order payment.
        payment.setType(2);
        return payment;
    }
}
