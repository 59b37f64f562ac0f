/*
 * Owns the SQLite database "HTPData.db" at schema version 5. It creates or upgrades the tables,
 * publishes the open database in the static field db, and offers one insert method per table plus
 * generic delete and execute helpers. Constructing an SQLHelper opens the database, which runs
 * onCreate or onUpgrade as needed, and then assigns db. GetData and SyswebService use that static
 * field directly, so construction must happen before either of them runs. The insert methods take
 * every value as a string and return only success or failure, leaving type conversion to SQLite's
 * column affinity.
 */
package com.norsavan.hptdms.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {
    /**
     * This is the file name in the app's database directory. The version passed to super in the
     * constructor decides whether onUpgrade runs.
     */
    public static String DATABASE_NAME = "HTPData.db";
    /**
     * Shared by every class in this package and overwritten each time an SQLHelper is constructed.
     * It stays null until the first SQLHelper opens the database.
     */
    public static SQLiteDatabase db;
    public SQLHelper( Context context) {
        super(context, DATABASE_NAME, null, 5);
        // getWritableDatabase creates or upgrades the file before it returns, so onCreate or
        // onUpgrade has already run when db is assigned here.
        db = this.getWritableDatabase();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the full version-5 schema on a fresh install. Every identifier is bracketed,
        // which keeps names that are SQL keywords, such as Group, usable as column names.
        db.execSQL(
                "CREATE TABLE [ARINVOICETRANSITION] (\n" +
                        "  [InvNum] TEXT, \n" +
                        "  [PersonKey] TEXT, \n" +
                        "  [InvAmt] FLOAT, \n" +
                        "  [InvCustomer] TEXT, \n" +
                        "  [TransDate] TEXT, \n" +
                        "  [PayAmt] FLOAT, \n" +
                        "  [PayNumber] TEXT, \n" +
                        "  [PayDisc] FLOAT, \n" +
                        "  [PickNum] INT, \n" +
                        "  [isCr] INT, \n" +
                        "  [Customer_name] TEXT, \n" +
                        "  [Address] TEXT, \n" +
                        "  [Street] TEXT, \n" +
                        "  [Ward] TEXT, \n" +
                        "  [TownCode] TEXT, \n" +
                        "  [ProvinceCode] TEXT, \n" +
                        "  [GPSV] TEXT, \n" +
                        "  [GPSH] TEXT, \n" +
                        "  [Phone] TEXT, \n" +
                        "  [Salepersonkey] TEXT);\n"
        );
        db.execSQL(
                "CREATE TABLE [TCARCUST] (\n" +
                        "  [Salepersonkey] TEXT, \n" +
                        "  [Customerkey] TEXT, \n" +
                        "  [Customername] TEXT, \n" +
                        "  [Address] TEXT, \n" +
                        "  [Street] TEXT, \n" +
                        "  [Ward] TEXT, \n" +
                        "  [TownCode] TEXT, \n" +
                        "  [ProvinceCode] TEXT, \n" +
                        "  [GPSV] TEXT, \n" +
                        "  [GPSH] TEXT, \n" +
                        "  [MCP2] TEXT, \n" +
                        "  [MCP3] TEXT, \n" +
                        "  [MCP4] TEXT, \n" +
                        "  [MCP5] TEXT, \n" +
                        "  [MCP6] TEXT, \n" +
                        "  [MCP7] TEXT, \n" +
                        "  [TradeSegment] TEXT, \n" +
                        "  [Phone] TEXT);\n"
        );
        db.execSQL(
                "CREATE TABLE [ShopVisit] (\n" +
                        "  [CustomerKey] TEXT, \n" +
                        "  [DateVisit] TEXT, \n" +
                        "  [usercode] TEXT, \n" +
                        "  [BeginTime] TEXT, \n" +
                        "  [EndTime] TEXT, \n" +
                        "  [Lat] TEXT, \n" +
                        "  [Long] TEXT, \n" +
                        "  [cMode] TEXT, \n" +
                        "  [CurLat] TEXT, \n" +
                        "  [CurLong] TEXT);\n"
        );
        db.execSQL(
                "CREATE TABLE [TradeInforProject] (\n" +
                        "  [TradeInforProjectCode] TEXT, \n" +
                        "  [Description] TEXT, \n" +
                        "  [FromDate] TEXT, \n" +
                        "  [Todate] TEXT);\n"
        );
        db.execSQL(
                "CREATE TABLE [TradeInforProjectDetail] (\n" +
                        "  [TradeInforProjectCode] TEXT, \n" +
                        "  [ProjectDetailCode] TEXT, \n" +
                        "  [Description] TEXT, \n" +
                        "  [Valuetype] TEXT);\n"
        );
        // Module holds the menu entries that SyswebService downloads and GetData reads back sorted
        // by SortOrder.
        db.execSQL(
                "CREATE TABLE [Module] (\n" +
                        "  [Group] TEXT, \n" +
                        "  [ID] INT, \n" +
                        "  [Description] TEXT, \n" +
                        "  [SortOrder] INT, \n" +
                        "  [IconName] TEXT);\n"
        );
    }
    /**
     * Runs the same steps whatever oldVersion and newVersion are: it adds Salepersonkey to
     * TCARCUST and creates the four newer tables. Each statement goes through ExecuteCm, which
     * swallows the error for a column or table that already exists, so one failing step does not
     * stop the others. For example, upgrading from a version that already had ShopVisit simply
     * skips that CREATE.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The constructor assigns the static db only after this returns; ExecuteCm runs on it
        SQLHelper.db = db;
        ExecuteCm("ALTER TABLE TCARCUST ADD Salepersonkey TEXT ");
        ExecuteCm(
                "CREATE TABLE [ShopVisit] (\n" +
                        "  [CustomerKey] TEXT, \n" +
                        "  [DateVisit] TEXT, \n" +
                        "  [usercode] TEXT, \n" +
                        "  [BeginTime] TEXT, \n" +
                        "  [EndTime] TEXT, \n" +
                        "  [Lat] TEXT, \n" +
                        "  [Long] TEXT, \n" +
                        "  [cMode] TEXT, \n" +
                        "  [CurLat] TEXT, \n" +
                        "  [CurLong] TEXT);\n"
        );
        ExecuteCm(
                "CREATE TABLE [TradeInforProject] (\n" +
                        "  [TradeInforProjectCode] TEXT, \n" +
                        "  [Description] TEXT, \n" +
                        "  [FromDate] TEXT, \n" +
                        "  [Todate] TEXT);\n"
        );
        ExecuteCm(
                "CREATE TABLE [TradeInforProjectDetail] (\n" +
                        "  [TradeInforProjectCode] TEXT, \n" +
                        "  [ProjectDetailCode] TEXT, \n" +
                        "  [Description] TEXT, \n" +
                        "  [Valuetype] TEXT);\n"
        );
        ExecuteCm(
                "CREATE TABLE [Module] (\n" +
                        "  [Group] TEXT, \n" +
                        "  [ID] INT, \n" +
                        "  [Description] TEXT, \n" +
                        "  [SortOrder] INT, \n" +
                        "  [IconName] TEXT);\n"
        );
    }
    /**
     * Stores one invoice transaction row. Amounts and counts arrive as strings, and SQLite
     * affinity turns numeric text into numbers in the FLOAT and INT columns. Salepersonkey is not
     * set here, so it stays null. Returns false when SQLiteDatabase.insert reports -1.
     */
    public boolean InsertINVOICETRANS(String InvNum, String PersonKey, String InvAmt, String InvCustomer, String TransDate, String PayAmt,
                                      String PayNumber, String PayDisc, String PickNum, String isCr, String Customer_name, String Address,
                                      String Street, String Ward,String TownCode,String ProvinceCode,String GPSV,String GPSH,String Phone) {
        ContentValues cv = new ContentValues();
        cv.put("InvNum", InvNum);
        cv.put("PersonKey", PersonKey);
        cv.put("InvAmt", InvAmt);
        cv.put("InvCustomer", InvCustomer);
        cv.put("TransDate", TransDate);
        cv.put("PayAmt", PayAmt);
        cv.put("PayNumber", PayNumber);
        cv.put("PayDisc", PayDisc);
        cv.put("PickNum", PickNum);
        cv.put("isCr", isCr);
        cv.put("Customer_name", Customer_name);
        cv.put("Address", Address);
        cv.put("Street", Street);
        cv.put("Ward", Ward);
        cv.put("TownCode", TownCode);
        cv.put("ProvinceCode", ProvinceCode);
        cv.put("GPSV", GPSV);
        cv.put("GPSH", GPSH);
        // The key "phone" matches the column Phone because SQLite column names are
        // case-insensitive.
        cv.put("phone", Phone);
        long result = db.insert("ARINVOICETRANSITION", null, cv);
        return result != -1;
    }
    /**
     * Records one customer visit with both its planned and its current coordinates as text.
     * Returns true unless insert reports -1.
     */
    public boolean InsertShopVisit(String CustomerKey, String DateVisit, String usercode, String BeginTime, String EndTime, String Lat, String Long,
                                      String cMode, String CurLat, String CurLong) {
        ContentValues cv = new ContentValues();
        cv.put("CustomerKey", CustomerKey);
        cv.put("DateVisit", DateVisit);
        cv.put("usercode", usercode);
        cv.put("BeginTime", BeginTime);
        cv.put("EndTime", EndTime);
        cv.put("Lat", Lat);
        cv.put("Long", Long);
        cv.put("cMode", cMode);
        cv.put("CurLat", CurLat);
        cv.put("CurLong", CurLong);
        long result = db.insert("ShopVisit", null, cv);
        return result != -1;
    }
    /**
     * Stores one customer row. Salepersonkey is left null because no value for it is passed.
     */
    public boolean InsertTCARUST(String Customerkey, String Customername, String Address, String Street, String Ward,String TownCode,String ProvinceCode,String GPSV,String GPSH, String MCP2, String MCP3, String MCP4,String MCP5,String MCP6, String MCP7,String TradeSegment,String Phone) {
        ContentValues cv = new ContentValues();
        cv.put("Customerkey", Customerkey);
        cv.put("Customername", Customername);
        cv.put("Address", Address);
        cv.put("Street", Street);
        cv.put("Ward", Ward);
        cv.put("TownCode", TownCode);
        cv.put("ProvinceCode", ProvinceCode);
        cv.put("GPSV", GPSV);
        cv.put("GPSH", GPSH);
        cv.put("MCP2", MCP2);
        cv.put("MCP3", MCP3);
        cv.put("MCP4", MCP4);
        cv.put("MCP5", MCP5);
        cv.put("MCP6", MCP6);
        cv.put("MCP7", MCP7);
        cv.put("TradeSegment", TradeSegment);
        cv.put("Phone", Phone);
        long result = db.insert("TCARCUST", null, cv);
        return result != -1;
    }
    /**
     * Although it has no Insert prefix, this adds one TradeInforProject row and reports success
     * the same way as the other inserts.
     */
    public boolean TradeInforProject(String TradeInforProjectCode, String Description, String FromDate, String Todate) {
        ContentValues cv = new ContentValues();
        cv.put("TradeInforProjectCode", TradeInforProjectCode);
        cv.put("Description", Description);
        cv.put("FromDate", FromDate);
        cv.put("Todate", Todate);
        long result = db.insert("TradeInforProject", null, cv);
        return result != -1;
    }
    public boolean TradeInforProjectDetail(String TradeInforProjectCode, String ProjectDetailCode, String Description, String Valuetype) {
        ContentValues cv = new ContentValues();
        cv.put("TradeInforProjectCode", TradeInforProjectCode);
        cv.put("ProjectDetailCode", ProjectDetailCode);
        cv.put("Description", Description);
        cv.put("Valuetype", Valuetype);
        long result = db.insert("TradeInforProjectDetail", null, cv);
        return result != -1;
    }
    /**
     * SyswebService calls this once per downloaded module, after the table has been emptied. The
     * key is written as "[Group]" so the generated INSERT quotes the keyword Group. INT affinity
     * turns ID and SortOrder text into integers; for example, "3" is stored as 3.
     */
    public boolean InsertModule(String Group, String ID, String Description, String SortOrder, String IconName) {
        ContentValues cv = new ContentValues();
        cv.put("[Group]", Group);
        cv.put("ID", ID);
        cv.put("Description", Description);
        cv.put("SortOrder", SortOrder);
        cv.put("IconName", IconName);
        long result = db.insert("Module", null, cv);
        return result != -1;
    }

    public boolean deleteTable(String TableName) {
        long result = db.delete(TableName, null, null);
        return result == 1 ? true : false;
    }
    /**
     * Runs a statement that returns no rows and turns every exception into false. This is what
     * lets onUpgrade continue past statements that fail.
     */
    public boolean ExecuteCm(String CmdSQL) {
        try {
            db.execSQL(CmdSQL);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

}
