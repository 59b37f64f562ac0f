/*
 * Lists the salesperson's customers from the local SQLite table TCARCUST and lets the user pick
 * one to open TradeProjectlist. The ALL and MCP buttons each re-query that table. MCP keeps only
 * customers whose flag for today's weekday is 'true', and the GPS filter keeps rows by distance.
 * The search button starts mAsyncGetcustomer, which fetches the customer rows over SOAP. It
 * replaces TCARCUST inside one SQLite transaction and then reloads the MCP list. Customer_details
 * is the list shared by the filters, the download task and the adapter, and it is replaced or
 * cleared on each of these paths.
 */
package com.norsavan.hptdms.tradeinfor;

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

public class TradSelectCustomer extends AppCompatActivity {
    String Values,CustomerKey,CustomerName;
    private ListView listView;
    /**
     * Holds the rows the ListView adapter was last built from; the filter buttons replace it and a
     * failed download clears it.
     */
    List<ListSearchCustomer_item> Customer_details ;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the download task, so both must
     * run on the same task instance.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trad_select_customer);
        // Starts as an empty list, so clear() in onPostExecute works even before any load has
        // assigned it.
        Customer_details = new ArrayList<ListSearchCustomer_item>();
        Intent mIntent = getIntent();
        Values= mIntent.getStringExtra("Values");
        String Desc = mIntent.getStringExtra("Desc");
        getSupportActionBar().setTitle(Desc);
        listView = findViewById(R.id.listview);
        final Button buttonSearch = findViewById(R.id.btn_search);
        final Button bt_gps = findViewById(R.id.bt_chuagiao);
        final Button bt_mcp = findViewById(R.id.bt_dagiao);
        final Button bt_all = findViewById(R.id.bt_all);
        // With the GPS button hidden, only MCP and ALL can be chosen; the yellow text marks the
        // active filter, and MCP starts yellow to match the list loaded at the end of onCreate.
        bt_gps.setVisibility(View.GONE);
        bt_gps.setTextColor(Color.YELLOW);
        bt_mcp.setTextColor(Color.YELLOW);
        bt_all.setTextColor(Color.WHITE);
        bt_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_gps.setTextColor(Color.YELLOW);
                bt_mcp.setTextColor(Color.WHITE);
                bt_all.setTextColor(Color.WHITE);
                // Each filter re-reads SQLite and builds a fresh adapter, rather than narrowing
                // the list already shown.
                Customer_details = LoadListCustomer("GPS");
                CustomListSearchCustomerAdapter adapter = new CustomListSearchCustomerAdapter(TradSelectCustomer.this, Customer_details);
                listView.setAdapter(adapter);
            }
        });
        bt_mcp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_gps.setTextColor(Color.WHITE);
                bt_mcp.setTextColor(Color.YELLOW);
                bt_all.setTextColor(Color.WHITE);
                Customer_details = LoadListCustomer("MCP");
                CustomListSearchCustomerAdapter adapter = new CustomListSearchCustomerAdapter(TradSelectCustomer.this,Customer_details);
                listView.setAdapter(adapter);
            }
        });
        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_gps.setTextColor(Color.WHITE);
                bt_mcp.setTextColor(Color.WHITE);
                bt_all.setTextColor(Color.YELLOW);
                Customer_details = LoadListCustomer("ALL");
                CustomListSearchCustomerAdapter adapter = new CustomListSearchCustomerAdapter(TradSelectCustomer.this, Customer_details);
                listView.setAdapter(adapter);
            }
        });
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new task is created per click because an AsyncTask instance can be executed
                // only once.
                new TradSelectCustomer.mAsyncGetcustomer().execute();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are ListSearchCustomer_item objects, so the cast takes the
                // row that was tapped.
                final  ListSearchCustomer_item Item = (ListSearchCustomer_item)listView.getItemAtPosition(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(TradSelectCustomer.this);
                builder.setTitle("Thông báo");
                builder.setMessage("Bạn muốn chọn khách hàng : " + Item.getCustomer_name());
                builder.setPositiveButton("Ðồng ý",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the key under "Values" and the name under "Desc", the same extras
                        // this screen reads, so the next screen gets the chosen customer the same
                        // way.
                        Intent j = new Intent(TradSelectCustomer.this,TradeProjectlist.class);
                        j.putExtra("Values", Item.getCustomer_key());
                        j.putExtra("Desc",Item.getCustomer_name());
                        startActivity(j);
                        // Finishing removes the selector, so Back from TradeProjectlist skips it.
                        finish();
                    }
                });
                // "Không" has an empty handler, so it only closes the dialog and leaves the
                // selection unchanged.
                builder.setNeutralButton("Không",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Not cancellable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.create().show();


            }
        });
        // The first list shown is today's route (MCP), built from whatever TCARCUST holds before
        // any download.
        Customer_details = LoadListCustomer("MCP");
        CustomListSearchCustomerAdapter adapter = new CustomListSearchCustomerAdapter(TradSelectCustomer.this, Customer_details);
        listView.setAdapter(adapter);
    }
    /**
     * Great-circle distance by the spherical law of cosines; e.g. two points on the equator one
     * degree of longitude apart give an angle of 1°, so 60 × 1.1515 ≈ 69.09 miles, and with "K"
     * about 111.19 km.
     */
    public double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.min(dist, 1)); // rounding can put equal points just above 1
        dist = rad2deg(dist);
        // One degree is 60 minutes of arc, and each minute of arc is treated as a nautical mile;
        // 1.1515 converts nautical miles to statute miles.
        dist = dist * 60.0 * 1.1515 ;
        // Any unit other than "K" or "N" leaves the result in statute miles; "N" scales miles back
        // to nautical miles.
        if (unit.equals("K")) {
            dist = dist * 1.609344 ;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684 ;
        }
        return (dist);
    }
    /**
     * Builds a WHERE clause for the chosen filter and reads TCARCUST through SQLHelper.db. It then
     * turns each row into a ListSearchCustomer_item and, for "GPS", keeps only rows that pass the
     * distance test.
     */
    private ArrayList<ListSearchCustomer_item> LoadListCustomer(String Where)
    {
        try
        {
            // An always-true clause for rows with a non-null key; it is used for "ALL", "GPS" and
            // for "MCP" on Sunday, which has no case below.
            String Where_str = "Customerkey=Customerkey";

                if (Where.equals("MCP"))
            {
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONDAY is 2, so each column suffix matches the DAY_OF_WEEK value; e.g.
                // on Tuesday day is 3 and the clause becomes MCP3 = 'true'.
                Integer day = calendar.get(Calendar.DAY_OF_WEEK);
                switch (day) {
                    case Calendar.MONDAY:
                        Where_str = " MCP2 = 'true'";
                        break;
                    case Calendar.TUESDAY:
                        Where_str = "MCP3 = 'true'";
                        break;
                    case Calendar.WEDNESDAY:
                        Where_str = " MCP4 = 'true'";
                        break;
                    case Calendar.THURSDAY:
                        Where_str = " MCP5 = 'true'";
                        break;
                    case Calendar.FRIDAY:
                        Where_str = " MCP6 = 'true'";
                        break;
                    case Calendar.SATURDAY:
                        Where_str = " MCP7 = 'true'";
                        break;
                }

            }
            ArrayList<ListSearchCustomer_item> data = new ArrayList<>();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("TCARCUST");
            // appendWhere adds the text as it is, with no arguments bound; every clause passed
            // here is one of the constant strings above.
            qb.appendWhere(Where_str);
            String[] sqlSelect = {"Customerkey", "Customername", "Address", "Street", "Ward", "TownCode", "ProvinceCode","GPSV","GPSH"};
            // Sorting by length first puts shorter keys first, so "K9" comes before "K10" instead
            // of after it as plain text order would give.
            String sortOrder = " length(Customerkey) ASC,Customerkey ASC";
            Cursor cursor = qb.query(SQLHelper.db, sqlSelect, null, null, null, null, sortOrder);

            // An empty table skips the loop and returns an empty list.
            if (cursor != null && cursor.moveToFirst())
            {
                do {
                    String customerkey = cursor.getString(cursor.getColumnIndex("Customerkey"));
                    String customername = cursor.getString(cursor.getColumnIndex("Customername"));
                    String address = cursor.getString(cursor.getColumnIndex("Address"));
                    // "anyType{}" is the text ksoap2 gives for an empty element, and rows saved by
                    // MethodGetcustomer keep it, so it is blanked here. A null column would make
                    // equals throw, and the catch then returns an empty list.
                    if (address.equals("anyType{}")) {
                        address = "";
                    }
                    String street = cursor.getString(cursor.getColumnIndex("Street"));
                    if (street.equals("anyType{}")) {
                        street = "";
                    }
                    String ward = cursor.getString(cursor.getColumnIndex("Ward"));
                    if (ward.equals("anyType{}")) {
                        ward = "";
                    }
                    if (customername.equals("anyType{}")) {
                        customername = "";
                    }
                    String TownCode = cursor.getString(cursor.getColumnIndex("TownCode"));
                    String ProvinceCode = cursor.getString(cursor.getColumnIndex("ProvinceCode"));
                    String GPSV = cursor.getString(cursor.getColumnIndex("GPSV"));
                    String GPSH = cursor.getString(cursor.getColumnIndex("GPSH"));
                    // Missing coordinates become "0" so that parseDouble below does not throw on
                    // them.
                    if (GPSV.equals("anyType{}")) {
                        GPSV = "0";
                    }
                    if (GPSH.equals("anyType{}")) {
                        GPSH = "0";
                    }
                    if (Where.equals("GPS")) {
                        if (Where.equals("GPS")) {
                            // distance() returns kilometres with "K", so ×1000 gives metres; a row
                            // is kept when that value is at most 50. A non-numeric coordinate
                            // throws and ends in the catch's empty list.
                            Double d = distance( Double.parseDouble("0"),Double.parseDouble("0"),Double.parseDouble(GPSV),Double.parseDouble(GPSH),"K" ) *1000;
                            Double  m = d;
                            if(m<=50)
                            data.add(new ListSearchCustomer_item(customerkey, customername, address, street, ward, TownCode, "", ProvinceCode, "", "", "",GPSV,GPSH,""));
                        }
                    } else {
                        data.add(new ListSearchCustomer_item(customerkey, customername, address, street, ward, TownCode, "", ProvinceCode, "", "","",GPSV,GPSH, ""));
                    }
                }
                while (cursor.moveToNext());
            }
            // The cursor is closed only on this normal path; the catch returns without reaching
            // it.
            cursor.close();
            return data;
        }
        catch (Exception ex)
        {
            // An empty list, as the adapters and the next download need a list
            return new ArrayList<>();
        }

    }
    //----Get Customer From Network-----------------------
    public class mAsyncGetcustomer extends AsyncTask<String, String, String> {
        /**
         * Runs on the UI thread before doInBackground; the non-cancellable dialog blocks the
         * screen until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TradSelectCustomer.this);
            progressDialog.setMessage("Đang nhận khách hàng...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        //-------------Chay Lenh-----------------------
        @Override
        protected String doInBackground(String... strings) {
            // The salesperson key comes from stored settings and is the only value inserted into
            // the query text below.
            String SalePerson = GetSettingInfor.loadUserName(TradSelectCustomer.this);
            // quotes are doubled so the value stays inside the SQL string literal
            if (SalePerson != null) {
                SalePerson = SalePerson.replace("'", "''");
            }
            // Joins TCARCUST to ARCUST for this salesperson. Null GPS values become 0, null MCP
            // flags become bit 0 and a null phone becomes '0', so each row carries every field
            // MethodGetcustomer reads.
            String CmdStr = "SELECT     TCARCUST.customerkey AS Customerkey, TCARCUST.customername AS Customername, ARCUST.address AS Address, ARCUST.Street, ARCUST.Ward, ARCUST.TownCode, ARCUST.ProvinceCode," +
                    "Cust_Class_Ky as TradeSegment, \n case when ARCUST.GPSV IS null then 0 else ARCUST.GPSV end as GPSV,case when ARCUST.GPSH IS null then 0 else ARCUST.GPSH end as GPSH," +
                    "case when TCARCUST.MCP2 is null then convert(bit,0) else  TCARCUST.MCP2 end as  MCP2, case when TCARCUST.MCP3 is null then convert(bit,0) else  TCARCUST.MCP3 end as  MCP3, case when TCARCUST.MCP4 is null then convert(bit,0) else  TCARCUST.MCP4 end as  MCP4, case when TCARCUST.MCP5 is null then convert(bit,0) else  TCARCUST.MCP5 end as  MCP5, case when TCARCUST.MCP6 is null then convert(bit,0) else  TCARCUST.MCP6 end as  MCP6, case when TCARCUST.MCP7 is null then convert(bit,0) else  TCARCUST.MCP7 end as  MCP7," +
                    " case when phone is null then '0' else phone end AS Phone\n" +
                    "FROM         TCARCUST INNER JOIN\n" +
                    "                      ARCUST ON TCARCUST.customerkey = ARCUST.customer_key\n" +
                    "WHERE     (TCARCUST.salepersonkey = '"+ SalePerson+"')";
            // The stored token is sent with each request as the Token parameter.
            String Token  = GetSettingInfor.loadData(TradSelectCustomer.this) ;
            String result = MethodGetcustomer(Token, CmdStr, TradSelectCustomer.this);
            // Only "1" counts as success; "0" (no result table) and "-1" (any exception) both
            // become "", which onPostExecute treats as failure.
            if (result.equals("1")) {
                return "OK";
            } else {
                return "";
            }
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // On failure the screen shows an empty list. After "-1" the table itself still holds
            // the old rows because the transaction rolled back.
            if (!s.equals("OK")) {
                Customer_details.clear();
                CustomListSearchCustomerAdapter adapter = new CustomListSearchCustomerAdapter(TradSelectCustomer.this, Customer_details);
                listView.setAdapter(adapter);

            } else {
                // After a successful download the list always returns to the MCP filter, whichever
                // button was active before.
                Customer_details = LoadListCustomer("MCP");
                CustomListSearchCustomerAdapter adapter = new CustomListSearchCustomerAdapter(TradSelectCustomer.this, Customer_details);
                listView.setAdapter(adapter);


            }
        }
        /**
         * Calls GetReader with the token and SQL text, then rewrites TCARCUST from the returned
         * rows. It returns "1" when a result table was stored, "0" when the result was null, and
         * "-1" on any exception.
         */
        private String MethodGetcustomer(String Token, String CmdStr, Context mContext) {
            String result = null;
            // The host comes from settings, and the service path is appended to it.
            String url = "http://" + GetSettingInfor.GetWS(TradSelectCustomer.this) +  "/WebServiceDMSSeri.asmx";
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "GetReader";
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping(NAMESPACE, "WebServiceDMSSeri", this.getClass());
            // dotNet makes ksoap2 encode the parameters in the form a .NET ASMX service expects.
            envelope.dotNet = true;
            HttpTransportSE transport = new HttpTransportSE(url);
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo _token = new PropertyInfo();
            _token.setName("Token");
            _token.setValue(Token);
            _token.setType(Integer.class);
            request.addProperty(_token);

            PropertyInfo _CmdStr = new PropertyInfo();
            _CmdStr.setName("CmdStr");
            _CmdStr.setValue(CmdStr);
            _CmdStr.setType(Integer.class);
            request.addProperty(_CmdStr);
            try {
                envelope.setOutputSoapObject(request);
                envelope.bodyOut = request;
                // The SOAP action is the namespace followed by the method name.
                transport.call(NAMESPACE + METHOD_NAME, envelope);
                SoapObject Body = (SoapObject) envelope.getResponse();
                // The rows sit two levels down in the response: its second property, then that
                // property's first child, which holds one SoapObject per row.
                SoapObject bodyResult = (SoapObject) Body.getProperty(1);
                SoapObject Result = (SoapObject) bodyResult.getProperty(0);
                // The old customers stay unless the whole answer is stored
                SQLHelper.db.beginTransaction();
                // The delete runs inside the transaction, so it is undone together with any
                // partial inserts if anything below throws.
                MainActivity.myDb.deleteTable("TCARCUST");
                Customer_details.clear();
                if (Result != null) {
                    if (Result.getPropertyCount() > 0) {
                        for (int i = 0; i < Result.getPropertyCount(); i++) {
                            SoapObject object = (SoapObject) Result.getProperty(i);
                            String customerkey = object.getProperty("Customerkey").toString();
                            String customername = object.getProperty("Customername").toString();
                            String address = object.getProperty("Address").toString();
                            if (address.equals("anyType{}")) {
                                address = "";
                            }
                            String street = object.getProperty("Street").toString();
                            if (street.equals("anyType{}")) {
                                street = "";
                            }
                            String ward = object.getProperty("Ward").toString();
                            if (ward.equals("anyType{}")) {
                                ward = "";
                            }
                            if (customername.equals("anyType{}")) {
                                customername = "";
                            }
                            String TownCode = object.getProperty("TownCode").toString();
                            String ProvinceCode = object.getProperty("ProvinceCode").toString();
                            String GPSV = object.getProperty("GPSV").toString();
                            String GPSH = object.getProperty("GPSH").toString();
                            if (GPSV.equals("anyType{}")) {
                                GPSV = "0";
                            }
                            if (GPSH.equals("anyType{}")) {
                                GPSH = "0";
                            }
                            // The MCP flags are stored as the text the response carries;
                            // LoadListCustomer later matches them against 'true'.
                            String  MCP2 = object.getProperty("MCP2").toString();
                            String  MCP3 = object.getProperty("MCP3").toString();
                            String  MCP4 = object.getProperty("MCP4").toString();
                            String  MCP5 = object.getProperty("MCP5").toString();
                            String  MCP6 = object.getProperty("MCP6").toString();
                            String  MCP7 = object.getProperty("MCP7").toString();
                            String TradeSegment = object.getProperty("TradeSegment").toString();
                            String Phone = object.getProperty("Phone").toString();
                            MainActivity.myDb.InsertTCARUST(customerkey, customername, address, street, ward, TownCode, ProvinceCode,GPSV,GPSH,MCP2,MCP3,MCP4,MCP5,MCP6,MCP7,TradeSegment,Phone);

                        }
                    }
                    // A result with zero rows still returns "1" and commits an empty table.
                    result = "1";
                } else {
                    // A null result also reaches the commit below, so the deleted table stays
                    // empty.
                    result = "0";
                }
                // Reached only when no exception was thrown, so only a complete pass is committed.
                SQLHelper.db.setTransactionSuccessful();
            } catch (Exception ex) {
                result = "-1";
            } finally {
                // Ending a transaction that was never marked successful rolls it back; the
                // inTransaction check avoids ending one that beginTransaction never opened.
                if (SQLHelper.db.inTransaction()) {
                    SQLHelper.db.endTransaction();
                }
            }
            return result;
        }
    }

    /**
     * E.g. 180 degrees becomes π radians.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

}
