// Stand-in for the app's backend, written for tests and local runs: one parsed request
// (query, form or multipart parameters, uploaded file parts) and the envelope it gets back.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {

    /** One uploaded file part of a multipart/form-data body. */
    static final class Part {
        String name, filename, contentType;
        byte[] data;
    }

    /** The envelope fields of an answer: {code, msg, data} (or {code, msg, info} on CMP). */
    static final class Res {
        final int code;
        final String msg;
        final Object data;

        Res(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    interface Api {
        Res call(Req r) throws Exception;
    }

    static Res ok(Object data) { return new Res(200, "操作成功", data); }
    static Res ok(String msg, Object data) { return new Res(200, msg, data); }
    static Res none(Object data) { return new Res(201, "暂无数据", data); }
    static Res bad(String msg) { return new Res(400, msg, null); }

    final String method;
    final String path;
    final String base;      // "http://host:port" as the client addressed us
    final int host;         // 0..5 = CMS, UMS, AMS, ACT, ASK, CMP
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();

    Req(HttpExchange ex, int host, String fallbackBase) throws IOException {
        this.host = host;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getRawPath();
        String h = ex.getRequestHeaders().getFirst("Host");
        this.base = "http://" + (h == null || h.isBlank() ? fallbackBase : h.trim());
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) parseQuery(q, false);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct);
            else parseQuery(new String(body, StandardCharsets.UTF_8), true);
        }
    }

    // ---- parameter access ----

    /** Trimmed value, "" when absent. */
    String str(String k) {
        String v = params.get(k);
        return v == null ? "" : v.trim();
    }

    boolean has(String k) { return !str(k).isEmpty(); }

    int num(String k, int def) {
        try {
            return Integer.parseInt(str(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long lng(String k, long def) {
        try {
            return Long.parseLong(str(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page number from pageNum or pageIndex, 1-based. */
    int page() { return Math.max(1, num("pageNum", num("pageIndex", 1))); }

    int size(int def) {
        int s = num("pageSize", def);
        return s <= 0 ? def : Math.min(s, 100);
    }

    /** Absolute URL for a stored path ("/stub/..."), built from the Host the request came in on. */
    String url(String p) {
        if (p == null || p.isEmpty()) return "";
        if (p.startsWith("http://") || p.startsWith("https://")) return p;
        return base + (p.startsWith("/") ? p : "/" + p);
    }

    // ---- parsing ----

    private void parseQuery(String s, boolean form) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k, form), decode(v, form));
        }
    }

    /**
     * Lenient percent-decoding: GET queries come unencoded from the app (OkHttp only escapes what
     * it must), so a '%' not followed by two hex digits stays literal, and '+' means a space only
     * in form bodies.
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            byte c = b[i];
            if (c == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(c);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    /** Small multipart/form-data parser: text parts become params, parts with a filename become files. */
    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int sep = 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            sep = 2;
        }
        if (headerEnd < 0 || headerEnd > end) return;
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                filename = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) return;
        int dataStart = headerEnd + sep;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (filename == null && (type == null || type.toLowerCase().startsWith("text/"))) {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        } else {
            Part p = new Part();
            p.name = name;
            p.filename = filename;
            p.contentType = type == null ? "application/octet-stream" : type;
            p.data = data;
            files.add(p);
        }
    }

    /** Value of name="..." in a Content-Disposition line (not matching filename= for name=). */
    private static String attr(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith(key + "=")) {
                String v = piece.substring(key.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
