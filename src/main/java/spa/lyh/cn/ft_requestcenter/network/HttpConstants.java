/*
 * Chooses the credentials and server base addresses for every network call and builds the full
 * endpoint strings from them. Each getter first reads BaseApplicaion.isDebugMode(). Outside debug
 * mode it returns the release value; inside debug mode one of two private flags picks release or
 * debug values: useReleaseSite for the app key, site id and RSA key, and useReleaseUrl for the six
 * base URLs. The endpoint constants join a getter's result with a fixed path during static
 * initialization, so they stay fixed once the class is loaded. Field order matters because that
 * initialization runs top to bottom.
 */
package spa.lyh.cn.ft_requestcenter.network;

import spa.lyh.cn.ft_application.app.BaseApplicaion;
import spa.lyh.cn.ft_requestcenter.network.httpbase.BaseHttpUrl;

/**
 * The two flags and mUrl must stay above the endpoint constants. Java runs static initializers in
 * source order, so a flag moved below them would still hold its default false while the constants
 * are built. A moved mUrl would be null, and any getter that reached it would throw
 * NullPointerException. Changing a flag at run time after class loading alters what the getters
 * return but not the constants already built.
 */
public class HttpConstants {

    //是否使用生产环境的站点
    private static boolean useReleaseSite = true;

    //是否使用生产环境的URL
    private static boolean useReleaseUrl = true;


    /**
     * Supplies the debug base URLs (CMS_URL, UMS_URL, AMS_URL, ACT_URL, ASK_URL, CMP_URL). The
     * getters read them only when debug mode is on and useReleaseUrl is false; the release URLs
     * are static fields of BaseHttpUrl and need no instance.
     */
    private static BaseHttpUrl mUrl = new BaseHttpUrl("DEBUG");


    /**
     * Debug and release values come in pairs. getAppKey and getSiteId return the release member
     * unless debug mode is on and useReleaseSite is false.
     */
    private static String debug_app_key = "YOUR_DEBUG_APP_KEY";
    private static String release_app_key = "YOUR_RELEASE_APP_KEY";
    private static String debug_site_id = "YOUR_DEBUG_SITE_ID";
    private static String release_site_id = "YOUR_RELEASE_SITE_ID";


    /**
     * These are paired the same way as the keys above, and getRsaKey picks one under the same
     * useReleaseSite rule.
     */
    private static String debug_rsa_key = "YOUR_RSA_PUBLIC_KEY";
    private static String release_rsa_key = "YOUR_RSA_PUBLIC_KEY";


    /**
     * Trace of the three cases: with debug mode off it returns release_app_key whatever the flag;
     * with debug mode on and useReleaseSite true it also returns release_app_key; only debug mode
     * on with useReleaseSite false returns debug_app_key. With useReleaseSite left at its initial
     * true, every path returns the release key.
     */
    public static String getAppKey(){
        if (BaseApplicaion.isDebugMode()){
            if (useReleaseSite){
                return release_app_key;
            }else {
                return debug_app_key;
            }
        }
        return release_app_key;
    }

    /**
     * Uses the same flag and the same debug check as getAppKey, so for a given debug mode the site
     * id and app key come from the same environment.
     */
    public static String getSiteId(){
        if (BaseApplicaion.isDebugMode()){
            if (useReleaseSite){
                return release_site_id;
            }else {
                return debug_site_id;
            }
        }
        return release_site_id;
    }

    /**
     * Follows useReleaseSite rather than useReleaseUrl, so the key's environment tracks the site
     * id, not the server address.
     */
    public static String getRsaKey(){
        if (BaseApplicaion.isDebugMode()){
            if (useReleaseSite){
                return release_rsa_key;
            }else {
                return debug_rsa_key;
            }
        }
        return release_rsa_key;
    }

    /**
     * 参数
     */

    public static final  String GOOGLE_API = "https://maps.googleapis.com/maps/api/geocode/json";




