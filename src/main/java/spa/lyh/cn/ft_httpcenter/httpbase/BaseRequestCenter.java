/*
 * Every public call builds an OkHttp Request through CommonRequest and goes through send. The
 * entry points differ only in GET, POST or multipart POST, in where the headers come from, in
 * whether a dialog is shown and in whether the Activity check applies. send's OkHttp callback
 * reads and parses the body off the main thread. It then posts the outcome through the shared MAIN
 * handler, which closes the dialog before it consults the listener. downloadFile skips send and
 * only relays the download callbacks to the main thread.
 */
package spa.lyh.cn.ft_httpcenter.httpbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import spa.lyh.cn.lib_https.CommonOkHttpClient;
import spa.lyh.cn.lib_https.exception.OkHttpException;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;
import spa.lyh.cn.lib_https.listener.UploadProgressListener;
import spa.lyh.cn.lib_https.model.FilePart;
import spa.lyh.cn.lib_https.request.CommonRequest;
import spa.lyh.cn.lib_https.request.HeaderParams;
import spa.lyh.cn.lib_https.request.RequestParams;

/**
 * Base of the request centres. Sends a request, parses the body with fastjson into the caller's
 * TypeReference and answers the listener on the main thread. A loading dialog, when given, is shown
 * for the length of the call. Answers meant for an Activity that is finishing or destroyed are
 * dropped; the *Service* variants answer whatever the context.
 * Failures are OkHttpExceptions: -1 empty body, -2 unparsable body, -3 network error, -4 cancelled.
 */
public class BaseRequestCenter {

    /**
     * Bound to the main looper at class load and shared by all calls. OkHttp calls back on its own
     * worker threads, so dialog and listener work is posted here.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Call postRequest(Context context, String url, RequestParams params, RequestParams headers,
                                   TypeReference typeReference, Dialog dialog, DisposeDataListener listener) {
        // The header values come from the urlParams map of the RequestParams passed as headers.
        // isService is false, so the answer is dropped once an Activity context is finishing.
        return send(context, CommonRequest.createPostRequest(url, params, headers(headers)), typeReference, dialog, false, listener);
    }

    /** isService: answer the listener even when context is a finishing Activity. */
    public static Call postRequest(Context context, String url, RequestParams params, HeaderParams headers,
                                   TypeReference typeReference, Dialog dialog, boolean isService, DisposeDataListener listener) {
        // HeaderParams is unwrapped to its headerParams map; null means no header map is passed.
        Map<String, String> header = headers == null ? null : headers.headerParams;
        return send(context, CommonRequest.createPostRequest(url, params, header), typeReference, dialog, isService, listener);
    }

    public static Call postServiceRequest(Context context, String url, RequestParams params, RequestParams headers,
                                          TypeReference typeReference, DisposeDataListener listener) {
        // No dialog, and isService is true, so the listener may be called after its Activity has
        // finished.
        return send(context, CommonRequest.createPostRequest(url, params, headers(headers)), typeReference, null, true, listener);
    }

    public static Call getRequest(Context context, String url, RequestParams params, RequestParams headers,
                                  TypeReference typeReference, Dialog dialog, DisposeDataListener listener) {
        return send(context, CommonRequest.createGetRequest(url, params, headers(headers)), typeReference, dialog, false, listener);
    }

    public static Call getServiceRequest(Context context, String url, RequestParams params, RequestParams headers,
                                         TypeReference typeReference, DisposeDataListener listener) {
        return send(context, CommonRequest.createGetRequest(url, params, headers(headers)), typeReference, null, true, listener);
    }

