/*
 * Moves data between the device and a remote web service: two AsyncTasks download data into local
 * SQLite tables, and a static method reports a customer visit. Each task shows a non-cancelable
 * progress dialog in onPreExecute and does the network call and table refresh in doInBackground.
 * onPostExecute then dismisses the dialog; the task result is "OK" on success and an empty string
 * otherwise. A refresh deletes all rows of its table through SQLHelper.db and then inserts through
 * MainActivity.myDb, so the database must be open before either task runs. Host, token and user
 * name come from GetSettingInfor.
 */
package com.norsavan.hptdms.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SyswebService {
    /**
     * Downloads the module list for one user type from a JSON endpoint and replaces the contents
     * of the Module table.
     */
    public static  class AsyncTaskGetModule extends AsyncTask<String, String, String> {
        private String Usertype;
        private Context context;
        public AsyncTaskGetModule(Context context,ProgressDialog progressDialog,String Usertype) {
            this.context = context;
            this.progressDialog = progressDialog;
            this.Usertype = Usertype;
        }
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Đang nhận dữ liệu...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Only an inner result of "1" becomes "OK". Network and parse failures give "-1", so the
         * task result is an empty string, and onPostExecute only closes the dialog either way.
         */
        @Override
        protected String doInBackground(String... args) {
            String result = MethodGetModule();
            if (result.equals("1")){
                return "OK";}
            else
                return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
        }

        private String MethodGetModule() {
            // The server knows leaders under the "USM" user type
            if (Usertype.equals("Leader")) {
                Usertype = "USM";
            }
            // The user type is placed into the query string as is. For example, a stored "Leader"
            // ends up as "GetModule?UserType=USM" after the mapping above.
            String WebServiceURL = "http://"+ GetSettingInfor.GetWS(context)+"/api/SMARTPhone/GetModule?UserType="+Usertype;
            // Starts as success, so an empty but valid array still returns "1". Only the catch
            // blocks change it.
            String mResult = "1";
            BufferedReader reader = null;
            try {
                URL url = new URL(WebServiceURL);
                URLConnection urlConnection = url.openConnection();
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops the line breaks. That does not affect JSON parsing, because
                // whitespace between tokens is optional.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String ListModule = buffer.toString();
                try {
                    // Parsing happens before the delete, so a body that is not a JSON array leaves
                    // the old Module rows in place. A missing key inside the loop throws after the
                    // delete, though. For example, with three entries where the second lacks
                    // IconName, the table ends with one row and the method returns "-1".
                    JSONArray jsonArray = new JSONArray(ListModule);
                    SQLHelper.db.execSQL("Delete from [Module]");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String Group                = jsonObject.getString("Group");
                            String ID                    = jsonObject.getString("ID");
                            String Description           = jsonObject.getString("Description");
                            String SortOrder             = jsonObject.getString("SortOrder");
                            String IconName              = jsonObject.getString("IconName");
                            com.norsavan.hptdms.MainActivity.myDb.InsertModule(Group, ID, Description, SortOrder, IconName);
                        }
                    } else {
                        // A toast needs the main thread's looper
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Không có dữ liệu",
                                Toast.LENGTH_SHORT).show());
                    }
                } catch (JSONException jsonException) {
                    Log.e("App", "Failure", jsonException);
                    mResult = "-1";
                }
            } catch (Exception ex) {
                Log.e("App", "AsyncTaskGetModule", ex);
                mResult = "-1";
            } finally {
                // The reader is closed on every path out of the try, including both failure paths.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return mResult;
        }
    }

    /**
     * Downloads the user's invoice transactions through the SOAP method GetReader, sending a SQL
     * query as CmdStr. It replaces the contents of the local ARINVOICETRANSITION table with the
     * rows that come back.
     */
    public static  class AsyncTaskGetInvTransaction extends AsyncTask<String, String, String> {
        private Context context;
        public AsyncTaskGetInvTransaction(Context context,ProgressDialog progressDialog) {
            this.context = context;
            this.progressDialog = progressDialog;

        }
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Đang nhận dữ liệu...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String result = MethodGetInvTransaction(GetSettingInfor.loadData(context),GetSettingInfor.loadUserName(context));
            if (result.equals("1")){
                return "OK";}
            else
                return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
        }

        /**
         * Returns "1" after a refresh and "-1" on any exception. It returns "0" when the row
         * container is null, by which point the local table has already been cleared.
         */
        private String MethodGetInvTransaction(String Data,String UserName) {
            String SOAP_ACTION = "http://tempuri.org/GetReader";
            String METHOD_NAME = "GetReader";
            String NAMESPACE = "http://tempuri.org/";
            String URL = "http://"+ GetSettingInfor.GetWS(context)+"/WebServiceDMSSeri.asmx";
            String mResult;

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://tempuri.org/", "WebServiceDMSSeri", this.getClass());
            envelope.dotNet = true;

            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);


            PropertyInfo propertyInfo_Data = new PropertyInfo();
            propertyInfo_Data.setName("Token");
            propertyInfo_Data.setValue(Data);
            propertyInfo_Data.setType(Integer.class);
            request.addProperty(propertyInfo_Data);

            // Quotes are doubled so the user name stays a single SQL string literal
            String SafeUserName = String.valueOf(UserName).replace("'", "''");
            // The column names in this SELECT, including lowercase customer_name, address and
            // phone, are the property names read back below. Renaming one side alone breaks the
            // parsing. Null GPS values are already turned into 0 by the CASE expressions.
            String CmdStr = "SELECT     INTRAN.InvNum, INTRAN.PersonKey, INTRAN.InvAmt, INTRAN.InvCustomer, INTRAN.TransDate, INTRAN.PayAmt, INTRAN.PayNumber, INTRAN.PayDisc, INTRAN.PickNum, INTRAN.isCr, \n" +
                    "                      ARCUST.customer_name, ARCUST.address, ARCUST.Street, ARCUST.Ward, ARCUST.TownCode, ARCUST.ProvinceCode,case when ARCUST.GPSV is null then 0 else ARCUST.GPSV end as GPSV,case when ARCUST.GPSH is null then 0 else ARCUST.GPSH end as GPSH,  ARCUST.phone\n" +
                    "FROM         ARINVOICETRANSITION AS INTRAN INNER JOIN\n" +
                    "                      ARCUST ON INTRAN.InvCustomer = ARCUST.customer_key\n" +
                    "WHERE     (INTRAN.PersonKey = '"+ SafeUserName +"')  AND (INTRAN.IsReturn = 0)";

            PropertyInfo propertyInfo_CmdStr = new PropertyInfo();
            propertyInfo_CmdStr.setName("CmdStr");
            propertyInfo_CmdStr.setValue(CmdStr);
            propertyInfo_CmdStr.setType(Integer.class);
            request.addProperty(propertyInfo_CmdStr);

            try {
                envelope.setOutputSoapObject(request);
                envelope.bodyOut = request;
                httpTransportSE.call(SOAP_ACTION, envelope);
                SoapObject resultObject = (SoapObject) envelope.getResponse();
                // The rows sit two levels down: the second property of the response, then its
                // first property, whose children are one SoapObject per row. A different response
                // shape throws here, yielding "-1" before the local table is touched.
                SoapObject resultObject1 = (SoapObject) resultObject.getProperty(1);
                SoapObject resultObject2 =  (SoapObject) resultObject1.getProperty(0);
                // The delete runs only once the response has been navigated this far, but before
                // any row is inserted. A row that lacks a property throws inside the loop, leaving
                // only the rows inserted up to that point.
                SQLHelper.db.execSQL("Delete from ARINVOICETRANSITION");
                mResult = "0";
                if (resultObject2 != null) {
                    int soluong = resultObject2.getPropertyCount();
                    if (soluong > 0) {
                        for (int i = 0; i < resultObject2.getPropertyCount(); i++) {
                            String InvNum,PersonKey,InvAmt,InvCustomer,TransDate,PayAmt,PayNumber,PayDisc,PickNum,isCr,Customer_name,address,Street,Ward,TownCode,ProvinceCode,GPSV,GPSH,Phone;
                            SoapObject soapObject = (SoapObject) resultObject2.getProperty(i);
                            InvNum        = soapObject.getProperty("InvNum").toString();
                            PersonKey     = soapObject.getProperty("PersonKey").toString();
                            InvAmt        = soapObject.getProperty("InvAmt").toString();
                            InvCustomer   = soapObject.getProperty("InvCustomer").toString();
                            TransDate     = soapObject.getProperty("TransDate").toString();
                            PayAmt        = soapObject.getProperty("PayAmt").toString();
                            PayNumber     = soapObject.getProperty("PayNumber").toString();
                            // "anyType{}" is the text that ksoap2 gives an empty element. Empty
                            // PayNumber, address, Street, Ward and Phone become empty strings, and
                            // empty GPSV or GPSH become "0". TownCode and ProvinceCode are kept as
                            // returned.
                            if(PayNumber.equals("anyType{}")){PayNumber ="";}
                            PayDisc       = soapObject.getProperty("PayDisc").toString();
                            PickNum       = soapObject.getProperty("PickNum").toString();
                            isCr          = soapObject.getProperty("isCr").toString();
                            Customer_name = soapObject.getProperty("customer_name").toString();
                            address       = soapObject.getProperty("address").toString();
                            // The server's boolean becomes the integer flag stored in isCr: "True"
                            // or "true" gives "1", and anything else gives "0".
                            if(isCr.toLowerCase().equals("true"))
                            {isCr = "1";}else{isCr ="0";}
                            if(address.equals("anyType{}")){address ="";}
                            Street        = soapObject.getProperty("Street").toString();
                            if(Street.equals("anyType{}")){Street ="";}
                            Ward          = soapObject.getProperty("Ward").toString();
                            if(Ward.equals("anyType{}")){Ward ="";}
                            TownCode      = soapObject.getProperty("TownCode").toString();
                            ProvinceCode  = soapObject.getProperty("ProvinceCode").toString();
                            GPSV  = soapObject.getProperty("GPSV").toString();
                            GPSH  = soapObject.getProperty("GPSH").toString();
                            Phone = soapObject.getProperty("phone").toString();
                            if(Phone.equals("anyType{}")){Phone = "";}
                            if(GPSV.equals("anyType{}")){GPSV = "0";}
                            if(GPSH.equals("anyType{}")){GPSH = "0";}
                            // The boolean returned by each insert is not used, so mResult depends
                            // only on the loop reaching its end.
                            com.norsavan.hptdms.MainActivity.myDb.InsertINVOICETRANS(InvNum, PersonKey,  InvAmt, InvCustomer, TransDate, PayAmt, PayNumber, PayDisc, PickNum, isCr, Customer_name, address, Street, Ward,TownCode,ProvinceCode,GPSV,GPSH,Phone);
                        }
                    }
                    mResult = "1";
                }
            } catch (Exception ex) {
                mResult = "-1";
            }
            return mResult;
        }
    }

    /** Records the user's visit of a customer at a position (SOAP ShopVisitTracking); the server answers "1". */
    public static String ShopVisitTracking(Context context, String CustomerKey, String Code, String latitude, String longitude) {
        // Site code, token and user name come from settings. The caller supplies the customer, the
        // visit code and the coordinates as text.
        SoapObject request = new SoapObject("http://tempuri.org/", "ShopVisitTracking");
        request.addProperty("Sitecode", GetSettingInfor.loadSiteCode(context));
        request.addProperty("Token", GetSettingInfor.loadData(context));
        request.addProperty("CustomerKey", CustomerKey);
        request.addProperty("Usercode", GetSettingInfor.loadUserName(context));
        request.addProperty("Code", Code);
        request.addProperty("latitude", latitude);
        request.addProperty("longitude", longitude);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            // The call blocks until the service answers, so it must run off the main thread.
            new HttpTransportSE("http://" + GetSettingInfor.GetWS(context) + "/WebServiceDMSSeri.asmx")
                    .call("http://tempuri.org/ShopVisitTracking", envelope);
            // The text of the response is returned as is, and any exception gives "-1".
            return envelope.getResponse().toString();
        } catch (Exception ex) {
            Log.e("App", "ShopVisitTracking", ex);
            return "-1";
        }
    }
}
