/*
 * Writes downloaded or generated data to files and reports failure through the return value
 * instead of throwing. writeResponseBodyToDisk streams an OkHttp ResponseBody to a path. saveImage
 * encodes a Bitmap as PNG into a per-package "Files" folder under external storage, and
 * getOutputMediaFile finds or creates that folder.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtil {
    public static final String TAG = "FileUtil";
    
    /**
     * Copies the body in 4096-byte chunks until read returns -1, then flushes and returns true.
     * Any IOException during the copy returns false. contentLength() can be -1 when the size is
     * unknown; it is used only in the progress log.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, String pathname) {
        try {
            File destinationFile = new File(pathname);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            
            try {
                byte[] fileReader = new byte[4096];
                
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destinationFile);
                
                while (true) {
                    int read = inputStream.read(fileReader);
                    
                    if (read == -1) {
                        break;
                    }
                    
                    outputStream.write(fileReader, 0, read);
                    
                    fileSizeDownloaded += read;
                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                
                outputStream.flush();
                
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed even after a failed copy. An IOException thrown by close
                // escapes to the outer catch and turns the result into false, even if the copy
                // itself finished.
                if (inputStream != null) {
                    inputStream.close();
                }
                
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
    
    
    /**
     * Returns null for a null bitmap, when the folder cannot be created, or when the image cannot
     * be written.
     */
    public static File saveImage(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File pictureFile = getOutputMediaFile(context, fileName);
        if (pictureFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return null;
            
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so Android ignores the quality value 90 for this format. A false
            // result from compress means the image was not fully written and is reported as null.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            if (!written) {
                Log.d(TAG, "Error writing image file");
                return null;
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
            return null;
        }
        
        return pictureFile;
    }
    
    
    /**
     * Resolves external-storage/Android/data/<package name>/Files/<fileName>, creating the folder
     * when it is missing.
     */
    private static File getOutputMediaFile(Context context, String fileName) {
        File mediaStorageDir =
            new File(Environment
                         .getExternalStorageDirectory()
                     +
                     "/Android/data/"
                     + context.getPackageName()
                     +
                     "/Files");
        
        // mkdirs also creates missing parent folders. Null is returned only when the folder is
        // absent and cannot be created.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        
        // fileName is appended unchanged, so callers supply the extension. An existing file with
        // that name is overwritten when saveImage opens it.
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }
}
