/*
 * Builds the app's server endpoint addresses by joining a base address with fixed paths, and also
 * holds two third-party lookup URLs. getMainURL picks the base from the application's debug flag.
 * Each endpoint constant calls it during class initialization, so every endpoint shares one base.
 * Because those values come from a method call, they are not compile-time constants: they are not
 * inlined into callers and are read from this class at run time.
 */
package com.zennolor.mobile.jrlm.network;

import com.zennolor.mobile.jrlm.TodaysApplication;

public class HttpConstants {
    /**
     * Base used when debug mode is on; it has no trailing slash because every endpoint path below
     * begins with one.
     */
    public static final String TEST_URL = "http://203.0.113.10:8080";

    /**
     * Base used when debug mode is off; it also has no trailing slash, so each joined endpoint
     * gets exactly one separator.
     */
    public final static String PRODUCT_URL = "http://cms.example";

    /**
     * The endpoint constants call this only once, when the class initializes. If the debug flag
     * changes later, they keep the base chosen then, while direct calls here read the flag's
     * current value.
     */
    public static String getMainURL() {
        // True selects TEST_URL and false selects PRODUCT_URL; for example, with the flag true,
        // LOGIN becomes TEST_URL followed by the login path.
        return TodaysApplication.getDebugMode() ? TEST_URL : PRODUCT_URL;
    }

    /** google定位 */
    public static final String GOOGLE_API = "https://maps.googleapis.com/maps/api/geocode/json";
    /**
     * Like GOOGLE_API, this ignores the debug flag, and it already carries a query string asking
     * for JSON output.
     */
    public static final String SINA_URL = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";

    /** 获取所有的国家列表 */
    public static final String GET_ALL_COUNTRY = getMainURL() + "/jrlmCMS/forApp/getAllCountryList.jspx";
    /** 根据不同国家获取栏目的tag */
    public static final String GET_TAG_URL = getMainURL() + "/jrlmCMS/forApp/getChannelByCountryd.jspx";
    /** 得到某栏目或者话题的列表 */
    public static final String GET_MAIN_LIST = getMainURL() + "/jrlmCMS/forApp/getContentList.jspx";
    /** 登录 */
    public static final String LOGIN = getMainURL() + "/jrlmCMS/forApp/loginUserbyEmail.jspx";
    /** 注册 */
    public static final String REGIST = getMainURL() + "/jrlmCMS/forApp/resgistUserByEmail.jspx";
    /** 获取某邮箱的验证码 */
    public static final String GET_VERIFICATION_CODE = getMainURL() + "/jrlmCMS/forApp/sendSecurityForEmail.jspx";
    /** 修改密码 */
    public static final String CHANGE_PASSWORD = getMainURL() + "/jrlmCMS/forApp/changePassWord.jspx";
    /** 重设密码 */
    public static final String RESET_PASSWORD = getMainURL() + "/jrlmCMS/forApp/resetPassWordByEmail.jspx";
    /** 增加阅读数 */
    public static final String UPDATE_READCOUNT = getMainURL() + "/jrlmCMS/forApp/updateContentCount.jspx";
    /** 点赞或踩 */
    public static final String CONTENT_LIKE = getMainURL() + "/jrlmCMS/forApp/ModifyContentLike.jspx";
    /** 收藏 */
    public static final String COLLECT_YES = getMainURL() + "/jrlmCMS/forApp/collectContent.jspx";
    /** 取消收藏 */
    public static final String COLLECT_NO = getMainURL() + "/jrlmCMS/forApp/deleteCollectContent.jspx";
    /** 获取热搜词列表 */
    public static final String HOT_WORD_LIST = getMainURL() + "/jrlmCMS/forApp/gethotWordList.jspx";
    /** 修改昵称 */
    public static final String MODIFY_NICKNAME = getMainURL() + "/jrlmCMS/forApp/modifyNickname.jspx";
    /** 修改自己的头像 */
    public static final String MODIFY_USER_FACE = getMainURL() + "/jrlmCMS/forApp/modifyUserFace.jspx";
    /** 获取某用户的收藏列表 */
    public static final String GET_COLLECT_LIST = getMainURL() + "/jrlmCMS/forApp/getCollectContentListByUserId.jspx";
    /** 发表评论或回复 */
    public static final String ADD_COMMENT = getMainURL() + "/jrlmCMS/forApp/AddComment.jspx";
    /** 获取某用户的评论（自己的评论或回复） */
    public static final String GET_MY_COMMENT = getMainURL() + "/jrlmCMS/forApp/getAllContentByUserId.jspx";
    /** 获取有关的评论列表 */
    public static final String GET_ALL_COMMENT = getMainURL() + "/jrlmCMS/forApp/getCommentList.jspx";
    /** 获取更新数据 */
    public static final String GET_NEW_VERSION = getMainURL() + "/jrlmCMS/forApp/getNewVersion.jspx";
    /** 删除某条评论（回复） */
    public static final String DELETE_COMMENT = getMainURL() + "/jrlmCMS/forApp/DeleteComment.jspx";
    /** 获取举报理由 */
    public static final String GET_REPORT_REASON = getMainURL() + "/jrlmCMS/forApp/getReportText.jspx";
    /** 保存举报信息 */
    public static final String REPORT_HIM = getMainURL() + "/jrlmCMS/forApp/saveReport.jspx";
    /** 获取相关信息的列表 */
    public static final String GET_RELATIVE = getMainURL() + "/jrlmCMS/forApp/getRelatedContent.jspx";
    /** 搜索列表 */
    public static final String HOT_WORD_SEARCH = getMainURL() + "/jrlmCMS/forApp/hotWordSearch.jspx";
    /** 保存分享的数据 */
    public static final String SHARE_COLLECT = getMainURL() + "/jrlmCMS/forApp/saveShareStatistics.jspx";
    /** 判断第三方账号是否绑定用户 */
    public static final String IS_BOUNDED = getMainURL() + "/jrlmCMS/forApp/resgistUserByOthers.jspx";
    /** 绑定第三方账号 */
    public static final String BINDING_USER = getMainURL() + "/jrlmCMS/forApp/resgistUserByOthersBinDing.jspx";
    /** 获取讲述语音速播的文字文本 */
    public  static final String GET_VOICE_TEXT = getMainURL() + "/jrlmCMS/forApp/removeHtmlTagsOfContent.jspx";

}
