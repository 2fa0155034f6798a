/*
 * Probes whether the platform's BitmapFactory can decode each of two embedded sample images, and
 * caches each answer for the life of the process. isBitmapDecodable tests WEBP_LOSSY and
 * isBitmapDecodableAlt tests WEBP_LOSSLESS. Each keeps its own three-state flag, so only the first
 * call pays for a decode and later calls just read the flag.
 */
package io.topstory.news.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 确认系统是否支持bitmap解码
 */
public class BitmapSupport {

    /**
     * Values for the two cached flags: unchecked means no probe has run yet; otherwise the flag
     * records the probe's outcome.
     */
    private static int LOAD_FLAG_UNCHECK = -1;
    private static int LOAD_FLAG_TRUE = 1;
    private static int LOAD_FLAG_FALSE = 0;

    /** A 1x1 lossy WebP (VP8). */
    private static final byte[] WEBP_LOSSY = {82, 73, 70, 70, 36, 0, 0, 0, 87, 69, 66, 80, 86, 80, 56, 32, 24, 0,
            0, 0, 48, 1, 0, -99, 1, 42, 1, 0, 1, 0, 1, 64, 38, 37, -92, 0, 3, 112, 0, -2, -4, -12, 0, 0};
    /** A 1x1 lossless WebP (VP8L). */
    private static final byte[] WEBP_LOSSLESS = {82, 73, 70, 70, 30, 0, 0, 0, 87, 69, 66, 80, 86, 80, 56, 76, 17,
            0, 0, 0, 47, 0, 0, 0, 0, 7, -48, -1, -2, -9, -65, -1, -127, -120, -24, 127, 0, 0};

    private static int supportFlag = LOAD_FLAG_UNCHECK;
    private static int altSupportFlag = LOAD_FLAG_UNCHECK;

    /**
     * The first call decodes WEBP_LOSSY and stores the outcome in supportFlag; every later call
     * returns the stored outcome without decoding.
     */
    public static boolean isBitmapDecodable() {
        if (supportFlag != LOAD_FLAG_UNCHECK) {
            return supportFlag == LOAD_FLAG_TRUE;
        }else {
            boolean result = canDecode(WEBP_LOSSY);
            supportFlag = result ? LOAD_FLAG_TRUE : LOAD_FLAG_FALSE;
            return result;
        }
    }

    public static boolean isBitmapDecodableAlt() {
        if (altSupportFlag != LOAD_FLAG_UNCHECK) {
            return altSupportFlag == LOAD_FLAG_TRUE;
        }else {
            boolean result = canDecode(WEBP_LOSSLESS);
            altSupportFlag = result ? LOAD_FLAG_TRUE : LOAD_FLAG_FALSE;
            return result;
        }
    }

    /**
     * Decodes the whole array. A non-null bitmap means the format is supported, and it is recycled
     * at once because only the yes/no answer is kept. A null result or any thrown exception counts
     * as unsupported.
     */
    private static boolean canDecode(byte[] data){
        try {
            Bitmap possibleBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (possibleBitmap != null) {
                possibleBitmap.recycle();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
