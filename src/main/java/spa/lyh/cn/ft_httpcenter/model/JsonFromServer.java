package spa.lyh.cn.ft_httpcenter.model;

/**
 * Envelope of every server answer. code is the application result (200 ok, 201 no data, ...);
 * the payload comes in data, or in info for the CMP (newspaper) host.
 */
public class JsonFromServer<T> {
    public int code;
    public String msg;
    public T data;
    public T info;
}
