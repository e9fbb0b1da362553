// Stand-in for the maker's HTTP library (spa.lyh.cn.lib_https): request headers. A null key or
// value is left out.
package spa.lyh.cn.lib_https.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class HeaderParams {

    public final Map<String, String> headerParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headerParams.put(key, value);
        }
    }
}
