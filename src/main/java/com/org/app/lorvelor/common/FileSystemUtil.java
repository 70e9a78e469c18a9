package com.org.app.lorvelor.common;

import android.content.Context;

import java.io.File;

/**
 * Files the app writes for itself, grouped by type under its external files directory.
 */
public class FileSystemUtil {

    /**
     * The file fileName in the folder for type (e.g. ".../files/video/Video_1.mp4"), creating the
     * folder; an empty fileName gives the folder itself.
     */
    public static File getOutputFilePath(Context context, String type, String fileName) {
        File dir = new File(context.getExternalFilesDir(null), type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
