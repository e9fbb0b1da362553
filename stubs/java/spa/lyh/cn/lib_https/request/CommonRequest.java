// Stand-in for the maker's HTTP library (spa.lyh.cn.lib_https): builds the OkHttp requests: a form
// POST, a GET with the parameters in the query, and a multipart POST that reports upload progress.
package spa.lyh.cn.lib_https.request;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import spa.lyh.cn.lib_https.listener.UploadProgressListener;
import spa.lyh.cn.lib_https.model.FilePart;

public class CommonRequest {

    public static Request createPostRequest(String url, RequestParams params, Map<String, String> headers) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return builder(headers).url(url).post(form.build()).build();
    }

    public static Request createGetRequest(String url, RequestParams params, Map<String, String> headers) {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                httpUrl.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder(headers).url(httpUrl.build()).get().build();
    }

    /** Text parameters become form parts, followed by the files. listener may be null. */
    public static Request createMultiPostRequest(String url, RequestParams params, List<FilePart> files,
                                                 Map<String, String> headers, UploadProgressListener listener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        if (files != null) {
            for (FilePart part : files) {
                multipart.addFormDataPart(part.name, part.filename, part.body);
            }
        }
        RequestBody body = multipart.build();
        if (listener != null) {
            body = new ProgressRequestBody(body, listener);
        }
        return builder(headers).url(url).post(body).build();
    }

    private static Request.Builder builder(Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    /** Counts the bytes written and reports each change of the percentage. */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final UploadProgressListener listener;

        ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int last = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int progress = total > 0 ? (int) (written * 100 / total) : 0;
                    if (progress != last) {
                        last = progress;
                        listener.onProgress(progress);
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
