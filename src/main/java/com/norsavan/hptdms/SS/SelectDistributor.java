/*
 * Shows the distributors available to the logged-in user as a column of buttons, and switches the
 * saved login settings to whichever distributor is tapped. onCreate starts mAsyncGetDistributor,
 * whose background SOAP call to GetDistributor fills the shared DistributorList string with
 * alternating code@name entries. Its onPostExecute then calls ShowDistributor on the UI thread, so
 * the list is complete before it is split. Tapping a button starts mAsyncSwitchDistributor with
 * that code; it calls SwitchDistributor, writes the returned site details into the LoginSetting
 * preferences and closes the screen on success.
 */
package com.norsavan.hptdms.SS;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SelectDistributor extends AppCompatActivity {
    LinearLayout layout;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the loading task; it is not
     * cancelable, so the screen stays blocked until the call returns or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Flattened result of the last GetDistributor call, written on the background thread and read
     * by ShowDistributor. It stays null until a call gets far enough to reset it, so
     * ShowDistributor only runs after a load that returned "1".
     */
    private String DistributorList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_distributor);
        getSupportActionBar().setTitle("Chọn nhà phân phối");

        // Container that receives one button per distributor; it is looked up before the task
        // starts because ShowDistributor adds to it.
        layout = findViewById(R.id.linear_layout_tags);
        //Lay danh sách nha phan phoi
        new mAsyncGetDistributor().execute();
    }
    private void ShowDistributor(){
        // DistributorList holds alternating "code@name" pairs
        String temp[]=DistributorList.split("@");
        // Steps two entries at a time, and the i + 1 bound drops a trailing code that has no name.
        // An empty list splits to a single empty string, so no button is made. Example:
        // "A1@North@B2@South" gives button North with id 0 and button South with id 2.
        for (int i = 0; i + 1 < temp.length; i+=2) {
            Button btnTag = new Button(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 100);
            params.topMargin = 10;
            btnTag.setLayoutParams(params);
            btnTag.setText(temp[i + 1]);

            // Xac dinh id tren nut của nhà phân phối này là gì
            btnTag.setId(i);
            // Neu la nha phan phoi dang duoc chon
            if(GetSettingInfor.loadSiteCode(SelectDistributor.this).equals(temp[i])){
                btnTag.setBackgroundResource(R.drawable.bg1);
            }
            else
            {
                btnTag.setBackgroundResource(R.drawable.bg2);
            }


            btnTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button id is the index of its code in temp, so temp[btnTag.getId()] is
                    // the distributor code, shown in a toast and passed to the switch task; each
                    // tap starts a new task.
                    Toast.makeText(SelectDistributor.this, temp[btnTag.getId()], Toast.LENGTH_LONG).show();
                    new SelectDistributor.mAsyncSwitchDistributor(temp[btnTag.getId()]).execute();
                }
            });
            // add Button to L.L
            layout.addView(btnTag);
        }
    }
    /**
     * Loads the distributor list while a progress dialog is shown; the task result is "OK" only
     * when MethodGetDistributor returns "1".
     */
    public class mAsyncGetDistributor extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SelectDistributor.this);
            progressDialog.setMessage("Đang nhận thông tin...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
        @Override
        protected String doInBackground(String... strings) {
            String result;
            result="";
            // Sends the saved user name. Any other return value, "0" for a missing row set or "-1"
            // for any exception, leaves the result empty, so no buttons appear and the dialog just
            // closes.
            String getInfo = MethodGetDistributor(GetSettingInfor.loadUserName(SelectDistributor.this),SelectDistributor.this);
            if(getInfo.equals("1"))
            {
                result="OK";
            }
            return result;
        }
        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            // Dismissed before the result is checked, so a failed load does not leave the screen
            // blocked.
            progressDialog.dismiss();
            if(text.equals("OK"))
            {
                ShowDistributor();
            }
        }
        /**
         * Returns "1" when the response holds a row list, even an empty one, "0" when that list is
         * null, and "-1" if the call, a cast or a missing column throws. The host part of the URL
         * comes from the saved web service setting.
         */
        private String MethodGetDistributor(String userCode, Context context){
            String result = "-1";
            String urlW = "http://"+ GetSettingInfor.GetWS(SelectDistributor.this) +"/WebServiceDMSSeri.asmx";
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            String NAMESPACE = "http://tempuri.org/", METHOD_NAME = "WebServiceDMSSeri";
            envelope.addMapping(NAMESPACE, METHOD_NAME, this.getClass());
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(urlW);
            SoapObject Request = null;
            Request = new SoapObject(NAMESPACE, "GetDistributor");
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("Usercode");
            pi1.setValue(userCode);
            pi1.setType(Integer.class);
            Request.addProperty(pi1);
            try {
                envelope.setOutputSoapObject(Request);
                envelope.bodyOut = Request;
                // The SOAPAction is the namespace followed by the operation name, matching the
                // request element built above.
                androidHttpTransport.call(NAMESPACE + "GetDistributor", envelope);
                SoapObject response1 = (SoapObject) envelope.getResponse();
                // Reads the second property of the response and then that property's first child
                // as the list of rows. A response of any other shape makes a cast or index throw,
                // and the method returns "-1".
                SoapObject response = (SoapObject) response1.getProperty(1);
                SoapObject rows = (SoapObject) response.getProperty(0);
                // Reset only after the response has been parsed this far, so a call that fails
                // earlier leaves the previous value untouched.
                DistributorList="";
                if (rows !=null) {
                    String Sitecode="";
                    String SiteName="";
                    if(rows.getPropertyCount()>0){
                        for (int i = 0; i < rows.getPropertyCount(); i++) {
                            SoapObject row = (SoapObject) rows.getProperty(i);
                            Sitecode=row.getProperty("Sitecode").toString();
                            SiteName=row.getProperty("SiteName").toString();
                            // The first row starts the string and later rows are appended with a
                            // leading @, so codes and names keep alternating with no empty entry
                            // at the front.
                            if(DistributorList.equals(""))
                            {
                                DistributorList=Sitecode+ "@" + SiteName;
                            }
                            else
                            {
                                DistributorList=DistributorList+ "@" + Sitecode + "@"+ SiteName;
                            }
                        }
                    }
                    result="1";
                }
                else {
                    result = "0";
                }
            }
            catch (final Exception e) {
                result = "-1";
            }
            return result;
        }
    }
    /**
     * Switches to the distributor given at construction. There is no progress dialog, so the list
     * stays on screen and tappable until the call ends.
     */
    public class mAsyncSwitchDistributor extends AsyncTask<String, String, String> {
        String Sitecode;

        public mAsyncSwitchDistributor(String Sitecode) {
            this.Sitecode = Sitecode;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... strings) {
            String result;
            result="";
            // The chosen site code is passed as the token and sent as the Token parameter of
            // SwitchDistributor.
            String getInfo = MethodSwitchDistributor(Sitecode,SelectDistributor.this);
            if(getInfo.equals("1"))
            {
                result="OK";
            }
            return result;
        }
        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            // On success the activity closes. Otherwise, including when the service returned no
            // rows, an error message is written into the layout's textView and the screen stays
            // open.
            if(text.equals("OK"))
            {
                finish();
            }
            else
            {
                TextView textView=findViewById(R.id.textView);
                textView.setText("Thông tin đăng nhập không đúng");
            }
        }
        /**
         * Starts at "-1" and becomes "0" once the response has been parsed. It becomes "1" only if
         * at least one row was stored, and any exception sets it back to "-1".
         */
        private String MethodSwitchDistributor(String token, Context context){
            String result = "-1";
            String urlW = "http://" + GetSettingInfor.GetWS(SelectDistributor.this)+"/WebServiceDMSSeri.asmx";

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            String NAMESPACE = "http://tempuri.org/", METHOD_NAME = "WebServiceDMSSeri";
            envelope.addMapping(NAMESPACE, METHOD_NAME, this.getClass());
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(urlW);
            SoapObject Request = null;
            Request = new SoapObject(NAMESPACE, "SwitchDistributor");

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("Token");
            pi2.setValue(token);
            pi2.setType(Integer.class);
            Request.addProperty(pi2);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("UserName");
            pi3.setValue(GetSettingInfor.loadUserName(SelectDistributor.this));
            pi3.setType(Integer.class);
            Request.addProperty(pi3);
            try {
                envelope.setOutputSoapObject(Request);
                envelope.bodyOut = Request;

                androidHttpTransport.call(NAMESPACE + "SwitchDistributor", envelope);

                SoapObject response1 = (SoapObject) envelope.getResponse();


                SoapObject response = (SoapObject) response1.getProperty(1);
                SoapObject rows = (SoapObject) response.getProperty(0);

                result = "0";
                // Each row rewrites the same preference keys, so with several rows the last one
                // wins. The site code, user name and description come from this screen and the
                // saved settings, not from the response.
                if (rows.getPropertyCount()>0) {
                    for (int i = 0; i < rows.getPropertyCount(); i++) {
                        SoapObject row = (SoapObject) rows.getProperty(i);

                        String Sitecode=this.Sitecode;
                        String UserDes= GetSettingInfor.loadUserDes(SelectDistributor.this);
                        String data= row.getProperty("data").toString();
                        String SiteName=row.getProperty("SiteName").toString();
                        String WebServiceSmartphone=row.getProperty("WebServiceSmartphone").toString();
                        String ServerCDC=row.getProperty("ServerCDC").toString();
                        String DatabaseCDC=row.getProperty("DatabaseCDC").toString();
                        String ServerDataBase=row.getProperty("ServerDataBase").toString();
                        String vendorinterface=row.getProperty("vendorinterface").toString();

                        SharedPreferences.Editor editor = getSharedPreferences("LoginSetting", MODE_PRIVATE).edit();
                        editor.putString("UserName", GetSettingInfor.loadUserName(SelectDistributor.this));
                        editor.putString("SiteCode", Sitecode);
                        editor.putString("UserDes",UserDes);
                        editor.putString("data",data);
                        editor.putString("SiteName", SiteName);
                        // The user type is set to Leader after every successful switch, whatever
                        // it was before.
                        editor.putString("Usertype","Leader");
                        editor.putString("vendorinterface",vendorinterface);
                        editor.putString("WebServiceSmartphone",WebServiceSmartphone);
                        editor.putString("ServerCDC",ServerCDC);
                        editor.putString("DatabaseCDC",DatabaseCDC);
                        editor.putString("ServerDataBase",ServerDataBase);
                        // apply writes to disk in the background, but later reads of LoginSetting
                        // in this process see the new values at once, so screens shown after
                        // finish get the new site.
                        editor.apply();

                        result="1";
                    }
                }

            }
            catch (final Exception e) {
                result = "-1";
            }
            return result;
        }
    }
}
