/*
 * Provides the app's server calls as static helpers on top of BaseRequestCenter. Most methods fill
 * a RequestParams map with string-valued fields, choose a fastjson TypeReference naming the
 * expected JsonFromServer payload, and pass both with an HttpConstants endpoint to an inherited
 * postRequest, getRequest, postFileRequest or service variant, which reports back through the
 * caller's DisposeDataListener. The class keeps no state of its own. Shared inputs (the current
 * user, the device id and the debug flag) are read from TodaysApplication each time a request is
 * built. Upload methods turn local images into FilePart bodies first, and the magazine and
 * feedback calls add an appKey/appToken set built by generateHeader.
 */
package com.zennolor.mobile.jrlm.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lanvero.token.CmpTokenUtil;
import com.zennolor.mobile.jrlm.TodaysApplication;
import com.zennolor.mobile.jrlm.entity.AD;
import com.zennolor.mobile.jrlm.entity.AdInfo;
import com.zennolor.mobile.jrlm.entity.AllCountryList;
import com.zennolor.mobile.jrlm.entity.Channel;
import com.zennolor.mobile.jrlm.entity.InterestedVips;
import com.zennolor.mobile.jrlm.entity.ListComment;
import com.zennolor.mobile.jrlm.entity.ListPage;
import com.zennolor.mobile.jrlm.entity.LoginItem;
import com.zennolor.mobile.jrlm.entity.MyList;
import com.zennolor.mobile.jrlm.entity.Travel;
import com.zennolor.mobile.jrlm.entity.UpdateInfo;
import com.zennolor.mobile.jrlm.entity.UserFansFollows;
import com.zennolor.mobile.jrlm.entity.UserInfo;
import com.zennolor.mobile.jrlm.entity.act.ActCheckInfo;
import com.zennolor.mobile.jrlm.entity.act.ActComment;
import com.zennolor.mobile.jrlm.entity.act.ActDetail;
import com.zennolor.mobile.jrlm.entity.act.ActItem;
import com.zennolor.mobile.jrlm.entity.act.ActList;
import com.zennolor.mobile.jrlm.entity.act.ActPics;
import com.zennolor.mobile.jrlm.entity.ask.AnswerCommentList;
import com.zennolor.mobile.jrlm.entity.ask.AnswerList;
import com.zennolor.mobile.jrlm.entity.ask.AskBaseListItem;
import com.zennolor.mobile.jrlm.entity.ask.AskDetail;
import com.zennolor.mobile.jrlm.entity.ask.AskList;
import com.zennolor.mobile.jrlm.entity.ask.AskReportItem;
import com.zennolor.mobile.jrlm.entity.ask.Label;
import com.zennolor.mobile.jrlm.entity.detail.UpdateCount;
import com.zennolor.mobile.jrlm.entity.near.NearNew;
import com.zennolor.mobile.jrlm.entity.paper.NewspaperSelect;
import com.zennolor.mobile.jrlm.entity.paper.PaperList;
import com.zennolor.mobile.jrlm.entity.select.ServerListItem;
import com.zennolor.mobile.jrlm.ui.LoadingDialogNew;
import com.zennolor.mobile.jrlm.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import spa.lyh.cn.ft_httpcenter.httpbase.BaseRequestCenter;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.ft_newspaper.model.SiteId;
import spa.lyh.cn.ft_requestcenter.network.HttpConstants;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;
import spa.lyh.cn.lib_https.listener.UploadProgressListener;
import spa.lyh.cn.lib_https.model.FilePart;
import spa.lyh.cn.lib_https.request.RequestParams;
import spa.lyh.cn.utils_io.IOUtils;

/**
 * Every member is static, so screens use these helpers directly and share nothing through this
 * class beyond the three private constants below.
 */
public class RequestCenter extends BaseRequestCenter {

	/**
	 * Selectors for askReport, where each value chooses one report endpoint in its switch. The
	 * values act only as case labels. reportAsk, reportAnswer and reportComment are the only
	 * callers, and each passes exactly one of these three.
	 */
	private static final int ASK = 0;
	private static final int ANSWER = 1;
	private static final int COMMENT = 3;

	/**
	 * Convenience overload that forwards to the inherited five-argument downloadFile with a fixed
	 * 1 as the extra argument. It returns the OkHttp Call, so the caller can cancel the transfer
	 * through the standard Call API.
	 */
	public static Call downloadFile(Context mContext, String downloadTempPath, String destPath, DisposeDownloadListener listener) {
		return downloadFile(mContext, downloadTempPath, destPath, 1, listener);
	}

