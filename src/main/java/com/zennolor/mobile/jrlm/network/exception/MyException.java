/*
 * Lists the numeric result codes the server returns, split into 2xx success variants and 4xx
 * failures, and defines an exception that carries such a code and its message on top of
 * OkHttpException.
 */
package com.zennolor.mobile.jrlm.network.exception;

import cns.workspace.lib.androidsdk.httputils.exception.OkHttpException;

public class MyException extends OkHttpException {

    /** 请求成功 **/
    public static final int SUCCESS = 200;

    /** 请求成功,无数据 **/
    public static final int NODATA = 201;

    /** 请求成功,国家信息没有改变 **/
    public static final int COUNTRY_NO_CHANGE = 202;

    /**请求失败**/
    public static final int REQUEST_FAILED = 400;

    /** 用户密码错误,登录失败 **/
    public static final int LOGIN_FAILED = 401;

    /** 第三方用户尚未注册 **/
    public static final int USER_NO_REGISTERED = 403;

    /** 收藏失败 **/
    public static final int COLLECTION_FAILED = 405;

    /** 已经举报过 **/
    public static final int REPORT_ALREADY = 406;

    /**
     * 异常构造方法
     */
    public MyException(int ecode, String emsg) {
        // Passes the code and message straight to the parent, so any int is accepted, not only the
        // codes listed above.
        super(ecode, emsg);
    }
}
