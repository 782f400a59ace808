package com.app.vs.software.manageanybusiness.webapi.request_response;

/**
 * Body of the list and report calls. Unset fields stay null (or 0) and Gson leaves the null ones
 * out, so the server reads a missing key as "no filter".
 */
public class GeneralRequest {
    private String regId;
    private String fromDate;
    private String toDate;
    private String oldCustomerId;
    private Long customerId;
    /**
     * The report or record type the server is asked for.
     */
    private int type;
    /**
     * Name filter of the reports, sent only when it is not blank.
     */
    private String name;

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setOldCustomerId(String oldCustomerId) {
        this.oldCustomerId = oldCustomerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
