/*
 * Lets a user photograph a promotional display for a customer and program, preview it, and send it
 * to a SOAP web service. Intent extras supply the customer key, coordinates, program id and
 * display type. For types other than "displayspace", the coordinates are reverse-geocoded into an
 * address that is shown on screen and later sent with the photo. The camera writes into a new
 * MediaStore entry, and onActivityResult keeps a downscaled copy in mImageBitmap before deleting
 * the captured file. Confirm runs mAsyncUploadImage, which PNG-encodes and Base64-encodes that
 * bitmap, posts it off the UI thread and reports the result in a toast.
 */
package com.norsavan.hptdms.DSR;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.uploadfiles.CancelableCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DisplayPromotionActivity extends AppCompatActivity{
    private static final int REQUEST_ID_READ_WRITE_PERMISSION = 99;
    ContentValues values;
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back is ignored while CancelableCallback.runningProcess() returns true, so the screen
        // cannot be left mid-process.
        if(!CancelableCallback.runningProcess()) {
            finish();
        }
    }

    ImageView imgPhoto;

    private Button btnPhoto,btnUploadZip,bthinhmau;
    private static final int PICTURE_RESULT = 1;
    /**
     * Lat and Long hold the raw coordinate strings from the intent; they are parsed only for
     * non-"displayspace" types.
     */
    private String CustomerKey = "", Lat, Long, Program_ID = "",displaytype = "";
    /**
     * Set by startingCameraIntent and read again in onActivityResult, so it carries the camera's
     * output location across the round trip.
     */
    Uri imageUri;
    String inputPath = Environment.getExternalStorageDirectory().getPath() + "/" + "TextFiles/";
    String inputFile = "MyZippedFiles.zip";
    String photoPath = "";
    private static final String TAG = "cvaddress";
    /**
     * The only image the upload uses; null until a photo has been taken, and Confirm does nothing
     * while it is null.
     */
    private Bitmap mImageBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_promotion);

        String language = GetSettingInfor.GetLanguage(DisplayPromotionActivity.this);
        Intent intent = getIntent();
        CustomerKey = intent.getStringExtra("CustomerKey");
        // Without a customer key, a placeholder is built from "_" plus the current time in pattern
        // yyMMddmmss, so each upload still gets a key.
        if(CustomerKey == null){
            String localDate = (new SimpleDateFormat("yyMMddmmss")).format(new Date());
            CustomerKey = "_"+ localDate;
        }
        Lat = intent.getStringExtra("Lat");
        Long = intent.getStringExtra("Long");
        Program_ID = intent.getStringExtra("Program_ID");
        displaytype = intent.getStringExtra("displaytype");
        // The displaytype extra must be present, since equals is called on it directly.
        if (displaytype.equals("displayspace")){
            TextView tv_address = findViewById(R.id.tv_address);
            // Display-space pictures carry no location, so the address view is cleared and an
            // empty address is uploaded.
            tv_address.setText("");
            if(language.equals("VNI")) {
                getSupportActionBar().setTitle("Hình không gian trưng bày");
            } else {
                getSupportActionBar().setTitle("Picture Display space");
            }

        } else {
            if(language.equals("VNI")) {
                getSupportActionBar().setTitle("Chụp hình trưng bày");
            } else {
                getSupportActionBar().setTitle("Picture Display Deploy");
            }
            // Both extras must parse as doubles here, otherwise parseDouble throws and onCreate
            // fails.
            double latitude = Double.parseDouble(Lat);
            double longitude = Double.parseDouble(Long);
            // The geocoded address text becomes the Address field of the upload, read back from
            // tv_address in doInBackground.
            String action = getCompleteAddressString(latitude, longitude);
            Toast.makeText(this, action , Toast.LENGTH_LONG).show();
            TextView tv_address = findViewById(R.id.tv_address);
            tv_address.setText(action);
        }
        // On API 24 and above, storage read/write is requested whenever either permission is
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int permissionReadExternalStorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionWriteExternalStorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED || permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_ID_READ_WRITE_PERMISSION);
            }
        }
        imgPhoto = findViewById(R.id.imgPhoto);
        btnPhoto = findViewById(R.id.btnPhoto);
        if(language.equals("VNI")) {
            btnPhoto.setText("CHỤP HÌNH");
        } else {
            btnPhoto.setText("Take Photo");
        }
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startingCameraIntent();
            }
        });

        btnUploadZip = findViewById(R.id.btnUploadZip);
        if(language.equals("VNI")) {
            btnUploadZip.setText("XÁC NHẬN");
        } else {
            btnUploadZip.setText("Confirm");
        }
        btnUploadZip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploading files
                if (mImageBitmap != null) {
                    // Each tap starts a new task; the non-cancelable progress dialog blocks
                    // further taps until it finishes.
                    new mAsyncUploadImage().execute();

                }
            }
        });
        bthinhmau = findViewById(R.id.btnPhotomau);
        if(language.equals("VNI")) {
            bthinhmau.setText("HÌNH MẪU");
        } else {
            bthinhmau.setText("SAMPLE");
        }
        if (displaytype.equals("displayspace")){
            // The sample image exists per program only for deployment pictures, so the button is
            // hidden for display space.
            bthinhmau.setVisibility(View.GONE);
        }
        bthinhmau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network access must stay off the UI thread, so the download runs on a plain
                // background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = "http://images.example:5275/Trungbay/";
                            // The sample is looked up as a PNG named after the program id.
                            url = url + Program_ID +".png";
                            try {
                                URL getimgurl = new URL(url);
                                final Bitmap bmp = BitmapFactory.decodeStream(new BufferedInputStream(getimgurl.openStream()));
                                // Views may only be touched on the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgPhoto.setImageBitmap(bmp);
                                    }
                                });
                            }
                            catch(Exception e) {
                                // Download or decode failures are swallowed and the preview is
                                // left unchanged.
                                e.getMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
    }
    /**
     * Inserts an empty MediaStore image row named after the current milliseconds so the camera app
     * has a content Uri to write the full-size picture into.
     */
    private void startingCameraIntent() {
        String fileName = System.currentTimeMillis()+".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PICTURE_RESULT);

    }

    protected void onActivityResult(int requestCode, int resultCode
            , Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaves early only when the result is not OK and no data came back; other non-OK results
        // fall through and are skipped by the RESULT_OK check.
        if (resultCode != RESULT_OK && data==null) {
            return; 
        }
        if (resultCode == RESULT_OK) {
            try {
                photoPath = getPath(imageUri);
                System.out.println("Image Path : " + photoPath);
                // The decoded, downscaled bitmap stays in memory, so the captured file can be
                // removed afterwards without affecting the upload.
                mImageBitmap = decodeUri(imageUri);
                imgPhoto.setImageBitmap(mImageBitmap);

                //Xoa Hinh luc chup
                String realPath = getRealPathFromURI(imageUri);
                // Removes the full-size photo from storage once its bitmap has been decoded.
                File fdelete = new File(realPath);
                fdelete.delete();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes twice. The first pass reads only the dimensions, and the second decodes at a
     * power-of-two sample size. Halving continues while both sides stay at least 400 after
     * halving. A 3000x4000 image goes to 1500x2000 (scale 2), then 750x1000 (scale 4), then stops
     * because 375 is under 400, so it decodes at about 750x1000.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);
        final int REQUIRED_SIZE = 400;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
    }
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        // When the query yields no cursor, the Uri's own path is returned instead of a file path.
        return uri.getPath();
    }

    /**
     * Unlike getPath there is no null-cursor fallback; the first row's DATA column is taken as the
     * file path.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    // Convert bitmap to bytearray 
    private byte[] bitmaptoByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the byte size follows the
        // bitmap's content.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Parameters come in height-then-width order, and the bitmap is only scaled when its pixel
     * memory exceeds 500000 bytes. A 750x1000 ARGB_8888 bitmap uses 3000000 bytes and is scaled;
     * smaller ones are returned as is.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newheight, int newWidth) {

        Bitmap resizedBitmap;

        if (bm.getByteCount() > 500000) {
            resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newheight, true);
        } else {
            resizedBitmap = bm;
        }
        return resizedBitmap;
    }
    public Bitmap ResizedBitmap(Bitmap bm,int newWidth) {
        Bitmap resizedBitmap;

        // Height is scaled by the same ratio as width to keep proportions. For a 750x1000 bitmap
        // and newWidth 500, the ratio is 1.5 and the new height is 666.
        float ratio = (float) bm.getWidth() / newWidth;

        int newHeight = (int)(bm.getHeight() / ratio);
        if (bm.getByteCount() > 500000) {
            resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        } else {
            resizedBitmap = bm;
            // Below the size threshold the bitmap is kept, and the ratio and computed size are
            // shown in a toast.
            Toast.makeText(this, "Tỉ lệ " + ratio + " " + newWidth + ":" + newHeight  , Toast.LENGTH_LONG).show();
        }

        return resizedBitmap;
    }
    public static byte[] readFile(File file) throws IOException {
        @SuppressWarnings("resource")
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            long longlength = f.length();
            // Casting to int truncates sizes of 2 GB and more, so a mismatch with the long length
            // is reported as an error instead of reading a wrong count.
            int length = (int) longlength;
            if (length != longlength) throw new IOException("File size >= 2 GB");
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }
    }

    /**
     * Runs the upload with a blocking progress dialog: the dialog is created and shown on the UI
     * thread before the work and dismissed in onPostExecute.
     */
    public class mAsyncUploadImage extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DisplayPromotionActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        protected String doInBackground(String... params) {
            byte[] byteArray = bitmaptoByteArray(mImageBitmap);
            TextView tv_address = findViewById(R.id.tv_address);
            // Site code, token and user name come from stored settings; the address is whatever
            // tv_address currently shows.
            String ketqua = UploadCustomerImageDisplay(GetSettingInfor.loadSiteCode(DisplayPromotionActivity.this), GetSettingInfor.loadData(DisplayPromotionActivity.this),GetSettingInfor.loadUserName(DisplayPromotionActivity.this),CustomerKey,byteArray,Program_ID,tv_address.getText().toString(),DisplayPromotionActivity.this);
            // The service signals success with "1", which is mapped to "OK" so onPostExecute can
            // pick the success message; any other reply, including exception text, passes through
            // unchanged.
            if (ketqua.equals("1")){
                ketqua = "OK";
            }
            return ketqua;
        }
        @Override

        protected void onProgressUpdate(String... params) {
            super.onProgressUpdate(params);
        }

        @Override
        protected void onPostExecute(String params) {
            super.onPostExecute(params);
            progressDialog.dismiss();
            if(params.equals("OK")){
                if(GetSettingInfor.GetLanguage(DisplayPromotionActivity.this).equals("VNI")) {
                    Toast.makeText(DisplayPromotionActivity.this, "Hoàn thành gửi hình ảnh", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DisplayPromotionActivity.this, "Send successful", Toast.LENGTH_LONG).show();
                }
            }else{
                // Failures show the raw service reply or exception text.
                Toast.makeText(DisplayPromotionActivity.this, params, Toast.LENGTH_LONG).show();
            }
        }
        /**
         * Builds a .NET-style SOAP 1.1 request with SiteCode, Salesp, Customerkey, Address,
         * programid, displaytype and the Base64 image as ImageData. It posts this to the
         * configured host's asmx endpoint and returns the response as a string.
         */
        public String UploadCustomerImageDisplay(String SiteCode, String Token,String salesp, String Customerkey, byte[] data, String programid,String adress, Context ctx) {
            String url = "http://" + GetSettingInfor.GetWS(DisplayPromotionActivity.this) + "/WebServiceDMSSeri.asmx";
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://tempuri.org/", "WebServiceDMSSeri", getClass());
            envelope.dotNet = true;
            HttpTransportSE httpTransport = new HttpTransportSE(url);
            String METHOD_NAME = "UploadCustomerImageDisplay";
            String NAMESPACE = "http://tempuri.org/";
            SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
            
            PropertyInfo getSiteCode = new PropertyInfo();
            getSiteCode.setName("SiteCode");
            getSiteCode.setValue(SiteCode);
            getSiteCode.setType(String.class);
            soapObject.addProperty(getSiteCode);

            PropertyInfo getsalesp = new PropertyInfo();
            getsalesp.setName("Salesp");
            getsalesp.setValue(salesp);
            getsalesp.setType(String.class);
            soapObject.addProperty(getsalesp);

            PropertyInfo getcustomerkey = new PropertyInfo();
            getcustomerkey.setName("Customerkey");
            getcustomerkey.setValue(Customerkey);
            getcustomerkey.setType(String.class);
            soapObject.addProperty(getcustomerkey);

            PropertyInfo getadress = new PropertyInfo();
            getadress.setName("Address");
            getadress.setValue(adress);
            getadress.setType(String.class);
            soapObject.addProperty(getadress);

            PropertyInfo getprogramid = new PropertyInfo();
            getprogramid.setName("programid");
            getprogramid.setValue(programid);
            getprogramid.setType(String.class);
            soapObject.addProperty(getprogramid);

            PropertyInfo getdisplaytype = new PropertyInfo();
            getdisplaytype.setName("displaytype");
            // displaytype is read from the activity field, not from a parameter.
            getdisplaytype.setValue(displaytype);
            getdisplaytype.setType(String.class);
            soapObject.addProperty(getdisplaytype);

            String encodedImage = Base64.encode(data);
            soapObject.addProperty("ImageData", encodedImage);

            // The request actually sent uses this freshly built envelope, which carries the
            // request object set just below.
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            Object response;
            try {
                // The SOAPAction is the namespace joined directly to the method name.
                String ACTION = NAMESPACE + METHOD_NAME;
                httpTransport.call(ACTION, envelope);
                response = envelope.getResponse();
            } catch (Exception e) {
                // Any transport or parse failure becomes the exception's text, so the method
                // always returns a string instead of throwing.
                response = e.toString();
            }
            return response.toString();

        }
    }
    /**
     * Joins every address line of the first geocoder match, each followed by a newline. Any
     * failure, including an empty result list where get(0) throws, is logged and yields an empty
     * string, so the caller can always display the result.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
                Log.w(TAG, strReturnedAddress.toString());
            } else {
                Log.w(TAG, "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Canont get Address!");
        }
        return strAdd;
    }
    /**
     * Reverse-geocodes a Location into address lines joined with the system line separator. A
     * network failure or invalid coordinates return a short message instead, and no match returns
     * "no_address_found".
     */
    private String convertLocationToAddress(Location location) {
        String address = "";
        List<Address> addresses = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            Log.e(TAG, "Kết nối internet ", e);
            return "Kết nối internet ";
        } catch (IllegalArgumentException e2) {
            Log.e(TAG, "Không đúng Lat,Long. "
                    + "Latitude = " + location.getLatitude()
                    + ", Longitude = "
                    + location.getLongitude(), e2);
            return "Không đúng Lat,Long";
        }
        if (addresses != null && addresses.size() != 0) {
            Address address_1 = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            for (int i = 0; i <= address_1.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address_1.getAddressLine(i));
            }
            Log.i(TAG, "Địa chỉ okie");
            address = TextUtils.join(System.getProperty("line.separator"),
                    addressFragments);
        } else if (address.isEmpty()) {
            address = "no_address_found";
            Log.e(TAG, "no_address_found");
        }
        return address;
    }
}
