/*
 * Exports the database to the storage path shown on screen and imports it back from there. Both
 * operations run on the main thread inside the click handler. Import asks for confirmation first.
 * A successful import ends this screen with result 3, while a failed import keeps the screen open.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.database.MySQLiteHelper;

import java.io.IOException;

/**
 * Copies the database to the Backup folder on the storage and back. After an import the screen
 * returns result 3, on which the navigation screen closes, since everything it holds came from the
 * replaced data.
 */
public class DatabaseImportExportActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_import_export_screen);

        ((TextView) findViewById(R.id.tvBackupPath)).setText(MySQLiteHelper.path);
        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnExport)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnImport)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnBack:
                finish();
                break;
            case R.id.btnExport:
                try {
                    // An IOException from the export is caught here, so a failed export only shows
                    // a toast.
                    new MyDataSource(this).exportDB();
                    Toast.makeText(getApplicationContext(), R.string.profExported, Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.profExportFailed, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnImport:
                // Nothing is imported until the user confirms, because an import replaces the
                // current data.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.profImportConfirm)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                importDB();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                break;
        }
    }

    private void importDB() {
        // Stays false when importDB throws, so an exception and a false result show the same
        // failure toast.
        boolean imported = false;
        try {
            imported = new MyDataSource(this).importDB();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imported) {
            Toast.makeText(getApplicationContext(), R.string.profImported, Toast.LENGTH_LONG).show();
            // Result 3 is set only after a successful import.
            setResult(3);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), R.string.profImportFailed, Toast.LENGTH_LONG).show();
        }
    }
}
