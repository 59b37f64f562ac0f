/*
 * Holds one item of a trade project. Order, codes, description and value type are fixed at
 * construction. Value and image can change afterwards, and the image is null until setImage is
 * called.
 */
package com.norsavan.hptdms.data.model;

public class TradeDeploy_item {
    private String Order;
    private String TradeInforProjectCode;
    private String ProjectDetailCode;
    private String Description;
    private String Valuetype;
    private String Value;
    private byte[] Image;

    public TradeDeploy_item(String order, String tradeInforProjectCode, String projectDetailCode, String description,
                            String valuetype, String value) {
        Order = order;
        TradeInforProjectCode = tradeInforProjectCode;
        ProjectDetailCode = projectDetailCode;
        Description = description;
        Valuetype = valuetype;
        Value = value;
    }

    public String getOrder() {
        return Order;
    }

    public String getProjectDetailCode() {
        return ProjectDetailCode;
    }

    public String getDescription() {
        return Description;
    }

    public String getValuetype() {
        return Valuetype;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it show up here as
     * well.
     */
    public byte[] getImage() {
        return Image;
    }

    /**
     * Keeps the caller's array reference, so the caller's later writes to that array change this
     * item's image too.
     */
    public void setImage(byte[] image) {
        Image = image;
    }
}
