package com.evmero.hband.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.evmero.hband.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture through the system share sheet: the bitmap is saved as a PNG in the app's cache
 * (folder "share", served by the app's FileProvider) and offered with read permission.
 */
public class ShareUtil {

    private final Activity mActivity;

    public ShareUtil(Activity activity) {
        mActivity = activity;
    }

    /** May run on a worker thread; the share sheet is opened on the main thread. */
    public void shareAction(Bitmap bitmap) throws IOException {
        File dir = new File(mActivity.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, "home_share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.home_share)));
            }
        });
    }
}
