package io.topstory.news.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 确认系统是否支持bitmap解码
 */
public class BitmapSupport {

    private static int LOAD_FLAG_UNCHECK = -1;
    private static int LOAD_FLAG_TRUE = 1;
    private static int LOAD_FLAG_FALSE = 0;

    private static int supportFlag = LOAD_FLAG_UNCHECK;
    private static int altSupportFlag = LOAD_FLAG_UNCHECK;

    public static boolean isBitmapDecodable() {
        if (supportFlag != LOAD_FLAG_UNCHECK) {
            return supportFlag == LOAD_FLAG_TRUE;
        }else {
            boolean result = canDecode(new byte[0]);
            supportFlag = result ? LOAD_FLAG_TRUE : LOAD_FLAG_FALSE;
            return result;
        }
    }

    public static boolean isBitmapDecodableAlt() {
        if (altSupportFlag != LOAD_FLAG_UNCHECK) {
            return altSupportFlag == LOAD_FLAG_TRUE;
        }else {
            boolean result = canDecode(new byte[0]);
            altSupportFlag = result ? LOAD_FLAG_TRUE : LOAD_FLAG_FALSE;
            return result;
        }
    }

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