	/**
	 * Closes a stream opened for an upload. A null stream is ignored, and an IOException from
	 * close is printed and swallowed, so a close failure inside a finally block never replaces the
	 * outcome of the read that came before it.
	 */
	private static void closeStream(FileInputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the extra parameter set that only the magazine and feedback calls pass, in the
	 * argument slot the other requests fill with null. appKey is copied from HttpConstants.
	 * appToken comes from CmpTokenUtil, which receives the fastjson JSON of a SiteId holding
	 * HttpConstants' site id together with the RSA key from HttpConstants. The set is rebuilt on
	 * every call, so the token utility runs once per request.
	 */
	protected static RequestParams generateHeader() {
		RequestParams requestParams = new RequestParams();
		SiteId siteId = new SiteId();
		requestParams.put("appKey", HttpConstants.getAppKey());
		// The site id has to be set before the SiteId is serialised on the next line; otherwise
		// the JSON given to the token utility would carry no site id.
		siteId.setSiteId(HttpConstants.getSiteId());
		requestParams.put("appToken", CmpTokenUtil.getCmpToken(JSONObject.toJSONString(siteId), HttpConstants.getRsaKey()));
		return requestParams;
	}

	/**
	 * 根据国家获取频道或者Tag
	 *
	 *
	 * @param mContext
	 * @param countryId
	 * @param listener
	 */
	public static Call getTag(Activity mContext, int countryId, DisposeDataListener listener) {
		// Sends the country id as a decimal string, so countryId 86 goes out as "86". The
		// TypeReference below describes the payload as a list of Channel entries, and the returned
		// Call lets the caller cancel the lookup.
		RequestParams params = new RequestParams();
		params.put("countryId", "" + countryId);
		TypeReference type = new TypeReference<JsonFromServer<List<Channel>>>() {
		};
		return postRequest(mContext, HttpConstants.GET_TAG_URL, params, null, type, null, listener);
	}

	/**
	 * @Description 获取最新的所有国家列表以及版本信息
	 */
	public static void getAllCountryList(Context mContext, String version, DisposeDataListener listener) {
		// Uses postServiceRequest, which takes a plain Context and has no dialog argument, so this
		// can be called without an Activity. platform is always the literal "2", and version is
		// passed through unchanged.
		RequestParams params = new RequestParams();
		params.put("version", version);
		params.put("platform", "2");
		TypeReference type = new TypeReference<JsonFromServer<AllCountryList>>() {
		};
		postServiceRequest(mContext, HttpConstants.GET_ALL_COUNTRY, params,null, type, listener);
	}

	/**
	 * 获取首页内容列表
	 *
	 * @param mContext
	 * @param pageIndex 列表页码
	 * @param pageSize  列表每页数量
	 * @param listener
	 */
	public static void getMainList(Activity mContext, int channelId, int countryId, int maxPagerTime, int pageIndex, int pageSize, DisposeDataListener listener) {
		// Pages with the pageIndex/pageSize keys, while the String-channel overload below uses
		// pageNum. maxPagerTime goes out under the contentId key only when it is non-zero: 0
		// leaves the key out, and 5821 sends contentId="5821".
		RequestParams params = new RequestParams();
		params.put("channelId", "" + channelId);
		params.put("countryId", "" + countryId);
		if (maxPagerTime != 0)
			params.put("contentId", "" + maxPagerTime);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		TypeReference type = new TypeReference<JsonFromServer<ListPage>>() {
		};
		// No LoadingDialogNew is passed here, unlike the account and comment-writing calls, which
		// pass one built on the Activity.
		postRequest(mContext, HttpConstants.GET_MAIN_LIST, params, null,type, null, listener);
	}

	/**
	 * 获取新版内容列表（频道id可为逗号分隔的多个），数据在info中
	 */
	public static void getMainList(Activity mContext, String channelId, int maxPagerTime, int pageIndex, int pageSize, DisposeDataListener listener) {
		// Uses the same contentId rule as the int overload. Here channelId is passed through as a
		// string, paging uses pageNum, and the request is a GET to GET_CONTENT_LIST. The only
		// difference between the two signatures is the channelId type, so a String argument
		// selects this overload.
		RequestParams params = new RequestParams();
		params.put("channelId", channelId);
		if (maxPagerTime != 0)
			params.put("contentId", "" + maxPagerTime);
		params.put("pageNum", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		TypeReference type = new TypeReference<JsonFromServer<ListPage>>() {
		};
		getRequest(mContext, HttpConstants.GET_CONTENT_LIST, params, null, type, null, listener);
	}

	/**
	 * 获取视频列表，数据在info中
	 */
	public static void getVideoList(Activity mContext, int pageIndex, int pageSize, DisposeDataListener listener) {
		// Sends only paging values. The pageIndex argument goes out under the pageNum key,
		// matching the newer content list.
		RequestParams params = new RequestParams();
		params.put("pageNum", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		TypeReference type = new TypeReference<JsonFromServer<ListPage>>() {
		};
		getRequest(mContext, HttpConstants.GET_VIDEO_LIST, params, null, type, null, listener);
	}

	/**
	 * 获取游记频道的子频道，数据在info中
	 */
	public static void getTravelHeaderData(Activity mContext, String channelId, DisposeDataListener listener) {
		// channelId is forwarded as the caller gives it, and the reply is read as a list of Travel
		// items instead of a ListPage.
		RequestParams params = new RequestParams();
		params.put("channelId", channelId);
		TypeReference type = new TypeReference<JsonFromServer<List<Travel>>>() {
		};
		getRequest(mContext, HttpConstants.GET_TRAVEL_HEADER, params, null, type, null, listener);
	}

	/**
	 * The password is hashed with Utils.md5 before it enters the params, so the plain text is
	 * never placed in the request. picUrl goes out under the token key and is omitted when
	 * TextUtils.isEmpty reports it null or "".
	 */
	public static void login(Activity mContext, String password, String userName, String typeId, String picUrl, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("password", Utils.md5(password));
		params.put("userName", userName);
		params.put("typeId", typeId);
		if (!TextUtils.isEmpty(picUrl))
			params.put("token", picUrl);
		TypeReference type = new TypeReference<JsonFromServer<LoginItem>>() {
		};
		// A new LoadingDialogNew is created from the Activity for this call, which is one reason
		// the method takes an Activity rather than a plain Context.
		postRequest(mContext, HttpConstants.LOGIN, params, null, type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 获取验证码
	 *
	 * @param mContext
	 * @param listener
	 */
	public static void getVerificationCode(Activity mContext, String username, DisposeDataListener listener) {
		// The username argument is sent under the email key, so callers must pass an address here.
		// getMailVerificationCode reuses this method unchanged.
		RequestParams params = new RequestParams();
		params.put("email", username);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.GET_VERIFICATION_CODE, params, null,type, null, listener);
	}

	/**
	 * 注册接口
	 *
	 * @param mContext
	 * @param email
	 * @param phone
	 * @param password
	 * @param security
	 * @param userName
	 * @param picUrl
	 * @param listener
	 */
	public static void register(Activity mContext, String email, String phone, String password, String security, String userName, String picUrl, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(email))
			params.put("email", email);
		if (!TextUtils.isEmpty(phone))
			params.put("phone", phone);
		params.put("password", Utils.md5(password));
		if (!TextUtils.isEmpty(security))
			params.put("security", security);
		if (!TextUtils.isEmpty(userName))
			params.put("userName", userName);
		if (!TextUtils.isEmpty(picUrl))
			params.put("token", picUrl);
		TypeReference type = new TypeReference<JsonFromServer<UserInfo>>() {
		};
		postRequest(mContext, HttpConstants.REGIST, params, null,type, null, listener);
	}

	/**
	 * Treats email, phone and security like register does, adding each only when it is non-empty.
	 * newPassword is always hashed with Utils.md5, and typeId is always put as given. A
	 * LoadingDialogNew is attached.
	 */
	public static void recovery(Activity mContext, String email, String phone, String security, String newPassword, String typeId, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(email))
			params.put("email", email);
		if (!TextUtils.isEmpty(phone))
			params.put("phone", phone);
		params.put("newPassword", Utils.md5(newPassword));
		if (!TextUtils.isEmpty(security))
			params.put("security", security);
		params.put("typeId", typeId);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.RESET_PASSWORD, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 修改密码
	 *
	 * @param mContext
	 * @param userId      用户ID
	 * @param password    旧密码
	 * @param newPassword 新密码
	 * @param listener
	 */
	public static void changePassword(Activity mContext, int userId, String password, String newPassword, DisposeDataListener listener) {
		// Both the old and the new password go through the same Utils.md5 call before sending, and
		// userId goes out as its decimal string.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("password", Utils.md5(password));
		params.put("newPassword", Utils.md5(newPassword));
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.CHANGE_PASSWORD, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 获取手机验证码（注销账号）
	 */
	public static void getPhoneVerificationCode(Activity mContext, String areaCode, String mobile, DisposeDataListener listener) {
		// areaCode is optional and dropped when empty, while the mobile number is always sent
		// under the phone key. The reply is read as a plain string payload.
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(areaCode))
			params.put("areaCode", areaCode);
		params.put("phone", mobile);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.GET_PHONE_VERIFICATION_CODE, params, null, type, null, listener);
	}

	/**
	 * 获取邮箱验证码（注销账号）
	 */
	public static void getMailVerificationCode(Activity mContext, String email, DisposeDataListener listener) {
		// Delegates to getVerificationCode, so the cancellation mail code comes from the same
		// endpoint and email key as the sign-up code.
		getVerificationCode(mContext, email, listener);
	}

	/**
	 * 手机号注销账号
	 */
	public static void cancellationByPhone(Activity mContext, String areaCode, String mobile, String code, DisposeDataListener listener) {
		// Handles areaCode the same way as getPhoneVerificationCode and adds the received code
		// under the security key, the same key register and recovery use for their codes.
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(areaCode))
			params.put("areaCode", areaCode);
		params.put("phone", mobile);
		params.put("security", code);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.CANCELLATION_BY_PHONE, params, null, type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 邮箱注销账号
	 */
	public static void cancellationByEmail(Activity mContext, String email, String code, DisposeDataListener listener) {
		// Unlike register and recovery, email and code are put without an emptiness check, so both
		// keys are always present.
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("security", code);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.CANCELLATION_BY_EMAIL, params, null, type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 更新阅读量（需登录）
	 *
	 * @param mContext
	 * @param contentId
	 * @param userId
	 * @param listener
	 */
	public static void updateReadCount(Activity mContext, int contentId, int userId, DisposeDataListener listener) {
		// Logged-in counterpart of updateReadCountNoLogin. It names the reader by userId, and both
		// versions read the reply as UpdateCount.
		RequestParams params = new RequestParams();
		params.put("contentId", "" + contentId);
		params.put("userId", "" + userId);
		TypeReference type = new TypeReference<JsonFromServer<UpdateCount>>() {
		};
		postRequest(mContext, HttpConstants.UPDATE_READCOUNT, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 内容点赞（需登录）
	 *
	 * @param mContext
	 * @param contentId
	 * @param userId
	 * @param listener
	 */
	public static void contentLike(Activity mContext, int contentId, int userId, DisposeDataListener listener) {
		// Posts the content id and user id as decimal strings with a LoadingDialogNew. The reply
		// is read as a plain string payload.
		RequestParams params = new RequestParams();
		params.put("contentId", "" + contentId);
		params.put("userId", "" + userId);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.CONTENT_LIKE, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 更新阅读量（无需登录）
	 *
	 * @param mContext
	 * @param contentId
	 * @param uuid
	 * @param listener
	 */
	public static void updateReadCountNoLogin(Activity mContext, int contentId, String uuid, DisposeDataListener listener) {
		// Anonymous variant in which the caller-supplied uuid replaces userId. The reply type is
		// still UpdateCount.
		RequestParams params = new RequestParams();
		params.put("contentId", "" + contentId);
		params.put("uuid", uuid);
		TypeReference type = new TypeReference<JsonFromServer<UpdateCount>>() {
		};
		postRequest(mContext, HttpConstants.UPDATE_READCOUNT_NO_LOGIN, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 内容点赞（无需登录）
	 *
	 * @param mContext
	 * @param contentId
	 * @param uuid
	 * @param listener
	 */
	public static void contentLikeNoLogin(Activity mContext, int contentId, String uuid, DisposeDataListener listener) {
		// Same as contentLike except the liker is keyed by uuid. Both like variants attach a
		// LoadingDialogNew.
		RequestParams params = new RequestParams();
		params.put("contentId", "" + contentId);
		params.put("uuid", uuid);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.CONTENT_LIKE_NO_LOGIN, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 获取热搜词列表（无需登录）
	 *
	 * @param mContext
	 * @param pageSize
	 */
	public static void hotWordList(Activity mContext, int pageSize, DisposeDataListener listener) {
		// Sends only pageSize. No page index is included, so the request cannot ask for later
		// pages.
		RequestParams params = new RequestParams();
		params.put("pageSize", "" + pageSize);
		TypeReference type = new TypeReference<JsonFromServer<ListPage>>() {
		};
		postRequest(mContext, HttpConstants.HOT_WORD_LIST, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 设置头像接口
	 * @param mContext
	 * @param userId
	 * @param filePath
	 * @param listener
	 */
	public static void modifyUserFace(Activity mContext, int userId, String filePath,final DisposeDataListener listener) {
		// Unlike actUploadImg, which hands OkHttp a File, this reads the whole image into memory
		// first and wraps the bytes. The part name and filename are both faceImg whatever the real
		// file is called; the real name is used only to look up the MIME type.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		final FilePart parts = new FilePart();
		parts.name = "faceImg";
		parts.filename = "faceImg";
		//把文件转换成流文件
		String fileName = IOUtils.getFileName(filePath);
		// The stream is opened through IOUtils using the Activity, and the finally block closes it
		// whether the read succeeds or throws.
		FileInputStream inputStream = IOUtils.getFileInputStream(mContext, filePath);
		byte[] buffer;
		try {
			// The buffer is sized from available(), so its length is the byte count the stream
			// reports at this moment.
			buffer = new byte[inputStream.available()];
			/**从输入流中读取一定数量的字节，并将其存储在缓冲区字节数组中。返回读入缓冲区的总字节；
			 如果因为已经到达流末尾而没有更多的数据，则返回-1。 读取的数据是 到存储器阵列中。
			 此方法的数量等于b.length。 */
			inputStream.read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			// On any read failure the method returns before building a request. Nothing is
			// uploaded and the listener is never called, so a caller waiting on it gets no
			// callback.
			return;
		} finally {
			closeStream(inputStream);
		}
		// The media type comes from IOUtils.getMimeType applied to the file name, so the extension
		// in the path decides the Content-Type of the part.
		parts.body = RequestBody.create(buffer,MediaType.parse(IOUtils.getMimeType(fileName)));
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		List<FilePart> part = new ArrayList<FilePart>();
		part.add(parts);
		// Sends one part, with no dialog and a null upload listener, so the caller hears only the
		// final result.
		postFileRequest(mContext, HttpConstants.MODIFY_USER_FACE, params, part, null,type, null, listener,null);
	}

	/**
	 * 修改昵称
	 * @param mContext
	 * @param userId
	 * @param userName
	 * @param listener
	 */
	public static void modifyNickname(Activity mContext, String userId, String userName, DisposeDataListener listener) {
		// userId arrives as a String here, unlike most methods that convert an int, and is sent
		// unchanged.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("userName", userName);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.MODIFY_NICKNAME, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 根据用户ID获取收藏列表
	 * @param mContext
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @param listener
	 */
	public static void getCollectList(Activity mContext, int userId, int pageIndex, int pageSize, DisposeDataListener listener) {
		// String.valueOf on an int gives the same text as the "" + n form used elsewhere in this
		// class, so 3 becomes "3" either way.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<ListPage>>() {
		};
		postRequest(mContext, HttpConstants.GET_COLLECT_LIST, params, null,type, null, listener);
	}

	/**
	 * 收藏和取消收藏
	 * @param mContext
	 * @param contentId
	 * @param userId
	 * @param collect
	 * @param listener
	 */
	public static void collectOrNot(Activity mContext, int contentId, int userId, boolean collect, DisposeDataListener listener) {
		// The same params and reply type go to one of two endpoints: collect=true posts to
		// COLLECT_YES and false posts to COLLECT_NO, each with a LoadingDialogNew. cancelCollect
		// reaches COLLECT_NO without a dialog.
		RequestParams params = new RequestParams();
		params.put("contentId", "" + contentId);
		params.put("userId", "" + userId);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		if (collect) {
			postRequest(mContext, HttpConstants.COLLECT_YES, params, null,type, new LoadingDialogNew(mContext), listener);
		} else {
			postRequest(mContext, HttpConstants.COLLECT_NO, params, null,type, new LoadingDialogNew(mContext), listener);
		}
	}

	/**
	 * 获取我的评论列表
	 * @param mContext
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @param listener
	 */
	public static void getMyComment(Activity mContext, int userId, int pageIndex, int pageSize, DisposeDataListener listener) {
		// Reads the user's comments as a ListComment page, the same payload type getAllComment
		// uses for one content item.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<ListComment>>() {
		};
		postRequest(mContext, HttpConstants.GET_MY_COMMENT, params, null,type, null, listener);
	}

	/**
	 * 添加新评论
	 * @param mContext
	 * @param contentId
	 * @param userId
	 * @param replyText
	 * @param topCommentId
	 * @param listener
	 */
	public static void addComment(Activity mContext, int contentId, int userId, String replyText, int topCommentId, DisposeDataListener listener) {
		// topCommentId 0 leaves the key out entirely. Any other value is sent, so 77 gives
		// topCommentId="77". replyText is put as given.
		RequestParams params = new RequestParams();
		params.put("contentId", String.valueOf(contentId));
		params.put("userId", String.valueOf(userId));
		params.put("replyText", replyText);
		if (topCommentId != 0) {
			params.put("topCommentId", String.valueOf(topCommentId));
		}
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ADD_COMMENT, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 根据内容 ID获取评论列表
	 * @param mContext
	 * @param contentId
	 * @param pageIndex
	 * @param pageSize
	 * @param listener
	 */
	public static void getAllComment(Activity mContext, int contentId, int pageIndex, int pageSize, DisposeDataListener listener) {
		// Pages through the comments of one content item with pageIndex/pageSize. No dialog is
		// attached.
		RequestParams params = new RequestParams();
		params.put("contentId", String.valueOf(contentId));
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<ListComment>>() {
		};
		postRequest(mContext, HttpConstants.GET_ALL_COMMENT, params, null, type, null,listener);
	}

	/**
	 * 获取新版本信息接口
	 * @param mContext
	 * @param listener
	 */
	public static void getNewVersion(Activity mContext, String channelType, boolean showDialog, DisposeDataListener listener) {
		// versionType is always "1" and channelType is passed through. A LoadingDialogNew is
		// created only when showDialog is true; otherwise null is passed.
		RequestParams params = new RequestParams();
		params.put("versionType", "1");
		params.put("channelType", channelType);
		TypeReference type = new TypeReference<JsonFromServer<UpdateInfo>>() {
		};
		postRequest(mContext, HttpConstants.GET_NEW_VERSION, params, null, type,showDialog?new LoadingDialogNew(mContext):null, listener);
	}

	/**
	 * 删除评论
	 * @param mContext
	 * @param userId
	 * @param commentId
	 * @param listener
	 */
	public static void delComment(Activity mContext, int commentId, int userId, DisposeDataListener listener) {
		// commentId comes before userId in the signature, so callers passing two ints must keep
		// this order or the server gets the ids swapped.
		RequestParams params = new RequestParams();
		params.put("commentId", String.valueOf(commentId));
		params.put("userId", String.valueOf(userId));
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.DELETE_COMMENT, params, null, type,new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 获取举报原因列表
	 * @param mContext
	 * @param listener
	 */
	public static void getReportReason(Activity mContext, DisposeDataListener listener) {
		// Passes null instead of a RequestParams because the request carries no fields. The reply
		// is a list of ServerListItem.
		TypeReference type = new TypeReference<JsonFromServer<List<ServerListItem>>>() {
		};
		postRequest(mContext, HttpConstants.GET_REPORT_REASON, null, null, type,null, listener);
	}

	/**
	 *  保存举报信息
	 * @param mContext
	 * @param commentId
	 * @param userId
	 * @param reportTextId
	 * @param listener
	 */
	public static void  saveReport(Activity mContext, int commentId, int userId, String reportTextId, DisposeDataListener listener) {
		// reportTextId is a String and is put exactly as given, together with the comment and user
		// ids.
		RequestParams params = new RequestParams();
		params.put("commentId", String.valueOf(commentId));
		params.put("userId", String.valueOf(userId));
		params.put("reportTextId", reportTextId);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.REPORT_HIM, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 获取相关文章列表
	 * @param mContext
	 * @param contentId
	 * @param listener
	 */
	public static void getRelateContent(Activity mContext, int contentId, DisposeDataListener listener) {
		// Only the content id is sent. The reply is read in the same ListPage shape as the main
		// lists.
		RequestParams params = new RequestParams();
		params.put("contentId", String.valueOf(contentId));
		TypeReference type = new TypeReference<JsonFromServer<ListPage>>() {
		};
		postRequest(mContext, HttpConstants.GET_RELATIVE, params, null, type,null,listener);
	}


	/**
	 * 取消收藏
	 * @param mContext
	 * @param contentId
	 * @param userId
	 * @param listener
	 */
	public static void  cancelCollect(Activity mContext, int contentId,int userId,DisposeDataListener listener){
		// Hits the same COLLECT_NO endpoint as collectOrNot(false) with the same two ids, but
		// passes no dialog.
		RequestParams params = new RequestParams();
		params.put("contentId", "" + contentId);
		params.put("userId", "" + userId);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.COLLECT_NO, params, null, type,null,listener);
	}

	/**
	 * 热搜词检索接口
	 * @param mContext
	 * @param hotWord
	 * @param pageIndex
	 * @param pageSize
	 * @param listener
	 */
	public static void hotWordSearch(Activity mContext, String hotWord, int pageIndex, int pageSize, DisposeDataListener listener) {
		// hotWordSearch and hotWordSearchDialog build identical params for HOT_WORD_SEARCH. The
		// only difference is that the Dialog variant passes a LoadingDialogNew.
		RequestParams params = new RequestParams();
		params.put("hotWord", hotWord);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<ListPage>>() {
		};
		postRequest(mContext, HttpConstants.HOT_WORD_SEARCH, params, null, type,null,listener);
	}

	/**
	 * Same request as hotWordSearch, with a LoadingDialogNew attached.
	 */
	public static void hotWordSearchDialog(Activity mContext, String hotWord, int pageIndex, int pageSize, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("hotWord", hotWord);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<ListPage>>() {
		};
		postRequest(mContext, HttpConstants.HOT_WORD_SEARCH, params, null, type,new LoadingDialogNew(mContext),listener);
	}

	/**
	 * Unlike the other calls, the reply type is a bare String rather than a JsonFromServer
	 * wrapper. shareResult is always sent as "1".
	 */
	public static void shareCollect(Activity mContext, int contentId, int userId, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("contentId", String.valueOf(contentId));
		params.put("userId", String.valueOf(userId));
		params.put("shareResult", String.valueOf(1));
		TypeReference type = new TypeReference<String>() {
		};
		postRequest(mContext, HttpConstants.SHARE_COLLECT, params, null,type, null, listener);
	}

	/**
	 * 判断是否绑定其他的第三方账号
	 *
	 * @param mContext
	 * @param headImage 唯一标识
	 * @param userName
	 * @param pic
	 * @param typeId
	 * @param listener
	 */
	public static void isBounded(Activity mContext, String headImage, String userName, String pic, String typeId, DisposeDataListener listener) {
		// Maps its arguments onto third-party keys: headImage goes out as thirdToken, userName as
		// thirdName, pic as thirdFace and typeId as thirdType. The reply is read as LoginItem, the
		// same type login uses.
		RequestParams params = new RequestParams();
		params.put("thirdToken", headImage);
		params.put("thirdName", userName);
		params.put("thirdFace", pic);
		params.put("thirdType", typeId);
		TypeReference type = new TypeReference<JsonFromServer<LoginItem>>() {
		};
		postRequest(mContext, HttpConstants.IS_BOUNDED, params, null,type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 获取音频路径列表
	 * @param mContext
	 * @param contentId
	 * @param listener
	 */
	public static void getVoicePath(Activity mContext, int contentId, DisposeDataListener listener) {
		// Sends the content id and reads the reply as a list of strings.
		RequestParams params = new RequestParams();
		params.put("contentId", String.valueOf(contentId));
		TypeReference type = new TypeReference<JsonFromServer<List<String>>>() {
		};
		postRequest(mContext, HttpConstants.GET_VOICE_PATH, params, null, type,null,listener);
	}

	/**
	 * 搜索附近地点
	 *
	 * @param mContext
	 * @param type     查询类型
	 * @param pageIndex
	 * @param listener
	 */
	public static void baiduPOI(Activity mContext, LocateInfo locateInfo, int type,int pageIndex, DisposeDataListener listener) {
		// isChina is sent as an inverted flag string: true sends "0" and false sends "1". location
		// joins latitude and longitude with a comma, so 31.23 and 121.47 give "31.23,121.47".
		RequestParams params = new RequestParams();
		if(locateInfo.isChina){
			params.put("isChina", "0");
		}else {
			params.put("isChina", "1");
		}
		params.put("type", ""+type);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("location", locateInfo.latitude+","+locateInfo.longitude);
		// The cast to int drops any fraction, so a radius of 1500.9 is sent as "1500".
		int radius = (int) locateInfo.getRadius();
		params.put("radius", String.valueOf(radius));
		// These values are written with Log.e only when TodaysApplication reports debug mode.
		if (TodaysApplication.isDebugMode()) {
			Log.e("jrlm", "isChina:" + locateInfo.isChina);
			Log.e("jrlm", "type:" + type);
			Log.e("jrlm", "pageIndex:" + pageIndex);
			Log.e("jrlm", "location:" + locateInfo.latitude+","+locateInfo.longitude);
			Log.e("jrlm", "radius:" + radius);
		}
		// The local is named tp because the int parameter already uses the name type.
		TypeReference tp = new TypeReference<JsonFromServer<List<NearNew>>>(){};
		postRequest(mContext, HttpConstants.BAIDU_POI_SERTCH, params, null, tp, null, listener);
	}

	/**
	 * The width argument goes out under the type key and height under num, the same keys the newer
	 * getAD overload fills with its type and num. The device id from TodaysApplication is always
	 * included.
	 */
	public static void getAD(Activity mContext, LocateInfo info, int width, int height, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("deviceName", "Android");
		params.put("type", ""+width);
		params.put("num", String.valueOf(height));
		params.put("deviceId", TodaysApplication.getInstance().getDeviceId_2());
		// Country and city are each added only when the country info object exists and that field
		// is non-empty. A city with an empty country still sends cityName.
		if (info.getCountryInfo()!=null){
			if (!TextUtils.isEmpty(info.getCountryInfo().getCountry())){
				params.put("countryName", info.getCountryInfo().getCountry());
			}
			if (!TextUtils.isEmpty(info.getCountryInfo().getCity())){
				params.put("cityName", info.getCountryInfo().getCity());
			}
		}
		// Location is sent only when both coordinates are non-zero, so a reading with either value
		// exactly 0.0 counts as no fix. For example, (0.0, 32.5) sends no location, and that case
		// is logged only in debug mode.
		if (info.latitude!=0. && info.longitude!=0.) {
			params.put("location", info.latitude + "," + info.longitude);
		} else if (TodaysApplication.isDebugMode()) {
			Log.e("AD Info","没有可用的定位信息");
		}

		TypeReference tp = new TypeReference<JsonFromServer<List<AD>>>(){};
		// Without an Activity, the request falls back to getServiceRequest on the application
		// context, which takes no dialog argument, so this overload also works where no screen
		// exists.
		if (mContext!=null)
			getRequest(mContext, HttpConstants.GET_AD, params, null, tp, null, listener);
		else
			getServiceRequest(TodaysApplication.getInstance().getApplicationContext(), HttpConstants.GET_AD, params, null, tp,listener);
	}

	/**
	 * 统计广告
	 *
	 * @param locateInfo
	 * @param adId
	 */
	public static void countAD(Activity mContext, LocateInfo locateInfo, int adId) {
		//参数
		RequestParams params = new RequestParams();
		// Sent with a null reply type and a null listener, so the caller never learns the outcome.
		// typeId is always "1". The country, city and location rules match getAD, including
		// skipping location when a coordinate is 0.0.
		params.put("advId", "" + adId);
		params.put("typeId", String.valueOf(1));
		if (locateInfo.getCountryInfo() != null) {
			if (!TextUtils.isEmpty(locateInfo.getCountryInfo().getCountry())) {
				params.put("countryName", locateInfo.getCountryInfo().getCountry());
			}
			if (!TextUtils.isEmpty(locateInfo.getCountryInfo().getCity())) {
				params.put("cityName", locateInfo.getCountryInfo().getCity());
			}
		}
		if (locateInfo.latitude != 0. && locateInfo.longitude != 0.) {
			params.put("location", locateInfo.latitude + "," + locateInfo.longitude);
		} else {
			if (TodaysApplication.isDebugMode()) {
				Log.e("AD Info", "没有可用的定位信息");
			}
		}
		getRequest(mContext, HttpConstants.COUNT_AD, params, null, null, null, null);
	}

	/**
	 * 新版广告：type为广告位，num为数量，数据在info中
	 */
	public static void getAD(Activity mContext, int type, int num, DisposeDataListener listener) {
		// Sends only type, num and the device id, with no location. The reply from GET_AD_INFO is
		// read as a list of AdInfo.
		RequestParams params = new RequestParams();
		params.put("deviceName", "Android");
		params.put("type", "" + type);
		params.put("num", String.valueOf(num));
		params.put("deviceId", TodaysApplication.getInstance().getDeviceId_2());
		TypeReference tp = new TypeReference<JsonFromServer<List<AdInfo>>>(){};
		getRequest(mContext, HttpConstants.GET_AD_INFO, params, null, tp, null, listener);
	}

	/**
	 * 新版统计广告（无定位信息）
	 */
	public static void countAD(Activity mContext, int adId) {
		// Same COUNT_AD endpoint and fixed typeId as the located countAD, but without country,
		// city or location. It is also sent without a listener.
		RequestParams params = new RequestParams();
		params.put("advId", "" + adId);
		params.put("typeId", String.valueOf(1));
		getRequest(mContext, HttpConstants.COUNT_AD, params, null, null, null, null);
	}

	/**
	 * 绑定邮箱或者电话号码
	 **/
	public static void bindEmailPhone(Activity mContext, String email, String phone, int userId, String security, String typeId, boolean showLoadingDialog, DisposeDataListener listener) {
		// email, phone and security follow register's empty-check rule, while userId and typeId
		// are always sent. showLoadingDialog only chooses between a LoadingDialogNew and null; the
		// params are identical in both branches.
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(email))
			params.put("email", email);
		if (!TextUtils.isEmpty(phone))
			params.put("phone", phone);
		params.put("userId", String.valueOf(userId));
		if (!TextUtils.isEmpty(security))
			params.put("security", security);
		params.put("typeId", typeId);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		if (showLoadingDialog) {
			postRequest(mContext, HttpConstants.BIND_EMAIL_PHONE, params, null, type, new LoadingDialogNew(mContext), listener);
		} else {
			postRequest(mContext, HttpConstants.BIND_EMAIL_PHONE, params, null, type, null, listener);
		}
	}

	/**
	 * 获取活动列表
	 *
	 * @param mContext
	 * @param pageNum
	 * @param pageSize
	 * @param actCountry
	 * @param flag
	 * @param listener
	 */
	public static void getActList(Activity mContext, int pageNum, int pageSize, String actCountry, int flag, DisposeDataListener listener) {
		// actCountry and flag are passed through as given. Paging uses pageNum/pageSize, and the
		// request is a GET.
		RequestParams params = new RequestParams();
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		params.put("actCountry", actCountry);
		params.put("flag", "" + flag);
		TypeReference type = new TypeReference<JsonFromServer<ActList>>() {
		};
		getRequest(mContext, HttpConstants.ACT_LIST, params, null, type, null, listener);
	}

	/**
	 * 获取活动详细
	 *
	 * @param mContext
	 * @param actId
	 * @param listener
	 */
	public static void getActDetail(Activity mContext, int actId, DisposeDataListener listener) {
		// Sends the activity id as a decimal string and reads an ActDetail.
		RequestParams params = new RequestParams();
		params.put("actId", "" + actId);
		TypeReference type = new TypeReference<JsonFromServer<ActDetail>>() {
		};
		getRequest(mContext, HttpConstants.GET_ACT_DETAIL, params, null, type, null, listener);
	}

	/**
	 * 获取活动评论列表
	 *
	 * @param mContext
	 * @param pageNum
	 * @param pageSize
	 * @param actId
	 * @param listener
	 */
	public static void getActCommentList(Activity mContext, int pageNum, int pageSize, int actId, DisposeDataListener listener) {
		// Pages the comments of one activity with pageNum/pageSize and reads them as ActComment.
		RequestParams params = new RequestParams();
		params.put("pageNum", "" + pageNum);
		params.put("pageSize", "" + pageSize);
		params.put("actId", "" + actId);
		TypeReference type = new TypeReference<JsonFromServer<ActComment>>() {
		};
		getRequest(mContext, HttpConstants.GET_ACT_COMMENT, params, null, type, null, listener);
	}

	/**
	 * 添加活动评论
	 *
	 * @param mContext
	 * @param actId
	 * @param commentDes
	 * @param commentId
	 * @param listener
	 */
	public static void actAddComment(Activity mContext, int actId, String commentDes, int commentId, DisposeDataListener listener) {
		// The user id is read from TodaysApplication's current user at call time instead of coming
		// in as a parameter. If getUser_2() returns null, the dereference throws
		// NullPointerException before any request is made. commentId 0 leaves that key out; any
		// other value is sent.
		RequestParams params = new RequestParams();
		params.put("actId", String.valueOf(actId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("commentDes", commentDes);
		if (commentId != 0) {
			params.put("commentId", String.valueOf(commentId));
		}
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ACT_ADD_COMMENT, params, null, type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 获取活动报名信息
	 *
	 * @param mContext
	 * @param actId
	 * @param listener
	 */
	public static void actCheckInfo(Activity mContext, int actId, DisposeDataListener listener) {
		// Like actAddComment, this reads the current user's id at call time, so a user object must
		// be present. The reply is read as ActCheckInfo.
		RequestParams params = new RequestParams();
		params.put("actId", String.valueOf(actId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		TypeReference type = new TypeReference<JsonFromServer<ActCheckInfo>>() {
		};
		postRequest(mContext, HttpConstants.ACT_CHECK_INFO, params, null, type, null, listener);
	}

	/**
	 * 活动收藏
	 *
	 * @param mContext
	 * @param actId
	 * @param sign
	 * @param listener
	 */
	public static void actCollect(Activity mContext, int actId, int sign, DisposeDataListener listener) {
		// sign is an int chosen by the caller and sent as its decimal string. Unlike collectOrNot
		// there is a single endpoint and no dialog.
		RequestParams params = new RequestParams();
		params.put("actId", String.valueOf(actId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("sign", String.valueOf(sign));
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ACT_COLLECT, params, null, type, null, listener);
	}

	/**
	 * 获取活动图片列表
	 *
	 * @param mContext
	 * @param actId
	 * @param listener
	 */
	public static void getActImgList(Activity mContext, int actId, DisposeDataListener listener) {
		// Sends only actId and reads the picture list as ActPics.
		RequestParams params = new RequestParams();
		params.put("actId", String.valueOf(actId));
		TypeReference type = new TypeReference<JsonFromServer<ActPics>>() {
		};
		getRequest(mContext, HttpConstants.ACT_IMG_LIST, params, null, type, null, listener);
	}

	/**
	 * 上传活动图片
	 *
	 * @param mContext
	 * @param actId
	 * @param imgPaths
	 * @param listener
	 */
	public static Call actUploadImg(Activity mContext, int actId, List<File> imgPaths, DisposeDataListener listener, UploadProgressListener uploadListener) {
		// Each File becomes its own part named uploadImg, and nothing is read in this method; the
		// File object is handed to RequestBody. An empty list sends only actId and userId.
		RequestParams params = new RequestParams();
		params.put("actId", String.valueOf(actId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		//插入文件
		List<FilePart> parts = new ArrayList<>();
		for (File item : imgPaths) {
			final FilePart part = new FilePart();
			part.name = "uploadImg";
			part.filename = "uploadImg";
			//构造RequestBody
			String fileName = item.getName();
			// The media type is image/ followed by everything after the last dot, so photo.jpeg
			// gives image/jpeg. A name with no dot gives lastIndexOf -1, so the whole name is
			// used, as in image/photo.
			part.body = RequestBody.create(MediaType.parse("image/" + fileName.substring(fileName.lastIndexOf(".") + 1)), item);
			parts.add(part);
		}
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		// Returns the Call so the caller can cancel a long upload. uploadListener is forwarded as
		// the final argument alongside the result listener.
		return postFileRequest(mContext, HttpConstants.ACT_UPLOAD_IMG, params, parts, null, type, null, listener, uploadListener);
	}

	/**
	 * 报名活动
	 *
	 * @param mContext
	 * @param actId
	 * @param memberAmounts
	 * @param memberName
	 * @param memberPhone
	 * @param listener
	 */
	public static void actAttend(Activity mContext, int actId, String memberAmounts, String memberName, String memberPhone, DisposeDataListener listener) {
		// memberAmounts is a String and is sent unchanged, as are the member name and phone. The
		// attendee is the current user.
		RequestParams params = new RequestParams();
		params.put("actId", String.valueOf(actId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("memberAmounts", memberAmounts);
		params.put("memberName", memberName);
		params.put("memberPhone", memberPhone);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ACT_ATTEND, params, null, type, null, listener);
	}

	/**
	 * 活动举报原因列表
	 *
	 * @param mContext
	 * @param listener
	 */
	public static void getActReportType(Activity mContext, DisposeDataListener listener) {
		// An empty RequestParams is sent here, where getReportReason passes null. The reply is a
		// ServerListItem list.
		RequestParams params = new RequestParams();
		TypeReference type = new TypeReference<JsonFromServer<List<ServerListItem>>>() {
		};
		getRequest(mContext, HttpConstants.ACT_REPORT_TYPE, params, null, type, null, listener);
	}

	/**
	 * 活动评论举报
	 *
	 * @param mContext
	 * @param commentId
	 * @param report
	 * @param listener
	 */
	public static void actReport(Activity mContext, int commentId, String report, DisposeDataListener listener) {
		// Reports an activity comment under the current user's id with a LoadingDialogNew. The
		// report text is sent as given.
		RequestParams params = new RequestParams();
		params.put("commentId", String.valueOf(commentId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("report", report);
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ACT_REPORT, params, null, type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 删除活动评论
	 *
	 * @param mContext
	 * @param commentId
	 * @param listener
	 */
	public static void actDeleteComment(Activity mContext, int actId, int commentId, DisposeDataListener listener) {
		// Sends the comment id, the current user's id and actId, even though the signature lists
		// actId first.
		RequestParams params = new RequestParams();
		params.put("commentId", String.valueOf(commentId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("actId", String.valueOf(actId));
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ACT_DELETE_COMMENT, params, null, type, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 搜索活动
	 *
	 * @param mContext
	 * @param pageNum
	 * @param pageSize
	 * @param actTitle
	 * @param listener
	 */
	public static void actSearch(Activity mContext, int pageNum, int pageSize, String actTitle, DisposeDataListener listener) {
		// Searches by actTitle with pageNum/pageSize and reads the reply as ActList, the same type
		// getActList returns.
		RequestParams params = new RequestParams();
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("actTitle", actTitle);
		TypeReference type = new TypeReference<JsonFromServer<ActList>>() {
		};
		postRequest(mContext, HttpConstants.ACT_SEARCH, params, null, type, null, listener);
	}

	/**
	 * 获取活动收藏列表
	 *
	 * @param mContext
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public static void getActCollectList(Activity mContext, int userId, int pageNum, int pageSize, DisposeDataListener listener) {
		// userId comes from the caller rather than the current user. The reply is a MyList of
		// ActItem.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<MyList<ActItem>>>() {
		};
		getRequest(mContext, HttpConstants.GET_ACT_COLLECT_LIST, params, null, type, null, listener);
	}

	/**
	 * 获取活动我的评论列表
	 *
	 * @param mContext
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public static void getMyActComment(Activity mContext, int userId, int pageNum, int pageSize, DisposeDataListener listener) {
		// Takes userId from the caller like getActCollectList and reads the comments as
		// ActComment.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<ActComment>>() {
		};
		getRequest(mContext, HttpConstants.GET_MY_ACT_COMMENT, params, null, type, null, listener);
	}

	/**
	 * 获取我的活动报名列表
	 *
	 * @param mContext
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public static void getMyActSign(Activity mContext, int userId, int pageNum, int pageSize, DisposeDataListener listener) {
		// Same parameter shape as getActCollectList but a different endpoint, with the same
		// MyList<ActItem> reply type.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<MyList<ActItem>>>() {
		};
		getRequest(mContext, HttpConstants.GET_MY_ACT_SIGN, params, null, type, null, listener);
	}

	/**
	 * 获取所有问答标签
	 *
	 * @param mContext
	 * @param pageSize
	 * @param listener
	 */
	public static void getAskLabel(Activity mContext, int pageSize, DisposeDataListener listener) {
		// pageSize is sent only when it is positive. 0 or a negative value omits it, so
		// getAskLabel(a, 0, l) posts an empty parameter set.
		RequestParams params = new RequestParams();
		if (pageSize > 0) {
			params.put("pageSize", String.valueOf(pageSize));
		}
		TypeReference type = new TypeReference<JsonFromServer<List<Label>>>() {
		};
		postRequest(mContext, HttpConstants.GET_ASK_LABEL, params, null, type, null, listener);
	}

	/**
	 * 提交发布问题接口
	 *
	 * @param mContext
	 * @param questionTitle
	 * @param regionId
	 * @param questionContent
	 * @param labels
	 * @param commaSeparate
	 * @param listener
	 */
	public static Call askSubmitQue(Activity mContext, String questionTitle, int regionId, String questionContent, String labels, List<String> commaSeparate, DisposeDataListener listener,UploadProgressListener uploadListener) {
		// userId and userLevel are both read from the current user at call time. Each path in
		// commaSeparate is read fully into memory as modifyUserFace does, giving one uploadImg
		// part per image. An empty list sends the question with no parts.
		RequestParams params = new RequestParams();
		params.put("questionTitle", questionTitle);
		params.put("regionId", String.valueOf(regionId));
		params.put("questionContent", questionContent);
		params.put("labels", labels);
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("userLevel", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserLevel()));
		//插入文件
		List<FilePart> parts = new ArrayList<>();
		for (int i = 0; i < commaSeparate.size(); i++) {
			final FilePart part = new FilePart();
			part.name = "uploadImg";
			part.filename = "uploadImg";
			//把文件转换成流文件
			String fileName = IOUtils.getFileName(commaSeparate.get(i));
			FileInputStream inputStream = IOUtils.getFileInputStream(mContext, commaSeparate.get(i));
			byte[] buffer;
			try {
				// As in modifyUserFace, the buffer length comes from available() at this moment.
				buffer = new byte[inputStream.available()];
				/**从输入流中读取一定数量的字节，并将其存储在缓冲区字节数组中。返回读入缓冲区的总字节；
				 如果因为已经到达流末尾而没有更多的数据，则返回-1。 读取的数据是 到存储器阵列中。
				 此方法的数量等于b.length。 */
				inputStream.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure on any image aborts the whole submission. Parts already built are
				// dropped, no request is sent, and null is returned, so callers must null-check
				// the Call before using it.
				return null;
			} finally {
				closeStream(inputStream);
			}
			//构造RequestBody
			part.body = RequestBody.create(buffer,MediaType.parse(IOUtils.getMimeType(fileName)));
			parts.add(part);
		}
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		// Returns the upload's Call; uploadListener is forwarded as the final argument.
		return postFileRequest(mContext, HttpConstants.ASK_SUBMIT_QUE, params, parts, null, type, null, listener, uploadListener);
	}

	/**
	 * 获取推荐话题问题列表
	 *
	 * @param mContext
	 * @param labels
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public static void getLabelAskList(Activity mContext, int labels, int pageNum, int pageSize, DisposeDataListener listener) {
		// labels is an int here, though askSubmitQue takes it as a String. It is sent as its
		// decimal string.
		RequestParams params = new RequestParams();
		params.put("labels", String.valueOf(labels));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<AskList>>() {
		};
		getRequest(mContext, HttpConstants.LABEL_ANSWER_LIST, params, null, type, null, listener);
	}

	/**
	 * 问答列表
	 *
	 * @param mContext
	 * @param queType
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public static void getAskList(Activity mContext, int queType, int pageNum, int pageSize, int regionId, DisposeDataListener listener) {
		// queType, paging and regionId are all sent as decimal strings in a GET, and the reply is
		// an AskList.
		RequestParams params = new RequestParams();
		params.put("queType", String.valueOf(queType));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("regionId", String.valueOf(regionId));
		TypeReference type = new TypeReference<JsonFromServer<AskList>>() {
		};
		getRequest(mContext, HttpConstants.ASK_LIST, params, null, type, null, listener);
	}

	/**
	 * 获取问答详情
	 *
	 * @param mContext
	 * @param questionId
	 * @param listener
	 */
	public static void getAskDetail(Activity mContext, int questionId, DisposeDataListener listener) {
		// Sends only questionId and reads an AskDetail.
		RequestParams params = new RequestParams();
		params.put("questionId", String.valueOf(questionId));
		TypeReference type = new TypeReference<JsonFromServer<AskDetail>>() {
		};
		getRequest(mContext, HttpConstants.GET_ASK_DETAIL, params, null, type, null, listener);
	}

	/**
	 * 获取回答列表
	 *
	 * @param mContext
	 * @param questionId
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public static void getAnswerList(Activity mContext, int questionId, int pageNum, int pageSize, DisposeDataListener listener) {
		// The logged-in variant sends the current user's id. getAnswerListNoLogin sends the device
		// id as uuid instead, with the same paging and reply type.
		RequestParams params = new RequestParams();
		params.put("questionId", String.valueOf(questionId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		TypeReference type = new TypeReference<JsonFromServer<AnswerList>>() {
		};
		postRequest(mContext, HttpConstants.GET_ANSWER_LIST, params, null, type, null, listener);
	}

	/**
	 * 获取回答列表 （未登录）
	 *
	 * @param mContext
	 * @param questionId
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public static void getAnswerListNoLogin(Activity mContext, int questionId, int pageNum, int pageSize, DisposeDataListener listener) {
		// Anonymous variant that takes uuid from TodaysApplication's device id instead of a user
		// id.
		RequestParams params = new RequestParams();
		params.put("questionId", String.valueOf(questionId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("uuid", TodaysApplication.getInstance().getDeviceId_2());
		TypeReference type = new TypeReference<JsonFromServer<AnswerList>>() {
		};
		postRequest(mContext, HttpConstants.GET_ANSWER_LIST_NO_LOGIN, params, null, type, null, listener);
	}

	/**
	 * 提交回答
	 *
	 * @param mContext
	 * @param questionId
	 * @param answerContent
	 * @param commaSeparate
	 * @param answerTitle
	 * @param listener
	 */
	public static Call insAnswer(Activity mContext, int questionId, String answerContent, List<String> commaSeparate, String answerTitle, DisposeDataListener listener,UploadProgressListener uploadListener) {
		// Follows askSubmitQue's pattern: params from the arguments plus the current user's id and
		// level, images read fully into uploadImg parts, and null returned without sending if any
		// image fails to read.
		RequestParams params = new RequestParams();
		params.put("questionId", String.valueOf(questionId));
		params.put("answerContent", answerContent);
		params.put("answerTitle", answerTitle);
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("userLevel", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserLevel()));
		//插入文件
		List<FilePart> parts = new ArrayList<>();
		for (int i = 0; i < commaSeparate.size(); i++) {
			final FilePart part = new FilePart();
			part.name = "uploadImg";
			part.filename = "uploadImg";
			//把文件转换成流文件
			String fileName = IOUtils.getFileName(commaSeparate.get(i));
			FileInputStream inputStream = IOUtils.getFileInputStream(mContext, commaSeparate.get(i));
			byte[] buffer;
			try {
				// The buffer is sized by available() like the other in-memory uploads.
				buffer = new byte[inputStream.available()];
				/**从输入流中读取一定数量的字节，并将其存储在缓冲区字节数组中。返回读入缓冲区的总字节；
				 如果因为已经到达流末尾而没有更多的数据，则返回-1。 读取的数据是 到存储器阵列中。
				 此方法的数量等于b.length。 */
				inputStream.read(buffer);
			} catch (Exception e) {
				e.printStackTrace();
				// Same early return as askSubmitQue: no request goes out and the caller receives
				// null instead of a Call.
				return null;
			} finally {
				closeStream(inputStream);
			}
			//构造RequestBody
			part.body = RequestBody.create(buffer,MediaType.parse(IOUtils.getMimeType(fileName)));
			parts.add(part);
		}
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		// Returns the Call from postFileRequest so the caller can cancel the upload.
		return postFileRequest(mContext, HttpConstants.INS_ANSWER, params, parts, null, type, null, listener, uploadListener);
	}

	/**
	 * The reply is read as a single AskReportItem, not as a list like the other report-reason
	 * calls.
	 */
	public static void getAskReportType(Activity mContext, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		TypeReference type = new TypeReference<JsonFromServer<AskReportItem>>() {
		};
		postRequest(mContext, HttpConstants.ASK_REPORT_TYPE, params, null, type, null, listener);
	}

	/**
	 * Sends the search text under the title key with pageNum/pageSize and reads an AskList.
	 */
	public static void askotWordSearch(Activity mContext, String title, int pageNum, int pageSize, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		TypeReference type = new TypeReference<JsonFromServer<AskList>>() {
		};
		postRequest(mContext, HttpConstants.ASK_TITLE_SEARCH, params, null, type, null, listener);
	}

	/**
	 * Shared tail of the three report methods: callers fill the params and this method chooses the
	 * endpoint by typeId, each time with a LoadingDialogNew. Any typeId other than ASK, ANSWER or
	 * COMMENT reaches the default branch, which sends nothing and never calls the listener.
	 */
	private static void askReport(Activity mContext, int typeId, RequestParams params, DisposeDataListener listener) {
		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		switch (typeId) {
			case ASK:
				postRequest(mContext, HttpConstants.ASK_REPORT_ASK, params, null, type, new LoadingDialogNew(mContext), listener);
				break;
			case ANSWER:
				postRequest(mContext, HttpConstants.ASK_REPORT_ANSWER, params, null, type, new LoadingDialogNew(mContext), listener);
				break;
			case COMMENT:
				postRequest(mContext, HttpConstants.ASK_REPORT_COMMENT, params, null, type, new LoadingDialogNew(mContext), listener);
				break;
			default:
				break;
		}
	}

	/**
	 * Names the question by questionId and the reporter by userId, then routes through askReport
	 * with ASK.
	 */
	public static void reportAsk(Activity mContext, int questionId, String report, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("questionId", String.valueOf(questionId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("report", report);
		askReport(mContext, ASK, params, listener);
	}

	/**
	 * Names the answer by answerId and the reporter by userId, then routes through askReport with
	 * ANSWER.
	 */
	public static void reportAnswer(Activity mContext, int answerId, String report, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("answerId", String.valueOf(answerId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("report", report);
		askReport(mContext, ANSWER, params, listener);
	}

	/**
	 * The comment is identified by id and the reporter by fromUserid, keys that differ from
	 * reportAsk and reportAnswer. It routes with COMMENT.
	 */
	public static void reportComment(Activity mContext, int id, String report, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		params.put("fromUserid", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("report", report);
		askReport(mContext, COMMENT, params, listener);
	}

	/**
	 * 问答点赞接口
	 *
	 * @param mContext
	 * @param typeId
	 * @param type
	 * @param status
	 * @param listener
	 */
	public static void askGivePraise(Activity mContext, int typeId, int type, int status, DisposeDataListener listener) {
		// typeId, type and status are ints chosen by the caller and passed through as decimal
		// strings. The liking user is the current user.
		RequestParams params = new RequestParams();
		params.put("typeId", String.valueOf(typeId));
		params.put("type", String.valueOf(type));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("status", String.valueOf(status));

		TypeReference tp = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ASK_GIVE_PRAISE, params, null, tp, null, listener);
	}

	/**
	 * 问答点赞接口（未登陆）
	 *
	 * @param mContext
	 * @param typeId
	 * @param type
	 * @param status
	 * @param listener
	 */
	public static void askGivePraiseNoLogin(Activity mContext, int typeId, int type, int status, DisposeDataListener listener) {
		// Same fields as askGivePraise, except the device id replaces userId as uuid and a
		// separate endpoint is used.
		RequestParams params = new RequestParams();
		params.put("typeId", String.valueOf(typeId));
		params.put("type", String.valueOf(type));
		params.put("uuid", TodaysApplication.getInstance().getDeviceId_2());
		params.put("status", String.valueOf(status));

		TypeReference tp = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ASK_GIVE_PRAISE_NO_LOGIN, params, null, tp, null, listener);
	}


	/**
	 * 删除回答接口
	 *
	 * @param mContext
	 * @param answerId
	 * @param listener
	 */
	public static void delAnswer(Activity mContext, int answerId, DisposeDataListener listener) {
		// Only answerId is sent; no user id or dialog is attached.
		RequestParams params = new RequestParams();
		params.put("answerId", String.valueOf(answerId));

		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ASK_DEL_ANSWER, params, null, type, null, listener);
	}

	/**
	 * 删除问题接口
	 *
	 * @param mContext
	 * @param questionId
	 * @param listener
	 */
	public static void delAsk(Activity mContext, int questionId, DisposeDataListener listener) {
		// Only questionId is sent, as in delAnswer, with no user id or dialog.
		RequestParams params = new RequestParams();
		params.put("questionId", String.valueOf(questionId));

		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ASK_DEL_ASK, params, null, type, null, listener);
	}


	/**
	 * 问答收藏接口
	 *
	 * @param mContext
	 * @param answerId
	 * @param status
	 * @param listener
	 */
	public static void askGiveCollection(Activity mContext, int answerId, int status, DisposeDataListener listener) {
		// status is passed through as given, and the current user's id identifies who collects the
		// answer.
		RequestParams params = new RequestParams();
		params.put("answerId", String.valueOf(answerId));
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("status", String.valueOf(status));

		TypeReference tp = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ASK_GIVE_COLLECTION, params, null, tp, null, listener);
	}

	/**
	 * 回答评论列表接口
	 *
	 * @param mContext
	 * @param answerId
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public static void answerCommentList(Activity mContext, int answerId, int pageNum, int pageSize, DisposeDataListener listener) {
		// Pages the comments of one answer and reads them as AnswerCommentList.
		RequestParams params = new RequestParams();
		params.put("answerId", String.valueOf(answerId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		TypeReference tp = new TypeReference<JsonFromServer<AnswerCommentList>>() {
		};
		postRequest(mContext, HttpConstants.ASK_COMMENT_LIST, params, null, tp, null, listener);
	}

	/**
	 * 添加回答评论接口
	 *
	 * @param mContext
	 * @param answerId
	 * @param content
	 * @param topCommentId
	 * @param listener
	 */
	public static void answerAddComment(Activity mContext, int answerId, String content, int topCommentId, DisposeDataListener listener) {
		// The reply target goes out under parentId, not topCommentId as in addComment, and is
		// omitted when 0. The author is sent as fromUserid.
		RequestParams params = new RequestParams();
		params.put("answerId", String.valueOf(answerId));
		params.put("fromUserid", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("content", content);
		if (topCommentId != 0) {
			params.put("parentId", String.valueOf(topCommentId));
		}

		TypeReference tp = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ASK_INS_COMMENT, params, null, tp, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 删除评论
	 *
	 * @param mContext
	 * @param commentId
	 * @param listener
	 */
	public static void answerDelComment(Activity mContext, int commentId, DisposeDataListener listener) {
		// Sends only commentId, with a LoadingDialogNew.
		RequestParams params = new RequestParams();
		params.put("commentId", String.valueOf(commentId));

		TypeReference tp = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.ASK_DEL_COMMENT, params, null, tp, new LoadingDialogNew(mContext), listener);
	}

	/**
	 * 我的评论
	 *
	 * @param mContext
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public static void getMyAskComment(Activity mContext, int pageNum, int pageSize, DisposeDataListener listener) {
		// Lists the current user's comments, reading the same AnswerCommentList type as
		// answerCommentList.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		TypeReference tp = new TypeReference<JsonFromServer<AnswerCommentList>>() {
		};
		postRequest(mContext, HttpConstants.GET_MY_ASK_COMMENT, params, null, tp, null, listener);
	}

	/**
	 * 我的提问不同状态的列表
	 *
	 * @param mContext
	 * @param pageNum
	 * @param pageSize
	 * @param userId
	 * @param questionState
	 * @param listener
	 */
	public static void getMyAskList(Activity mContext, int pageNum, int pageSize, int userId, int questionState, DisposeDataListener listener) {
		// userId and questionState come from the caller and are sent as decimal strings, and the
		// reply is an AskList.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("questionState", String.valueOf(questionState));

		TypeReference tp = new TypeReference<JsonFromServer<AskList>>() {
		};
		postRequest(mContext, HttpConstants.GET_MY_ASK_LIST, params, null, tp, null, listener);
	}

	/**
	 * 查看某个人固定的回答详情
	 *
	 * @param mContext
	 * @param answerId
	 * @param listener
	 */
	public static void getAnswer(Activity mContext, int answerId, DisposeDataListener listener) {
		// The logged-in variant sends the current user's id with answerId. getAnswerNoLogin sends
		// the device id as uuid instead, and both read a single AskBaseListItem.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("answerId", String.valueOf(answerId));

		TypeReference tp = new TypeReference<JsonFromServer<AskBaseListItem>>() {
		};
		postRequest(mContext, HttpConstants.GET_ANSWER, params, null, tp, null, listener);
	}

	/**
	 * 查看某个人固定的回答详情（未登陆）
	 *
	 * @param mContext
	 * @param answerId
	 * @param listener
	 */
	public static void getAnswerNoLogin(Activity mContext, int answerId, DisposeDataListener listener) {
		// Uses the device id where getAnswer uses the user id.
		RequestParams params = new RequestParams();
		params.put("uuid", TodaysApplication.getInstance().getDeviceId_2());
		params.put("answerId", String.valueOf(answerId));

		TypeReference tp = new TypeReference<JsonFromServer<AskBaseListItem>>() {
		};
		postRequest(mContext, HttpConstants.GET_ANSWER_NO_LOGIN, params, null, tp, null, listener);
	}

	/**
	 * Always lists the current user's collected answers, while getMyAnswerList takes the userId
	 * from the caller.
	 */
	public static void getMyAnswerCollect(Activity mContext, int pageNum, int pageSize, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		TypeReference tp = new TypeReference<JsonFromServer<AnswerList>>() {
		};
		postRequest(mContext, HttpConstants.GET_MY_ANSWER_COLLECT, params, null, tp, null, listener);
	}

	/**
	 * userId is supplied by the caller, and the reply uses the same AnswerList type as
	 * getMyAnswerCollect.
	 */
	public static void getMyAnswerList(Activity mContext, int pageNum, int pageSize, int userId, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		TypeReference tp = new TypeReference<JsonFromServer<AnswerList>>() {
		};
		postRequest(mContext, HttpConstants.GET_MY_ANSWER, params, null, tp, null, listener);
	}

	/**
	 * 查询粉丝数和关注数
	 *
	 * @param mContext
	 * @param userId
	 * @param listener
	 */
	public static void getMyFansFollowNo(Activity mContext, int userId, DisposeDataListener listener) {
		// Sends only userId and reads the counts as UserFansFollows.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));

		TypeReference tp = new TypeReference<JsonFromServer<UserFansFollows>>() {
		};
		postRequest(mContext, HttpConstants.GET_MY_FANS_FOLLOW_NO, params, null, tp, null, listener);
	}

	/**
	 * 查询推荐关注
	 *
	 * @param mContext
	 * @param listener
	 */
	public static void recommendFollow(Activity mContext, DisposeDataListener listener) {
		// Sends the current user's id as fromUserid and reads a list of InterestedVips.
		RequestParams params = new RequestParams();
		params.put("fromUserid", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));

		TypeReference tp = new TypeReference<JsonFromServer<List<InterestedVips>>>() {
		};
		postRequest(mContext, HttpConstants.RECOMMEND_FOLLOW, params, null, tp, null, listener);
	}

	/**
	 * 列表页我的关注列表   ///或者 他人关注列表
	 *
	 * @param mContext
	 * @param pageNum
	 * @param pageSize
	 * @param userId
	 * @param listener
	 */
	public static void getFollowList(Activity mContext, int pageNum, int pageSize, int userId, DisposeDataListener listener) {
		// fromUserid is added only when the requested userId differs from the current user's id.
		// Viewing user 42 while logged in as 7 sends fromUserid=7, while viewing 7 as 7 omits it.
		// The Log.e calls here run without a debug-mode check.
		RequestParams params = new RequestParams();
		if (userId != TodaysApplication.getInstance().getUser_2().getUserId()) {
			params.put("fromUserid", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
			Log.e("devlog", "fromUserid:" + TodaysApplication.getInstance().getUser_2().getUserId());
		}
		params.put("userId", String.valueOf(userId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		Log.e("devlog", "userId:" + userId);
		Log.e("devlog", "pageNum:" + pageNum);
		Log.e("devlog", "pageSize:" + pageSize);

		TypeReference tp = new TypeReference<JsonFromServer<MyList<InterestedVips>>>() {
		};
		postRequest(mContext, HttpConstants.GET_FOLLOW_LIST, params, null, tp, null, listener);
	}

	/**
	 * 设置关注或取消关注达人
	 *
	 * @param mContext
	 * @param status
	 * @param followUserId
	 * @param listener
	 */
	public static void setFollowStatus(Activity mContext, int status, int followUserId, DisposeDataListener listener) {
		// The current user is sent as fromUserid and the target as toUserid. status is passed
		// through as given.
		RequestParams params = new RequestParams();
		params.put("fromUserid", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("toUserid", String.valueOf(followUserId));
		params.put("status", String.valueOf(status));

		TypeReference tp = new TypeReference<JsonFromServer<String>>() {
		};
		postRequest(mContext, HttpConstants.SET_FOLLOW_STATUS, params, null, tp, null, listener);
	}

	/**
	 * 判断关注状态
	 *
	 * @param mContext
	 * @param ids
	 * @param listener
	 */
	public static void followState(Activity mContext, String ids, DisposeDataListener listener) {
		// ids is passed through as one string, and the reply is a list of integers.
		RequestParams params = new RequestParams();
		params.put("ids", ids);
		params.put("fromUserid", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));

		TypeReference tp = new TypeReference<JsonFromServer<List<Integer>>>() {
		};
		postRequest(mContext, HttpConstants.FOLLOW_STATE, params, null, tp, null, listener);
	}

	/**
	 * 列表页我的粉丝列表  或者 他人列表
	 *
	 * @param mContext
	 * @param pageNum
	 * @param pageSize
	 * @param userId
	 * @param listener
	 */
	public static void getFanList(Activity mContext, int pageNum, int pageSize, int userId, DisposeDataListener listener) {
		// Unlike getFollowList, this always sends fromUserid, even for the current user's own
		// list.
		RequestParams params = new RequestParams();
		params.put("fromUserid", String.valueOf(TodaysApplication.getInstance().getUser_2().getUserId()));
		params.put("userId", String.valueOf(userId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		TypeReference tp = new TypeReference<JsonFromServer<MyList<InterestedVips>>>() {
		};
		postRequest(mContext, HttpConstants.GET_FAN_LIST, params, null, tp, null, listener);
	}

	/**
	 * Sends only userId and reads the profile as UserInfo, the same type register returns.
	 */
	public static void getUserInfo(Activity mContext, int userId, DisposeDataListener listener) {
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));

		TypeReference tp = new TypeReference<JsonFromServer<UserInfo>>() {
		};
		postRequest(mContext, HttpConstants.GET_USER_INFO, params, null, tp, null, listener);
	}


	/******************************************************************
	 * 杂志接口
	 **********************************************************************/
	/**
	 * 杂志下拉列表
	 *
	 * @param mContext
	 * @param listener
	 */
	public static Call getKanwuList(Activity mContext, DisposeDataListener listener) {
		// Sends no params, only generateHeader's appKey and appToken. The Call is returned so the
		// caller can cancel it.
		TypeReference type = new TypeReference<JsonFromServer<List<NewspaperSelect>>>() {
		};
		return getRequest(mContext, HttpConstants.GET_KANWU_LIST, null, generateHeader(), type, null, listener);
	}

	public static Call getMeiqiList(Activity mContext, long journalId, int pageSize, int pageNum, DisposeDataListener listener) {
		// journalId is a long, so ids beyond the int range are sent intact as a decimal string.
		// Like getKanwuList, this attaches a newly generated header.
		RequestParams params = new RequestParams();
		params.put("journalId", String.valueOf(journalId));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("pageNum", String.valueOf(pageNum));

		TypeReference tp = new TypeReference<JsonFromServer<PaperList>>() {
		};
		return getRequest(mContext, HttpConstants.GET_MEIQI_LIST, params, generateHeader(), tp, null, listener);
	}

	public static Call feedback(Activity mContext, String content, String phone, String qq, DisposeDataListener listener) {
		// opinion is always sent, while tel and qq are added only when non-empty. This is the one
		// POST that carries the generateHeader set, and it also attaches a LoadingDialogNew.
		RequestParams params = new RequestParams();
		params.put("opinion", content);
		if (!TextUtils.isEmpty(phone))
			params.put("tel", phone);
		if (!TextUtils.isEmpty(qq)) {
			params.put("qq", qq);
		}

		TypeReference type = new TypeReference<JsonFromServer<String>>() {
		};
		return postRequest(mContext, HttpConstants.FEEDBACK, params, generateHeader(), type, new LoadingDialogNew(mContext), listener);
	}
}
