package com.example.yahu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: size, scaling for share thumbnails, and saving into the app's external files
 * directory (where the avatar "myIcon.bmp" is read back).
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * Longest side of a share thumbnail; WeChat refuses thumbnails over 32 KB.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * The bitmap's pixel memory in KB.
     */
    public static Float calculteBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount() / 1024f;
    }

    /**
     * A copy scaled so that its longer side is THUMB_SIZE pixels, keeping the aspect ratio.
     */
    public static Bitmap scaleBmp(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = (float) THUMB_SIZE / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * Writes the bitmap as PNG to getExternalFilesDir(null)/fileName, replacing an earlier file.
     */
    public static void saveImageToMyDirectory(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getExternalFilesDir(null), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save image failed: " + file, e);
        }
    }
}
