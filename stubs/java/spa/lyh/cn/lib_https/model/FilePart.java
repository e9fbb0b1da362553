// Stand-in for the maker's HTTP library (spa.lyh.cn.lib_https): one file of a multipart upload.
package spa.lyh.cn.lib_https.model;

import okhttp3.RequestBody;

public class FilePart {
    /** Form field name. */
    public String name;
    /** File name sent in the part's Content-Disposition. */
    public String filename;
    public RequestBody body;
}
