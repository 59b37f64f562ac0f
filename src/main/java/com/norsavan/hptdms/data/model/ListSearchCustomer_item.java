/*
 * Carries one customer row as fourteen strings, all passed by position to the constructor. Getters
 * expose the key, name, address parts, town code, coordinates and salesman; town name, province,
 * trade segment and phone have no getter.
 */
package com.norsavan.hptdms.data.model;

public class ListSearchCustomer_item {
    private String Customer_key;
    private String Customer_name;
    private String Address;
    private String Street;
    private String Ward;
    private String TownCode;
    private String TownName;
    private String ProvinceCode;
    private String ProvinceName;
    private String TradeSegment;
    private String Phone;
    /**
     * Coordinates stay as text and are never parsed here, so a caller that needs numbers must
     * parse them and handle null or malformed values itself.
     */
    private String Lat;
    private String Long;
    private String SaleMan;

    /**
     * Every parameter is a String, so a swapped pair such as lat and aLong still compiles; callers
     * must keep exactly this order.
     */
    public ListSearchCustomer_item(String customer_key, String customer_name, String address, String street, String ward,
                                   String townCode, String townName, String provinceCode, String provinceName,
                                   String tradeSegment, String phone, String lat, String aLong, String saleMan) {
        Customer_key = customer_key;
        Customer_name = customer_name;
        Address = address;
        Street = street;
        Ward = ward;
        TownCode = townCode;
        TownName = townName;
        ProvinceCode = provinceCode;
        ProvinceName = provinceName;
        TradeSegment = tradeSegment;
        Phone = phone;
        Lat = lat;
        Long = aLong;
        SaleMan = saleMan;
    }

    public String getCustomer_key() {
        return Customer_key;
    }

    public String getCustomer_name() {
        return Customer_name;
    }

    public String getAddress() {
        return Address;
    }

    public String getStreet() {
        return Street;
    }

    public String getWard() {
        return Ward;
    }

    public String getTownCode() {
        return TownCode;
    }

    public String getLat() {
        return Lat;
    }

    public String getLong() {
        return Long;
    }

    public String getSaleMan() {
        return SaleMan;
    }
}
