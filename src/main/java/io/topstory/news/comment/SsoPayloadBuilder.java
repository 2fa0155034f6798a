/*
 * Builds a signed single-sign-on string for an account. The user fields go into JSON, the JSON is
 * Base64-encoded, and that text plus a Unix-seconds timestamp is signed with HMAC-SHA1 under the
 * given secret. buildSignedPayload is the only entry point, and it uses hmacSha1Hex and
 * toHexString.
 */
package io.topstory.news.comment;

import com.lorsania.util.Base64;

import io.topstory.news.AppContext;
import io.topstory.news.account.AccountInfo;
import io.topstory.now.R;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoPayloadBuilder {

    public static String buildSignedPayload(String ssoSecret, AccountInfo accountInfo) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", accountInfo.getUserId());
            jsonObject.put("username", accountInfo.getNickName());
            jsonObject.put("email", accountInfo.getEmail());
            jsonObject.put("avatar", accountInfo.getPicture());
            // JSONObject.put with a null value removes the key, so a null nickname, email or
            // picture leaves that field out.
            jsonObject.put("url", AppContext.getInstance().getString(R.string.user_home_url) + accountInfo.getUserId());

            byte[] encodeBase64 = Base64.encode(jsonObject.toString().getBytes(), 0);

            String encodedPayload = new String(encodeBase64);

            long timestamp = System.currentTimeMillis() / 1000;

            // The signature covers the payload and the timestamp joined by one space. The returned
            // string is payload, hex signature and timestamp, separated by spaces.
            String hmac = hmacSha1Hex(encodedPayload + " " + timestamp, ssoSecret);

            String signedPayload = encodedPayload + " " + hmac + " " + timestamp;

            return signedPayload;

        } catch (JSONException | NoSuchAlgorithmException | InvalidKeyException e) {
            // Any failure yields an empty string instead of an exception.
            return "";
        }
    }

    private static String hmacSha1Hex(String message, String secret) throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec hmacKey = new SecretKeySpec(secret.getBytes(), "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(hmacKey);
        byte[] rawHmac = mac.doFinal(message.getBytes());

        return toHexString(rawHmac);
    }

    private static String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            // %02x formats a Byte by its unsigned value, so -1 becomes "ff" and 10 becomes "0a". A
            // 20-byte HMAC-SHA1 therefore gives 40 lowercase characters.
            formatter.format("%02x", b);
        }

        String result = formatter.toString();
        formatter.close();
        return result;
    }
}