    /**
     * Base for the /jrlmCMS endpoints, the agreement pages and the logged-out read and like
     * counters. It uses useReleaseUrl, which is independent of useReleaseSite, so in debug mode
     * the app can reach debug servers while sending release keys, or the reverse. Example: debug
     * mode on with useReleaseUrl false returns mUrl.CMS_URL, and every other combination returns
     * BaseHttpUrl.CMS_RELEASE_URL.
     */
    public static String getCMSURL(){
        if (BaseApplicaion.isDebugMode()){
            if (useReleaseUrl){
                return BaseHttpUrl.CMS_RELEASE_URL;
            }else {
                return mUrl.CMS_URL;
            }
        }
        return BaseHttpUrl.CMS_RELEASE_URL;
    }

    /**
     * Makes the same choice as getCMSURL, between the UMS pair. It prefixes the user, follow,
     * feedback and POI endpoints.
     */
    public static String getUMSURL(){
        if (BaseApplicaion.isDebugMode()){
            if (useReleaseUrl){
                return BaseHttpUrl.UMS_RELEASE_URL;
            }else {
                return mUrl.UMS_URL;
            }
        }
        return BaseHttpUrl.UMS_RELEASE_URL;
    }

    /**
     * Makes the same choice, between the AMS pair. Only the two advertising endpoints, GET_AD and
     * COUNT_AD, use it.
     */
    public static String getAMSURL(){
        if (BaseApplicaion.isDebugMode()){
            if (useReleaseUrl){
                return BaseHttpUrl.AMS_RELEASE_URL;
            }else {
                return mUrl.AMS_URL;
            }
        }
        return BaseHttpUrl.AMS_RELEASE_URL;
    }

    /**
     * Makes the same choice, between the ACT pair. Every activity endpoint uses it.
     */
    public static String getACTURL(){
        if (BaseApplicaion.isDebugMode()){
            if (useReleaseUrl){
                return BaseHttpUrl.ACT_RELEASE_URL;
            }else {
                return mUrl.ACT_URL;
            }
        }
        return BaseHttpUrl.ACT_RELEASE_URL;
    }

    /**
     * Makes the same choice, between the ASK pair. The question-and-answer endpoints use it,
     * including the logged-out Uuid variants.
     */
    public static String getASKURL(){
        if (BaseApplicaion.isDebugMode()){
            if (useReleaseUrl){
                return BaseHttpUrl.ASK_RELEASE_URL;
            }else {
                return mUrl.ASK_URL;
            }
        }
        return BaseHttpUrl.ASK_RELEASE_URL;
    }

    /**
     * Makes the same choice, between the CMP pair. It prefixes the newspaper, journal, content
     * list, video, travel, ad-info and launch-statistics endpoints.
     */
    public static String getCMPURL(){
        if (BaseApplicaion.isDebugMode()){
            if (useReleaseUrl){
                return BaseHttpUrl.CMP_RELEASE_URL;
            }else {
                return mUrl.CMP_URL;
            }
        }
        return BaseHttpUrl.CMP_RELEASE_URL;
    }


    //获取国家列表
    public static final String GET_ALL_COUNTRY =  getCMSURL() + "/jrlmCMS/forApp/getAllCountryList.jspx";
    //根据国家id获取所有频道
    public static final String GET_TAG_URL =  getCMSURL() + "/jrlmCMS/forApp/getChannelByCountryd.jspx";
    //根据栏目ID获取内容列表
    public static final String GET_MAIN_LIST =  getCMSURL() + "/jrlmCMS/forApp/getContentList.jspx";
    //增加阅读数
    public static final String UPDATE_READCOUNT =  getCMSURL() + "/jrlmCMS/forApp/updateContentCount.jspx";
    //点赞，取消点赞
    public static final String CONTENT_LIKE =  getCMSURL() + "/jrlmCMS/forApp/ModifyContentLike.jspx";
    //文章收藏
    public static final String COLLECT_YES =  getCMSURL() + "/jrlmCMS/forApp/collectContent.jspx";
    //取消收藏
    public static final String COLLECT_NO =  getCMSURL() + "/jrlmCMS/forApp/deleteCollectContent.jspx";
    //获取热词列表
    public static final String HOT_WORD_LIST = getCMSURL() + "/jrlmCMS/forApp/gethotWordList.jspx";

    //获取收藏文章列表
    public static final String GET_COLLECT_LIST = getCMSURL() + "/jrlmCMS/forApp/getCollectContentListByUserId.jspx";

