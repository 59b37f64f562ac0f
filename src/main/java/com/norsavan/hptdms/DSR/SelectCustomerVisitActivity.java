/*
 * Lets a salesperson pick a customer to visit from the local SQLite table TCARCUST, listed in one
 * of three ways: customers within 50 m of the latitude and longitude passed in the intent,
 * customers flagged for today's weekday (MCP), or all customers. The search button downloads this
 * user's customers through the SOAP GetReader call, replaces TCARCUST with them and reloads the
 * GPS list. Tapping a customer does one of two things. When the Values extra is "113", it opens
 * MapsChangeCustomerActivity. Otherwise it reports the visit through ShopVisitTracking and, on a
 * reply of "1", opens TakePictureVisitDistributor. The two AsyncTasks share progressDialog, and
 * the upload task reads CustomerKey and CustomerName, which the item dialog sets before starting
 * it.
 */
package com.norsavan.hptdms.DSR;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.MainActivity;
import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.Adapter.CustomListSearchCustomerAdapter;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.SQLHelper;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Reads the extras Values, Desc, latitude and longitude from its launching intent; Desc becomes
 * the action bar title.
 */
public class SelectCustomerVisitActivity extends AppCompatActivity {
    /**
     * Shared by both AsyncTasks: each onPreExecute replaces it with a new non-cancelable dialog,
     * and the matching onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;
    private ListView listView;


    /**
     * Decides what a tap on a customer does ("113" versus anything else) and is also sent as the
     * Code parameter of ShopVisitTracking.
     */
    String Values;

