/*
 * Lists the market-survey projects cached in the local TradeInforProject table and lets the user
 * refresh that cache from a SOAP web service. onCreate creates the two tables, then fills the list
 * from the table at once. The search button runs mAsyncGetTradeProject: its background step
 * replaces both tables with the server's rows, and its finishing step reloads the list from the
 * table. Picking a project opens TradeinforDeploy with the project code and description plus the
 * customer key and name, then closes this screen.
 */
package com.norsavan.hptdms.tradeinfor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.MainActivity;
import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.Adapter.ListTradeProjectAdapter;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.SQLHelper;
import com.norsavan.hptdms.data.model.ListTradeProject_item;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TradeProjectlist extends AppCompatActivity {
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the refresh task. It cannot be
     * cancelled, so the screen stays blocked for the whole request.
     */
    private ProgressDialog progressDialog;
    /**
     * Customer key and name arrive as the Values and Desc extras. They are only passed on to
     * TradeinforDeploy, under the names Customerkey and CustomerName.
     */
    private String Customerkey,CustomerName;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_projectlist);
        Intent intent = getIntent();
        Customerkey = intent.getStringExtra("Values");
        CustomerName = intent.getStringExtra("Desc");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Khảo sát thị trường");
        // Must run before the first LoadListTradeProject call. That call queries
        // TradeInforProject, and a missing table would drop it into its catch, giving an empty
        // list.
        CreteTable();
        listView = findViewById(R.id.listview);
        Button btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task object is made on each press, since an AsyncTask instance can run
                // only once.
                mAsyncGetTradeProject async = new mAsyncGetTradeProject();
                async.execute();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from ListTradeProject_item values, so this cast holds; the
                // item supplies the code and description sent on.
                ListTradeProject_item item= (ListTradeProject_item) listView.getItemAtPosition(position);
                Intent intent = new Intent(TradeProjectlist.this, TradeinforDeploy.class);
                intent.putExtra("Values",item.getTradeInforProjectCode());
                intent.putExtra("Desc",item.getDescription());
                intent.putExtra("Customerkey",Customerkey);
                intent.putExtra("CustomerName",CustomerName);
                // finish() removes this list from the back stack, so going back from the next
                // screen skips it.
                startActivity(intent);
                finish();
            }
        });
        // Shows rows cached by an earlier refresh without a network call. The cast is sound
        // because LoadListTradeProject builds an ArrayList on both of its paths.
        List<ListTradeProject_item> Projects = LoadListTradeProject();
        ListTradeProjectAdapter arrayAdapter = new ListTradeProjectAdapter(this, (ArrayList<ListTradeProject_item>) Projects);
        listView.setAdapter(arrayAdapter);
    }
    private void CreteTable(){
        // All columns are TEXT, so FromDate and Todate hold whatever text the server sent. Detail
        // rows link to their project only through TradeInforProjectCode, with no key or
        // constraint.
        String TableTradeInforProject = "CREATE TABLE [TradeInforProject] (\n" +
                "  [TradeInforProjectCode] TEXT, \n" +
                "  [Description] TEXT, \n" +
                "  [FromDate] TEXT, \n" +
                "  [Todate] TEXT);\n";
                MainActivity.myDb.ExecuteCm(TableTradeInforProject);
        String TableTradeInforProjectDetail = "CREATE TABLE [TradeInforProjectDetail] (\n" +
                "  [TradeInforProjectCode] TEXT, \n" +
                "  [ProjectDetailCode] TEXT, \n" +
                "  [Description] TEXT, \n" +
                "  [Valuetype] TEXT);\n";
        MainActivity.myDb.ExecuteCm(TableTradeInforProjectDetail);
    }
    private ArrayList<ListTradeProject_item> LoadListTradeProject(){
        try{
            ArrayList<ListTradeProject_item> items = new ArrayList<>();
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables("TradeInforProject");
            // A column compared with itself is true for every non-null value, so this filter keeps
            // all rows except those whose code is NULL.
            sqLiteQueryBuilder.appendWhere("TradeInforProjectCode=TradeInforProjectCode");
            String[] projection = new String[]{"TradeInforProjectCode", "Description", "FromDate","Todate"};
            // Sorted by Description alone, so projects with equal descriptions come back in no set
            // order.
            Cursor cursor = sqLiteQueryBuilder.query(SQLHelper.db, projection, null, null, null, null, " Description ASC");
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    String TradeInforProjectCode = cursor.getString(cursor.getColumnIndex("TradeInforProjectCode"));
                    String Description = cursor.getString(cursor.getColumnIndex("Description"));
                    String FromDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                    // ksoap2 renders an empty element as the text anyType{}, and such dates are
                    // shown as empty. A NULL date makes equals throw, which sends the load to the
                    // catch and leaves the list empty.
                    if (FromDate.equals("anyType{}"))
                        FromDate = "";
                    String Todate = cursor.getString(cursor.getColumnIndex("Todate"));
                    if (Todate.equals("anyType{}"))
                        Todate = "";

                    // The fifth constructor argument is an empty string for every row.
                    items.add(new ListTradeProject_item(TradeInforProjectCode, Description, FromDate, Todate,""));
                } while (cursor.moveToNext());
            }
            // A null cursor makes this call throw, and the catch turns that into an empty list.
            cursor.close();
            return items;
        }
        catch (Exception e){
            // An empty list, as the adapter needs a list
            return new ArrayList<>();
        }
    }
    /**
     * Refreshes the cached projects. doInBackground calls the web service and rewrites the tables
     * off the UI thread, then onPostExecute re-reads the table on the UI thread. The task shares
     * the activity's progressDialog and listView.
     */
    public class mAsyncGetTradeProject extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TradeProjectlist.this);
            progressDialog.setMessage("Đang tìm khách hàng...");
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
            // The list is always reloaded from the table, never from the server reply. What is
            // shown is therefore whatever the transaction in MethodGetTradeProject left committed.
            List<ListTradeProject_item> Projects = LoadListTradeProject();
            ListTradeProjectAdapter arrayAdapter = new ListTradeProjectAdapter(TradeProjectlist.this, (ArrayList<ListTradeProject_item>) Projects);
            if(ResultCode.equals("OK")) {
                listView.setAdapter(arrayAdapter);
            }
            else {
                // Any result other than OK, whether an empty reply (0) or a failed call (-1),
                // clears the list just loaded. The screen then shows no rows, whatever the table
                // holds.
                Projects.clear();
                arrayAdapter.notifyDataSetChanged();
                listView.setAdapter(arrayAdapter);
                Toast.makeText(TradeProjectlist.this, "Lỗi nhận dữ liệu", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            // Stays empty unless the service step returns 1, so both 0 and -1 reach onPostExecute
            // as a failure.
            String SelectResultCode = "";
            String SiteCode = GetSettingInfor.loadSiteCode(TradeProjectlist.this);
            String Token = GetSettingInfor.loadData(TradeProjectlist.this);
            // The user type sent is fixed to DSR for every request.
            String Usertype = "DSR";
            String Username = GetSettingInfor.loadUserName(TradeProjectlist.this);
            Context context = TradeProjectlist.this;
            String executeRequest="";
            executeRequest = MethodGetTradeProject( Token,SiteCode, Usertype,Username,context);

            if(executeRequest.equals("1"))
                SelectResultCode="OK";

            return SelectResultCode;
        }
        private String MethodGetTradeProject(String Token,String SiteCode,String Usertype,String Username, Context context){
            // The host comes from the saved settings, and the request goes over plain HTTP to the
            // .asmx endpoint.
            String url = "http://"+ GetSettingInfor.GetWS(TradeProjectlist.this)+"/WebServiceDMSSeri.asmx";
            SoapSerializationEnvelope envelope = new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.addMapping("http://tempuri.org/", "WebServiceDMSSeri", getClass());
            // dotNet mode makes ksoap2 write parameters in the namespaced form an ASP.NET service
            // expects.
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new
                    HttpTransportSE(url);
            SoapObject request = new SoapObject("http://tempuri.org/",
                    "GetTradeProject");

            PropertyInfo pi = new PropertyInfo();
            pi.setName("Token");
            pi.setValue(Token);
            pi.setType(Integer.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("SiteCode");
            pi.setValue(SiteCode);
            pi.setType(Integer.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("UserType");
            pi.setValue(Usertype);
            pi.setType(Integer.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("UserName");
            pi.setValue(Username);
            pi.setType(Integer.class);
            request.addProperty(pi);

            // -1 marks a failed call. It survives only when an exception skips the assignments
            // below.
            String result = "-1";
            try {
                //Set output SOAP object
                envelope.setOutputSoapObject(request);
                envelope.bodyOut = request;
                androidHttpTransport.call("http://tempuri.org/GetTradeProject", envelope);
                SoapObject response = (SoapObject)envelope.getResponse();
                // The rows sit two levels down: the second child of the reply, then that child's
                // first child. A reply of another shape throws on the cast or the index and ends
                // in the catch.
                response =(SoapObject) response.getProperty(1);
                response = (SoapObject)response.getProperty(0);
                //Delete; the old projects stay unless the whole answer is stored
                SQLHelper.db.beginTransaction();
                MainActivity.myDb.ExecuteCm("Delete from TradeInforProject");
                MainActivity.myDb.ExecuteCm("Delete from TradeInforProjectDetail");
                // A null node still commits the two deletes above as a successful transaction, so
                // both tables end up empty and the method returns 0.
                if (response != null) {
                    if (response.getPropertyCount() > 0) {
                        // Holds the previous row's project code. It starts empty, so the first row
                        // writes its header unless its own code is empty too.
                        String TradeInforProjectCode0="";
                        for(int i = 0 ; i < response.getPropertyCount() ; i++){

                            SoapObject result2=(SoapObject)response.getProperty(i);
                            //Add data
                            String TradeInforProjectCode = result2.getProperty("TradeInforProjectCode").toString();
                            String Description = result2.getProperty("Description").toString();
                            String FromDate = result2.getProperty("FromDate").toString();
                            if(FromDate.equals("anyType{}"))
                                FromDate="";
                            String Todate = result2.getProperty("Todate").toString();
                            if(Todate.equals("anyType{}"))
                                Todate="";
                            String ProjectDetailCode = result2.getProperty("ProjectDetailCode").toString();
                            if(ProjectDetailCode.equals("anyType{}"))
                                ProjectDetailCode="";
                            // Only FromDate, Todate and ProjectDetailCode are blanked. An empty
                            // DetailDescription or Valuetype is stored as the literal anyType{}
                            // text.
                            String DetailDescription = result2.getProperty("DetailDescription").toString();
                            String Valuetype = result2.getProperty("Valuetype").toString();
                            // Each row is a detail; the project header is stored once when its code changes
                            if(!TradeInforProjectCode0.equals(TradeInforProjectCode)){
                                // Only the previous code is compared, so rows must arrive grouped
                                // by project. Codes A, A, B write headers A and B, while A, B, A
                                // writes A's header twice.
                                MainActivity.myDb.TradeInforProject(TradeInforProjectCode, Description,FromDate,Todate);
                                TradeInforProjectCode0 = TradeInforProjectCode;
                            }
                            MainActivity.myDb.TradeInforProjectDetail(TradeInforProjectCode,ProjectDetailCode,DetailDescription,Valuetype);
                        }

                    }
                    // 1 is set for any non-null node, including one with no rows, which leaves
                    // both tables emptied.
                    result = "1";
                } else
                    result = "0";
                // Reached only when nothing above threw. Without it, endTransaction in the finally
                // block rolls back the deletes and inserts made through SQLHelper.db.
                SQLHelper.db.setTransactionSuccessful();
            }
            catch (Exception e){

            } finally {
                // This check stops endTransaction from running when beginTransaction was never
                // reached, as when the call or the response parsing threw first.
                if (SQLHelper.db.inTransaction()) {
                    SQLHelper.db.endTransaction();
                }
            }
            return result;
        }
    }
}
