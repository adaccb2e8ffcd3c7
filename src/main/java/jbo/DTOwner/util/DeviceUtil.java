/*
 * Reads device and app facts: channel values from manifest meta-data, the active connection type,
 * a numbered set of phone, build, storage, memory and CPU values, the IMEI and the screen size.
 * The methods share no state and each can be called alone. Telephony reads first check
 * READ_PHONE_STATE and log a warning when it is denied. getPhoneInfo and getImei return an empty
 * string when a lookup throws, and getPhoneInfo logs the error.
 */
package jbo.DTOwner.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbo.DTOwner.util.LogUtil;

import androidx.core.content.ContextCompat;

public class DeviceUtil {
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        // Stays "" only when the package lookup throws; a meta-data Bundle without the key makes
        // getString return null instead.
        String channelName = "";
        try {
    		ApplicationInfo appInfo = context.getPackageManager()  
    	            .getApplicationInfo(context.getPackageName(),  
    	            		PackageManager.GET_META_DATA);  
    		channelName = appInfo.metaData.getString("UMENG_CHANNEL");  
    	} catch (PackageManager.NameNotFoundException e) {  
    	    e.printStackTrace();  
        }
        return channelName;
    }
    
    /**
     * 获取渠道码
     */
    public static String getChannelSn(Context context) {
    	String channelNum = "";
        try {
    		ApplicationInfo appInfo = context.getPackageManager()  
    	            .getApplicationInfo(context.getPackageName(),  
    	            		PackageManager.GET_META_DATA);  
    		// Appending the int to "" gives its decimal text; a key absent from the Bundle reads
    		// as 0, giving "0".
    		channelNum += appInfo.metaData.getInt("CHANNEL_SN");
    		
    	} catch (PackageManager.NameNotFoundException e) {  
    	    e.printStackTrace();  
        }
        return channelNum;
    }
    
	/**
	 * 是否wifi网络
	 */
    public static boolean isWifi(Context context) {
    	  ConnectivityManager connectivityManager = (ConnectivityManager) context
    	      .getSystemService(Context.CONNECTIVITY_SERVICE);
    	  // getActiveNetworkInfo is null when no network is connected, which makes this method
    	  // return false.
    	  NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

    	  if (activeNetInfo != null
    	      && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
    		  return true;
    	  } else {
    		  return false;
    	  }
  	}
    
    /**
     * 是否移动网络
     */
    public static boolean isMobileNetwork(Context context) {
    	  ConnectivityManager connectivityManager = (ConnectivityManager) context
    	      .getSystemService(Context.CONNECTIVITY_SERVICE);
    	  // As in isWifi, no active network means false.
    	  NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    	  if (activeNetInfo != null
        	      && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        		  return true;
        	  } else {
        		  return false;
        	 }
   	}
    
    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        // Wi-Fi gives "wifi" and a mobile connection gives "3G"; every other case, including no
        // connection, gives "4G".
        if(isWifi(context)) {
        	return "wifi";
        } else if (isMobileNetwork(context)) {
        	return "3G";
        }
        return "4G";
    }

    /**
     * 获取手机信息
     */
    public static String getPhoneInfo(Context context, int infoType) {
        // An infoType outside 1 to 14 matches no case and returns this empty string.
        String infoText = "";
        LogUtil.info("DeviceUtils", "read device" + infoType);
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
            switch (infoType) {
                case 1: { // android_id
                    String androidId = null;
                    // Anything other than PERMISSION_DENIED is PERMISSION_GRANTED, so this is a
                    // granted check.
                    int resulta = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                    if (resulta != PackageManager.PERMISSION_DENIED) {
                        // When the permission is granted and this TextUtil check on null passes,
                        // the value is Settings.Secure.ANDROID_ID.
                        if (TextUtil.isStringEmpty(null)) {
                            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            LogUtil.warn("DeviceUtils", "getPhoneInfo: devicesId is null, re get android = " + androidId);
                        }
                    } else {
                        LogUtil.warn("DeviceUtils", "getPhoneInfo: not granted READ_PHONE_STATE permission!");
                    }
                    // If the permission is denied, androidId stays null and the result stays "".
                    if (androidId != null)
                        infoText = androidId;
                    break;
                }
                case 2: // 系统版本
                    infoText = Build.VERSION.RELEASE;
                    break;
                case 3: // 手机型号
                    infoText = Build.MODEL;
                    break;
                case 4: // 应用版本
                    PackageManager pm = context.getPackageManager();
                    // Flags 0 is enough because only versionName is read; a lookup failure goes to
                    // the catch and returns "".
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    infoText = pi.versionName;
                    break;
                case 5: // 品牌
                    infoText = Build.BRAND;
                    break;
                case 6: // IMSI
                    // Cases 6, 7 and 8 use the same permission guard and return the
                    // TelephonyManager value unchanged.
                    int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                    if (result != PackageManager.PERMISSION_DENIED) {
                        infoText = mTelephonyManager.getSubscriberId();
                    } else {
                        LogUtil.warn("DeviceUtils", "getPhoneInfo: not granted READ_PHONE_STATE permission!");
                    }
                    break;
                case 7: // 软件版本
                    int resultt = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                    if (resultt != PackageManager.PERMISSION_DENIED) {
                        infoText = mTelephonyManager.getDeviceSoftwareVersion();
                    } else {
                        LogUtil.warn("DeviceUtils", "getPhoneInfo: not granted READ_PHONE_STATE permission!");
                    }
                    break;
                case 8: // SIM卡序列号
                    int resultd = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                    if (resultd != PackageManager.PERMISSION_DENIED) {
                        infoText = mTelephonyManager.getSimSerialNumber();
                    } else {
                        LogUtil.warn("DeviceUtils", "getPhoneInfo: not granted READ_PHONE_STATE permission!");
                    }

                    break;
                case 9: // 硬件
                    infoText = Build.HARDWARE;
                    break;
                case 10:
                    // Cases 10 to 13 format a byte count from DeviceInfo as readable text with a
                    // unit, then strip all whitespace; for example "1.50 GB" becomes "1.50GB".
                    infoText = removeBlank(Formatter.formatFileSize(context, DeviceInfo.getTotalStorage()).trim());
                    break;
                case 11:
                    infoText = removeBlank(Formatter.formatFileSize(context, DeviceInfo.getAvailableStorage()).trim());
                    break;
                case 12:
                    infoText = removeBlank(Formatter.formatFileSize(context, DeviceInfo.getTotalMemory(context)).trim());
                    break;
                case 13:
                    infoText = removeBlank(Formatter.formatFileSize(context, DeviceInfo.getAvailableMemory(context)).trim());
                    break;
                case 14:
                	infoText = DeviceInfoUtil.getCpuInfo();
                	break;
            }
        } catch (Exception e) {
            // Any exception from any case, such as a SecurityException or a missing package, is
            // logged and becomes "".
            LogUtil.error("DeviceUtils", "getPhoneInfo: Abnormal.", e);
            return "";
        }

        return infoText;
    }

    /**
     * The lint permission check is suppressed; nothing here checks permissions, and a failure ends
     * in the catch below.
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.
                    getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Reflection lets the code compile against SDKs without getImei; a missing method
                // or a failed call lands in the catch and leaves "".
                imei = (String) telephonyManager.getClass().getMethod("getImei").invoke(telephonyManager);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Removes all whitespace and returns "" for null; "\\s*" also matches empty spans, and
     * replacing those with "" changes nothing.
     */
    public static String removeBlank(String source) {
        String dest = "";
        if (source != null) {
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(source);
            dest = m.replaceAll("");
        }

        return dest;
    }

    /**
     * 获得屏幕的宽度或高度
     *
     * @param type    "W" 宽, "H" 高
     */
    public static final int getScreenSize(Context context, String type) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Metrics come from the default display, measured in pixels.
        display.getMetrics(outMetrics);
        // type must not be null; "H" gives the height and any other string, including "W", gives
        // the width.
        if (type.equals("W")) {
            return outMetrics.widthPixels;
        } else if (type.equals("H")) {
            return outMetrics.heightPixels;
        } else {
            return outMetrics.widthPixels;
        }
    }

}
