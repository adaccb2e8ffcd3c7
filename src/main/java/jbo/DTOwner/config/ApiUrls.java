package jbo.DTOwner.config;

public class ApiUrls {

    public static boolean debug = false;
    public static int seed = -642466055;
    public static String apiBaseUrl = "http://api.example";
    public static String apiHostUrl = "http://api.example";
    public static String aboutUrl = "http://h5.example/about.html";    //关于我们
    public static String registerUrl = "http://h5.example/register.html";    //注册
    public static String maintenanceUrl = "http://h5.example/baoyang.html";    //保养
    public static String privacyUrl = "http://h5.example/privacy.html";    //隐私协议
}