    //评论文章
    public static final String ADD_COMMENT = getCMSURL() + "/jrlmCMS/forApp/AddComment.jspx";
    //查看我的评论
    public static final String GET_MY_COMMENT = getCMSURL() + "/jrlmCMS/forApp/getAllContentByUserId.jspx";
    //获取文章所有评论
    public static final String GET_ALL_COMMENT = getCMSURL() + "/jrlmCMS/forApp/getCommentList.jspx";
    //查看频道最新版本
    public static final String GET_NEW_VERSION = getCMSURL() + "/jrlmCMS/forApp/getChannelNewVersion.jspx";
    //删除我的评论
    public static final String DELETE_COMMENT = getCMSURL() + "/jrlmCMS/forApp/DeleteComment.jspx";
    //获取举报理由
    public static final String GET_REPORT_REASON = getCMSURL() + "/jrlmCMS/forApp/getReportText.jspx";
    //举报
    public static final String REPORT_HIM = getCMSURL() + "/jrlmCMS/forApp/saveReport.jspx";
    //获取相关内容
    public static final String GET_RELATIVE = getCMSURL() + "/jrlmCMS/forApp/getRelatedContent.jspx";
    //热词搜索
    public static final String HOT_WORD_SEARCH = getCMSURL() + "/jrlmCMS/forApp/hotWordSearch.jspx";
    //分享文章
    public static final String SHARE_COLLECT = getCMSURL() + "/jrlmCMS/forApp/saveShareStatistics.jspx";
    //获取文章语音播放内容
    public static final String GET_VOICE_TEXT = getCMSURL() + "/jrlmCMS/forApp/removeHtmlTagsOfContent.jspx";
    //获取文章语音播放地址
    public static final String GET_VOICE_PATH = getCMSURL() + "/jrlmCMS/forApp/removeHtmlTagsOfContentNew.jspx";

    /**
     * 百度地图
     */
    //百度地图POI搜索
    public static final String BAIDU_POI_SERTCH = getUMSURL() + "/JrlmUms/app/baiduPOI";






    /**
     * 广告
     */
    public static final String GET_AD = getAMSURL() + "/app";
    //获取点击广告时统计代码
    public static final String COUNT_AD = getAMSURL() + "/app/count";

