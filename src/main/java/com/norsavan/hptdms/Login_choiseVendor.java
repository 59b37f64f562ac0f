/*
 * Runs the first setup screen, where the user picks a language and enters a vendor code. A spinner
 * switches the label and button texts between Vietnamese and English. On confirm, mAsyncGetVendor
 * fetches a JSON array for the code over HTTP on a background thread. For each returned vendor it
 * stores the connection fields and the language in the "LoginSetting" preferences. It then opens
 * Login_choise_position with the typed code. An empty array shows a toast, and a failed request or
 * bad JSON is only logged.
 */
package com.norsavan.hptdms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.data.model.Vendor_item;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_choiseVendor extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Spinner entries by position. onItemSelected treats "Tiếng Việt" as Vietnamese and every
     * other entry as English.
     */
    String[] languages = { "Tiếng Việt", "English" };
    EditText editTextVendor;
    /**
     * Vendors parsed from the latest successful lookup. The list is cleared each time a non-null
     * response arrives.
     */
    List<Vendor_item> ListVendor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choise_vendor);
        Spinner spin = findViewById(R.id.spinner1);

        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,languages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
        // A Spinner reports its initial selection after layout, so the texts are set once even
        // before the user touches it.
        spin.setOnItemSelectedListener(this);
        ListVendor =new ArrayList<Vendor_item>();
        editTextVendor =findViewById(R.id.editTextTextPersonName2);

        Button buttonVendorName = findViewById(R.id.button7);
        buttonVendorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new mAsyncGetVendor().execute();

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This matches the array's own literal, so position 0 selects the Vietnamese texts.
        if(languages[position] =="Tiếng Việt"){
            Button buttonVendorName = findViewById(R.id.button7);
            buttonVendorName.setText("Xác nhận");
            TextView textViewVendor =  findViewById(R.id.textView5);
            textViewVendor.setText("Nhập mã nhà cung cấp");
        }
        else {
            Button buttonVendorName = findViewById(R.id.button7);
            buttonVendorName.setText("Confirm");
            TextView textViewVendor =  findViewById(R.id.textView5);
            textViewVendor.setText("Input Vendor Code");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    protected class mAsyncGetVendor extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            StringBuffer data = new StringBuffer();
            BufferedReader in = null;
            // The typed vendor code is URL-encoded into the token query parameter.
            String url = "http://mobile.vendorlookup.example/api/SMARTPhone/GetLinkAPI?token="+ Uri.encode(editTextVendor.getText().toString());
            try {
                URL myUrl = new URL(url);
                URLConnection myConnection = myUrl.openConnection();
                in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
                String line;
                // Lines are joined without separators, which keeps the JSON intact because line
                // breaks between JSON tokens are insignificant.
                while ((line = in.readLine()) != null) {
                    data.append(line);
                }
                // The finally block still closes the reader after this return.
                return data.toString();
            } catch (Exception e) {
                Log.e("App", "mAsyncGetVendor", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }
            }

            // Any failure ends with null, and onPostExecute then does nothing, so the user gets no
            // message.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            if (response != null) {
                ListVendor.clear();

                try {
                    JSONArray myResponse = new JSONArray(response);
                    // An empty array means the code is unknown, and the user is told so by a
                    // toast.
                    if(myResponse.length()>0)
                    {
                        for (int i = 0; i < myResponse.length(); i++) {
                            JSONObject vendor = myResponse.getJSONObject(i);
                            String VendorName =vendor.getString("VendorName");
                            String WebServiceSmartphone=vendor.getString("WebServiceSmartphone");
                            String ServerCDC=vendor.getString("ServerCDC");
                            String DatabaseCDC=vendor.getString("DatabaseCDC");
                            String vendorinterface =vendor.getString("vendorinterface");

                            // create a vendor item from the json values and add it to the list
                            Vendor_item vendoritem = new Vendor_item(VendorName,WebServiceSmartphone,ServerCDC,DatabaseCDC,vendorinterface);
                            ListVendor.add(vendoritem);
                            TextView textViewVendor =  findViewById(R.id.textView5);
                            // Each vendor overwrites the same keys, so with several vendors the
                            // last one's settings remain.
                            SharedPreferences settings =getSharedPreferences("LoginSetting",
                                    Activity.MODE_PRIVATE);

                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("vendorinterface", vendorinterface);
                            editor.putString("WebServiceSmartphone", WebServiceSmartphone);
                            editor.putString("ServerCDC", ServerCDC);
                            editor.putString("DatabaseCDC", DatabaseCDC);

                            // The language is taken from the label text that onItemSelected last
                            // set. "Input Vendor Code" stores "ENG", and anything else stores
                            // "VNI", which Login_activity treats as non-English.
                            if(textViewVendor.getText()=="Input Vendor Code"){
                                editor.putString("Language", "ENG");
                            }
                            else
                            {
                                editor.putString("Language", "VNI");
                            }
                            editor.apply();
                        }

                        // Navigation happens once, after all vendors are stored. It passes the
                        // typed code, not a parsed field, as the "Vendor" extra.
                        Intent intent = new Intent(Login_choiseVendor.this, Login_choise_position.class);
                        intent.putExtra("Vendor", editTextVendor.getText().toString());
                        Login_choiseVendor.this.startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Toast.makeText(Login_choiseVendor.this, "Mã nhà cung cấp không tồn tại",
                                Toast.LENGTH_SHORT).show();

                    }

                }
                catch (JSONException e) {
                    // A missing key or malformed JSON stops the loop. Vendors processed before the
                    // failure remain in ListVendor and in preferences, and the screen stays open.
                    Log.e("App", "Failure", e);
                }

            }
        }
    }

}
