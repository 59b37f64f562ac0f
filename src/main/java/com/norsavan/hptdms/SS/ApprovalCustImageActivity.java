/*
 * Lets a user review a pending customer on a server page and send an approval call for it.
 * onCreate loads that page in a WebView, passing the stored login values and the customer key and
 * coordinates from the intent as query parameters. Each of the two buttons starts
 * mAsyncApprovalNewCustomer with type "1" or "0". The task shows a blocking progress dialog, sends
 * a SOAP ApprovalNewCustomer request with the reason text, and on success rewrites the customer's
 * key in the local TCARCUST table to the key the server returned. It then shows a toast with the
 * result.
 */
package com.norsavan.hptdms.SS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.MainActivity;
import com.norsavan.hptdms.MyWebViewClient;
import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;

import java.io.InputStream;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ApprovalCustImageActivity extends AppCompatActivity {
    private WebView webView;
    String CustomerKey;
    /**
     * Created in the task's onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog progressDialog;
    TextView tvReason;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_cust_image);
        getSupportActionBar().setTitle("Duyệt thông tin khách hàng");
        webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        progressBar = findViewById(R.id.progressBar);
        // The page-loading client is given the progress bar from the layout along with this
        // activity.
        webView.setWebViewClient(new MyWebViewClient(progressBar,ApprovalCustImageActivity.this));

        // A value not yet saved is read as an empty string and goes into the page URL as an empty
        // parameter.
        SharedPreferences loginSetting = getSharedPreferences("LoginSetting", MODE_PRIVATE);
        String SiteCode = loginSetting.getString("SiteCode", "");
        String Data = loginSetting.getString("data", "");
        String UserName = loginSetting.getString("UserName", "");

        Intent intent = getIntent();
        // Kept as a field because the background task sends it to the server and also uses it to
        // find the local row to update.
        CustomerKey =intent.getStringExtra("Values");
        String latitude=intent.getStringExtra("Lat");
        String longitude =intent.getStringExtra("Long");
        // Values are joined into the query string as they are; for example, latitude "10.5" gives
        // &latitude=10.5, and a missing extra becomes the text null.
        goUrl("http://" + GetSettingInfor.GetWS(ApprovalCustImageActivity.this)+ "/WebMobilePage/USM/ImgaCustomer.aspx?UserName="+UserName+"&SiteCode="+SiteCode
                +"&Data="+Data+"&latitude="+latitude+"&longitude="+longitude+"&CustomerKey="+CustomerKey);

        Button button2 =findViewById(R.id.button2);
        Button button3 =findViewById(R.id.button3);
        tvReason=findViewById(R.id.textView3);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" goes to the task and is sent as the Type parameter of the SOAP call.
                new mAsyncApprovalNewCustomer("1").execute();

            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call with Type "0"; everything else in the request, including the reason
                // text, is identical.
                new mAsyncApprovalNewCustomer("0").execute();

            }
        });

    }

    // Escapes single quotes for use inside an SQL string literal.
    private static String sqlEscape(String value) {
        // Doubling each quote keeps the value inside its literal, so a'b becomes a''b; null is
        // returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Each AsyncTask instance runs only once, so every click builds a new one; the type given to
     * the constructor travels with it into the request.
     */
    public class mAsyncApprovalNewCustomer extends AsyncTask<String, String, String> {

        String _type;
        mAsyncApprovalNewCustomer(String type){
            _type=type;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ApprovalCustImageActivity.this);
            progressDialog.setMessage("Đang duyệt khách hàng...");
            // Not cancelable, so the dialog stays up while the call runs; onPostExecute dismisses
            // it on both success and failure.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result="";
            String _siteCode = GetSettingInfor.loadSiteCode(ApprovalCustImageActivity.this);
            String _token = GetSettingInfor.loadData(ApprovalCustImageActivity.this);
            // isChangeCode is always "0" here, and the reason typed by the user is sent as the
            // Note.
            result=ApprovalNewCustomer(_siteCode,_token,CustomerKey,"0",tvReason.getText().toString(),ApprovalCustImageActivity.this);

            // "-1" is what ApprovalNewCustomer returns on any exception, so a server reply of
            // exactly -1 also counts as failure. Any other reply is taken as the customer's new
            // key: if the server answers ABC for key X, the local row with Customerkey X is
            // changed to ABC.
            if (!result.equals("-1")) {
                MainActivity.myDb.ExecuteCm("Update TCARCUST set Customerkey='"+sqlEscape(result)+"' where Customerkey='"+sqlEscape(CustomerKey)+"'");
                result="OK";
            }
            else
                result="";
            // Only "OK" counts as success in onPostExecute; the empty string from the failure
            // branch leads to the error toast.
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
            if (result.equals("OK")) {
                Toast.makeText(ApprovalCustImageActivity.this, "Hoàn thành duyệt khách hàng", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(ApprovalCustImageActivity.this, "Lỗi duyệt khách hàng", Toast.LENGTH_LONG).show();
        }
        /**
         * Builds a SOAP 1.1 request for the ApprovalNewCustomer operation with six string
         * parameters, in the order SiteCode, Token, NewCustomerKey, isChangeCode, Note and Type.
         * It posts the request to WebServiceDMSSeri.asmx on the configured host and returns the
         * reply as text, or "-1" on failure.
         */
        public String ApprovalNewCustomer(String SiteCode, String Token,String CustomerKey, String isChangeCode, String Note, Context context) {
            String SOAP_ACTION = "http://tempuri.org/ApprovalNewCustomer";
            String METHOD_NAME = "ApprovalNewCustomer";

            String NAMESPACE = "http://tempuri.org/";
            String URL = "http://" + GetSettingInfor.GetWS(ApprovalCustImageActivity.this)+ "/WebServiceDMSSeri.asmx";

            Object response = "";

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.addMapping(NAMESPACE, "WebServiceDMSSeri", this.getClass());
            soapEnvelope.dotNet = true;
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo SiteCodePI = new PropertyInfo();
            SiteCodePI.setName("SiteCode");
            SiteCodePI.setValue(SiteCode);
            SiteCodePI.setType(String.class);
            request.addProperty(SiteCodePI);

            PropertyInfo TokenPI = new PropertyInfo();
            TokenPI.setName("Token");
            TokenPI.setValue(Token);
            TokenPI.setType(String.class);
            request.addProperty(TokenPI);

            PropertyInfo CustomerKeyPI = new PropertyInfo();
            // The customer key is sent under the name NewCustomerKey, not CustomerKey.
            CustomerKeyPI.setName("NewCustomerKey");
            CustomerKeyPI.setValue(CustomerKey);
            CustomerKeyPI.setType(String.class);
            request.addProperty(CustomerKeyPI);

            PropertyInfo isChangeCodePI = new PropertyInfo();
            isChangeCodePI.setName("isChangeCode");
            isChangeCodePI.setValue(isChangeCode);
            isChangeCodePI.setType(String.class);
            request.addProperty(isChangeCodePI);
            PropertyInfo NotePI = new PropertyInfo();
            NotePI.setName("Note");
            NotePI.setValue(Note);
            NotePI.setType(String.class);
            request.addProperty(NotePI);

            PropertyInfo TypePI = new PropertyInfo();
            TypePI.setName("Type");
            // Taken from the enclosing task: "1" or "0" depending on which button started it.
            TypePI.setValue(_type);
            TypePI.setType(String.class);
            request.addProperty(TypePI);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 writes the body in the form .NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // Any failure in the call, whether network, HTTP or parsing, is caught and reported as
            // "-1" rather than thrown into doInBackground.
            try {
                httpTransportSE.call(SOAP_ACTION, envelope);
                response = envelope.getResponse();


            } catch (Exception exception) {
                response = "-1";
            }

            // The reply object is converted to its string form, which is what doInBackground
            // compares and stores.
            return response.toString();
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void goUrl(String url) {

        if (url.isEmpty()) {
            Toast.makeText(this, "Please enter url", Toast.LENGTH_SHORT).show();
        } else {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            webView.loadUrl(url);
        }
    }
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