    /**
     * Kept as strings because they are parsed with Double.parseDouble only for the GPS filter and
     * are sent unchanged as text in the visit upload; both default to "0" when the intent lacks
     * them.
     */
    String latitude;
    String longitude;
    /**
     * The list shown in listView; each load replaces the reference, while the download clears it
     * in place.
     */
    List<ListSearchCustomer_item> Customer_details = new ArrayList<>();
    /**
     * Set by the item dialog's positive button just before mAsyncUpShopvisit runs; read in its
     * doInBackground and again in onPostExecute to start the next screen.
     */
    String CustomerKey;
    String CustomerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_customer_visit);
        Intent intent = getIntent();
        Values = intent.getStringExtra("Values");
        final String Desc = intent.getStringExtra("Desc");
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        // Without these defaults the GPS filter would throw on parseDouble(null), and the catch in
        // LoadListCustomer would turn every list into an empty one.
        if (latitude==null)
        {
            latitude ="0";
        }
        if (longitude==null)
        {
            longitude ="0";
        }
        getSupportActionBar().setTitle(Desc);
        // Tạo bảng ghé thăm
        try
        {
            // Runs every time the activity is created; when the statement throws, the empty catch
            // below lets onCreate carry on to build the screen.
            String sql = "CREATE TABLE [ShopVisit] (\n" +
                    "  [CustomerKey] TEXT, \n" +
                    "  [DateVisit] TEXT, \n" +
                    "  [usercode] TEXT, \n" +
                    "  [BeginTime] TEXT, \n" +
                    "  [EndTime] TEXT, \n" +
                    "  [Lat] TEXT, \n" +
                    "  [Long] TEXT, \n" +
                    "  [cMode] TEXT, \n" +
                    "  [CurLat] TEXT, \n" +
                    "  [CurLong] TEXT);\n";
            MainActivity.myDb.ExecuteCm(sql);
        }
        catch (Exception ex)
        {

        }
        listView = findViewById(R.id.listview);
        Button btn_search = findViewById(R.id.btn_search);

        // Three filter buttons, where yellow text marks the active filter; GPS starts highlighted
        // to match the initial load at the end of onCreate.
        final Button bt_gps = findViewById(R.id.bt_chuagiao);
        final Button bt_mcp = findViewById(R.id.bt_dagiao);
        final Button bt_all = findViewById(R.id.bt_all);
        bt_gps.setTextColor(Color.YELLOW);
        bt_mcp.setTextColor(Color.WHITE);
        bt_all.setTextColor(Color.WHITE);

        bt_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_gps.setTextColor(Color.YELLOW);
                bt_mcp.setTextColor(Color.WHITE);
                bt_all.setTextColor(Color.WHITE);
                // Each filter click rebuilds the list from SQLite and attaches a fresh adapter
                // rather than updating the existing one.
                Customer_details = LoadListCustomer("GPS");
                CustomListSearchCustomerAdapter customListSearchCustomerAdapter = new CustomListSearchCustomerAdapter(SelectCustomerVisitActivity.this,Customer_details);
                listView.setAdapter(customListSearchCustomerAdapter);


            }
        });
        bt_mcp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_gps.setTextColor(Color.WHITE);
                bt_mcp.setTextColor(Color.YELLOW);
                bt_all.setTextColor(Color.WHITE);
                // MCP lists the customers whose flag for today's weekday is 'true'; see
                // LoadListCustomer for the Sunday case.
                Customer_details = LoadListCustomer("MCP");
                CustomListSearchCustomerAdapter customListSearchCustomerAdapter = new CustomListSearchCustomerAdapter(SelectCustomerVisitActivity.this,Customer_details);
                listView.setAdapter(customListSearchCustomerAdapter);
            }
        });

        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_gps.setTextColor(Color.WHITE);
                bt_mcp.setTextColor(Color.WHITE);
                bt_all.setTextColor(Color.YELLOW);
                // ALL applies no filter and includes customers without coordinates.
                Customer_details = LoadListCustomer("ALL");
                CustomListSearchCustomerAdapter customListSearchCustomerAdapter = new CustomListSearchCustomerAdapter(SelectCustomerVisitActivity.this,Customer_details);
                listView.setAdapter(customListSearchCustomerAdapter);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download; the task shows its own dialog and switches the list back to
                // the GPS view when it succeeds.
                new mAsyncGetcustomer().execute();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns the ListSearchCustomer_item at the tapped position, which
                // supplies the key and name used below.
                final ListSearchCustomer_item Item = (ListSearchCustomer_item) listView.getItemAtPosition(position);

                // A Values of "113" opens a screen for editing this customer's details instead of
                // recording a visit.
                if (Values.equals("113")) {
                    AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(SelectCustomerVisitActivity.this);
                    alertDialog2.setTitle("Thông báo");
                    alertDialog2.setMessage("Bạn muốn thay đổi thông tin khách hàng: "+Item.getCustomer_name());

                    alertDialog2.setPositiveButton("\u00d0\u1ed3ng \u00fd",
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                    // finish() removes this screen, so Back from the edit screen
                                    // skips the customer list.
                                    Intent intent =  new Intent(SelectCustomerVisitActivity.this, MapsChangeCustomerActivity.class);
                                    intent.putExtra("Values",Item.getCustomer_key());
                                    intent.putExtra("Desc",Item.getCustomer_name());
                                    startActivity(intent);
                                    finish();

                                }
                            });


                    alertDialog2.setNeutralButton("Không",
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    // Showing Alert Dialog
                    alertDialog2.setCancelable(false);
                    alertDialog2.create().show();
                }
                else
                {
                    AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(SelectCustomerVisitActivity.this);
                    alertDialog2.setTitle("Thông báo");
                    alertDialog2.setMessage("Bạn muốn ghé thăm khách hàng: "+Item.getCustomer_name()+",Bằng cách Đồng ý bạn đã xác định ghé thăm khách hàng này.");

                    alertDialog2.setPositiveButton("\u00d0\u1ed3ng \u00fd",
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The key and name go into fields because the AsyncTask reads
                                    // them later on a background thread and in onPostExecute.
                                    CustomerKey = Item.getCustomer_key();
                                    CustomerName = Item.getCustomer_name();
                                    new mAsyncUpShopvisit().execute();


                                }
                            });


                    alertDialog2.setNeutralButton("Không",
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    // Showing Alert Dialog
                    alertDialog2.setCancelable(false);
                    alertDialog2.create().show();
                }


            }
        });

        // Initial list: customers within 50 m of the intent's location, or of 0,0 when no location
        // was passed.
        Customer_details = LoadListCustomer("GPS");
        CustomListSearchCustomerAdapter customListSearchCustomerAdapter = new CustomListSearchCustomerAdapter(SelectCustomerVisitActivity.this,Customer_details);
        listView.setAdapter(customListSearchCustomerAdapter);
    }

    /**
     * Spherical law of cosines: the central angle between the two points is turned into degrees,
     * then nautical miles and statute miles, then converted by unit ("K" gives km, "N" gives
     * nautical miles, anything else gives statute miles). Example: two points 0.00045° of latitude
     * apart give 0.027 nm, then 0.0311 mi, then 0.0500 km. That is 50.03 m, just outside the 50 m
     * GPS filter, while 0.00044° gives 48.9 m and is included.
     */
    public double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.min(dist, 1)); // rounding can put equal points just above 1
        dist = rad2deg(dist);
        // One degree of arc is 60 nautical miles, and 1.1515 turns nautical miles into statute
        // miles, so dist is now in statute miles.
        dist = dist * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    /**
     * Builds the list from TCARCUST for the given type ("GPS", "MCP", anything else meaning all).
     * The where clause is chosen first; GPS is then filtered row by row in Java by distance. Any
     * exception inside, such as a null column or a non-numeric coordinate, drops the whole result
     * in favour of the empty list below.
     */
    private ArrayList<ListSearchCustomer_item> LoadListCustomer(String type) {
        try {
            ArrayList<ListSearchCustomer_item> customer = new ArrayList<ListSearchCustomer_item>();
            // A condition that holds for every row with a non-null Customerkey, used for ALL and
            // GPS and whenever no weekday case matches.
            String wherestring = "Customerkey=Customerkey";
            if (type.equals("MCP")) {
                Calendar calendar = Calendar.getInstance();
                int dayNumber = calendar.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and MONDAY to SATURDAY map to
                // columns MCP2 to MCP7. There is no SUNDAY case, so on Sunday the MCP button lists
                // every customer.
                switch (dayNumber) {
                    case Calendar.MONDAY:
                        // The flags are compared as the text 'true', because the download hands
                        // MCP values to InsertTCARUST as strings and uses "false" for empty ones.
                        wherestring = " MCP2 = 'true'";
                        break;
                    case Calendar.TUESDAY:
                        wherestring = "MCP3 = 'true'";
                        break;
                    case Calendar.WEDNESDAY:
                        wherestring = " MCP4 = 'true'";
                        break;
                    case Calendar.THURSDAY:
                        wherestring = " MCP5 = 'true'";
                        break;
                    case Calendar.FRIDAY:
                        wherestring = " MCP6 = 'true'";
                        break;
                    case Calendar.SATURDAY:
                        wherestring = " MCP7 = 'true'";
                        break;
                }
            }
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("TCARCUST");
            // appendWhere puts the clause into the query's WHERE as written, so the leading spaces
            // in some cases do not matter.
            builder.appendWhere(wherestring);
            String[] sqlSelect = { "Customerkey", "Customername", "Address",
                    "Street", "Ward", "TownCode", "ProvinceCode", "GPSV",
                    "GPSH" };

            // Ordering by length first gives numeric-looking keys a numeric order: "9", "10",
            // "100" instead of the text order "10", "100", "9".
            Cursor c = builder.query(SQLHelper.db, sqlSelect, null, null, null,
                    null, " length(Customerkey) ASC,Customerkey ASC");
            if (c != null && c.moveToFirst()) {
                do {
                    String Customerkey = c.getString(c.getColumnIndex("Customerkey"));
                    String Customername = c.getString(c.getColumnIndex("Customername"));
                    String Address = c.getString(c.getColumnIndex("Address"));
                    // "anyType{}" is the text ksoap2 produces for an empty element, and it can be
                    // stored that way by the download, so it is blanked here before display.
                    if (Address.equals("anyType{}"))
                        Address = "";

                    String Street = c.getString(c.getColumnIndex("Street"));
                    if (Street.equals("anyType{}"))
                        Street = "";
                    String Ward = c.getString(c.getColumnIndex("Ward"));
                    if (Ward.equals("anyType{}"))
                        Ward = "";
                    if (Customername.equals("anyType{}"))
                        Customername = "";

                    String TownCode = c.getString(c.getColumnIndex("TownCode"));
                    String ProvinceCode = c.getString(c
                            .getColumnIndex("ProvinceCode"));
                    String GPSV = c.getString(c.getColumnIndex("GPSV"));
                    String GPSH = c.getString(c.getColumnIndex("GPSH"));

                    // Empty coordinates become "0" so that parseDouble below succeeds; such
                    // customers then count as being at 0,0.
                    if (GPSV.equals("anyType{}"))
                        GPSV = "0";
                    if (GPSH.equals("anyType{}"))
                        GPSH = "0";
                    if (type.equals("GPS")) {
                        // Both the device position and the customer position are parsed on every
                        // row; one unparsable value aborts the loop and returns an empty list.
                        double distances = distance(Double.parseDouble(latitude), Double.parseDouble(longitude), Double.parseDouble(GPSV), Double.parseDouble(GPSH), "K");

                        // Only customers within 50 metres
                        if ((distances*1000) <= 50) {


                                customer.add(new ListSearchCustomer_item(Customerkey, Customername, Address,
                                        Street, Ward, TownCode, "", ProvinceCode, "", "", "", GPSV, GPSH, ""));

                        }
                    }
                    else
                    {
                        customer.add(new ListSearchCustomer_item(Customerkey, Customername, Address,
                                Street, Ward, TownCode, "", ProvinceCode, "", "", "", GPSV, GPSH, ""));
                    }
                } while (c.moveToNext());
            }
            // Returns from inside the try, so the empty-list return below is reached only after an
            // exception.
            c.close();
            return customer;
        } catch (Exception e) {

        }
        // An empty list, as the adapters and the next download need a list
        return new ArrayList<ListSearchCustomer_item>();
    }

    /**
     * Example: 180 gives π, and 90 gives π/2 (about 1.5708).
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /*:::  This function converts radians to decimal degrees                    :::*/
    /*:::                                                                         :::*/
    /*:::  param rad Radian value to be converted                                 :::*/
    /*:::  return Decimal degree value                                            :::*/
    /******************************************************************************/
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }


    /**
     * Downloads this salesperson's customers: onPreExecute shows a blocking dialog, doInBackground
     * calls GetReader, and onPostExecute reloads or clears the list on the UI thread.
     */
    public class mAsyncGetcustomer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This replaces any earlier dialog in the shared field; only the newest one is
            // dismissed in onPostExecute.
            progressDialog = new ProgressDialog(SelectCustomerVisitActivity.this);
            progressDialog.setMessage("Đang nhận khách hàng...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String userName = GetSettingInfor.loadUserName(SelectCustomerVisitActivity.this);
            // Escape quotes so the user name stays inside the SQL string literal
            if (userName != null) {
                userName = userName.replace("'", "''");
            }
            // This is the server-side query (the convert(bit, …) form is SQL Server syntax). It
            // joins the customer and address tables, replaces null GPS values with 0, null MCP
            // flags with bit 0 and a null phone with '0', and keeps only rows whose salepersonkey
            // equals the saved user name.
            String cmdStr = "SELECT     TCARCUST.customerkey AS Customerkey, TCARCUST.customername AS Customername, ARCUST.address AS Address, ARCUST.Street, ARCUST.Ward, ARCUST.TownCode, ARCUST.ProvinceCode,Cust_Class_Ky as TradeSegment, \n" +
                    " case when ARCUST.GPSV IS null then 0 else ARCUST.GPSV end as GPSV," +
                    "case when ARCUST.GPSH IS null then 0 else ARCUST.GPSH end as GPSH," +
                    "case when TCARCUST.MCP2 is null then convert(bit,0) else  TCARCUST.MCP2 end as  MCP2, case when TCARCUST.MCP3 is null then convert(bit,0) else  TCARCUST.MCP3 end as  MCP3, case when TCARCUST.MCP4 is null then convert(bit,0) else  TCARCUST.MCP4 end as  MCP4, case when TCARCUST.MCP5 is null then convert(bit,0) else  TCARCUST.MCP5 end as  MCP5, case when TCARCUST.MCP6 is null then convert(bit,0) else  TCARCUST.MCP6 end as  MCP6, case when TCARCUST.MCP7 is null then convert(bit,0) else  TCARCUST.MCP7 end as  MCP7, case when phone is null then '0' else phone end AS Phone\n" +
                    "FROM         TCARCUST INNER JOIN\n" +
                    "                      ARCUST ON TCARCUST.customerkey = ARCUST.customer_key\n" +
                    "WHERE     (TCARCUST.salepersonkey = '" + userName + "')";
            // The token comes from GetSettingInfor.loadData. result becomes "OK" only when
            // MethodGetcustomer returns "1"; the codes "0" and "-1" both leave it empty.
            if (MethodGetcustomer(GetSettingInfor.loadData(SelectCustomerVisitActivity.this), cmdStr, SelectCustomerVisitActivity.this).equals("1")) {
                result = "OK";
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // After a successful download the view always switches to the GPS filter, whichever
            // filter button was active.
            if (result.equals("OK")) {
                Customer_details = LoadListCustomer("GPS");
                CustomListSearchCustomerAdapter customListSearchCustomerAdapter = new CustomListSearchCustomerAdapter(SelectCustomerVisitActivity.this,Customer_details);
                listView.setAdapter(customListSearchCustomerAdapter);
            }
            else
            {
                // On failure the shown list is emptied in place and the existing adapter is told
                // to redraw, so the screen shows no customers.
                Customer_details.clear();
                CustomListSearchCustomerAdapter customListSearchCustomerAdapter = (CustomListSearchCustomerAdapter) listView.getAdapter();
                if (customListSearchCustomerAdapter != null) {
                    customListSearchCustomerAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Calls GetReader with the token and SQL text and rewrites TCARCUST from the reply.
         * Returns "1" when a row set was present (even an empty one), "0" when the row container
         * is null, and "-1" when any step throws, including the network call and the casts.
         */
        private String MethodGetcustomer(String Token, String CmdStr, Context context) {
            String SOAP_ACTION = "http://tempuri.org/GetReader";
            String METHOD_NAME = "GetReader";
            String result = "";
            String NAME_SPACE = "http://tempuri.org/";
            // The host comes from GetSettingInfor.GetWS and is joined into a plain http URL for
            // the .asmx service.
            String URL = "http://" + GetSettingInfor.GetWS(SelectCustomerVisitActivity.this) + "/WebServiceDMSSeri.asmx";
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.addMapping(NAME_SPACE, "WebServiceDMSSeri", this
                    .getClass());
            // dotNet makes ksoap2 encode the request the way ASP.NET web services expect, with
            // parameters in the method namespace.
            envelope.dotNet = true;
            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            SoapObject request = new SoapObject(NAME_SPACE, METHOD_NAME);
            PropertyInfo piToken = new PropertyInfo();
            piToken.setName("Token");
            piToken.setValue(Token);
            piToken.setType(Integer.class);
            request.addProperty(piToken);
            PropertyInfo piCmdStr = new PropertyInfo();
            piCmdStr.setName("CmdStr");
            piCmdStr.setValue(CmdStr);
            piCmdStr.setType(Integer.class);
            request.addProperty(piCmdStr);


            try {
                envelope.setOutputSoapObject(request);
                envelope.bodyOut = request;

                httpTransport.call(SOAP_ACTION, envelope);

                // The rows are expected under the second property of the reply, as the children of
                // its first child; each child is a SoapObject with named column properties.
                SoapObject response = (SoapObject) envelope.getResponse();
                SoapObject response_Data = (SoapObject) response.getProperty(1);
                SoapObject Customer = (SoapObject) response_Data.getProperty(0);
                // The old customers stay unless the whole answer is stored
                SQLHelper.db.beginTransaction();
                // The table is emptied and refilled inside the transaction begun above; failures
                // from here on end in the catch, where the transaction is ended without being
                // marked successful.
                MainActivity.myDb.deleteTable("TCARCUST");
                Customer_details.clear();

                // When the row container is null, result becomes "0", yet setTransactionSuccessful
                // still runs, so the deletion of TCARCUST is committed.
                if (Customer != null) {

                    if (Customer.getPropertyCount() > 0) {
                        // Row properties are looked up by the column aliases of the query above,
                        // so renaming an alias there breaks the matching getProperty here.
                        for (int i = 0; i < Customer.getPropertyCount(); i++) {

                            SoapObject Item = (SoapObject) Customer.getProperty(i);
                            String CustomerKey = Item.getProperty("Customerkey").toString();
                            String CustomerName = Item.getProperty("Customername").toString();
                            String address = Item.getProperty("Address").toString();
                            if (address.equals("anyType{}"))
                                address = "";
                            String Street = Item.getProperty("Street").toString();
                            if (Street.equals("anyType{}"))
                                Street = "";
                            String Ward = Item.getProperty("Ward").toString();
                            if (Ward.equals("anyType{}"))
                                Ward = "";
                            if (CustomerName.equals("anyType{}"))
                                CustomerName = "";
                            String TownCode = Item.getProperty("TownCode").toString();
                            String ProvinceCode = Item.getProperty("ProvinceCode").toString();

                            String GPSV = Item.getProperty("GPSV").toString();
                            String GPSH = Item.getProperty("GPSH").toString();
                            if (GPSV.equals("anyType{}"))
                                GPSV = "0";
                            if (GPSH.equals("anyType{}"))
                                GPSH = "0";
                            // Missing weekday flags become "false", so LoadListCustomer's 'true'
                            // comparison leaves those customers out of MCP.
                            String MCP2 = Item.getProperty("MCP2").toString();
                            if (MCP2.equals("anyType{}"))
                                MCP2 = "false";
                            String MCP3 = Item.getProperty("MCP3").toString();
                            if (MCP3.equals("anyType{}"))
                                MCP3 = "false";
                            String MCP4 = Item.getProperty("MCP4").toString();
                            if (MCP4.equals("anyType{}"))
                                MCP4 = "false";
                            String MCP5 = Item.getProperty("MCP5").toString();
                            if (MCP5.equals("anyType{}"))
                                MCP5 = "false";
                            String MCP6 = Item.getProperty("MCP6").toString();
                            if (MCP6.equals("anyType{}"))
                                MCP6 = "false";
                            String MCP7 = Item.getProperty("MCP7").toString();
                            if (MCP7.equals("anyType{}"))
                                MCP7 = "false";

                            String TradeSegment = Item.getProperty("TradeSegment").toString();
                            String Phone = Item.getProperty("Phone").toString();
                            if (Phone.equals("anyType{}"))
                                Phone = "";

                            // One call per row; a throw in the middle sends control to the catch
                            // with result "-1".
                            MainActivity.myDb.InsertTCARUST(CustomerKey, CustomerName, address, Street, Ward, TownCode, ProvinceCode, GPSV, GPSH, MCP2, MCP3, MCP4, MCP5, MCP6, MCP7, TradeSegment, Phone);
                        }

                    }


                    result = "1";
                } else {

                    result = "0";
                }
                SQLHelper.db.setTransactionSuccessful();
            } catch (Exception e) {
                // Any failure, from the network or from parsing, is reported as "-1".
                result = "-1";
            } finally {
                // Checked because the exception may come before beginTransaction, when there is no
                // transaction to end; endTransaction without a successful mark discards the work.
                if (SQLHelper.db.inTransaction()) {
                    SQLHelper.db.endTransaction();
                }
            }

            return result;
        }
    }

    /**
     * Reports a visit to the chosen customer: doInBackground sends the fields set by the item
     * dialog to ShopVisitTracking, and onPostExecute moves on to the photo screen or shows an
     * error toast.
     */
    public class mAsyncUpShopvisit extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SelectCustomerVisitActivity.this);
            progressDialog.setMessage("Gửi ghé thăm cửa hiệu...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            // The site code, token and user name come from saved settings; the customer key and
            // location come from fields of the activity.
            String Sitecode = GetSettingInfor.loadSiteCode(SelectCustomerVisitActivity.this);
            String Token = GetSettingInfor.loadData(SelectCustomerVisitActivity.this);
            String userCode = GetSettingInfor.loadUserName(SelectCustomerVisitActivity.this);
            // Values travels as the Code parameter, and latitude and longitude are sent as the
            // strings received, including the "0" defaults.
            if (UpShopvisit(Sitecode, Token, CustomerKey, userCode, Values, latitude, longitude, SelectCustomerVisitActivity.this).equals("1")) {
                result = "OK";
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // On success the chosen customer's key and name are passed on as Values and Desc, and
            // this screen closes.
            if (result.equals("OK")) {
                Intent i = new Intent(SelectCustomerVisitActivity.this, TakePictureVisitDistributor.class);
                i.putExtra("Values", CustomerKey);
                i.putExtra("Desc", CustomerName);
                startActivity(i);
                finish();

            } else {

                // On failure the activity stays on the list, so the user can tap the customer
                // again to retry.
                Toast toast = Toast.makeText(SelectCustomerVisitActivity.this, "Lỗi gửi hình ảnh", Toast.LENGTH_LONG);
                toast.show();
            }
        }


        /**
         * Builds a ShopVisitTracking request with seven string properties in this order (Sitecode,
         * Token, CustomerKey, Usercode, Code, latitude, longitude). It returns the reply's text,
         * or the exception's text when the call fails.
         */
        public String UpShopvisit(String Sitecode, String Token, String CustomerKey, String Usercode, String Code, String latitude, String longitude, Context context) {
            String SOAP_ACTION = "http://tempuri.org/ShopVisitTracking";
            String method_name = "ShopVisitTracking";
            String NAME_SPACE = "http://tempuri.org/";
            String URL = "http://" + GetSettingInfor.GetWS(SelectCustomerVisitActivity.this) + "/WebServiceDMSSeri.asmx";
            // Tạo envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.addMapping(NAME_SPACE, "WebServiceDMSSeri", this
                    .getClass());
            envelope.dotNet = true;
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            // Tạo đối tượng gọi hàm
            SoapObject request = new SoapObject(NAME_SPACE, method_name);
            // Khai báo tham số
            PropertyInfo piSitecode = new PropertyInfo();
            piSitecode.setName("Sitecode"); // Gửi tham số
            piSitecode.setValue(Sitecode);
            piSitecode.setType(String.class);
            request.addProperty(piSitecode);

            PropertyInfo piToken = new PropertyInfo();
            piToken.setName("Token"); // Gửi tham số
            piToken.setValue(Token);
            piToken.setType(String.class);
            request.addProperty(piToken);

            PropertyInfo piCustomerKey = new PropertyInfo();
            piCustomerKey.setName("CustomerKey"); // Gửi tham số
            piCustomerKey.setValue(CustomerKey);
            piCustomerKey.setType(String.class);
            request.addProperty(piCustomerKey);

            PropertyInfo piUsercode = new PropertyInfo();
            piUsercode.setName("Usercode"); // Gửi tham số
            piUsercode.setValue(Usercode);
            piUsercode.setType(String.class);
            request.addProperty(piUsercode);

            PropertyInfo piCode = new PropertyInfo();
            piCode.setName("Code"); // Gửi tham số
            piCode.setValue(Code);
            piCode.setType(String.class);
            request.addProperty(piCode);

            PropertyInfo piLatitude = new PropertyInfo();
            piLatitude.setName("latitude"); // Gửi tham số
            piLatitude.setValue(latitude);
            piLatitude.setType(String.class);
            request.addProperty(piLatitude);

            PropertyInfo piLongitude = new PropertyInfo();
            piLongitude.setName("longitude"); // Gửi tham số
            piLongitude.setValue(longitude);
            piLongitude.setType(String.class);
            request.addProperty(piLongitude);

            // The call goes through envelope1, which carries the same request object, with dotNet
            // set.
            SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope1.dotNet = true;
            Object response;
            envelope1.setOutputSoapObject(request);
            try {
                httpTransport.call(SOAP_ACTION, envelope1);

                // For a simple result, getResponse gives a primitive whose toString is compared
                // with "1" by the caller.
                response = envelope1.getResponse();
            } catch (Exception e) {
                // The text of an exception is never "1", so every failure ends in the error toast.
                response = e.toString();
            }
            return response.toString();

        }
    }
}
