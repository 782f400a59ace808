package com.app.vs.software.manageanybusiness.webapi.request_response;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.BillPaymentEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewPurchaseEntity;

import java.util.List;

/**
 * Purchases of a period, each with its payment.
 */
public class PurchaseResponse {
    private String status;
    private String msg = "";
    private List<PurchaseRecord> list;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<PurchaseRecord> getList() {
        return list;
    }

    /**
     * A purchase with its items, and its payment, which is null when there is none.
     */
    public static class PurchaseRecord {
        private NewPurchaseEntity purchase;
        private BillPaymentEntity payment;

        public NewPurchaseEntity getPurchase() {
            return purchase;
        }

        public BillPaymentEntity getPayment() {
            return payment;
        }
    }
}
