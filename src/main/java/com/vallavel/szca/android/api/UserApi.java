/*
 * Posts each account request as form parameters, through one shared AsyncHttpClient, to baseUrl
 * plus a fixed path. The caller's TextHttpResponseHandler receives the answer body. Every request
 * starts from AppUtils.getBaseParams, which returns a new, empty RequestParams. register and
 * userUpdate take their user fields from userParams, and the other calls put their own fields.
 * baseUrl is public and is read on every post, so setting it sends all later requests to another
 * host, as the tests do.
 */
package com.vallavel.szca.android.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.AppUtils;

/**
 * 用户相关的服务器请求
 */
public class UserApi {
    /**
     * 服务器地址
     */
    public static String baseUrl = "https://wx.consumer-portal.example";

    /**
     * One client serves every call, so all requests share its settings.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    private static void post(String path, RequestParams params, TextHttpResponseHandler handler) {
        // baseUrl is concatenated at call time rather than captured at load, so a change to it
        // takes effect on the next request.
        client.post(baseUrl + path, params, handler);
    }

    public static void getVerificationCode(String mobile, TextHttpResponseHandler handler) {
        RequestParams params = AppUtils.getBaseParams();
        params.put("mobile", mobile);
        post("/api/sms", params, handler);
    }

    /**
     * @param loginType 2 密码登录，1 验证码登录
     */
    public static void login(String mobile, String credential, int loginType, TextHttpResponseHandler handler) {
        RequestParams params = AppUtils.getBaseParams();
        params.put("mobile", mobile);
        params.put("credential", credential);
        // loginType is sent as a number, so the server sees 1 or 2 as given.
        params.put("loginType", loginType);
        post("/api/login", params, handler);
    }

    public static void register(User user, String code, TextHttpResponseHandler handler) {
        RequestParams params = userParams(user);
        params.put("code", code);
        post("/api/register", params, handler);
    }

    /**
     * @param type 修改手机号码时为新号码的验证码，否则为空
     */
    public static void userUpdate(User user, String type, TextHttpResponseHandler handler) {
        RequestParams params = userParams(user);
        // The server receives type next to the full user fields, so one endpoint serves both plain
        // edits and mobile changes.
        params.put("type", type);
        post("/api/userUpdate", params, handler);
    }

    public static void changePassword(String userId, String phone, String captcha, String password,
                                      TextHttpResponseHandler handler) {
        RequestParams params = AppUtils.getBaseParams();
        params.put("userId", userId);
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("password", password);
        post("/api/changePassword", params, handler);
    }

    public static void saveFeedBack(String userId, String content, TextHttpResponseHandler handler) {
        RequestParams params = AppUtils.getBaseParams();
        params.put("userId", userId);
        params.put("content", content);
        post("/api/feedback", params, handler);
    }

    /**
     * Used by register and userUpdate, which send userId, fullName, mobile, email and passWord;
     * userName and cardId are never sent here.
     */
    private static RequestParams userParams(User user) {
        RequestParams params = AppUtils.getBaseParams();
        params.put("userId", user.getUserId());
        params.put("fullName", user.getFullName());
        params.put("mobile", user.getMobile());
        params.put("email", user.getEmail());
        params.put("passWord", user.getPassWord());
        return params;
    }
}
