/*
 * Turns an encrypted response body into a typed object: the raw text is Base64-decoded, decrypted
 * with the RSA private key from RsaUtil, and the resulting JSON is read by the Gson adapter.
 * Decryption failures are rethrown as IOException, so the call fails instead of handing back a
 * partial object.
 */
package jbo.DTOwner.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;

import jbo.DTOwner.util.Base64Util;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.util.RsaUtil;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 自定义Gson转换, 便于将加密的数据转换成JSON格式的数据
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the whole body into memory at once, and the body cannot be read a second
        // time after this.
        String dataEncode = value.string();
        LogUtil.logError("解密前的服务器数据"+dataEncode);
        String dataJson = null;
        try {
            // new String without a charset argument decodes the decrypted bytes with the platform
            // default charset.
            dataJson = new String(RsaUtil.decryptByPrivateKey(Base64Util.decode(dataEncode),RsaUtil.getPrivateKey()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("cannot decrypt the response", e);
        }
        LogUtil.logError("解密的服务器数据长度："+(dataJson == null ? 0 : dataJson.length()));

        StringReader reader = new StringReader(dataJson);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            // The body is closed even when the adapter throws on malformed JSON.
            value.close();
        }
    }
}
