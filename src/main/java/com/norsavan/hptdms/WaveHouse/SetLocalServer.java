/*
 * Shows the stored local server address and lets the user edit it. On save it writes the trimmed
 * text to the shared preferences and closes.
 */
package com.norsavan.hptdms.WaveHouse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavan.hptdms.R;
import com.norsavan.hptdms.data.GetSettingInfor;

/** Shows the warehouse's local server and stores the one the user saves. */
public class SetLocalServer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_local_server);
        getSupportActionBar().setTitle("Cập nhật máy chủ nội bộ");

        final TextView current = findViewById(R.id.textViewLocalServer);
        final EditText server = findViewById(R.id.editTextLocalServer);
        current.setText("Máy chủ hiện tại: " + GetSettingInfor.GetLocalWS(this));
        // The field starts with the current address, so a save without edits keeps it.
        server.setText(GetSettingInfor.GetLocalWS(this));

        Button save = findViewById(R.id.buttonSaveLocalServer);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces around the address are trimmed, and an empty field is stored as an empty
                // string.
                String localServer = server.getText().toString().trim();
                // Stored under "LocalServer" in the "LoginSetting" preferences. apply writes in
                // the background, so finish need not wait for it.
                getSharedPreferences("LoginSetting", Context.MODE_PRIVATE).edit()
                        .putString("LocalServer", localServer).apply();
                Toast.makeText(SetLocalServer.this, "Đã lưu", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
