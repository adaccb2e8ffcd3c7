/*
 * Holds the static, reassignable endpoints the app reads at run time: HTTP base addresses for API
 * calls and uploads, fixed page addresses under /h5, and a host and port pair for a socket
 * connection.
 */
package jbo.DTOwner.config;

public class ApiUrls {

    public static boolean debug = false;
    public static int seed = -642466055;
    /**
     * ServiceFactory.createDefaultService reads this when it is called, and Retrofit needs it to
     * be an absolute HTTP address.
     */
    public static String apiBaseUrl = "http://127.0.0.1:18080";
    public static String apiHostUrl = "http://127.0.0.1:18080";
    public static String UPLOAD_BASE_URL = "http://127.0.0.1:18080";
    public static String serviceUrl = "http://127.0.0.1:18080";    //客服服务列表
    public static String shopUrl = "http://127.0.0.1:18080/h5";    //配件商城
    public static String socketHost = "127.0.0.1";    //派单长连接
    public static int socketPort = 18081;
    public static String aboutUrl = "http://127.0.0.1:18080/h5/about.html";    //关于我们
    public static String registerUrl = "http://127.0.0.1:18080/h5/register.html";    //注册
    public static String maintenanceUrl = "http://127.0.0.1:18080/h5/baoyang.html";    //保养
    public static String privacyUrl = "http://127.0.0.1:18080/h5/privacy.html";    //隐私协议
}
