package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.google.gson.JsonElement;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * S3 storage for database backups and shop images. The settings come from the server's
 * config/getAWSConfigData and are kept in SharedPreferences: AWS_S3_PATH is the key prefix the
 * callers put before regId, AWS_S3_URL the storage URL. An upload is a plain HTTP PUT of the bytes
 * to AWS_S3_URL + folder + name.
 */
public class AWSUtility {
    private static final String TAG = "AWSUtility";
    private static final String PREFS = "AWSConfig";
    private static String s3Url;

    /**
     * Fetches the settings on an io thread and stores them; returns at once. A failure is only
     * logged, and the values stored before stay.
     */
    public static void downloadConfig(final Context context) {
        APIClient.getInstance().create(APIInterface.class).getConfiguration(new GeneralRequest())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GeneralResponse response) {
                        if (!ResponseType.STATUS_SUCCESS.equals(response.getStatus()) || response.getData() == null || !response.getData().isJsonObject()) {
                            Log.d(TAG, "config not given: " + response.getMessage());
                            return;
                        }
                        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                        for (Map.Entry<String, JsonElement> e : response.getData().getAsJsonObject().entrySet()) {
                            editor.putString(e.getKey(), e.getValue().getAsString());
                        }
                        editor.commit();
                        getConfigValue(context, "AWS_S3_URL");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "config not loaded", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** The stored setting, or "" when there is none yet. */
    public static String getConfigValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        s3Url = prefs.getString("AWS_S3_URL", s3Url);
        return prefs.getString(key, "");
    }

    /** Returns 1 when the file was stored at folder + name, else 0. Not for the main thread. */
    public static int uploadToS3(String folder, String name, File file) {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + file, e);
            return 0;
        }
        return uploadToS3(folder, name, bytes);
    }

    /** Returns 1 when the bytes were stored at folder + name, else 0. Not for the main thread. */
    public static int uploadToS3(String folder, String name, byte[] bytes) {
        if (s3Url == null) {
            Log.e(TAG, "no S3 URL: config not loaded");
            return 0;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(s3Url + folder + name).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300 ? 1 : 0;
        } catch (IOException e) {
            Log.e(TAG, "upload failed: " + folder + name, e);
            return 0;
        }
    }
}
