/*
 * Lists customers from the ARINVOICETRANSITION table for delivery and collection, split by whether
 * a ShopVisit row carries today's date. The Filter field is the state shared by the three filter
 * buttons and onResume: a button sets it and reloads, and onResume reloads with whatever it
 * currently holds. Tapping a customer opens a dialog with three choices. One records a visit for
 * today and opens LoadWebview, one opens RSUViewMapCustomer with the stored coordinates, and one
 * only closes. When the user comes back from LoadWebview, onResume reloads the list, so under
 * filter "1" a customer just visited drops out of the list.
 */
package com.norsavan.hptdms.RSU;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.LoadWebview;
import com.norsavan.hptdms.MainActivity;
import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.Adapter.CustomListSearchCustomerAdapter;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.data.SQLHelper;
import com.norsavan.hptdms.data.model.ListSearchCustomer_item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GiaohangVThutien extends AppCompatActivity {
    /**
     * Set in onCreate and used by every reload; each reload replaces its adapter rather than
     * updating the old one.
     */
    private  ListView listView;
    /**
     * Replaced wholesale by each LoadListCustomer call; the adapter is always built from the
     * latest list.
     */
    List<ListSearchCustomer_item> Customer_details = new ArrayList<>();
    // The active filter, which onResume loads again
    private String Filter = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giaohang_v_thutien);

        Intent intent = getIntent();
        // Final because the dialog's click listener captures it; it is only passed on to
        // LoadWebview and never read here.
        final String Values= intent.getStringExtra("Values");
        String Desc= intent.getStringExtra("Desc");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(Desc);
        listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter built over Customer_details, so it
                // reflects the last reload rather than the database now.
                final  ListSearchCustomer_item Item = (ListSearchCustomer_item)listView.getItemAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(GiaohangVThutien.this);
                builder.setTitle("Thông báo");
                // Fields are joined with single spaces, so a blank street or ward leaves a double
                // space, as in "Name 12 Main  Ward".
                builder.setMessage("Khách hàng : "+Item.getCustomer_name()+" "+Item.getAddress()+" "+Item.getStreet()+" "+Item.getWard()+" "+Item.getTownCode());
                builder.setPositiveButton("Giao hàng,thu tiền", new  DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){
                        // Record today's delivery visit before opening the delivery page
                        SimpleDateFormat formate = new SimpleDateFormat("dd/MM/yyyy");
                        Date date = new Date();
                        // Arguments are the customer key, today's date string, the upper-cased
                        // saved user name, and fixed constants. The insert happens before the web
                        // page opens, so the visit counts even if that page is left without
                        // finishing.
                        MainActivity.myDb.InsertShopVisit(Item.getCustomer_key(),formate.format(date),GetSettingInfor.loadUserName(GiaohangVThutien.this).toUpperCase(),"","","0","0","GH","0","0");

                        // This activity is not finished, so returning from the web page triggers
                        // onResume and reloads with the current Filter.
                        Intent intent = new Intent(GiaohangVThutien.this, LoadWebview.class);
                        intent.putExtra("CustomerKey",Item.getCustomer_key());
                        intent.putExtra("Values",Values);
                        intent.putExtra("Desc","Giao hàng và thu tiền");
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Xem vị trí", new  DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int which){
                        // Lat and Long are handed over as the strings LoadListCustomer built,
                        // where a placeholder has already become "0"; the map screen parses them
                        // itself.
                        Intent intent = new Intent(GiaohangVThutien.this, RSUViewMapCustomer.class);
                        intent.putExtra("CustomerKey",Item.getCustomer_key());
                        intent.putExtra("CustomerName",Item.getCustomer_name());
                        intent.putExtra("Lat",Item.getLat());
                        intent.putExtra("Long",Item.getLong());
                        startActivity(intent);
                    }
                });

                builder.setNeutralButton("Thoát", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; nothing is recorded and the list
                        // stays as it is.
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();


            }
        });
        final Button bt_chuagiao = findViewById(R.id.bt_chuagiao);
        final Button bt_dagiao = findViewById(R.id.bt_dagiao);
        final Button bt_all = findViewById(R.id.bt_all);
        // Yellow marks the active filter. The starting state matches filter "1", which is the
        // filter onResume loads first.
        bt_chuagiao.setTextColor(Color.YELLOW);
        bt_dagiao.setTextColor(Color.WHITE);
        bt_all.setTextColor(Color.WHITE);

        // Each filter button repeats the same steps: recolor, set Filter, reload, new adapter.
        // Filter is set before the reload so that a later onResume reproduces the same view.
        bt_chuagiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_chuagiao.setTextColor(Color.YELLOW);
                bt_dagiao.setTextColor(Color.WHITE);
                bt_all.setTextColor(Color.WHITE);
                Filter = "1";
                Customer_details = LoadListCustomer(Filter);
                final CustomListSearchCustomerAdapter adapter= new CustomListSearchCustomerAdapter(GiaohangVThutien.this,Customer_details);
                listView.setAdapter(adapter);
            }
        });

        // Filter "2" shows only customers that already have a ShopVisit row for today's date.
        bt_dagiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_chuagiao.setTextColor(Color.WHITE);
                bt_dagiao.setTextColor(Color.YELLOW);
                bt_all.setTextColor(Color.WHITE);
                Filter = "2";
                Customer_details = LoadListCustomer(Filter);
                final CustomListSearchCustomerAdapter adapter= new CustomListSearchCustomerAdapter(GiaohangVThutien.this,Customer_details);
                listView.setAdapter(adapter);
            }
        });

        // Filter "3" drops the visit condition and shows every customer in the table.
        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_chuagiao.setTextColor(Color.WHITE);
                bt_dagiao.setTextColor(Color.WHITE);
                bt_all.setTextColor(Color.YELLOW);
                Filter = "3";
                Customer_details = LoadListCustomer(Filter);
                final CustomListSearchCustomerAdapter adapter= new CustomListSearchCustomerAdapter(GiaohangVThutien.this,Customer_details);
                listView.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate and on every return to the screen, so the list comes back
        // with the active filter and picks up visits recorded in the meantime.
        Customer_details = LoadListCustomer(Filter);
        // A new adapter is created on each resume, which also resets the list's scroll position.
        final CustomListSearchCustomerAdapter adapter= new CustomListSearchCustomerAdapter(this,Customer_details);
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.child_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.exit) {
            finish();

        }
        // Passing every item on to super lets the base class handle items not matched here,
        // including the exit item after finish().
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns customers for the given filter code, ordered by name. Any exception, including a
     * missing column, gives an empty list. A code other than "2" or "3" behaves like "1".
     */
    private ArrayList<ListSearchCustomer_item> LoadListCustomer(String Loaddata)
    {
        try {
            String temp="";
            String wherestring="";
            SimpleDateFormat formate = new SimpleDateFormat("dd/MM/yyyy");
            Date date2 = new Date();
            // "1": not visited today, "2": visited today, "3": all customers
            temp="InvCustomer not in(Select CustomerKey from ShopVisit where DateVisit='"+formate.format(date2)+"')";
            if(Loaddata.equals("2"))
            {
                temp="InvCustomer in(Select CustomerKey from ShopVisit where DateVisit='"+formate.format(date2)+"')";
            }
            if(Loaddata.equals("3"))
            {
                // This compares the column with itself, which is true for every row except those
                // where InvCustomer is NULL, because NULL = NULL is not true in SQL.
                temp="InvCustomer = InvCustomer";
            }
            String InvCustomer="";
            String Customer_Name="";
            String Address ="";
            String Street = "";
            String Ward ="";
            String TownCode ="";
            String ProvinceCode ="";
            // Deliver, Collector, TotalArinvoice and PathImage are never reassigned, so every item
            // gets empty strings for them.
            String Deliver ="";
            String Collector ="";
            String TotalArinvoice ="";
            String RawGPSV ="";
            String RawGPSH ="";
            String GPSV ="";
            String GPSH ="";
            String PathImage ="";
            // DISTINCT applies to the whole selected row, not to InvCustomer alone, so a customer
            // whose rows differ in address or GPS still appears once per distinct combination.
            String selectcolumn[] = {"distinct InvCustomer","Customer_name","Address","Street","Ward","TownCode","ProvinceCode","GPSV","GPSH"};
            String orderby="Customer_name ASC";
            wherestring=temp;

            ArrayList<ListSearchCustomer_item> arrayList =
                    new ArrayList<ListSearchCustomer_item>();
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables("ARINVOICETRANSITION");
            // The filter goes in through appendWhere, and query is given no selection of its own,
            // so this clause alone decides the rows.
            sqLiteQueryBuilder.appendWhere(wherestring);
            Cursor c = sqLiteQueryBuilder.query(
                    SQLHelper.db,
                    selectcolumn,
                    null,
                    null,
                    null,
                    null,
                    orderby);
            if (c != null) {
                if  (c.moveToFirst()) {
                    do{
                        // The "distinct InvCustomer" expression still yields a column named
                        // InvCustomer, which is why this lookup finds it.
                        InvCustomer = (c.getString(c.getColumnIndex("InvCustomer")));
                        Customer_Name = (c.getString(c.getColumnIndex("Customer_name")));
                        // "anyType{}" is stored for empty values
                        Address = (c.getString(c.getColumnIndex("Address")));
                        if(Address.equals("anyType{}"))
                        {
                            Address = "";
                        }
                        Street = (c.getString(c.getColumnIndex("Street")));
                        if(Street.equals("anyType{}"))
                        {
                            Street = "";
                        }
                        Ward = (c.getString(c.getColumnIndex("Ward")));
                        if(Ward.equals("anyType{}"))
                        {
                            Ward = "";
                        }
                        // Unlike Address, the name is cleaned only after the other text columns
                        // are read; the result is the same.
                        Customer_Name = (Customer_Name.equals("anyType{}") ? "" : Customer_Name);
                        TownCode = (c.getString(c.getColumnIndex("TownCode")));

                        ProvinceCode = (c.getString(c.getColumnIndex("ProvinceCode")));
                        RawGPSV =(c.getString(c.getColumnIndex("GPSV")));
                        RawGPSH = (c.getString(c.getColumnIndex("GPSH")));
                        // A missing coordinate becomes "0" rather than empty so that later
                        // Double.parseDouble calls get a number; the map screen treats a latitude
                        // of 0 as no position.
                        GPSV = (RawGPSV.equals("anyType{}") ? "0" : RawGPSV);
                        GPSH = (RawGPSH.equals("anyType{}") ? "0" : RawGPSH);
                        // The seventh constructor argument is always passed as an empty string,
                        // whatever the table holds.
                        arrayList.add(new ListSearchCustomer_item(InvCustomer,Customer_Name,Address,Street,Ward,TownCode,"",ProvinceCode,Deliver,Collector,TotalArinvoice,GPSV,GPSH,PathImage));
                    }while(c.moveToNext());
                }}
            // The cursor is closed before returning; on an exception the catch returns without
            // reaching this line.
            c.close();
            return arrayList;}
        catch(Exception ex)
        {
            // An empty list, as the adapter and the map need a list
            return new ArrayList<ListSearchCustomer_item>();}
    }
}