    /**
     * 用户
     */
    //获取验证码
    public static final   String GET_VERIFICATION_CODE = getUMSURL() + "/app/sendSecurityForEmail";
    //注册
    public static final   String REGIST = getUMSURL() + "/app/register";
    //登录
    public static final   String LOGIN = getUMSURL() + "/app/login";
    //判断第三方有没有绑定
    public static final   String IS_BOUNDED = getUMSURL() + "/app/thirdCount";
    //重置密码
    public static final   String RESET_PASSWORD = getUMSURL() + "/app/reSetPassword";
    //绑定邮箱或者手机
    public static final   String BIND_EMAIL_PHONE = getUMSURL() + "/app/binding";
    //修改用户头像
    public static final   String MODIFY_USER_FACE = getUMSURL() + "/app/modifyFace";
    //修改密码
    public static final  String CHANGE_PASSWORD = getUMSURL() + "/app/modifyPassword";
    //修改昵称
    public static final  String MODIFY_NICKNAME = getUMSURL() + "/app/modifyName";
    //获取手机验证码（注销账号）
    public static final  String GET_PHONE_VERIFICATION_CODE = getUMSURL() + "/app/sendSecurityForPhone";
    //手机号注销账号
    public static final  String CANCELLATION_BY_PHONE = getUMSURL() + "/app/cancellationByPhone";
    //邮箱注销账号
    public static final  String CANCELLATION_BY_EMAIL = getUMSURL() + "/app/cancellationByEmail";
    /**
     * 活动
     */
    //获取活动列表
    public static final String ACT_LIST = getACTURL() + "/app/act/getList";
    //获取活动详情
    public static final String GET_ACT_DETAIL = getACTURL() + "/app/act/getActDtl/actId";
    //获取活动评论
    public static final String GET_ACT_COMMENT = getACTURL() + "/app/comment/list";
    //发布活动评论
    public static final String ACT_ADD_COMMENT = getACTURL() + "/app/comment/insert";
    //判断用户信息
    public static final String ACT_CHECK_INFO = getACTURL() + "/app/act/checkActInfo";
    //收藏活动
    public static final String ACT_COLLECT = getACTURL() + "/app/act/collect";
    //活动图片列表
    public static final String ACT_IMG_LIST = getACTURL() + "/app/act/imglist";
    //活动上传照片
    public static final String ACT_UPLOAD_IMG = getACTURL() + "/app/act/uploadImg";
    //活动签到
    public static final String ACT_ATTEND = getACTURL() + "/app/attned/insert";
    //获取活动举报类型
    public static final String ACT_REPORT_TYPE = getACTURL() + "/app/comment/reportType";
    //活动举报
    public static final String ACT_REPORT = getACTURL() + "/app/comment/insert/report";
    //删除活动评论
    public static final String ACT_DELETE_COMMENT = getACTURL() + "/app/comment/delete/ids";
    //活动搜索
    public static final String ACT_SEARCH = getACTURL() + "/app/act/search";
    //获取活动收藏列表
    public static final String GET_ACT_COLLECT_LIST = getACTURL() + "/app/personal/collect";
    //获取活动评论列表
    public static final String GET_MY_ACT_COMMENT = getACTURL() + "/app/personal/comment";
    //获取参与活动列表
    public static final String GET_MY_ACT_SIGN = getACTURL() + "/app/personal/attend";
    /**
     * 问答
     */
    //获取问答标签列表
    public static final String GET_ASK_LABEL = getASKURL() + "/app/label/labelList";
    //提交问答
    public static final String ASK_SUBMIT_QUE = getASKURL() + "/app/que/insertQue";
    //获取问答列表
    public static final String ASK_LIST = getASKURL() + "/app/que/getQuestionList";
    //获取问答详情
    public static final String GET_ASK_DETAIL = getASKURL() + "/app/que/getQuestionById";
    //获取问答详情中的问答列表
    public static final String GET_ANSWER_LIST = getASKURL() + "/app/ans/getAnswerList";
    //提交问答回答
    public static final String INS_ANSWER = getASKURL() + "/app/ans/insertAns";
    //根据标签查询找答列表
    public static final String LABEL_ANSWER_LIST = getASKURL() + "/app/que/searchQuestionListByLabels";
    //获取举报类型
    public static final String ASK_REPORT_TYPE = getASKURL() + "/app/comment/reportType";
    //根据标题查询列表
    public static final String ASK_TITLE_SEARCH = getASKURL() + "/app/que/searchQuestionListByTitle";
    //举报问题
    public static final String ASK_REPORT_ASK = getASKURL() + "/app/que/reportQuestion";
    //举报回答
    public static final String ASK_REPORT_ANSWER = getASKURL() + "/app/ans/reportAnswer";
    //举报评论
    public static final String ASK_REPORT_COMMENT = getASKURL() + "/app/comment/insert/report";
    //回答点赞
    public static final String ASK_GIVE_PRAISE = getASKURL() + "/app/interaction/givePraise";
    //回答收藏
    public static final String ASK_GIVE_COLLECTION = getASKURL() + "/app/interaction/giveCollection";
    //删除回答
    public static final String ASK_DEL_ANSWER = getASKURL() + "/app/ans/delAnswerById";
    //删除问题
    public static final String ASK_DEL_ASK = getASKURL() + "/app/que/deleteQue";
    //获取回答中评论列表
    public static final String ASK_COMMENT_LIST = getASKURL() + "/app/comment/list";
    //发布问答的评论
    public static final String ASK_INS_COMMENT = getASKURL() + "/app/comment/insertComment";
    //删除问答评论
    public static final String ASK_DEL_COMMENT = getASKURL() + "/app/comment/delCommentById";
    //获取个人中心评论列表
    public static final String GET_MY_ASK_COMMENT = getASKURL() + "/app/comment/getMyCommentList";
    //获取个人中心提问列表
    public static final String GET_MY_ASK_LIST = getASKURL() + "/app/que/getMyQuestionList";
    //根据回答id获取回答详情
    public static final String GET_ANSWER = getASKURL() + "/app/ans/getAnswerById";
    //查询我的收藏
    public static final String GET_MY_ANSWER_COLLECT = getASKURL() + "/app/interaction/getMyCollectionList";
    //查询我的回答
    public static final String GET_MY_ANSWER = getASKURL() + "/app/ans/getMyAnswerList";

