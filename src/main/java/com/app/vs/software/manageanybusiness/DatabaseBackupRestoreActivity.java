/*
 * Backs the local database up to cloud storage and restores it from there. RxJava runs the file
 * and network work on the io scheduler and hands the results to the main thread. A single dialog
 * field holds the progress dialog that is current. Each operation opens it with showProgress and
 * closes it either on success or through showFailure. Backup chains export, upload and then the
 * server report, so a failure at any step ends in the same error consumer. Restore first fetches
 * the list of backups, lets the user pick one, and then downloads and imports it.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.database.MySQLiteHelper;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.utils.AWSUtility;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Cloud backup of the database. Backup now exports it, stores it on S3 under
 * AWS_S3_PATH + regId + "/" and tells the server (as the automatic backup at start does). Restore
 * lists the server's backups, downloads the chosen one into the Backup folder and imports it, then
 * returns result 3 so that the navigation screen closes.
 */
public class DatabaseBackupRestoreActivity extends Activity implements View.OnClickListener {

    private TextView tvLastBackup;
    /**
     * Replaced on every showProgress. showFailure and the success paths dismiss whichever dialog
     * was opened last.
     */
    private ProgressDialog dialog;
    private APIInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_backup_restore_screen);

        tvLastBackup = (TextView) findViewById(R.id.tvLastBackup);
        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnBackup)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnRestore)).setOnClickListener(this);

        apiService = APIClient.getInstance().create(APIInterface.class);
        showLastBackup();
    }

    /**
     * Expects at least one registration row and uses the first one. The data source is closed
     * before the row is returned.
     */
    private Registration getRegistration() {
        MyDataSource dataSource = new MyDataSource(this);
        Registration registration = dataSource.getAllRegistrations().get(0);
        dataSource.close();
        return registration;
    }

    private void showLastBackup() {
        long lastBackup = getRegistration().getLastBackupDate();
        // A value of 0 or less means no backup has been recorded, so "-" is shown instead of a
        // date.
        tvLastBackup.setText(getString(R.string.profLastBackup, lastBackup > 0 ? Util.getDateString(lastBackup) : "-"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnBack:
                finish();
                break;
            case R.id.btnBackup:
                backup();
                break;
            case R.id.btnRestore:
                loadBackupList();
                break;
        }
    }

    private void showProgress(int message) {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(message));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Dismisses the progress dialog before the toast. Failures of the server status or of the
     * import pass a null Throwable.
     */
    private void showFailure(int message, Throwable e) {
        if (e != null) e.printStackTrace();
        dialog.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Export as regId_userName_ddMMyyyyHHmmss.db, upload to S3, then report the S3 key to the
     * server; the stored last backup date moves on only when the server answers "1".
     */
    private void backup() {
        // One Date serves as the file name stamp, the time sent to the server and the stored last
        // backup date, so all three agree.
        final Date date = new Date();
        final String regId = getRegistration().getId();
        showProgress(R.string.profBackingUp);
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Runs on the io scheduler because of subscribeOn below, so the export and the
                // upload stay off the main thread.
                SharedPreferences prefs = getSharedPreferences("ManageAnyBusiness", MODE_PRIVATE);
                String userName = prefs.getString("username", "");
                // The stamp is 14 digits, day first, down to seconds. Two backups in the same
                // second would therefore get the same name.
                String dbFileName = regId + "_" + userName + "_" + new SimpleDateFormat("ddMMyyyyHHmmss").format(date) + ".db";
                MyDataSource exportSource = new MyDataSource(getApplicationContext());
                // The data source is closed even when the export throws. The exception still
                // propagates and reaches the error consumer.
                try {
                    exportSource.exportDB(dbFileName);
                } finally {
                    exportSource.close();
                }
                String folder = AWSUtility.getConfigValue(getApplicationContext(), "AWS_S3_PATH") + regId + "/";
                File file = new File(MySQLiteHelper.DEFAULT_STORAGE_LOCATION + "Backup/" + dbFileName);
                // A return value other than 1 is turned into an exception, so the server is never
                // told about a file that did not arrive.
                if (AWSUtility.uploadToS3(folder, dbFileName, file) != 1) {
                    throw new IOException("Database not uploaded");
                }
                // The S3 key is passed on to flatMap as the path that the server stores for this
                // backup.
                return folder + dbFileName;
            }
        }).flatMap(new Function<String, ObservableSource<GeneralResponse>>() {
            @Override
            public ObservableSource<GeneralResponse> apply(String path) {
                // The server call subscribes only after the upload has finished, and its response
                // continues down the same chain.
                return apiService.uploadDB(text(regId), text(Util.getDateWithTimeFormatForServer(date.getTime())), text(path));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GeneralResponse>() {
            @Override
            public void accept(GeneralResponse response) {
                if (!response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                    showFailure(R.string.profBackupFailed, null);
                    return;
                }
                // The registration is read again at this point rather than reused from before the
                // backup, and only the last backup date is changed before saving it back.
                MyDataSource dataSource = new MyDataSource(getApplicationContext());
                Registration registration = dataSource.getAllRegistrations().get(0);
                registration.setLastBackupDate(date.getTime());
                dataSource.updateRegistration(registration);
                dataSource.close();
                dialog.dismiss();
                showLastBackup();
                Toast.makeText(getApplicationContext(), R.string.profBackupDone, Toast.LENGTH_LONG).show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                showFailure(R.string.profBackupFailed, e);
            }
        });
    }

    /** Lets the user pick one of the server's backups (rows with uploadPath and url). */
    private void loadBackupList() {
        showProgress(R.string.profLoadingBackups);
        apiService.getBackupList(getRegistration().getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GeneralResponse>() {
            @Override
            public void accept(GeneralResponse response) {
                // Any of these cases ends the same way: a missing status, data that is absent or
                // not a JSON array, or an empty array.
                if (!response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS) || response.getData() == null || !response.getData().isJsonArray()
                        || response.getData().getAsJsonArray().size() == 0) {
                    showFailure(R.string.profNoBackup, null);
                    return;
                }
                dialog.dismiss();
                JsonArray rows = response.getData().getAsJsonArray();
                // names and urls are parallel arrays, so the option position chosen in the dialog
                // picks the matching URL.
                final String[] names = new String[rows.size()];
                final String[] urls = new String[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    JsonObject row = rows.get(i).getAsJsonObject();
                    // Each row needs uploadPath and url.
                    String path = row.get("uploadPath").getAsString();
                    // Keeps the text after the last '/', so "a/b/x.db" becomes "x.db". Without a
                    // slash, lastIndexOf gives -1, the start becomes 0 and the whole path is kept.
                    names[i] = path.substring(path.lastIndexOf('/') + 1);
                    urls[i] = row.get("url").getAsString();
                }
                new CustomOptionsDialog(DatabaseBackupRestoreActivity.this, names, new OnCustomOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int position, String actionString) {
                        restore(names[position], urls[position]);
                    }
                }).showCustomOptionsDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                showFailure(R.string.error_msg_internet_error, e);
            }
        });
    }

    /** Downloads the backup into the Backup folder and imports it; result 3 when imported. */
    private void restore(final String fileName, final String url) {
        showProgress(R.string.profRestoring);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A synchronous Retrofit call. This is acceptable only because the callable runs
                // on the io scheduler.
                Response<ResponseBody> response = apiService.downloadFile(url).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("Backup not downloaded: " + response.code());
                }
                File dir = new File(MySQLiteHelper.path);
                // Creates the target folder when it does not exist yet.
                dir.mkdirs();
                FileOutputStream out = new FileOutputStream(new File(dir, fileName));
                try {
                    // The whole backup is read into memory in one go, and the stream is closed
                    // even if the write fails.
                    out.write(response.body().bytes());
                } finally {
                    out.close();
                }
                MyDataSource importSource = new MyDataSource(getApplicationContext());
                try {
                    // The import receives only the file name, which is the name just written into
                    // MySQLiteHelper.path.
                    return importSource.importDB(fileName);
                } finally {
                    importSource.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean imported) {
                if (!imported) {
                    showFailure(R.string.profRestoreFailed, null);
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.profRestoreDone, Toast.LENGTH_LONG).show();
                // Result 3 is set before finish so that the calling navigation screen can close
                // itself.
                setResult(3);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                showFailure(R.string.profRestoreFailed, e);
            }
        });
    }
}
