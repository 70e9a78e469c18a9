package com.org.app.lorvelor.common;

import android.graphics.Bitmap;
import android.util.LruCache;

public class Cache {

    // Divide before narrowing so heaps of 2 GiB or more do not overflow
    static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * A 256 MiB heap gives maxMemory 262144 KiB and cacheSize 32768.
     */
    static final int cacheSize = maxMemory / 8;

    public static LruCache<String, Bitmap> PHOTO_MAP = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

}
