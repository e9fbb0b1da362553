/*
 * Supplies base URLs for six services: static release URLs fixed when the class loads, and
 * per-instance development URLs picked by a user string. Field initializers run before the
 * constructor body, so each branch overwrites only the fields it names and the rest keep their
 * defaults.
 */
package spa.lyh.cn.ft_requestcenter.network.httpbase;

public class BaseHttpUrl {

    public BaseHttpUrl(String user){
        // A null user throws NullPointerException here. An unmatched string keeps all the
        // defaults, and DEBUG reassigns the same values the initializers already set.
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



    /**
     * The setting jrlm.server (a system property, e.g. http://127.0.0.1:18080) points the six release hosts at a
     * server on this machine: CMS at that port, UMS, AMS, ACT, ASK and CMP at the next five. Without it the
     * release hosts stay.
     */
    private static String host(String release, int offset) {
        String server = System.getProperty("jrlm.server");
        if (server == null || server.isEmpty()) {
            return release;
        }
        // Without a colon the prefix is empty, so the whole value must be a number. A non-numeric
        // port throws NumberFormatException while the class loads. A port of 18080 with offset 3
        // becomes 18083.
        int colon = server.lastIndexOf(':');
        return server.substring(0, colon + 1) + (Integer.parseInt(server.substring(colon + 1)) + offset);
    }

    /**
     * These are computed once at class load, so later changes to jrlm.server do not reach these
     * fields.
     */
    public static String CMS_RELEASE_URL = host("http://app.newsapp.example", 0);
    public static String UMS_RELEASE_URL = host("http://ums.newsapp.example", 1);
    public static String AMS_RELEASE_URL = host("http://gg.newsapp.example", 2);
    public static String CMP_RELEASE_URL = host("http://app.mediaportal.example", 5);

    public static String ASK_RELEASE_URL = host("http://qa.newsapp.example", 4);

    public static String ACT_RELEASE_URL = host("http://act.newsapp.example", 3);

    public String CMS_URL = "http://10.8.13.235:8080";

    public String ASK_URL = "http://10.8.13.245:8083";

    public String ACT_URL = "http://10.8.13.245:8082";

    public String UMS_URL = "http://10.8.13.245:9090";

    public String AMS_URL = "http://10.8.13.245:8081";

    public String CMP_URL = "http://10.8.10.116:8080";

}
