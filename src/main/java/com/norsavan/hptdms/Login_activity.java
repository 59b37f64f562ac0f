/*
 * Runs the login screen for one user role and signs the user in through a SOAP web service.
 * onCreate takes the role from the launching intent, or defaults to Seller, and switches texts to
 * English when the stored language is "ENG". Each click on the button starts an mAsyncLogin task.
 * The task sends the site code, role, user name and password in a Login call and copies the
 * returned user and site details into the "LoginSetting" preferences. On result "1" it opens
 * MainActivity and closes this screen; any other result shows an error message.
 */
package com.norsavan.hptdms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.data.GetSettingInfor;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Login_activity extends AppCompatActivity {
    /**
     * Role sent to the service and stored in preferences. It is set to "Seller" in onCreate and
     * replaced by the intent's "Usertype" extra when that extra is present.
     */
    private String Usertype;
    private String Vendor;
    /**
     * Raw code from the last MethodLogin call: "1" when at least one user row came back, "0" for
     * no rows, "-1" when the call or parsing threw. It is written from the background thread.
     */
    private String _resultLoging;


    private EditText tvSitecode;
    private EditText tvUsername;
    private EditText tvPassword;

    public String getUsertype() {
        return Usertype;
    }

    public void setUsertype(String usertype) {
        Usertype = usertype;
    }

    public String get_resultLoging() {
        return _resultLoging;
    }

    public void set_resultLoging(String _resultLoging) {
        this._resultLoging = _resultLoging;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_activity);
        getSupportActionBar().setTitle("Đăng nhập");
        // Any value other than "ENG" leaves the Vietnamese texts from the layout and the title in
        // place.
        String _language = GetSettingInfor.GetLanguage(this);


        Button btn = findViewById(R.id.login);
        tvSitecode = findViewById(R.id.sitecode);
        tvUsername = findViewById(R.id.username);
        tvPassword = findViewById(R.id.password);
        if(_language.equals("ENG"))
        {
            getSupportActionBar().setTitle("Login");
            tvSitecode.setHint("Company Code");
            tvUsername.setHint("UserName");
            tvPassword.setHint("Password");
            btn.setText("LOGIN");
        }


        // Set before the intent is checked, so a launch without a "Usertype" extra logs in as
        // Seller.
        setUsertype("Seller");
        TextView textViewIntent = findViewById(R.id.textView2);
        Intent intent = getIntent();
        // Vendor is read only inside this branch, so without a "Usertype" extra it stays null.
        if (intent.getStringExtra("Usertype") != null) {
            setUsertype(intent.getStringExtra("Usertype"));
            setVendor(intent.getStringExtra("Vendor"));
            // Each check compares against one role name, so at most one label text applies. A role
            // matching none of them leaves the label's layout text. In the English branch that
            // includes "DM".
            if(_language.equals("ENG"))
            {
                if (getUsertype().equals("WaveHouse")) textViewIntent.setText("Function WaveHouse");
                if (getUsertype().equals("Controller")) textViewIntent.setText("Function Controller");
                if (getUsertype().equals("Leader")) textViewIntent.setText("Function Leader");
                if (getUsertype().equals("Cashier")) textViewIntent.setText("Function Cashier");
                if (getUsertype().equals("Seller")) textViewIntent.setText("Function Seller");
                if (getUsertype().equals("Delivery")) textViewIntent.setText("Function Delivery");
                if (getUsertype().equals("Accounting")) textViewIntent.setText("Function Accounting");
            }
            else {
                if (getUsertype().equals("WaveHouse"))
                    textViewIntent.setText("Bạn đã chọn ứng dụng cho Thủ kho");
                if (getUsertype().equals("Controller"))
                    textViewIntent.setText("Bạn đã chọn ứng dụng cho Quản lý Nhà phân phối");
                if (getUsertype().equals("Leader"))
                    textViewIntent.setText("Bạn đã chọn ứng dụng cho Giám sát bán hàng");
                if (getUsertype().equals("Cashier"))
                    textViewIntent.setText("Bạn đã chọn ứng dụng cho Chủ quỹ");
                if (getUsertype().equals("Seller"))
                    textViewIntent.setText("Bạn đã chọn ứng dụng cho Nhân viên bán hàng");
                if (getUsertype().equals("Delivery"))
                    textViewIntent.setText("Bạn đã chọn ứng dụng cho Giao nhận");
                if (getUsertype().equals("Accounting"))
                    textViewIntent.setText("Bạn đã chọn ứng dụng cho Kế toán");
                if (getUsertype().equals("DM"))
                    textViewIntent.setText("Bạn đã chọn ứng dụng của quản lý NPP");
            }
        } else {
            if(_language.equals("ENG"))
            {
                textViewIntent.setText("Function Seller");

            }
            else {
                textViewIntent.setText("Bạn đã chọn ứng dụng cho Nhân viên bán hàng");
            }
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created on every click because an AsyncTask instance can be
                // executed only once.
                mAsyncLogin myAsyncTask = new mAsyncLogin();
                myAsyncTask.execute();
            }
        });

    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    /**
     * Runs the SOAP login off the UI thread, then acts on the result on the UI thread in
     * onPostExecute.
     */
    public class mAsyncLogin extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The site code and user name are upper-cased before sending, while the password is
            // sent exactly as typed.
            String result = MethodLogin(tvSitecode.getText().toString().toUpperCase(), getUsertype(), tvUsername.getText().toString().toUpperCase(), tvPassword.getText().toString(), Login_activity.this);
            set_resultLoging(result);
            // Only "1" becomes "OK". Both "0" (no matching rows) and "-1" (exception) return "",
            // so the user sees the same message for either.
            if (result.equals("1"))
                return "OK";
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // finish() removes the login screen from the back stack, so Back from MainActivity
            // does not return here.
            if (s.equals("OK")) {
                Intent mainActivity = new Intent(Login_activity.this, MainActivity.class);
                startActivity(mainActivity);
                finish();
            } else {
                TextView textView = findViewById(R.id.textView);

                // Shown in Vietnamese whatever the language setting is.
                textView.setText("Thông tin đăng nhập không đúng");

            }
        }

        /**
         * Builds a SOAP 1.1 "Login" request to the host stored by GetSettingInfor.GetWS. It
         * returns "1", "0" or "-1" as described on _resultLoging. The context parameter is not
         * used; preferences are read through the outer activity.
         */
        private String MethodLogin(String Sitecode, String UserType, String Username, String Password, Context context) {
            String WS = GetSettingInfor.GetWS(Login_activity.this);
            String URL = "http://" + WS + "/WebServiceDMSSeri.asmx";
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "Login";
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping(NAMESPACE, "WebServiceDMSSeri", this.getClass());
            // dotNet makes ksoap2 encode the parameters in the style an ASP.NET .asmx service
            // expects.
            envelope.dotNet = true;
            String SOAP_ACTION = "http://tempuri.org/Login";
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            PropertyInfo tokenPI = new PropertyInfo();
            // The site code travels under the parameter name "Token".
            tokenPI.setName("Token");
            tokenPI.setValue(Sitecode);
            tokenPI.setType(Integer.class);
            request.addProperty(tokenPI);

            // UserType
            if (UserType.equals("DM")) {
                PropertyInfo UserTypePI = new PropertyInfo();
                UserTypePI.setName("UserType");
                UserTypePI.setValue("DM");
                UserTypePI.setType(Integer.class);
                request.addProperty(UserTypePI);
            } else {
                PropertyInfo UserTypePI = new PropertyInfo();
                UserTypePI.setName("UserType");
                UserTypePI.setValue(UserType);
                UserTypePI.setType(Integer.class);
                request.addProperty(UserTypePI);
            }

            // UserName
            PropertyInfo UserNamePI = new PropertyInfo();
            UserNamePI.setName("UserName");
            UserNamePI.setValue(Username);
            UserNamePI.setType(Integer.class);
            request.addProperty(UserNamePI);
            // Password
            PropertyInfo passwordPI = new PropertyInfo();
            passwordPI.setName("Password");
            passwordPI.setValue(Password);
            passwordPI.setType(Integer.class);
            request.addProperty(passwordPI);
            String _result="0";
            try {
                envelope.setOutputSoapObject(request);
                envelope.bodyOut = request;
                httpTransportSE.call(SOAP_ACTION, envelope);
                // Reads the response as nested SoapObjects: the second child of the result, then
                // that child's first child, whose children are the user rows. A different shape
                // throws here and is caught below as "-1".
                SoapObject Result = (SoapObject) envelope.getResponse();
                // Dùng SoapObject để đọc kết quả
                SoapObject Check = (SoapObject) Result.getProperty(1);
                SoapObject CCheck = (SoapObject) Check.getProperty(0);
                int count = CCheck.getPropertyCount();

                // With no rows, _result keeps its initial "0".
                if (count > 0) {

                    // Every row writes to the same preference keys. With several rows the last
                    // row's values remain, and _result becomes "1" as soon as any row is
                    // processed. A row lacking one of the five properties throws, which makes the
                    // result "-1".
                    for (int i = 0; i < CCheck.getPropertyCount(); i++) {
                        SoapObject pii = (SoapObject) CCheck.getProperty(i);
                        String SiteCode = pii.getProperty("SiteCode").toString();
                        String UserDes = pii.getProperty("UserDes").toString();
                        String data = pii.getProperty("data").toString();
                        String SiteName = pii.getProperty("SiteName").toString();
                        String ServerDataBase = pii.getProperty("ServerDataBase").toString();

                        SharedPreferences settings = getSharedPreferences("LoginSetting",
                                Activity.MODE_PRIVATE);

                        SharedPreferences.Editor editor = settings.edit();
                        // The "Main…" keys receive the same values as their plain counterparts at
                        // login.
                        editor.putString("MainUserName", Username.toUpperCase());
                        editor.putString("UserName", Username.toUpperCase());
                        editor.putString("SiteCode", SiteCode);
                        editor.putString("UserDes", UserDes);
                        editor.putString("MainUserDes", UserDes);
                        editor.putString("data", data);
                        editor.putString("SiteName", SiteName);
                        editor.putString("Usertype", Login_activity.this.getUsertype());
                        editor.putString("MainUsertype", Login_activity.this.getUsertype());
                        editor.putString("ServerDataBase", ServerDataBase);
                        // apply() writes asynchronously, so the values are already visible in
                        // memory when MainActivity starts.
                        editor.apply();
                        _result="1";
                    }

                }
            } catch (Exception e) {
                // Covers network failures, casts and missing properties alike.
                _result="-1";
            }
            return _result;
        }

    }
}
