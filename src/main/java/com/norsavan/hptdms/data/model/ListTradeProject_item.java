/*
 * Holds one trade project as five strings (code, description, a from and to date, and a note), all
 * set by the constructor. The note has no getter. Dates are kept as text, so callers must do any
 * comparison or formatting.
 */
package com.norsavan.hptdms.data.model;

public class ListTradeProject_item {
    private String TradeInforProjectCode;
    private String Description;
    private String FromDate;
    private String Todate;
    private String Note;

    public ListTradeProject_item(String tradeInforProjectCode, String description, String fromDate, String todate, String note) {
        TradeInforProjectCode = tradeInforProjectCode;
        Description = description;
        FromDate = fromDate;
        Todate = todate;
        Note = note;
    }

    public String getTradeInforProjectCode() {
        return TradeInforProjectCode;
    }

    public String getDescription() {
        return Description;
    }

    public String getFromDate() {
        return FromDate;
    }

    public String getTodate() {
        return Todate;
    }
}
