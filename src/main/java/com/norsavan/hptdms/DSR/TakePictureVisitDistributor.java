/*
 * Lets a user photograph a visit with the device camera and send the photo to a SOAP web service,
 * using the customer key and title passed in the starting intent. onCreate reads the intent
 * extras, asks for storage permissions on API 23 and up, and labels two buttons by the stored
 * language setting. The photo button launches the camera, and onActivityResult keeps a rotated
 * thumbnail in mImageBitmap. The confirm button runs mAsyncUploadImage, which PNG-encodes that
 * shared bitmap off the UI thread, calls UploadCustomerImage, and treats only a reply of "1" as
 * success. If no photo has been taken, nothing is sent and the failure toast shows.
 */
package com.norsavan.hptdms.DSR;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.uploadfiles.CancelableCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TakePictureVisitDistributor extends AppCompatActivity {
    /**
     * Request codes are kept distinct so that onRequestPermissionsResult and onActivityResult can
     * tell which request a callback answers.
     */
    private static final int REQUEST_ID_READ_WRITE_PERMISSION = 99;
    private static final int REQUEST_ID_IMAGE_CAPTURE = 100;
    private static final int REQUEST_ID_VIDEO_CAPTURE = 101;
    /**
     * Filled from the "Values" extra in onCreate and then passed to UploadCustomerImage; it is
     * null if the starting intent lacks that extra.
     */
    private String CustomerKey = "";
    private Button btnPhoto, btnUploadZip;
    ImageView imgPhoto;
    /**
     * Holds the last captured photo after rotation. It is written on the UI thread by
     * onActivityResult and read on the upload task's background thread, and stays null until a
     * photo is taken.
     */
    private Bitmap mImageBitmap;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of each upload.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture_visit_distributor);
        Intent intent = getIntent();
        CustomerKey=intent.getStringExtra("Values");
        String Desc = intent.getStringExtra("Desc");
        getSupportActionBar().setTitle(Desc);

        imgPhoto=findViewById(R.id.imgPhoto);

        // With Android Level >= 23, you have to ask the user
        // for storage permission.

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { // 23

                // Check if we have storage permission
                int permissionRead = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

                int permissionWrite = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Both permissions are requested if either one is missing. The answer arrives in
                // onRequestPermissionsResult under REQUEST_ID_READ_WRITE_PERMISSION.
                if (permissionWrite != PackageManager.PERMISSION_GRANTED
                        || permissionRead != PackageManager.PERMISSION_GRANTED
                ) {
                    // If don't have permission so prompt the user.
                    this.requestPermissions(
                            new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            REQUEST_ID_READ_WRITE_PERMISSION
                    );
                }
            }


        String lang = GetSettingInfor.GetLanguage(TakePictureVisitDistributor.this);
        btnPhoto=findViewById(R.id.btnPhoto);
        // Any language value other than "VNI" gives the English labels.
        if(lang.equals("VNI"))
        {
            btnPhoto.setText("CHỤP HÌNH");
        }
        else
        {
            btnPhoto.setText("Take Photo");
        }
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
            }
        });


        btnUploadZip = findViewById(R.id.btnUploadZip);
        if(lang.equals("VNI"))
        {
            btnUploadZip.setText("XÁC NHẬN");
        }
        else
        {
            btnUploadZip.setText("Confirm");
        }


        btnUploadZip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task is built on each click because an AsyncTask instance can be
                // executed only once.
                new mAsyncUploadImage().execute();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back closes the screen only when runningProcess reports false; otherwise the press is
        // ignored.
        boolean runningProcess = CancelableCallback.runningProcess();
        if(!runningProcess){
            finish();
        }
    }
    private void captureImage() {
        // No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail bitmap in the
        // "data" extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_ID_IMAGE_CAPTURE);
    }
    private void captureVideo() {
        try {

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);


            // The video goes to myvideo.mp4 at the root of external storage, so each recording
            // replaces the previous one.
            File mediaFile = Environment.getExternalStorageDirectory();

            // Creating folders if needed
            if (!mediaFile.exists() ) {
                mediaFile.mkdirs();
            }

            // Create a media file name
            String path = mediaFile.getAbsolutePath() + "/myvideo.mp4";

            Uri fileUri = Uri.fromFile( new File(path) );
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Reset the VM policy so the file:// URI can be handed to the camera app
            // without a FileUriExposedException.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // The result comes back to onActivityResult under REQUEST_ID_VIDEO_CAPTURE.
            startActivityForResult(intent, REQUEST_ID_VIDEO_CAPTURE);  // Turn on Video Recorder Application.
        }
        catch(Exception e)  {
            Toast.makeText(this, "Error capture video: " + e.getMessage(), Toast.LENGTH_LONG ).show();
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_ID_READ_WRITE_PERMISSION: {

                // Results are read by index in the order they were requested, write first and then
                // read. The length check guards against the empty array delivered when the request
                // is interrupted.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED  ) {

                    Toast.makeText(this, "Permission granted!", Toast.LENGTH_LONG).show();

                    // Once both permissions are granted, video recording starts.
                    this.captureVideo();

                } else {
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ID_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK){

                mImageBitmap = (Bitmap) data.getExtras().get("data");

                Matrix matrix = new Matrix();
                // Landscape or square frames are turned by -90 degrees so the kept photo is
                // upright. For example, a 160x120 thumbnail becomes 120x160, while a 120x160 one
                // passes through with an identity matrix.
                if (mImageBitmap.getWidth() >= mImageBitmap.getHeight()){
                    matrix.setRotate(-90);
                }else{
                    matrix.setRotate(0);
                }
                Bitmap bm = mImageBitmap;
                // createBitmap applies the matrix and returns a new bitmap; the filter flag
                // smooths the result when it is transformed.
                mImageBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                imgPhoto.setImageBitmap(mImageBitmap);
            }
            else if ( resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Action canceled", Toast.LENGTH_LONG ).show();
            } else {
                Toast.makeText(this, "Action Failed", Toast.LENGTH_LONG ).show();
            }
        }
        else if( requestCode == REQUEST_ID_VIDEO_CAPTURE)   {
            if (resultCode == RESULT_OK) {
                // This is the URI the camera app reports for the saved recording.
                Uri videoUri = data.getData();
                Log.i("MyLog", "Video saved to: " + videoUri);

                Toast.makeText(this, "Video saved to:\n" + videoUri,  Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Action Cancelled.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Action Failed", Toast.LENGTH_LONG ).show();
            }
        }
    }


    public class mAsyncUploadImage extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TakePictureVisitDistributor.this);
            // The dialog cannot be cancelled, so the user stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setMessage("Gửi hình chấm công...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            // No photo taken yet: nothing to send
            if (mImageBitmap == null) {
                return "";
            }
            byte[] byteArray =bitmaptoByteArray(mImageBitmap);
            // Site code, token and user name are read from stored settings on each run, and the
            // literal "2" is sent as the image type.
            String kq = UploadCustomerImage(GetSettingInfor.loadSiteCode(TakePictureVisitDistributor.this),GetSettingInfor.loadData(TakePictureVisitDistributor.this),GetSettingInfor.loadUserName(TakePictureVisitDistributor.this),CustomerKey,byteArray,"2",TakePictureVisitDistributor.this);

            // Only the exact reply "1" maps to "OK". Any other reply, including exception text
            // returned by UploadCustomerImage, becomes "".
            if(kq.equals("1"))
            {
                kq = "OK";
            }else
            {
                kq = "";
            }
            return kq;
        }

        /**
         * No shown code calls publishProgress, so this only forwards to the base class.
         */
        protected void onProgressUpdate(String... str) {
            super.onProgressUpdate(str);
        }

        protected void onPostExecute(String kq) {
            super.onPostExecute(kq);
            progressDialog.dismiss();
            // kq is always either "OK" or "" at this point, so this choice picks the toast.
            if (kq.equals("OK")) {
                Toast.makeText(TakePictureVisitDistributor.this, "Hoàn thành gửi hình ảnh", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(TakePictureVisitDistributor.this, "Lỗi gửi hình ảnh", Toast.LENGTH_LONG).show();
            }
        }
        public String UploadCustomerImage(String SiteCode, String Token, String Salesp, String CustomerKey, byte[] imagedata, String ImageType, Context context)
        {
            // The endpoint is rebuilt on each call from the configured host and uses plain HTTP.
            String URL = "http://" + GetSettingInfor.GetWS(TakePictureVisitDistributor.this)+"/WebServiceDMSSeri.asmx";
            String NAMESPACE="http://tempuri.org/";
            String SOAP_ACTION = "http://tempuri.org/UploadVisitDistributorImage";
            String METHOD_NAME="UploadVisitDistributorImage";
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping(NAMESPACE, "WebServiceDMSSeri",this.getClass());
            // With dotNet set, ksoap2 qualifies the parameters with the namespace in the way an
            // ASP.NET asmx service expects.
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);

            // Parameter names must match the server's web method signature. The request carries
            // SiteCode, Salesp, Imagetype and ImageData.
            PropertyInfo one = new PropertyInfo();
            one.setName("SiteCode");one.setValue(SiteCode);one.setType(String.class);
            request.addProperty(one);

            PropertyInfo two = new PropertyInfo();
            two.setName("Salesp");two.setValue(Salesp);two.setType(String.class);
            request.addProperty(two);
            PropertyInfo three = new PropertyInfo();
            three.setName("Imagetype");three.setValue(ImageType);three.setType(String.class);
            request.addProperty(three);
            // The image bytes travel as Base64 text because the SOAP body is XML.
            request.addProperty(
                    "ImageData",
                    Base64.encode(imagedata));
            Object res;
            SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope1.dotNet = true;
            envelope1.setOutputSoapObject(request);

            try{
                // This is blocking network I/O, so it must run in doInBackground; on the main
                // thread Android throws NetworkOnMainThreadException.
                androidHttpTransport.call(SOAP_ACTION,envelope1);
                res = envelope1.getResponse();
            }
            catch(Exception ex){
                // Failures return the exception text instead of throwing, so the caller only ever
                // sees a string that is not "1".
                res = ex.toString();
            }
            // For a simple return value, getResponse gives a primitive wrapper whose text is the
            // server's result.
            return res.toString();

        }
    }

    /**
     * Encodes the whole bitmap into memory, and the resulting array is what gets Base64-encoded
     * for upload.
     */
    private byte[] bitmaptoByteArray(Bitmap bitmap)
    {
        ByteArrayOutputStream stream= new ByteArrayOutputStream();
        // PNG is lossless, and Android ignores the quality argument for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        int scaledWidth = width / maxWidth;
        int scaledHeight = height / maxHeight;



        // Bitmaps using at most 1,000,000 bytes are returned unchanged. For example, a 500x500
        // ARGB_8888 image takes 500*500*4 = 1,000,000 bytes and is returned as is.
        if (image.getByteCount() <= 1000000) {
            return image;
        } else {
            // Determine how much to scale down the image

            image = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, false);
            return image;
        }

    }
}
