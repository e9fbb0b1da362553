package spa.lyh.cn.ft_requestcenter.network.httpbase;

public class BaseHttpUrl {

    public BaseHttpUrl(String user){
        if (user.equals("DEBUG")) {
            CMS_URL = "http://10.8.13.235:8080";
            ASK_URL = "http://10.8.13.245:8083";
            ACT_URL = "http://10.8.13.245:8082";
            UMS_URL = "http://10.8.13.245:9090";
            AMS_URL = "http://10.8.13.245:8081";
            CMP_URL = "http://10.8.10.116:8080";
        } else if (user.equals("张三")) {
            CMS_URL = "http://10.8.10.15:8080";
            UMS_URL = "http://10.8.10.15:9090";
            AMS_URL = "http://10.8.10.15:8081";
        } else if (user.equals("李四")) {
            CMS_URL = "http://10.8.10.104:8080";
            ASK_URL = "http://10.8.10.104:8083";
            UMS_URL = "http://10.8.10.104:9090";
            AMS_URL = "http://10.8.10.104:8081";
        } else if (user.equals("王五")) {
            ACT_URL = "http://10.8.10.88:8080";
        }
    }



    public static String CMS_RELEASE_URL = "http://app.newsapp.example";
    public static String UMS_RELEASE_URL = "http://ums.newsapp.example";
    public static String AMS_RELEASE_URL = "http://gg.newsapp.example";
    public static String CMP_RELEASE_URL = "http://app.mediaportal.example";

    public static String ASK_RELEASE_URL = "http://qa.newsapp.example";

    public static String ACT_RELEASE_URL = "http://act.newsapp.example";

    public String CMS_URL = "http://10.8.13.235:8080";

    public String ASK_URL = "http://10.8.13.245:8083";

    public String ACT_URL = "http://10.8.13.245:8082";

    public String UMS_URL = "http://10.8.13.245:9090";

    public String AMS_URL = "http://10.8.13.245:8081";

    public String CMP_URL = "http://10.8.10.116:8080";

}
