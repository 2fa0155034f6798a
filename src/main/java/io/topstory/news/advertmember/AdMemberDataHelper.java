/*
 * Keeps the ad-free membership state in two static fields, mirrored in the default
 * SharedPreferences and in an external-storage file named Imports, inside a folder named after the
 * package. refresh loads the flag and the encoded expiry from preferences, and readExpireFile can
 * restore the expiry from the file. recordPurchase extends the expiry and writes both stores.
 * checkServerTime then compares the expiry with the server clock to reset the flag and to decide
 * on a near-expiry notice. The expiry is stored as Base64 text with its halves swapped by
 * encodeExpire and swapped back by decodeExpire.
 */
package io.topstory.news.advertmember;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.AppEnvironment;
import io.topstory.news.ads.AdsRequestWrapper;
import io.topstory.news.common.SimpleJsonCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class AdMemberDataHelper {

    /**
     * Cached membership flag. It changes only in refresh, recordPurchase and updateMembership, and
     * hasMembership returns it without checking the clock again.
     */
    private static boolean isMember;
    /**
     * Expiry as epoch milliseconds. It is 0 until refresh, readExpireFile or recordPurchase sets
     * it, and getExpireDate formats whatever value it holds.
     */
    private static long expireTime;

    public static void refresh() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        isMember = sharedPreferences.getBoolean("ad_member", false);

        String expireTimeInfo = sharedPreferences.getString("ad_member_expire_time", null);
        if (!TextUtils.isEmpty(expireTimeInfo)) {
            try {
                // A missing or undecodable value makes decodeExpire return null or non-numeric
                // text, so Long.valueOf throws NumberFormatException; that is caught here and
                // expireTime keeps its previous value.
                expireTime = Long.valueOf(decodeExpire(expireTimeInfo));
            } catch (NumberFormatException e) {
                Log.w("PurchaseDataHelper", "parse expire time exception. " + e);
            }
        }

        // Only a positive expiry is mirrored, and only when the Imports file is absent, so an
        // existing file is never overwritten from here.
        if (expireTime > 0) {
            //外部文件不存在时写入一份
            ensureImportsFile(expireTimeInfo);
        }
    }

    /**
     * 记录purchase后的信息到data和file里
     */
    public static void recordPurchase(String sku, long purchaseTime, int days) {
        // Per-SKU purchase counter, incremented and saved in the same commit as the expiry.
        String key = "ad_sku_" + sku;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        int oldCount = sharedPreferences.getInt(key, 0);
        ++oldCount;

        isMember = true;
        // New days stack on top of an expiry that is still in the future, while a lapsed expiry
        // restarts from the purchase time. Example: with the expiry already past, a purchase at T
        // with days 30 gives T + 30 × 86,400,000 = T + 2,592,000,000 ms.
        if (expireTime < purchaseTime) {
            expireTime = purchaseTime;
        }
        // The L suffix makes the multiplication long, so large day counts do not overflow int.
        expireTime += days * 86400000L;

        String expireInfo = encodeExpire(String.valueOf(expireTime));

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, oldCount);
        editor.putString("ad_member_expire_time", expireInfo);
        editor.putBoolean("ad_member", isMember);
        EditorCommitter.getInstance().commitEditor(editor);

        // The file copy is written after the preferences commit and replaces any earlier content.
        writeExpireFile(expireInfo);
    }

    public static boolean hasMembership() {
        return isMember;
    }

    public static String getExpireDate() {
        // Formats in the device's default time zone, so the day shown can differ from the UTC day
        // of the same instant.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(expireTime);
        return date;
    }

    private static String encodeExpire(String expire) {
        String expireInfo = null;
        if (!TextUtils.isEmpty(expire)) {
            try {
                expireInfo = Base64.encodeToString(expire.getBytes(), Base64.DEFAULT);
            } catch (Exception e) {
                Log.e("PurchaseDataHelper", "encrypt expire exception. " + e);
            }

            if (!TextUtils.isEmpty(expireInfo)) {
                //ps 随意拼装一个乱序的字符串
                int mid = expireInfo.length() / 2;
                expireInfo = expireInfo.substring(mid, expireInfo.length()) + expireInfo.substring(0, mid);
            }
        }

        return expireInfo;
    }

    private static String decodeExpire(String expireInfo) {
        String expire = null;

        if (!TextUtils.isEmpty(expireInfo)) {
            //decrypt与encrypt对称
            int mid = expireInfo.length() / 2;
            //ps 由于会有1.5的情况， mid应该再加1
            if (expireInfo.length() % 2 > 0) {
                // Rounding mid up matches the longer half that encodeExpire moved to the front:
                // for CDEAB, mid becomes 3 and the swap restores ABCDE.
                mid = mid + 1;
            }
            String step = expireInfo.substring(mid, expireInfo.length()) + expireInfo.substring(0, mid);

            try {
                // Any decode failure leaves expire null, which callers passing it to Long.valueOf
                // meet as a NumberFormatException.
                expire = new String(Base64.decode(step, Base64.DEFAULT));
            } catch (Exception e) {
                Log.e("PurchaseDataHelper", "decrypt expire exception. " + e);
            }
        }

        return expire;
    }

    private static void ensureImportsFile(String expireInfo) {
        // Without mounted external storage, nothing is checked or written and no error is logged.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String folderPath = Environment.getExternalStorageDirectory() + "/" + AppEnvironment.getInstance().getPackageName();
            String filePath = folderPath + "/" + "Imports";
            File file = new File(filePath);

            if (!file.exists()) {
                writeExpireFile(expireInfo);
            }
        }
    }

    private static void writeExpireFile(String expireInfo) {
        //用户删除app后还会保存，下次安装可以恢复到期时间。
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String folderPath = Environment.getExternalStorageDirectory() + "/" + AppEnvironment.getInstance().getPackageName();
            File folder = new File(folderPath);
            // If the folder cannot be made, this only logs; the expiry stays saved in preferences.
            if (folder.exists() || folder.mkdirs()) {
                String filePath = folderPath + "/" + "Imports";
                File file = new File(filePath);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        Log.e("PurchaseDataHelper", "create external file Imports exception. " + e);
                        return;
                    }
                }

                FileOutputStream fileOutputStream = null;
                try {
                    // With append set to false the file is truncated, so it holds only the latest
                    // encoded expiry.
                    fileOutputStream = new FileOutputStream(file, false);
                    fileOutputStream.write(expireInfo.getBytes());
                } catch (Exception e) {
                    Log.e("PurchaseDataHelper", "write expire date to external file exception. " + e);
                } finally {
                    IOUtilities.closeStream(fileOutputStream);
                }
            } else {
                Log.w("PurchaseDataHelper", "make external folder failed.");
            }
        }
    }

    public static void readExpireFile() {
        byte bytes[] = null;

        // Unlike the writers, this does not check that external storage is mounted. A missing file
        // simply leaves the state untouched.
        String folderPath = Environment.getExternalStorageDirectory() + "/" + AppEnvironment.getInstance().getPackageName();
        File file = new File(folderPath, "Imports");
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // available() is taken as the file length, and a single read call fills the
                // buffer.
                bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
            } catch (Exception e) {
                Log.e("PurchaseDataHelper", "read expire date from external file exception. " + e);
            } finally {
                IOUtilities.closeStream(inputStream);
            }

            if (bytes != null && bytes.length > 0) {
                String expire = EncodingUtils.getString(bytes, "utf-8");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The file text is copied unchanged into preferences because it is already in the
                // encoded form that refresh decodes.
                editor.putString("ad_member_expire_time", expire);
                EditorCommitter.getInstance().commitEditor(editor);

                // Only the expiry is restored here. isMember stays as it was until
                // updateMembership runs with a server time.
                expireTime = Long.valueOf(decodeExpire(expire));
            }
        }
    }

    public static void checkServerTime(final ExpiryCallback callback) {
        // The expiry is compared against the server clock rather than the device clock. If the
        // request fails, the stored state is left unchanged.
        AdsRequestWrapper.requestServerTime(new SimpleJsonCallback() {
            @Override
            public void onJsonSuccess(int statusCode, JSONObject json) {
                if (json != null) {
                    long serverTime = json.optLong("tm", 0);
                    // A missing or zero tm field skips the update. onExpired fires only when
                    // updateMembership asks for the near-expiry notice, not when membership has
                    // already lapsed.
                    if (serverTime > 0 && updateMembership(serverTime) && callback != null) {
                        callback.onExpired();
                    }
                }
            }

            @Override
            public void onRequestError(int statusCode, String failureMessage) {
                Log.w("PurchaseDataHelper", "fetch server time failed. failureMessage = " + failureMessage);
            }
        });
    }

    private static boolean updateMembership(long currentTime) {
        boolean isMemberTemp;
        boolean needShowExpireNoticeToday;

        int day = 3;
        long timeOut = expireTime - currentTime;
        need_show_expire_notice:
        {
            // The notice window is three days, 259,200,000 ms. Example: an expiry 2 days ahead
            // gives timeOut 172,800,000, inside the window; an expiry already passed gives timeOut
            // of 0 or less and no notice.
            if (timeOut > 0 && timeOut < day * 24 * 3600 * 1000L) {

                //判断一下今天是否已显示过
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
                String lastDate = preferences.getString("ad_expire_notice_shown_time", null);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = sdf.format(currentTime);

                // lastDate is null before any notice has been shown, so the first day inside the
                // window always shows it.
                if (TextUtils.equals(currentDate, lastDate)) {
                    needShowExpireNoticeToday = false;
                    break need_show_expire_notice;
                }

                //今天还未提示过
                needShowExpireNoticeToday = true;
                break need_show_expire_notice;
            }

            needShowExpireNoticeToday = false;
        }

        // Membership holds exactly while the server time is before the expiry.
        isMemberTemp = timeOut > 0 ? true : false;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        // Preferences are written only when the flag changes or a notice is due, so an unchanged
        // check commits nothing.
        if (isMemberTemp != isMember || needShowExpireNoticeToday) {
            //只要有一个会导致store，就一起写入，不区分条件

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("ad_member", isMemberTemp);

            if (needShowExpireNoticeToday) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = sdf.format(currentTime);
                // Storing today's date limits the notice to once per calendar day, in the device
                // time zone.
                editor.putString("ad_expire_notice_shown_time", currentDate);
            }

            EditorCommitter.getInstance().commitEditor(editor);
        }

        //再更新静态变量
        isMember = isMemberTemp;

        return needShowExpireNoticeToday;
    }

}
