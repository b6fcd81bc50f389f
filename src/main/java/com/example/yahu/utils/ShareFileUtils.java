/*
 * Captures what the activity's window currently shows and hands it to other apps. The decor view
 * is drawn into an ARGB_8888 bitmap and written as PNG over screenshot.png in the external files
 * directory. The file is then wrapped in a content URI and offered through a chooser with an
 * ACTION_SEND intent. If writing fails, it logs under the caller's tag and opens no chooser.
 */
package com.example.yahu.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares what the screen shows: a screenshot of the activity's window, saved in the app's external
 * files directory and offered to other apps through the FileProvider "<package>.fileprovider".
 */
public class ShareFileUtils {
    private static final String SCREENSHOT_FILE = "screenshot.png";

    public static void shareScreenShot(Activity activity, String tag) {
        View view = activity.getWindow().getDecorView();
        // The view must already be laid out: its width and height size the bitmap, and a zero size
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // Every share overwrites the same file, so only the latest screenshot exists.
        File file = new File(activity.getExternalFilesDir(null), SCREENSHOT_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(tag, "screenshot not saved", e);
            return;
        }
        Log.d(tag, "share screenshot " + file);

        // The authority is the package name plus ".fileprovider" and has to match the provider the
        // app declares.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
