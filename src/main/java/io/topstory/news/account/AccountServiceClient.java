/*
 * Sends login and logout form posts to the account service host from ConfigProxy. Each URL gets
 * the shared query parameters from ApiClient, and the caller's SimpleJsonCallback is handed on
 * with the request.
 */
package io.topstory.news.account;

import android.net.Uri;

import com.lorsania.util.Log;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;

import io.topstory.news.ConfigProxy;
import io.topstory.news.common.ApiClient;
import io.topstory.news.common.SimpleJsonCallback;

public class AccountServiceClient extends ApiClient {

    protected static String baseUrl() {
        return "https://" + ConfigProxy.getInstance().getAccountServiceHost();
    }

    public void loginServer(String platform, String userId, String token, SimpleJsonCallback callback) {
        // The platform becomes the last path segment, so "vk" requests /api/2/user/sso_login/vk.
        Uri.Builder builder = Uri.parse(baseUrl() + "/api/2/user/sso_login/" + platform).buildUpon();
        appendCommonParams(builder, getAppKey());
        String url = builder.build().toString();

        Log.d("AccountServiceClient", "loginServer url=%s", url);
        // Besides uid and token, login sends the app key as region, a fixed client_type of "121"
        // and the configured client id.
        ai formBody = new com.d.a.u()                //创建表单请求体
                .a("uid", userId)//传递键值对参数
                .a("token", token)//传递键值对参数
                .a("region", getAppKey())
                .a("client_type", "121")
                .a("client_id", ConfigProxy.getInstance().getClientId())
                .a();
        ah ahBuilder = new ah();
        ag request = ahBuilder.a(url).a(formBody).a();
        //得到Call 对象
        getClient().a(request).a(callback);
    }

    public void logoutServer(String userId, String token, SimpleJsonCallback callback) {
        Uri.Builder builder = Uri.parse(baseUrl() + "/api/2/user/logout").buildUpon();
        appendCommonParams(builder, getAppKey());
        String url = builder.build().toString();

        Log.d("AccountServiceClient", "logoutServer url=%s", url);
        // Logout sends only uid and token, while its URL carries the same common parameters as
        // login.
        ai formBody = new com.d.a.u()                //创建表单请求体
                .a("uid", userId)//传递键值对参数
                .a("token", token)//传递键值对参数
                .a();
        ah ahBuilder = new ah();
        ag request = ahBuilder.a(url).a(formBody).a();
        //得到Call 对象
        getClient().a(request).a(callback);
    }

}