    public static Call postFileRequest(final Context context, String url, RequestParams params, List<FilePart> files,
                                       RequestParams headers, TypeReference typeReference, Dialog dialog,
                                       DisposeDataListener listener, final UploadProgressListener progressListener) {
        // Progress is wrapped only when a listener is given; otherwise null goes to CommonRequest.
        // The final answer always uses isService false.
        UploadProgressListener onMain = null;
        if (progressListener != null) {
            onMain = new UploadProgressListener() {
                @Override
                public void onProgress(final int progress) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the runnable runs, not when the progress was reported,
                            // so updates already queued when the Activity finishes are dropped
                            // too.
                            if (!isGone(context)) {
                                progressListener.onProgress(progress);
                            }
                        }
                    });
                }
            };
        }
        return send(context, CommonRequest.createMultiPostRequest(url, params, files, headers(headers), onMain),
                typeReference, dialog, false, listener);
    }

    /** Saves url into the folder destDir; mode 1 replaces a file of the same name. Null for a bad URL. */
    public static Call downloadFile(final Context context, String url, String destDir, int mode,
                                    final DisposeDownloadListener listener) {
        // Unlike send, there is no dialog and no isService option. Every callback, including
        // success and failure, is dropped once an Activity context is finishing.
        return CommonOkHttpClient.downloadFile(url, destDir, mode, new DisposeDownloadListener() {
            @Override
            public void onProgress(final boolean isRunning, final int progress, final String fileName, final String filePath) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(isRunning, progress, fileName, filePath);
                    }
                });
            }

            @Override
            public void onSuccess(final String filePath, final String fileName) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(filePath, fileName);
                    }
                });
            }

            @Override
            public void onFailure(final Object reasonObj) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(reasonObj);
                    }
                });
            }

            private void post(final Runnable answer) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both checks run on the main thread at delivery time; the null check lets
                        // callers pass no listener.
                        if (listener != null && !isGone(context)) {
                            answer.run();
                        }
                    }
                });
            }
        });
    }

    private static Map<String, String> headers(RequestParams headers) {
        // Null gives null; otherwise the urlParams map of the RequestParams serves as the header
        // map.
        return headers == null ? null : headers.urlParams;
    }

    private static Call send(final Context context, Request request, final TypeReference typeReference,
                             final Dialog dialog, final boolean isService, final DisposeDataListener listener) {
        // The dialog is shown on the calling thread before the request goes out, so a caller that
        // passes a dialog must be on the main thread. It is not shown for a finishing or destroyed
        // Activity.
        if (dialog != null && !isGone(context)) {
            dialog.show();
        }
        return CommonOkHttpClient.sendRequest(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                // try-with-resources closes the body even when reading fails. fail treats a read
                // IOException like a transport failure.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? null : responseBody.string();
                } catch (IOException e) {
                    fail(call, e);
                    return;
                }
                // Covers both a missing body and an empty string; the response headers still go
                // along with the error.
                if (TextUtils.isEmpty(body)) {
                    answer(response.headers(), null, new OkHttpException(OkHttpException.EMPTY_ERROR, "empty body"));
                    return;
                }
                Object result;
                try {
                    // With no TypeReference the raw body String is the result. A parse that throws
                    // or returns null ends as JSON_ERROR with the raw body as its message, so the
                    // caller can see what the server sent.
                    result = typeReference == null ? body : JSONObject.parseObject(body, typeReference);
                } catch (RuntimeException e) {
                    result = null;
                }
                if (result == null) {
                    answer(response.headers(), null, new OkHttpException(OkHttpException.JSON_ERROR, body));
                } else {
                    answer(response.headers(), result, null);
                }
            }

            private void fail(Call call, IOException e) {
                // A Call cancelled through the returned handle reports CANCEL_ERROR rather than
                // NETWORK_ERROR. Failures carry no headers.
                int code = call.isCanceled() ? OkHttpException.CANCEL_ERROR : OkHttpException.NETWORK_ERROR;
                answer(null, null, new OkHttpException(code, e.getMessage()));
            }

            private void answer(final Headers headers, final Object result, final OkHttpException error) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissal comes before the listener check, so the dialog closes even
                        // when the answer is dropped. Only a destroyed Activity is excluded, so a
                        // finishing one still has its dialog dismissed.
                        if (dialog != null && dialog.isShowing()
                                && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                            dialog.dismiss();
                        }
                        // Service calls skip only the Activity check; a null listener always ends
                        // here.
                        if (listener == null || (!isService && isGone(context))) {
                            return;
                        }
                        if (error == null) {
                            // result is the parsed object, or the body String when no
                            // TypeReference was given.
                            listener.onSuccess(headers, result);
                        } else {
                            listener.onFailure(error);
                        }
                    }
                });
            }
        });
    }

    private static boolean isGone(Context context) {
        // A context that is not an Activity, such as an Application, never counts as gone, so this
        // check never drops its answers.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