    /**
     * 粉丝和关注接口
     */

    /**
     * 关注相关
     */
    public static final String GET_MY_FANS_FOLLOW_NO = getUMSURL() + "/app/myFolAndFan";
    /**
     * Each of these is computed once, at class initialization, from getUMSURL(). They share the
     * UMS base with the login and profile endpoints, so they move between debug and release
     * servers together.
     */
    public static final String GET_FOLLOW_LIST = getUMSURL() + "/app/followList";
    public static final String SET_FOLLOW_STATUS = getUMSURL() + "/app/follow";
    public static final String RECOMMEND_FOLLOW = getUMSURL() + "/app/recommendFollow";
    public static final String FOLLOW_STATE = getUMSURL() + "/app/followState";
    public static final String GET_FAN_LIST = getUMSURL() + "/app/fansList";
    public static final String GET_USER_INFO = getUMSURL() + "/app/ifChaUserInfo";

    //增加阅读数（未登录）
    public static final String UPDATE_READCOUNT_NO_LOGIN = getCMSURL() +"/jrlmCMS/forApp/updateContentCountUuid.jspx";
    //文章点赞或者取消
    public static final String CONTENT_LIKE_NO_LOGIN = getCMSURL() +"/jrlmCMS/forApp/ModifyContentLikeUuid.jspx";

    /**
     * These are the ASK counterparts of the logged-out calls: the same paths as GET_ANSWER,
     * GET_ANSWER_LIST and ASK_GIVE_PRAISE, with a Uuid suffix.
     */
    public static final String GET_ANSWER_NO_LOGIN = getASKURL() + "/app/ans/getAnswerByIdUuid";
    public static final String GET_ANSWER_LIST_NO_LOGIN = getASKURL() + "/app/ans/getAnswerListUuid";
    public static final String ASK_GIVE_PRAISE_NO_LOGIN = getASKURL() + "/app/interaction/givePraiseUuid";


    /**
     * 融媒系统接口
     */
    public static final String GET_NEWSPAPER_DETAIL = getCMPURL() + "/app/epms/issue/v1/";
    /**
     * Like GET_NEWSPAPER_DETAIL, this ends with a slash, so a string appended to it becomes a new
     * path segment without an added separator.
     */
    public static final String GET_NEWSPAPER_HOTAREA = getCMPURL() + "/app/epms/hotarea/v1/list/";

    /**
     * Unlike the detail and hot-area endpoints above, these two list endpoints have no trailing
     * slash.
     */
    public static final String GET_KANWU_LIST = getCMPURL() + "/app/epms/journal/v1/list";
    public static final String GET_MEIQI_LIST = getCMPURL() + "/app/epms/issue/v1/list";

    /**
     * The other-version news lists (News items, payload in info): content list by channel ids,
     * video list, travel sub-channels, and the ads of a slot as AdInfo.
     */
    public static final String GET_CONTENT_LIST = getCMPURL() + "/app/cms/content/v1/list";
    /**
     * These, like GET_CONTENT_LIST, sit on the CMP base, not on the CMS or AMS bases that the
     * older content and ad endpoints use.
     */
    public static final String GET_VIDEO_LIST = getCMPURL() + "/app/cms/content/v1/video";
    public static final String GET_TRAVEL_HEADER = getCMPURL() + "/app/cms/channel/v1/sub";
    public static final String GET_AD_INFO = getCMPURL() + "/app/ams/adv/v1/list";




    /**
     * 意见反馈
     */

    public static final String FEEDBACK = getUMSURL() + "/app/feedBack";

    /**
     * 协议页面
     */
    //隐私政策
    public static final String PRIVACY_AGREEMENT = getCMSURL() + "/jrlmCMS/agreement/privacy.html";
    //注册协议
    public static final String REG_AGREEMENT = getCMSURL() + "/jrlmCMS/agreement/register.html";
    //用户协议
    public static final String USER_AGREEMENT = getCMSURL() + "/jrlmCMS/agreement/user.html";
    //注销协议
    public static final String CANNELLATION_AGREEMENT = getCMSURL() + "/jrlmCMS/agreement/cancellation.html";

    /**
     * 应用加载统计
     */
    public static final String APP_BOOT = getCMPURL() + "/app/statistics/launch";

}
