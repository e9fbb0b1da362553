package spa.lyh.cn.ft_httpcenter.exception;

import spa.lyh.cn.lib_https.exception.OkHttpException;

/**
 * Base of the request centres' own error types: a code and a message.
 */
public class BaseException extends OkHttpException {

    public BaseException(int code, String message) {
        super(code, message);
    }
}
