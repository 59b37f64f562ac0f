/*
 * Lets a user with a saved main-user type act as one of their salespeople, or return to their own
 * identity, by rewriting the LoginSetting preferences. onCreate starts mAsyncGetSalesp, which
 * sends an SQL command to the service's GetReader operation and fills the shared SalespList string
 * with alternating key@name entries. Its onPostExecute then has ShowSalesp build one button per
 * entry. A tap only changes preferences and shows a toast; the screen stays open.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SelectReplaceDSR extends AppCompatActivity {
    LinearLayout layout;
    private ProgressDialog progressDialog;
    /**
     * Starts with an llqsd entry whenever the query returned rows. It is null until a call gets
     * past parsing the response.
     */
    private String SalespList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_replace_d_s_r);
        getSupportActionBar().setTitle("Chọn Nhân viên");

        layout = findViewById(R.id.linear_layout_tags);
        // Lay danh sach nhan vien ban hang
        new SelectReplaceDSR.mAsyncGetSalesp().execute();
    }
    private void ShowSalesp(){
        // SalespList holds alternating "key@name" pairs
        String temp[]=SalespList.split("@");
        // Example: "llqsd@…@S01@Thay: Seller One" gives buttons with ids 0 and 2, and temp at a
        // button's id is that button's key.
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
            if(GetSettingInfor.loadSiteCode(SelectReplaceDSR.this).equals(temp[i])){
                btnTag.setBackgroundResource(R.drawable.bg1);
            }
            else
            {
                btnTag.setBackgroundResource(R.drawable.bg2);
            }


            btnTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a user whose saved main-user type is non-empty may switch; anyone else
                    // gets a refusal toast, and nothing is written.
                    if(!GetSettingInfor.loadManiUserTyle(SelectReplaceDSR.this).equals(""))
                    {
                        // The llqsd entry restores the user name, description and type from the
                        // saved main-user values.
                        if(temp[btnTag.getId()].equals("llqsd"))
                        {
                            SharedPreferences.Editor editor = getSharedPreferences("LoginSetting", MODE_PRIVATE).edit();
                            editor.putString("UserName", GetSettingInfor.loadMainUserName(SelectReplaceDSR.this));
                            editor.putString("UserDes", GetSettingInfor.loadMainUserDes(SelectReplaceDSR.this));
                            editor.putString("Usertype",GetSettingInfor.loadManiUserTyle(SelectReplaceDSR.this));
                            editor.apply();
                            Toast.makeText(SelectReplaceDSR.this, "Đã lấy lại quyền", Toast.LENGTH_LONG).show();

                        }
                        else
                        {
                            Toast.makeText(SelectReplaceDSR.this, temp[btnTag.getId()]+ btnTag.getText(), Toast.LENGTH_LONG).show();
                            SharedPreferences.Editor editor = getSharedPreferences("LoginSetting", MODE_PRIVATE).edit();
                            // Impersonation: the salesperson key becomes UserName, and the button
                            // text, including its "Thay: " prefix, becomes UserDes. Only UserName,
                            // UserDes and Usertype are changed.
                            editor.putString("UserName",temp[btnTag.getId()]);
                            editor.putString("UserDes",btnTag.getText().toString());
                            editor.putString("Usertype","Seller");
                            editor.apply();
                        }
                    }
                    else
                    {
                        Toast.makeText(SelectReplaceDSR.this,"Bạn không có quyền bán thay nhân viên" , Toast.LENGTH_LONG).show();
                    }
                }
            });
            // add Button to L.L
            layout.addView(btnTag);
        }
    }
    public class mAsyncGetSalesp extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SelectReplaceDSR.this);
            progressDialog.setMessage("Đang nhận thông tin...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
        @Override
        protected String doInBackground(String... strings) {
            String result;
            result="";
            // The token comes from the saved data setting and the filter from the main user name,
            // so the list is the same whether or not a salesperson is currently being
            // impersonated.
            String getInfo = MethodGetSalesp(GetSettingInfor.loadData(SelectReplaceDSR.this),GetSettingInfor.loadMainUserName(SelectReplaceDSR.this),SelectReplaceDSR.this);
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
            progressDialog.dismiss();
            if(text.equals("OK"))
            {
                ShowSalesp();
            }
        }
        /**
         * Returns "1" when a row list came back, even an empty one, "0" when that list is null,
         * and "-1" on any exception, as MethodGetDistributor does.
         */
        private String MethodGetSalesp(String token, String userName, Context context){
            String result = "-1";
            String urlW = "http://"+ GetSettingInfor.GetWS(SelectReplaceDSR.this) +"/WebServiceDMSSeri.asmx";
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            String NAMESPACE = "http://tempuri.org/", METHOD_NAME = "WebServiceDMSSeri";
            envelope.addMapping(NAMESPACE, METHOD_NAME, this.getClass());
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(urlW);
            SoapObject Request = null;
            Request = new SoapObject(NAMESPACE, "GetReader");
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("Token");
            pi1.setValue(token);
            pi1.setType(Integer.class);
            Request.addProperty(pi1);
            PropertyInfo pi2 = new PropertyInfo();
            // Escape quotes so the user name cannot break out of the SQL literal
            String safeUserName = userName == null ? null : userName.replace("'", "''");
            // Asks for at most 200 active salespeople whose SSCode equals the main user name. The
            // rows are read below by the column names salesp_key and salesp_name, so changing the
            // SELECT list means changing those reads.
            String CmdStr = "SELECT TOP (200) salesp_key, salesp_name " +
                    "FROM     ARSALESP WHERE  (SSCode = '"+ safeUserName +"') AND (Active = 1)";
            pi2.setName("CmdStr");
            pi2.setValue(CmdStr);
            pi2.setType(Integer.class);
            Request.addProperty(pi2);
            try {
                envelope.setOutputSoapObject(Request);
                envelope.bodyOut = Request;
                androidHttpTransport.call(NAMESPACE + "GetReader", envelope);
                SoapObject response1 = (SoapObject) envelope.getResponse();
                SoapObject response = (SoapObject) response1.getProperty(1);
                SoapObject rows = (SoapObject) response.getProperty(0);
                SalespList="";
                if (rows !=null) {
                    String SalespKey="";
                    String SalespName="";
                    if(rows.getPropertyCount()>0){
                        // The llqsd entry is added only when at least one salesperson came back,
                        // so an empty result shows no buttons at all.
                        SalespList="llqsd@Lấy lại quyền sử dụng";
                        for (int i = 0; i < rows.getPropertyCount(); i++) {
                                SoapObject row = (SoapObject) rows.getProperty(i);
                                SalespKey=row.getProperty("salesp_key").toString();
                                // The prefix is part of the button label, and it is also what gets
                                // saved as UserDes when the button is tapped.
                                SalespName="Thay: "+row.getProperty("salesp_name").toString();
                                if(SalespList.equals(""))
                                {
                                    SalespList=SalespKey+ "@" + SalespName;
                                }
                                else
                                {
                                    SalespList=SalespList+ "@" + SalespKey + "@"+ SalespName;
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
}
