/*
 * Wraps the SMS verification SDK for the app. The constructor registers one SDK event handler. The
 * two request methods pass calls straight to the SDK. The SDK's replies come back through
 * afterEvent, which turns them into this class's event and error constants and calls the listener
 * on the main thread. unregisterListener removes the handler that the constructor registered.
 */
package com.zennolor.mobile.jrlm.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.mob.listener.ShareMobListener;
import com.zennolor.mobile.jrlm.mob.model.Mob;

public class ShareMob {

    //提交验证码事件
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 1;
    //获取验证码事件
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    //传入手机号格式有误
    public static final int PHONE_FORMAT_WRONG = 3;
    //验证码错误
    public static final int VERIFICATION_CODE_WRONG = 4;
    //达到发送验证码的上限
    public static final int REACH_MAX_SEND = 5;
    //默认的错误值
    public static final int DEFALT = 6;

    /**
     * Used only to read the localized message strings that are passed to the listener.
     */
    private Context mContext;
    /**
     * Gets every result from the event handler, always through the main-thread handler.
     */
    private ShareMobListener mListener;

    private EventHandler eventHandler;

    private Handler handler;                //切换线程，用于获取到结果以后，在主线程回调

    /**
     * Builds the main-looper Handler and the event handler before registering with the SDK, so no
     * SDK event can reach null fields.
     */
    public ShareMob(Context context, @NonNull ShareMobListener listener) {
        mListener = listener;
        mContext = context;
        handler = new Handler(Looper.getMainLooper());
        eventHandler = new EventHandler() {
            // A result of -1 counts as success. Success with event 3 gives
            // EVENT_SUBMIT_VERIFICATION_CODE, and success with event 2 gives
            // EVENT_GET_VERIFICATION_CODE. A successful event with any other number produces no
            // callback.
            public void afterEvent(int event, int result, Object data) {
                //-1 为 SDK 的成功结果码
                if (result == -1) {
                    //3 为 SDK 的提交验证码事件
                    if (event == 3) {
                        //验证成功
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A confirmed code carries an empty message. Only the event
                                // constant matters to the caller.
                                mListener.onSuccess(EVENT_SUBMIT_VERIFICATION_CODE, "");
                            }
                        });
                    } else if (event == EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A sent code carries the code_send string, which can be shown to
                                // the user directly.
                                mListener.onSuccess(EVENT_GET_VERIFICATION_CODE, mContext.getString(R.string.code_send));
                            }
                        });
                    }
                } else {
                    // On failure, data is cast to Throwable and its message is parsed as JSON into
                    // Mob to read a status. A cast or parse failure, such as a message that isn't
                    // JSON, drops into the catch below.
                    try {
                        ((Throwable) data).printStackTrace();
                        // Read status as a number. For example, a message whose status field is
                        // 468 leads to the VERIFICATION_CODE_WRONG branch.
                        int resCode = JSONObject.parseObject(((Throwable) data).getMessage(), Mob.class).getStatus();
                        if (resCode == 457) {
                            //手机号码格式错误
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onFailure(PHONE_FORMAT_WRONG, mContext.getString(R.string.phone_wrong));
                                }
                            });

                        } else if (resCode == 477 || resCode == 478) {
                            //超上限
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Statuses 477 and 478 both map to the same REACH_MAX_SEND
                                    // result.
                                    mListener.onFailure(REACH_MAX_SEND, mContext.getString(R.string.alert_phone));
                                }
                            });

                        } else if (resCode == 468) {
                            //验证码错误
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onFailure(VERIFICATION_CODE_WRONG, mContext.getString(R.string.code_wrong));
                                }
                            });

                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An unrecognized status gets the same DEFALT code and
                                    // code_no_send message as an unparsable error.
                                    mListener.onFailure(DEFALT, mContext.getString(R.string.code_no_send));
                                }
                            });

                        }
                    } catch (Exception e) {
                        // Any exception while reading the error still produces exactly one failure
                        // callback, so callers are never left waiting.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onFailure(DEFALT, mContext.getString(R.string.code_no_send));
                            }
                        });
                    }
                }
            }
        };
        // Registered last, once every field the handler reads has been set.
        SMSSDK.registerEventHandler(eventHandler);
    }

    //获取验证吗
    public void getVerificationCode(String phone, String pid, String count) {
        // The arguments are passed in a different order: count first, then phone, then pid. The
        // result arrives later through afterEvent.
        SMSSDK.getVerificationCode(count, phone, pid);
    }

    //验证验证码
    public void submitVerificationCode(String country, String phone, String verificationCode) {
        // The outcome arrives asynchronously through afterEvent as event 3, or as a failure status
        // such as 468.
        SMSSDK.submitVerificationCode(country, phone, verificationCode);
    }

    //反注册事件
    public void unregisterListener() {
        // eventHandler is always set by the constructor, so this check only guards against it
        // being cleared elsewhere.
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
    }

}
