package com.norsavan.hptdms.data;

import android.content.Context;
import android.content.SharedPreferences;

public class GetSettingInfor {
    /**
     * The site code is sent as "Sitecode" by ShopVisitTracking. It is empty when the key was never
     * stored.
     */
    public static String loadSiteCode(Context context){
        String SiteCode = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            SiteCode = sharedPreferences.getString("SiteCode","");
        }
        return SiteCode;
    }
    public static String loadUserDes(Context context){
        String UserDes = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            UserDes = sharedPreferences.getString("UserDes","");
        }
        return UserDes;
    }

    /**
     * The user name serves as the PersonKey filter of the invoice query and as the Usercode of
     * visit tracking in SyswebService.
     */
    public static String loadUserName(Context context){
        String UserName = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            UserName = sharedPreferences.getString("UserName","");
        }
        return UserName;
    }

    /**
     * Reads the lowercase key "data", which SyswebService sends as the "Token" property of its
     * SOAP requests.
     */
    public static String loadData(Context context){
        String Data = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            Data = sharedPreferences.getString("data","");
        }
        return Data;
    }
    public static String loadSiteName(Context context){
        String SiteName = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            SiteName = sharedPreferences.getString("SiteName","");
        }
        return SiteName;
    }

    /**
     * Reads the key "Usertype", not "MainUsertype" (loadManiUserTyle reads that one). A missing
     * key and a stored empty string both give "Seller", so this method never returns an empty
     * string.
     */
    public static String loadUserTyle(Context context){
        String UserTyle = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            UserTyle = sharedPreferences.getString("Usertype","");
        }
        if(UserTyle.equals("")){
            UserTyle="Seller";
        }
        return UserTyle;
    }
    /**
     * Same pattern as loadUserTyle, but for the "MainUsertype" key and without the "Seller"
     * fallback: a missing key gives an empty string.
     */
    public static String loadManiUserTyle(Context context){
        String MainUserTyle = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            MainUserTyle = sharedPreferences.getString("MainUsertype","");
        }
        return MainUserTyle;
    }


    public static String loadMainUserDes(Context context){
        String MainUserDes = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            MainUserDes = sharedPreferences.getString("MainUserDes","");
        }
        return MainUserDes;
    }
    public static String loadMainUserName(Context context){
        String MainUserName = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            MainUserName = sharedPreferences.getString("MainUserName","");
        }
        return MainUserName;
    }
    /**
     * Unlike most getters here, the fallback is "VNI" rather than an empty string. It applies both
     * when the key is missing and when no preferences object comes back.
     */
    public static String GetLanguage(Context context){
        String Language = "VNI";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            Language = sharedPreferences.getString("Language","VNI");
        }
        return Language;
    }
    public static String loadVendorinterface(Context context){
        String vendorinterface = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            vendorinterface = sharedPreferences.getString("vendorinterface","");
        }
        return vendorinterface;
    }
    public static String GetWS(Context context){
        String WS = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            WS = sharedPreferences.getString("WebServiceSmartphone","webservice.example");
        }
        return WS;
    }
    /**
     * Reads the "LocalServer" key. Unlike GetWS, its fallback is an empty string.
     */
    public static String GetLocalWS(Context context){
        String WS = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            WS = sharedPreferences.getString("LocalServer","");
        }
        return WS;
    }
    /**
     * Reads the "ServerDataBase" key, with an empty string when it is absent.
     */
    public static String GetLocalServerData(Context context){
        String ServerData = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginSetting", Context.MODE_PRIVATE);
        if( sharedPreferences!=null) {
            ServerData = sharedPreferences.getString("ServerDataBase","");
        }
        return ServerData;
    }
}
