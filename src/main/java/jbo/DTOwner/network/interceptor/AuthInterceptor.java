/*
 * Runs on every call made through a client built with it. POST bodies, except those sent to the
 * upload and OCR paths, are RSA-encrypted with the public key, Base64-encoded and given a language
 * header. Each response is buffered and decrypted only to read its code, then passed on unchanged.
 * Code 1000 triggers a silent re-login with the stored mobile number and SMS key, after which the
 * request is rebuilt with the new session id and sent again. If no key is stored or the re-login
 * fails, the saved login is cleared and LoginActivity is started.
 */
package jbo.DTOwner.network.interceptor;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.Charset;

import jbo.DTOwner.BaseApplication;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.BaseBean;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.network.ServiceFactory;
import jbo.DTOwner.network.StatusCodes;
import jbo.DTOwner.network.api.LoginApi;
import jbo.DTOwner.presenter.PostParams.LoginParams;
import jbo.DTOwner.util.Base64Util;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.util.RsaUtil;
import jbo.DTOwner.view.activitys.LoginActivity;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Request.Builder;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AuthInterceptor implements Interceptor {

    /**
     * Used to build the re-login service and to clear the session and open the login screen.
     */
    Context context;
    private static final Charset utf8Charset = Charset.forName("utf-8");
    /**
     * These fragments are matched with contains() against the full URL, and a matching POST is
     * sent as it is, without encryption or the language header.
     */
    private String uploadPath = "/system/upload";
    private String ocrBackPath = "/system/ocr/back";
    private String ocrFrontPath = "/system/ocr/front";

    public AuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.logError("请求接口-------->" + request.url());
        //上传与OCR接口以外的POST请求体加密后发送
        if (request.method().equals("POST") && !request.url().toString().contains(uploadPath) && !request.url().toString().contains(ocrBackPath) && !request.url().toString().contains(ocrFrontPath)) {
            RequestBody requestBody = request.body();
            Buffer buffer = new Buffer();
            // The original body is copied into a buffer to get its plaintext, and the charset
            // falls back to UTF-8 when the content type names none.
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("utf-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(Charset.forName("utf-8"));
            }
            String body = buffer.readString(charset);
            LogUtil.logError("请求参数长度==" + body.length());
            try {
                Builder newRequestBuilder = request.newBuilder();
                // Whatever the original content type, the Base64 ciphertext is sent labelled as
                // JSON. Any encryption error becomes an IOException, so the call fails rather than
                // sending plaintext.
                newRequestBuilder.method(request.method(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Base64Util.encode(RsaUtil.encryptByPublicKey(body.getBytes(Charset.forName("utf-8")),RsaUtil.getPublicKey()))));
                newRequestBuilder.addHeader("language", CommonUtil.getLanguage(BaseApplication.getContext()));
                request = newRequestBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(e);
            }
        }
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        // Reads below go through clone(), so the buffered bytes stay in place for the converter
        // that decodes the body later.
        Buffer buffer = source.buffer();
        Charset charset = utf8Charset;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        // Stays null when decryption or parsing fails, and in that case the response is returned
        // without the session check.
        BaseBean decodedResponse = null;
        try {
            LogUtil.logError("解密前" + buffer.clone().readString(charset));
            String value = new String(RsaUtil.decryptByPrivateKey(Base64Util.decode(buffer.clone().readString(charset)), RsaUtil.getPrivateKey()));
            LogUtil.logError("解密后长度" + value.length());
            decodedResponse = JsonUtil.fromJson(value, BaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("解析错误" + e);
        }

        //登录失效时用保存的短信key重新登录，失败则跳转登录页
        if (decodedResponse != null && decodedResponse.code == 1000) {
            if (UserSession.hasSmsKey(BaseApplication.getContext())) {
                LoginParams loginParams = new LoginParams();
                loginParams.setMobileNumber(UserSession.getMobile(BaseApplication.getContext()));
                loginParams.setSmsKey(UserSession.getSmsKey(BaseApplication.getContext()));
                // The re-login runs synchronously on this thread through the authenticated
                // service, so its own body is encrypted by this interceptor too. If execute()
                // throws an IOException, it propagates out of intercept.
                Call<LoginBean> login = ServiceFactory.createDefaultService(LoginApi.class, context).loginSync(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.toJson(loginParams)));
                LoginBean loginBean = login.execute().body();
                //刷新成功
                if (loginBean != null && loginBean.code == StatusCodes.successCode) {
                    UserSession.saveLoginBean(BaseApplication.getContext(), loginBean);
                    UserSession.setSmsKey(BaseApplication.getContext(), loginBean.getData().getSmsCodeKey());

                    // For an encrypted POST, the body here is the ciphertext built above, so it is
                    // decrypted back to JSON before the sessionId is replaced.
                    Builder newRequestBuilder = request.newBuilder();

                    RequestBody requestBody = request.body();
                    Buffer buffer1 = new Buffer();
                    requestBody.writeTo(buffer1);
                    Charset charset1 = Charset.forName("utf-8");
                    MediaType contentType1 = requestBody.contentType();
                    if (contentType1 != null) {
                        charset1 = contentType1.charset(Charset.forName("utf-8"));
                    }
                    try {
                        String s1 = new String(RsaUtil.decryptByPrivateKey(Base64Util.decode(buffer1.readString(charset1)), RsaUtil.getPrivateKey()));
                        JSONObject jsonObject = new JSONObject(s1);
                        // Removing and then putting replaces an existing sessionId, or adds one
                        // when none was present.
                        jsonObject.remove("sessionId");
                        jsonObject.put("sessionId", loginBean.getData().getSessionId());
                        LogUtil.logError("参数长度"+jsonObject.toString().length());
                        newRequestBuilder.method(request.method(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Base64Util.encode(RsaUtil.encryptByPublicKey(jsonObject.toString().getBytes(Charset.forName("utf-8")),RsaUtil.getPublicKey()))));
                    } catch (JSONException e) {
                        // On any failure here the builder still carries the previous body, and
                        // that is what the retry sends.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Request newRequest = newRequestBuilder.build();
                    LogUtil.logError("newRequest--------->" + newRequest.toString());
                    // The expired response is closed before proceeding again, so its connection
                    // and buffered body are released.
                    response.body().close();
                    return chain.proceed(newRequest);
                } else {
                    // After the login screen opens, the original 1000 response still falls through
                    // and is returned to the caller.
                    UserSession.clearLoginInfo(context);
                    Intent intent = new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                UserSession.clearLoginInfo(context);
                Intent intent = new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        return response;
    }
}
