package com.pribevan.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap to the pictures folder and has the media scanner add it to the gallery.
 */
public class ScannerUtils {

    /** How the gallery learns of the new file; RECEIVER sends the media-scanner broadcast. */
    public enum ScannerType {
        RECEIVER
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap, ScannerType type) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (type == ScannerType.RECEIVER) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
