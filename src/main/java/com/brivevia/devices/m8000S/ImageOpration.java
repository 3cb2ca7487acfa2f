package com.brivevia.devices.m8000S;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture of the ECG view as a PNG file.
 */
public class ImageOpration {

    /**
     * Writes bitmap as PNG to the file fileName in the folder filePath, creating the folder.
     */
    public static void saveImageToGallery(String filePath, Bitmap bitmap, String fileName) {
        File dir = new File(filePath);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
