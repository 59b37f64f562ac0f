/*
 * Lists customers awaiting approval and opens a detail screen for the one picked. Each resume or
 * search-button tap starts mAsyncGetcustomer. It shows a blocking progress dialog, builds a SQL
 * query limited to salespeople whose SSCode matches the stored user name, and sends it with the
 * stored token to the GetReader SOAP operation. MethodGetcustomer refills the shared
 * Customer_details list from the response rows on the background thread. onPostExecute then binds
 * that list to the ListView through a new adapter, or binds it empty when the call did not return
 * "1". Tapping a row asks for confirmation and passes the customer's key, name and coordinates to
 * ApprovalCustDetailActivity.
 */
package com.norsavan.hptdms.SS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.Adapter.CustomListSearchCustomerAdapter;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.SQLHelper;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ApprovalNewCustomerActivity extends AppCompatActivity {
    String Values,latitude,longitude ;
    private ProgressDialog progressDialog;
    private ListView listView;
    /**
     * Shared between the background task and the UI: MethodGetcustomer clears and refills it off
     * the main thread, and onPostExecute hands this same list instance to a new adapter.
     */
    List<ListSearchCustomer_item> Customer_details = new ArrayList<ListSearchCustomer_item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_newcustomer);
        final Intent intent = getIntent();
        Values = intent.getStringExtra("Values");
        String Desc = intent.getStringExtra("Desc");
        getSupportActionBar().setTitle("Duyệt khách hàng");
        listView = findViewById(R.id.listview);
        Button button = findViewById(R.id.btn_search);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An AsyncTask instance can be executed only once, so each tap builds a new task.
                new ApprovalNewCustomerActivity.mAsyncGetcustomer().execute(new String[]{});
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast relies on the adapter returning ListSearchCustomer_item objects from
                // Customer_details.
                final ListSearchCustomer_item Item = (ListSearchCustomer_item) listView.getItemAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(ApprovalNewCustomerActivity.this);
                builder.setTitle("Thông báo");
                builder.setMessage("Bạn muốn duyệt thông tin khách hàng : " + Item.getCustomer_name() + "?");
                builder.setPositiveButton("\u00d0\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the positive button opens the detail screen. The extras are the
                        // key, the name and the row's latitude and longitude strings, which are
                        // "0" when the server had no coordinates.
                        Intent intent = new Intent(ApprovalNewCustomerActivity.this, ApprovalCustDetailActivity.class);
                        intent.putExtra("Values", Item.getCustomer_key());
                        intent.putExtra("Desc", Item.getCustomer_name());

                        //Send data like Latitude and Longtitude
                        intent.putExtra("Lat", Item.getLat());
                        intent.putExtra("Long", Item.getLong());

                        startActivity(intent);

                    }
                });
                builder.setNeutralButton("Không", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                AlertDialog dialogAlert = builder.create();
                dialogAlert.show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this loads the list on first display. It also reloads the
        // list each time the user comes back from ApprovalCustDetailActivity.
        new ApprovalNewCustomerActivity.mAsyncGetcustomer().execute(new String[]{});

    }
    /**
     * Reads customers from the local SQLite table TCARCUST whose key starts with an underscore,
     * sorted by name. The "anyType{}" text becomes an empty string for name, address, street and
     * ward, and "0" for the coordinates. Any exception in the query or in reading a row makes it
     * return null.
     */
    private ArrayList<ListSearchCustomer_item> LoadListCustomer (String Keyword)
    {
        try
        {
            ArrayList<ListSearchCustomer_item> ListCustomer_ ;
            ListCustomer_ = new ArrayList<ListSearchCustomer_item>();
            SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
            sqlBuilder.setTables("TCARCUST");
            // appendWhere adds this as a fixed filter; SQLite's substr is 1-based, so this tests
            // the first character of Customerkey.
            sqlBuilder.appendWhere("substr(Customerkey,1,1)='_'");
            String[] sqlSelect = {"Customerkey", "Customername","Address","Street","Ward","TownCode","ProvinceCode","GPSV","GPSH"};
            Cursor cursor = sqlBuilder.query(SQLHelper.db, sqlSelect, null, null, null, null, "Customername ASC");
            if(cursor!=null)
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        final String customer_key = cursor.getString(cursor.getColumnIndex("Customerkey"));
                        final String customer_name = cursor.getString(cursor.getColumnIndex("Customername"));
                        final String address = cursor.getString(cursor.getColumnIndex("Address"));
                        final String Street =
                                cursor.getString(cursor.getColumnIndex("Street")).equals("anyType{}")? "" : cursor.getString(cursor.getColumnIndex("Street"));
                        final String Address = address.equals("anyType{}")? "" : address;
                        final String Ward = cursor.getString(cursor.getColumnIndex("Ward")).equals("anyType{}")? "" : cursor.getString(cursor.getColumnIndex("Ward"));
                        final String CustomerName = customer_name.equals("anyType{}")? "" :customer_name;
                        final String TownCode =  cursor.getString(cursor.getColumnIndex("TownCode"));
                        final String ProvinceCode = cursor.getString(cursor.getColumnIndex("ProvinceCode"));
                        final String Lat = cursor.getString(cursor.getColumnIndex("GPSV"));
                        final String Long = cursor.getString(cursor.getColumnIndex("GPSH"));
                        // Placeholder coordinates become "0" instead of the "anyType{}" text.
                        final String checkLat = (Lat.equals("anyType{}"))? "0" : cursor.getString(cursor.getColumnIndex("GPSV"));
                        final String checkLong = (Long.equals("anyType{}"))? "0" : cursor.getString(cursor.getColumnIndex("GPSH"));

                        // This query selects no town name, province name, trade segment or phone,
                        // so those slots, which MethodGetcustomer fills, are passed as empty
                        // strings here.
                        ListSearchCustomer_item Customer_Item = new ListSearchCustomer_item(
                                customer_key,
                                CustomerName,
                                Address,
                                Street,
                                Ward,
                                TownCode,   "",ProvinceCode,"",
                                "",
                                "",checkLat,checkLong,"");
                        ListCustomer_.add(Customer_Item);
                    }
                    while (cursor.moveToNext());
                }
            }
            cursor.close();
            return ListCustomer_;

        }
        catch (Exception ex)
        {
            // Failure yields null rather than an empty list, so a caller has to check for null.
            return null;
        }

    }

    /**
     * Inner, non-static task so it can reach the activity's progressDialog, listView and
     * Customer_details. It takes no inputs and reports "OK" or "NotOk" to onPostExecute.
     */
    public class mAsyncGetcustomer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so onPostExecute can dismiss it; each run replaces the
            // reference with a new dialog.
            progressDialog = new ProgressDialog(ApprovalNewCustomerActivity.this);
            progressDialog.setMessage("Đang nhận khách hàng...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String userName = GetSettingInfor.loadUserName(ApprovalNewCustomerActivity.this);
            // Escape single quotes so the user name cannot break out of the SQL literal
            if (userName != null) {
                userName = userName.replace("'", "''");
            }
            // Joins TCARCUST to ARCUST and keeps inactive customers (Active=0) whose salesperson
            // belongs to the user's SSCode. The CASE expressions turn a null trade segment into
            // 'BOS' and null GPS columns into 0. The column aliases must match the property names
            // read in MethodGetcustomer.
            String SqlString = "SELECT     TCARCUST.salepersonkey as Salepersonkey,TCARCUST.customerkey AS Customerkey, TCARCUST.customername AS Customername, ARCUST.address AS Address, ARCUST.Street, ARCUST.Ward, ARCUST.Town_Name as TownCode, ARCUST.Pr_Name as ProvinceCode,Case when Cust_Class_Ky is null then 'BOS' else Cust_Class_Ky end as TradeSegment, \n" +
                    " case when ARCUST.GPSV IS null then 0 else ARCUST.GPSV end as GPSV,case when ARCUST.GPSH IS null then 0 else ARCUST.GPSH end as GPSH, TCARCUST.MCP2, TCARCUST.MCP3, TCARCUST.MCP4, TCARCUST.MCP5, TCARCUST.MCP6, TCARCUST.MCP7, ARCUST.phone AS Phone\n" +
                    "FROM         TCARCUST INNER JOIN ARCUST ON TCARCUST.customerkey = ARCUST.customer_key\n" +
                    "WHERE ARCUST.Active=0 and TCARCUST.salepersonkey in(SELECT     salesp_key FROM         ARSALESP WHERE     (SSCode = '"+ userName +"')) ";

            String result = MethodGetcustomer(GetSettingInfor.loadData(ApprovalNewCustomerActivity.this), SqlString,ApprovalNewCustomerActivity.this);
            // Only the result "1" counts as success; "0" (null table element) and "-1" (any
            // exception) both become "NotOk".
            return (result.equals("1")) ? "OK" : "NotOk";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first so the dialog closes whether or not the load succeeded.
            progressDialog.dismiss();
            if(s.equals("OK"))
            {
                CustomListSearchCustomerAdapter adapter = new CustomListSearchCustomerAdapter(ApprovalNewCustomerActivity.this,
                        Customer_details);
                listView.setAdapter(adapter);
            }
            else
            {
                // Clearing again drops any rows added before a parse failure, so the empty adapter
                // shows nothing stale.
                Customer_details.clear();
                CustomListSearchCustomerAdapter adapter = new CustomListSearchCustomerAdapter(ApprovalNewCustomerActivity.this,
                        Customer_details);
                listView.setAdapter(adapter);
            }
        }

        /**
         * Sends CmdStr with the token to the GetReader SOAP operation and parses the returned rows
         * into Customer_details. It returns "1" when the row container was read, even with zero
         * rows. It returns "0" when that container is null and "-1" when the call, a cast or a
         * property lookup throws.
         */
        private String MethodGetcustomer(String Token, String CmdStr,Context context){

            // The host comes from stored settings; the service path is fixed.
            String URL = "http://" + GetSettingInfor.GetWS(ApprovalNewCustomerActivity.this) +"/WebServiceDMSSeri.asmx";
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://tempuri.org/", "WebServiceDMSSeri", this.getClass());
            // With dotNet set, ksoap2 writes parameters in the namespace-qualified form an ASP.NET
            // .asmx service expects.
            envelope.dotNet = true;
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            SoapObject request = new SoapObject("http://tempuri.org/", "GetReader");

            //Use this to add parameters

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

            envelope.setOutputSoapObject(request);

            envelope.bodyOut = request;

            try {
                // Cleared before the call so a failed or empty response leaves no rows from the
                // previous load.
                Customer_details.clear();
                httpTransportSE.call("http://tempuri.org/GetReader", envelope);
                // Property 0 of the response is skipped. Rows are taken from property 1, then from
                // its first child, where each child is one row.
                SoapObject soapResult= (SoapObject) ((SoapObject) envelope.getResponse()).getProperty(1);
                if (soapResult.equals("anyType{}")) {
                    return "1";
                }
                SoapObject obj= (SoapObject)soapResult.getProperty(0);
                if (obj != null) {
                    if(obj.getPropertyCount() >0){
                        for (int i = 0; i < obj.getPropertyCount(); i++) {
                            SoapObject row = (SoapObject) obj.getProperty(i);
                            // Properties are looked up by the aliases set in the SELECT, so
                            // renaming an alias there needs the same change here.
                            final String customer_key = row.getProperty("Customerkey").toString();
                            final String customer_name = row.getProperty("Customername").toString();
                            final String address = row.getProperty("Address").toString();
                            final String Address = (address.equals("anyType{}")) ? "" : row.getProperty("Address").toString();
                            final String Street = (row.getProperty("Street").toString().equals("anyType{}")) ? "" : row.getProperty("Street").toString();
                            final String Ward = (row.getProperty("Ward").toString().equals("anyType{}")) ? "" : row.getProperty("Ward").toString();
                            final String CustomerName = (customer_name.equals("anyType{}")) ? "" : customer_name;
                            final String TownCode = row.getProperty("TownCode").toString();
                            // TownName and ProvinceName read the same columns as the codes,
                            // because the query aliases the town and province names as TownCode
                            // and ProvinceCode.
                            final String TownName = row.getProperty("TownCode").toString();
                            final String ProvinceCode = row.getProperty("ProvinceCode").toString();
                            final String ProvinceName = row.getProperty("ProvinceCode").toString();


                            // Placeholder coordinates become "0"; the SQL already maps null GPS
                            // values to 0.
                            final String Lat = (row.getProperty("GPSV").toString().equals("anyType{}")) ? "0" : row.getProperty("GPSV").toString();
                            final String Long = (row.getProperty("GPSH").toString().equals("anyType{}")) ? "0" : row.getProperty("GPSH").toString();
                            final String TradeSegment = (row.getProperty("TradeSegment").toString());
                            final String Phone = (row.getProperty("Phone").toString());

                            ListSearchCustomer_item Customer_Item = new ListSearchCustomer_item(
                                    customer_key,
                                    CustomerName,
                                    Address,
                                    Street,
                                    Ward,
                                    TownCode,TownName,ProvinceCode,ProvinceName,
                                    TradeSegment,
                                    Phone,
                                    Lat,
                                    Long,
                                    "");
                            Customer_details.add(Customer_Item);

                        }

                    }
                    return "1";
                }
                else
                {
                    return "0";
                }

            } catch (Exception e) {

                // Rows added before the failure stay in Customer_details until onPostExecute
                // clears them.
                return "-1";
            }
        }
    }
}
