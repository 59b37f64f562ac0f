/*
 * Reads every row of the local Module table, sorted by SortOrder ascending, into a list of
 * ItemModule objects. It queries through the static SQLHelper.db, so an SQLHelper must have been
 * constructed first.
 */
package com.norsavan.hptdms.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.norsavan.hptdms.data.model.ItemModule;

import java.util.ArrayList;

public class GetData {
    public static ArrayList<ItemModule> LoadListModule(){
       ArrayList< ItemModule> modules = new ArrayList<>();
        SQLiteDatabase db = SQLHelper.db;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("Module");
            String[] projection = {"[Group]","ID","Description","SortOrder","IconName"};
            String orderBy="SortOrder ASC";
            // Every column is read back as a string, including the INT ones. The bracketed
            // "[Group]" in the projection comes back under the plain column name "Group".
            Cursor cursor = builder.query(db, projection,null,null,null,null,orderBy);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String Group = cursor.getString(cursor.getColumnIndex("Group"));
                    String ID = cursor.getString(cursor.getColumnIndex("ID"));
                    String Description = cursor.getString(cursor.getColumnIndex("Description"));
                    String SortOrder = cursor.getString(cursor.getColumnIndex("SortOrder"));
                    String IconName = cursor.getString(cursor.getColumnIndex("IconName"));

                    modules.add(new ItemModule(Group,ID,Description,SortOrder,IconName));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){

        }
        // Any exception stops the read, and the rows collected up to that point are returned. If
        // the query itself fails, the list is empty.
        return modules;
    }
}
