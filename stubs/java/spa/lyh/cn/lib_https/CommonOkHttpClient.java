// Stand-in for the maker's HTTP library (spa.lyh.cn.lib_https): the one shared OkHttpClient, sending
// requests and downloading a file into a folder. Listeners are called on OkHttp's worker thread.
package spa.lyh.cn.lib_https;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import spa.lyh.cn.lib_https.exception.OkHttpException;
import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;

public class CommonOkHttpClient {

    /** Download mode that replaces a file of the same name; any other mode keeps it and numbers the new one. */
    public static final int MODE_REPLACE = 1;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static Call sendRequest(Request request, Callback callback) {
        Call call = CLIENT.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /** Saves url into destDir under the URL's last path segment. Returns null, after onFailure, for a bad URL. */
    public static Call downloadFile(String url, final String destDir, final int mode, final DisposeDownloadListener listener) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            listener.onFailure(new OkHttpException(OkHttpException.NETWORK_ERROR, "bad url: " + url));
            return null;
        }
        String segment = httpUrl.pathSegments().get(httpUrl.pathSize() - 1);
        final String fileName = segment.isEmpty() ? "download_" + System.currentTimeMillis() : segment;
        return sendRequest(new Request.Builder().url(httpUrl).build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(new OkHttpException(call.isCanceled() ? OkHttpException.CANCEL_ERROR
                        : OkHttpException.NETWORK_ERROR, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        listener.onFailure(new OkHttpException(response.code(), response.message()));
                        return;
                    }
                    File dir = new File(destDir);
                    dir.mkdirs();
                    File target = target(dir, fileName, mode);
                    File temp = new File(dir, target.getName() + ".tmp");
                    long total = body.contentLength();
                    long done = 0;
                    int last = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                listener.onProgress(true, progress, target.getName(), target.getAbsolutePath());
                            }
                        }
                    } catch (IOException e) {
                        temp.delete();
                        onFailure(call, e);
                        return;
                    }
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!temp.renameTo(target)) {
                        temp.delete();
                        listener.onFailure(new OkHttpException(OkHttpException.NETWORK_ERROR, "cannot write " + target));
                        return;
                    }
                    listener.onProgress(false, 100, target.getName(), target.getAbsolutePath());
                    listener.onSuccess(target.getAbsolutePath(), target.getName());
                }
            }
        });
    }

    private static File target(File dir, String fileName, int mode) {
        File file = new File(dir, fileName);
        if (mode == MODE_REPLACE) {
            return file;
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }
}
