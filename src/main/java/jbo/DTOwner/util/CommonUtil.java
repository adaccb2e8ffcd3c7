/*
 * Static helpers for requests and UI. They map the current app language to a request code, open
 * the dialer, and find the first non-loopback IPv4 address. They also build a signature from an
 * app key and a seconds timestamp, and show a centred custom-layout toast. All toasts go through
 * one shared Toast, so a new message replaces the previous one.
 */
package jbo.DTOwner.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Enumeration;

import jbo.DTOwner.BaseApplication;
import jbo.DTOwner.R;

public class CommonUtil {
    /**
     * Created lazily by showToast and then reused for every call; this shared instance lets a new
     * message replace the view of the one being shown.
     */
    static Toast toast;
    /**
     * Returns "en", "zh-CN" or "in" for the three languages LanguageUtil can report; any other
     * value falls back to "en".
     */
    public static String getLanguage(Context context) {
        if (LanguageUtil.getCurrentLanguage(context).equals(LanguageUtil.ENGLISH)){
            return  "en";
        }
        if (LanguageUtil.getCurrentLanguage(context).equals(LanguageUtil.CHINESE)){
            return  "zh-CN";
        }
        if (LanguageUtil.getCurrentLanguage(context).equals(LanguageUtil.INDONESIAN)){
            return  "in";
        }
        return "en";
    }
    public static void callPhone(Context context,String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent =new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:"+phoneNum));
        context.startActivity(intent);
    }

    public static String getLocalIpAddress() {
        String hostIp=null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia=null;
            // Checking hostIp here ends the outer scan once the inner loop's break has found an
            // address.
            while (hostIp == null && nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    // 过滤掉127.0.0.1
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Log.i("yao", "SocketException");
            e.printStackTrace();
        }
        return hostIp;
    }
    /**
     * Concatenates appkey and timestamp, hashes with Md5Util, Base64-encodes the UTF-8 bytes of
     * the hash text with Base64Util, then drops the first two and last two characters.
     */
    public static String getSign(String appkey,String timestamp){
        StringBuffer buffer=new StringBuffer("");
        buffer.append(appkey).append(timestamp);
        try {
            String sign=Md5Util.md5(buffer.toString());
            sign=Base64Util.encode(sign.getBytes(Charset.forName("utf-8")));
            sign=sign.substring(2,sign.length()-2);
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("md5 error");
        }
    }
    public static String getTimestamp(){
        // Integer division truncates to whole seconds; for example 12345678 ms becomes "12345".
        Long timestamp=System.currentTimeMillis()/1000;
        return String.valueOf(timestamp);
    }
    public static void showToast(Context context, String text) {
        // A fresh view is inflated on every call, while the Toast is built on the application
        // context so it does not hold the caller's Activity.
        View view = LayoutInflater.from(context).inflate(R.layout.text_toast,null);
        TextView toast_text = (TextView)view.findViewById(R.id.toast_text);
        toast_text.setText(text);
        if (toast == null) toast = new Toast(BaseApplication.getContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }
}
