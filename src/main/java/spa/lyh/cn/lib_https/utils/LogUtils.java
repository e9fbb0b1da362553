/*
 * Formats diagnostic text blocks framed by "->" and "<-", with the URL on one line and the
 * response or header text after it.
 */
package spa.lyh.cn.lib_https.utils;

public class LogUtils {

    /**
     * 生成响应日志
     */
    public static String makeResponseLog(String url,String response) {
        StringBuilder resposeBuilder = new StringBuilder();
        resposeBuilder.append("->").append("\n");
        resposeBuilder.append("url:").append(url).append("\n");
        resposeBuilder.append("response:").append(response).append(
                (response.endsWith("\n") || response.endsWith("\r\n")) ? "" : "\n");
        resposeBuilder.append("<-");
        return resposeBuilder.toString();
    }

    /**
     * 生成请求头日志
     */
    public static String makeHeaderLog(String url,String headerresponse) {
        StringBuilder resposeBuilder = new StringBuilder();
        resposeBuilder.append("->").append("\n");
        resposeBuilder.append("url:").append(url).append("\n");
        // Uses the same framing and newline rule as makeResponseLog, labelled header.
        resposeBuilder.append("header:").append(headerresponse).append(
                (headerresponse.endsWith("\n") || headerresponse.endsWith("\r\n")) ? "" : "\n");
        resposeBuilder.append("<-");
        return resposeBuilder.toString();
    }
}
