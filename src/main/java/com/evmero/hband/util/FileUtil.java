package com.evmero.hband.util;

import android.os.Environment;

/** Where the app keeps its files on external storage. */
public class FileUtil {

    /** The app's own directory on external storage (no storage permission needed), with a trailing slash. */
    public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.evmero.hband/files/";
}
