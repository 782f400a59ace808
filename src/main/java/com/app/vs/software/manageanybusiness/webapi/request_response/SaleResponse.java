package com.app.vs.software.manageanybusiness.webapi.request_response;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.BillPaymentEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewSaleEntity;

import java.util.List;

/**
 * Sales of a period, each with its payment.
 */
public class SaleResponse {
    private String status;
    private String msg = "";
    private List<SaleRecord> list;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<SaleRecord> getList() {
        return list;
    }

    /**
     * A sale with its items, and its payment, which is null when there is none.
     */
    public static class SaleRecord {
        private NewSaleEntity sale;
        private BillPaymentEntity payment;

        public NewSaleEntity getSale() {
            return sale;
        }

        public BillPaymentEntity getPayment() {
            return payment;
        }
    }
}
