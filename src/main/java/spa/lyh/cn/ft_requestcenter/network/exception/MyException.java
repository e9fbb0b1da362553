/*
 * An exception that carries an integer code and a message, plus named code values for that code
 * argument.
 */
package spa.lyh.cn.ft_requestcenter.network.exception;

import spa.lyh.cn.ft_httpcenter.exception.BaseException;

public class MyException extends BaseException {

    /**
     * Passes both values to BaseException unchanged, and the code is not checked against the
     * constants below.
     */
    public MyException(int code,String message){
        super(code,message);
    }

    public static final int REQUEST_FAILED = 400; // 请求失败
    public static final int LOGIN_FAILED = 401; // 登录失败
    public static final int USER_NO_REGISTERED = 403; // 用户未注册
    public static final int COLLECTION_FAILED = 405; // 收藏失败
    public static final int REPORT_ALREADY = 406; // 已经举报
    public static final int COUNTRY_NO_CHANGE = 202; // 国家没有变化
    public static final int VERIFY = 203; // 需要验证
    public static final int FOLLOW = 414;
}
