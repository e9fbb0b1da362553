// Stand-in for the maker's HTTP library (spa.lyh.cn.lib_https): request parameters, kept in the
// order they were put. A null key or value is left out.
package spa.lyh.cn.lib_https.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
