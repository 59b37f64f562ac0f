/*
 * Displays the expense report layout and sets the action bar title from the launching intent's
 * "Desc" extra, reading the "Values" extra alongside it.
 */
package com.norsavan.hptdms.SS;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.R;

public class ExpensReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expens_report);
        final Intent intent = getIntent();
        String Values = intent.getStringExtra("Values");
        String Desc = intent.getStringExtra("Desc");
        getSupportActionBar().setTitle(Desc);
    }
}
