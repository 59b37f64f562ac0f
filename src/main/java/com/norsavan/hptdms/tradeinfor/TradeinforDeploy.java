/*
 * Shows the survey questions of one project for one customer, fetched as JSON over HTTP, and sends
 * the answers to a SOAP web service. onCreate starts mAsyncGetProjectDetail, whose onPostExecute
 * fills the shared ListTradeProject list and binds it to the list view. Tapping a Picture row
 * stores its position in Select and opens the camera; onActivityResult scales the photo, turns it
 * into PNG bytes and attaches it to that row, or parks it in pendingImage while rows are still
 * loading. Save runs mAsyncTradeinfor, which uploads the rows one by one and reports success only
 * when the list is non-empty and every upload answers 1.
 */
package com.norsavan.hptdms.tradeinfor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.Adapter.TradeDeployAdapter;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.SQLHelper;
import com.norsavan.hptdms.data.model.TradeDeploy_item;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TradeinforDeploy extends AppCompatActivity {
    private ProgressDialog progressDialog;
    /**
     * Customerkey and CustomerName come from the list screen under those extra names, while
     * ProjectCode arrives as Values. ProjectCode selects the detail rows and is sent with each
     * answer.
     */
    private String Customerkey,CustomerName,ProjectCode;
    private ListView listView;
    TradeDeployAdapter arrayAdapter;
    /**
     * Position of the Picture row waiting for a photo, -1 until one is tapped. It is saved with
     * imageUri, so a recreated screen still knows which row the photo belongs to.
     */
    private int Select = -1;
    /**
     * Filled only by mAsyncGetProjectDetail. The camera result writes photos into its items.
     */
    List<TradeDeploy_item> ListTradeProject;
    static final int PICTURE_RESULT = 1;
    Uri imageUri;
    /**
     * Holds a photo that came back before the rows were downloaded, as when the screen was
     * recreated while the camera was open. The download's onPostExecute attaches it to row Select
     * and clears it.
     */
    private byte[] pendingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradeinfor_deploy);
        Intent intent = getIntent();
        Customerkey = intent.getStringExtra("Customerkey");
        CustomerName = intent.getStringExtra("CustomerName");
        ProjectCode = intent.getStringExtra("Values");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Khảo sát thị trường");

        listView = findViewById(R.id.listview);
        ListTradeProject = new ArrayList<>();
        // The camera may outlive this screen; its photo goes to the row that was picked
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            Select = savedInstanceState.getInt("Select", -1);
        }
        // Rows are downloaded on every create, including after recreation. The list starts empty
        // each time, and values entered before a recreation are not kept.
        new mAsyncGetProjectDetail().execute();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TradeDeploy_item  item = (TradeDeploy_item) listView.getItemAtPosition(position);
                // Only Picture rows react to a tap here.
                if (item.getValuetype().equals("Picture")){
                    Select=position;
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "New Picture");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                    // A MediaStore entry is created first so the camera writes its full-size image
                    // to that URI rather than returning a thumbnail.
                    imageUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent1, PICTURE_RESULT);
                }
            }
        });

        Button Save = findViewById(R.id.btt_save);
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a fresh upload task. The dialog it shows cannot be cancelled,
                // which blocks a second press while one is running.
                mAsyncTradeinfor async = new mAsyncTradeinfor();
                async.execute();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putInt("Select", Select);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PICTURE_RESULT)
        {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The photo is read back from imageUri, which onSaveInstanceState keeps when
                    // the screen is recreated during capture.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                    // 600 is the target width; ResizedBitmap decides whether scaling really
                    // happens.
                    bitmap = ResizedBitmap(bitmap,600);
                    byte[] bytes = bitmaptoByteArray(bitmap);
                    // After a recreation the download may not have finished. A Select beyond the
                    // loaded rows keeps the bytes for later instead of indexing past the list.
                    if (Select < ListTradeProject.size())
                        ListTradeProject.get(Select).setImage(bytes);
                    else
                        pendingImage = bytes; // the rows are still loading
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect and photos can stay large as bytes.
     * These bytes are later Base64-encoded for upload.
     */
    private byte[] bitmaptoByteArray(Bitmap bmp)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG,100,stream);
        return stream.toByteArray();
    }

    /**
     * Scales down to newWidth only when the width exceeds 600 and the pixel data exceeds 500000
     * bytes; narrower images come back as they are. A 1200x900 ARGB_8888 bitmap gives ratio 2.0
     * and 4,320,000 bytes, so it becomes 600x450. A 700x150 one holds 420,000 bytes and is
     * returned unscaled.
     */
    public Bitmap ResizedBitmap(Bitmap bitmap , int newWidth){
        int width = bitmap.getWidth();
        if(width>600)
        {
            float ratio = (float) width/newWidth;

            int height =bitmap.getHeight();

            // Dividing both sides by the same ratio keeps the aspect, and the int casts round
            // down.
            width=(int)(width/ratio);
            height=(int)(height/ratio);
            if(bitmap.getByteCount()<=500000)
                return bitmap;
            bitmap=Bitmap.createScaledBitmap(bitmap,width,height,true);
        }

        return bitmap;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button closes this screen; other items get the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reads the cached detail rows of ProjectCode from TradeInforProjectDetail, numbered 1, 2, 3
     * in Description order. Any failure returns null rather than an empty list.
     */
    private ArrayList<TradeDeploy_item> LoadListTradeProject(){
        try{
            ArrayList<TradeDeploy_item> items = new ArrayList<>();
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables("TradeInforProjectDetail");
            // appendWhereEscapeString quotes and escapes the code as an SQL string literal, so a
            // code containing a quote cannot break the clause.
            sqLiteQueryBuilder.appendWhere("TradeInforProjectCode=");
            sqLiteQueryBuilder.appendWhereEscapeString(String.valueOf(ProjectCode));
            String[] projection = new String[]{"ProjectDetailCode", "Description", "Valuetype"};
            Cursor cursor = sqLiteQueryBuilder.query(SQLHelper.db, projection, null, null, null, null, " Description ASC");
            if (cursor != null && cursor.moveToFirst()) {
                int Order = 0;
                do {
                    Order++;
                    String TradeInforProjectCode = ProjectCode;
                    String ProjectDetailCode = cursor.getString(cursor.getColumnIndex("ProjectDetailCode"));
                    String Description = cursor.getString(cursor.getColumnIndex("Description"));
                    String Valuetype = cursor.getString(cursor.getColumnIndex("Valuetype"));
                    if (Valuetype.equals("anyType{}"))
                        Valuetype = "";
                    // Each row starts with an empty value, as the downloaded rows do.
                    items.add(new TradeDeploy_item( Order+"", TradeInforProjectCode, ProjectDetailCode, Description, Valuetype,""));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return items;
        }
        catch (Exception e){
            return null;
        }
    }
    // Downloads the project's detail rows as JSON
    protected class mAsyncGetProjectDetail extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            BufferedReader reader = null;

            try {
                // The query string carries a fixed token, and the project code is appended as it
                // stands.
                URL url = new URL("http://"+ GetSettingInfor.GetWS(TradeinforDeploy.this)+"/api/Tradeinfor/GetTradeInforProjectDetail?token=YOUR_API_TOKEN&TradeInforProjectCode="+ProjectCode);
                URLConnection con = url.openConnection();
                reader = new BufferedReader(new InputStreamReader(  con.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                // Lines are joined without separators, which does not change JSON, where line
                // breaks are only whitespace.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                return buffer.toString();
            } catch (Exception e) {
                Log.e("App", "mAsyncGetProjectDetail", e);
                // A null result makes onPostExecute leave the list untouched, so a failed download
                // shows no rows and no message beyond the log.
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (response != null) {
                // The list is cleared before parsing. If parsing fails partway, the rows read so
                // far stay in it, but the adapter is not rebound.
                ListTradeProject.clear();
                try {
                    int Order = 0;
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        // Order is the 1-based position in the reply, stored as text; the first
                        // row gets 1.
                        Order++;
                        JSONObject row = json.getJSONObject(i);
                        String TradeInforProjectCode = ProjectCode;

                        // getString throws JSONException when a key is missing, which stops the
                        // loop at that row.
                        String ProjectDetailCode = row.getString("ProjectDetailCode");
                        String Description = row.getString("Description");
                        String Valuetype = row.getString("Valuetype");

                        // Each row starts with an empty value, and the project code comes from
                        // this screen, not from the JSON.
                        TradeDeploy_item item = new TradeDeploy_item(Order+"", TradeInforProjectCode, ProjectDetailCode, Description, Valuetype, "");
                        ListTradeProject.add(item);

                    }
                    // Attaches a photo taken before the rows existed, provided its row falls
                    // within the downloaded list.
                    if (pendingImage != null && Select < ListTradeProject.size()) {
                        ListTradeProject.get(Select).setImage(pendingImage);
                        pendingImage = null;
                    }
                    // A new adapter is built on each download, around the same ListTradeProject
                    // list.
                    arrayAdapter = new TradeDeployAdapter(TradeinforDeploy.this, (ArrayList<TradeDeploy_item>) ListTradeProject);
                    listView.setAdapter(arrayAdapter);
                } catch (JSONException e) {
                    Log.e("App", "Failure", e);
                }
            }
        }
    }

    /**
     * Uploads the answers. onPreExecute blocks the screen with a dialog, doInBackground sends one
     * SOAP call per row, and onPostExecute shows a success or failure toast.
     */
    public class mAsyncTradeinfor extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TradeinforDeploy.this);
            progressDialog.setMessage("Đang gửi thông tin trade marketing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String ResultCode) {
            super.onPostExecute(ResultCode);
            progressDialog.dismiss();
            if(ResultCode.equals("OK")) {
                Toast.makeText(TradeinforDeploy.this, "Hoàn thành gửi thông tin", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(TradeinforDeploy.this, "Lỗi gửi thông tin", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            String SelectResultCode = "";
            String SiteCode = GetSettingInfor.loadSiteCode(TradeinforDeploy.this);
            String Token = GetSettingInfor.loadData(TradeinforDeploy.this);
            String Salesp = GetSettingInfor.loadUserName(TradeinforDeploy.this);
            String Value;
            String TradeInforProjectCode;
            String ProjectDetailCode;
            String Valuetype;
            Context context= TradeinforDeploy.this;
            String executeRequest = "";
            // Rows are read through the list view, so the count is whatever the bound adapter
            // holds. With no adapter or no rows the loop is skipped, and the result is a failure.
            for (int i = 0; i < listView.getCount(); i++) {
                TradeDeploy_item item = (TradeDeploy_item) listView.getItemAtPosition(i);
                Value = item.getValue();
                TradeInforProjectCode = ProjectCode;
                ProjectDetailCode = item.getProjectDetailCode();
                Valuetype = item.getValuetype();
                // An unanswered Yes/No row is sent as 0.
                if(Valuetype.equals("Yes/No")&&Value.equals(""))
                    Value = "0";
                if(Valuetype.equals("Picture")){
                    // Picture rows send the photo bytes as Base64 text instead of the typed value.
                    Value = Base64.encode(item.getImage());
                }
                String uploaded = UploadTradeinfor(SiteCode, Token, Salesp, Customerkey, Value, TradeInforProjectCode, ProjectDetailCode, Valuetype, context);
                // The first failed row decides the result
                if (i == 0 || executeRequest.equals("1"))
                    executeRequest = uploaded;
            }
            // Every row is uploaded even after a failure, but the result follows the answers only
            // while they are 1. Answers 1, 0, 1 give 0 and a failure toast; only answers that are
            // all 1 give OK.
            if (executeRequest.equals("1"))
                SelectResultCode = "OK";
            return SelectResultCode;
        }
        /**
         * Sends one answer to the UploadTradeinforImage operation, every field as a string, and
         * returns the reply as text. On any exception it returns the exception's text, which never
         * equals 1 and so counts as a failure.
         */
        public String UploadTradeinfor(String SiteCode, String Token, String Salesp, String CustomerKey, String Value, String TradeInforProjectCode, String ProjectDetailCode, String Valuetype,Context context) {
            String URL = "http://" + GetSettingInfor.GetWS(TradeinforDeploy.this) + "/WebServiceDMSSeri.asmx";

            SoapSerializationEnvelope envelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://tempuri.org/", "WebServiceDMSSeri", getClass());
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new
                    HttpTransportSE(URL);
            SoapObject request = new SoapObject("http://tempuri.org/", "UploadTradeinforImage");
            PropertyInfo pi = new PropertyInfo();
            pi.setName("SiteCode");
            pi.setValue(SiteCode);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("Token");
            pi.setValue(Token);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("Salesp");
            pi.setValue(Salesp);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("Customerkey");
            pi.setValue(CustomerKey);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("Value");
            pi.setValue(Value);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("Value");
            pi.setValue(Value);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("TradeInforProjectCode");
            pi.setValue(TradeInforProjectCode);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("ProjectDetailCode");
            pi.setValue(ProjectDetailCode);
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("Valuetype");
            pi.setValue(Valuetype);
            pi.setType(String.class);
            request.addProperty(pi);

            // The call goes through this envelope, set to dotNet mode with the request as its
            // body.
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            Object object;
            try {
                androidHttpTransport.call("http://tempuri.org/UploadTradeinforImage", soapEnvelope);
                object = soapEnvelope.getResponse();
            } catch (Exception ex) {
                object = ex.toString();
            }
            return object.toString();
        }
    }
}
