/*
 * Lets a user search customers through a SOAP web service, lists the matches, and on a confirmed
 * tap opens the change-customer map screen for the chosen one. The search button starts
 * mAsyncGetcustomer, which shows a blocking progress dialog and calls the SearchCustomer operation
 * off the main thread. It then fills Customer_details with the parsed rows and returns a status
 * code. onPostExecute binds Customer_details to the ListView through
 * CustomListSearchCustomerAdapter, and the item click handler reads the tapped row back from that
 * adapter. Customer_details is the state shared between the background parse and the UI thread.
 */
package com.norsavan.hptdms.DSR;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.Adapter.CustomListSearchCustomerAdapter;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SearchCustomerActivity extends AppCompatActivity {

    private EditText edittextsearch;
    private ListView listView;
    private ProgressDialog progressDialog;
    /**
     * Rows of the latest search. MethodGetcustomer replaces this with a fresh list after the
     * service replies, and onPostExecute hands it to a new adapter.
     */
    List<ListSearchCustomer_item> Customer_details = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_customer);

        Intent myIntent = getIntent(); // gets the previously created intent
        // The caller's Desc extra is used only as the action bar title.
        String Desc = myIntent.getStringExtra("Desc");

        //set actionbar
        ActionBar SearchCustomerAtb = this.getSupportActionBar(); // get the actionbar
        SearchCustomerAtb.setTitle(Desc);

        edittextsearch = findViewById(R.id.edittext_search);
        listView = findViewById((R.id.listview));
        Button btnSearch = findViewById(R.id.btn_search);

        btnSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Each press builds a new task instance, because an AsyncTask instance can execute
                // only once.
                new mAsyncGetcustomer().execute();
            }
        });

        //apply event item is click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter set in onPostExecute, so it is the item parsed
                // for that position.
                final ListSearchCustomer_item Item = (ListSearchCustomer_item) listView.getItemAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchCustomerActivity.this);
                builder.setTitle("Thông báo");
                builder.setMessage("Bạn muốn thay đổi thông tin khách hàng: "+ Item.getCustomer_name());
                builder.setPositiveButton("\u00d0\u1ed3ng \u00fd", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming passes the customer key as Values and the name as Desc, the
                        // same title extra this screen reads. finish() then removes the search
                        // screen from the back stack.
                        Intent myIntent = new Intent(SearchCustomerActivity.this, MapsChangeCustomerActivity.class);
                        myIntent.putExtra("Values", Item.getCustomer_key());
                        myIntent.putExtra("Desc", Item.getCustomer_name());
                        startActivity(myIntent);
                        finish();
                    }
                });

                builder.setNeutralButton("Không", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // With back and outside taps blocked, the two buttons are the only way to close
                // the dialog, and the neutral one does nothing else.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
    public class mAsyncGetcustomer extends AsyncTask<String, String , String>{
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = new ProgressDialog(SearchCustomerActivity.this);
            progressDialog.setMessage("Đang tìm khách hàng...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String Value;
            // Sends the token from saved settings, the fixed role "DSR", the stored user name and
            // the current search text.
            Value = MethodGetcustomer(GetSettingInfor.loadData(SearchCustomerActivity.this),"DSR",GetSettingInfor.loadUserName(SearchCustomerActivity.this), edittextsearch.getText().toString(),SearchCustomerActivity.this);
            // Status "1" (rows found or an empty result) becomes "OK". "0" (no inner result
            // object) and "-1" (any exception) both become an empty string.
            Value = (Value.equals("1") ? "OK" : "");
            return Value;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            CustomListSearchCustomerAdapter adapter = new CustomListSearchCustomerAdapter(SearchCustomerActivity.this, Customer_details);
            // On "OK" the adapter wraps the list just built, which may be empty.
            if(s.equals("OK")) {
                listView.setAdapter(adapter);
            }
            else{
                // If the exception struck before the new list was made, Customer_details may still
                // hold the previous results, so it is cleared and the view shows nothing. For "0"
                // it is already a new empty list.
                Customer_details.clear();
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }
        }
        private String MethodGetcustomer(String TokenTT, String Role, String UserName, String SearchStr, Context context){
            /*get address of web service sever */
            String URL = "http://" + GetSettingInfor.GetWS(SearchCustomerActivity.this) + "/WebServiceDMSSeri.asmx";
            String SOAP_ACTION = "http://tempuri.org/SearchCustomer";
            String OPERATION_NAME = "SearchCustomer";
            String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
            String SOAP_ADDRESS = URL;
            String returnvalues;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping(WSDL_TARGET_NAMESPACE, "WebServiceDMSSeri",this.getClass());
            // dotNet makes ksoap2 encode the request in the form ASP.NET services expect.
            envelope.dotNet = true;

            HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);
            SoapObject soapReq = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            // The four parameters are sent in this order under these element names.
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("Token");
            pi1.setValue(TokenTT);
            pi1.setType(Integer.class);
            soapReq.addProperty(pi1);

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("UserType");
            pi2.setValue(Role);
            pi2.setType(Integer.class);
            soapReq.addProperty(pi2);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("UserName");
            pi3.setValue(UserName);
            pi3.setType(Integer.class);
            soapReq.addProperty(pi3);

            PropertyInfo pi4 = new PropertyInfo();
            pi4.setName("SearchStr");
            pi4.setValue(SearchStr);
            pi4.setType(Integer.class);
            soapReq.addProperty(pi4);

            returnvalues = "-1";
            try{

                envelope.setOutputSoapObject(soapReq);
                envelope.bodyOut = soapReq;

                transport.call(SOAP_ACTION, envelope);
                // The reply is read by position: property 1 of the response object, then its
                // property 0, whose children are the customer rows. A missing node, or one that is
                // not a SoapObject, throws here and leaves the status at "-1".
                SoapObject soapresult = (SoapObject) ((SoapObject)envelope.getResponse()).getProperty(1);
                SoapObject soapresult1 = (SoapObject) soapresult.getProperty(0);

                // A new list: the one on screen must not change under its adapter
                Customer_details = new ArrayList<>();

                if (soapresult1 != null) {
                    if (soapresult1.getPropertyCount() > 0) {
                        for (int i = 0; i < soapresult1.getPropertyCount(); i++) {
                            // Each child is one customer row. The named properties below must
                            // exist, or getProperty throws and the whole search fails.
                            SoapObject soapresult2 = (SoapObject) soapresult1.getProperty(i);
                            String customer_key = soapresult2.getProperty("customer_key").toString();
                            String customer_name = soapresult2.getProperty("customer_name").toString();

                            // ksoap2 renders an empty element as the text anyType{}, which is
                            // mapped to an empty string for address, street, ward and name. Town
                            // and province fields are kept as received.
                            String c_address = (soapresult2.getProperty("address").toString().equals("anyType{}") ? "" : soapresult2.getProperty("address").toString());
                            String c_streetname = (soapresult2.getProperty("Street").toString().equals("anyType{}") ? "" : soapresult2.getProperty("Street").toString());
                            String c_ward = (soapresult2.getProperty("Ward").toString().equals("anyType{}") ? "" : soapresult2.getProperty("Ward").toString());

                            customer_name = (customer_name.equals("anyType{}") ? "" : customer_name);
                            String c_townid = soapresult2.getProperty("TownCode").toString();
                            String c_townName = soapresult2.getProperty("TownName").toString();
                            String c_provinceid = soapresult2.getProperty("ProvinceCode").toString();
                            String c_provinceName = soapresult2.getProperty("ProvinceName").toString();

                            //apply customer object
                            ListSearchCustomer_item Customer = new ListSearchCustomer_item(customer_key, customer_name, c_address, c_streetname, c_ward,
                                    c_townid, c_townName, c_provinceid, c_provinceName, "", "", "0", "0","");

                            Customer_details.add(Customer);

                        }
                        returnvalues = "1";
                    }
                    else{// check if soapresult.getPropertyCount() > 0
                        // An inner object with no children still counts as success, so the screen
                        // shows an empty list through the OK path.
                        returnvalues = "1";
                    }
                }
                else{// check if soapresult != null
                    // "0" happens only when property 0 is null. The new empty list has already
                    // been assigned by then.
                    returnvalues = "0";
                }
            }catch (Exception e){
                // failures leave the result at "-1"
            }
        return returnvalues;
        }
    }

}
