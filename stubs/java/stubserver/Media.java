// Stand-in for the app's backend, written for tests and local runs: the files the app loads by
// URL (generated PNG images, a tiny WAV, article/ad/event/e-paper pages, uploaded files).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Media {
    static final String PREFIX = "/stub/", AGREEMENT = "/jrlmCMS/agreement/";

    static final class File {
        final int status;
        final String type;
        final byte[] data;

        File(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    private static final Pattern SIZE = Pattern.compile("^(.*)_(\\d{1,4})x(\\d{1,4})$");
    private static final Map<String, byte[]> PNG_CACHE = new ConcurrentHashMap<>();

    static boolean isFile(String path) {
        return path.startsWith(PREFIX) || path.startsWith(AGREEMENT);
    }

    /** Serves a /stub/... path or an agreement page (/jrlmCMS/agreement/NAME.html). */
    static File serve(Store s, Req r) throws IOException {
        String p = r.path;
        if (p.startsWith(AGREEMENT) && p.endsWith(".html")) {
            JSONObject a = s.agreements.getJSONObject(p.substring(AGREEMENT.length(), p.length() - 5));
            if (a == null) return notFound();
            StringBuilder body = new StringBuilder();
            for (Object t : a.getJSONArray("body")) body.append("<p>").append(esc((String) t)).append("</p>");
            return new File(200, "text/html; charset=utf-8",
                    html(a.getString("title"), body.toString(), "true".equals(r.str("night"))).getBytes(StandardCharsets.UTF_8));
        }
        if (!p.startsWith(PREFIX)) return notFound();
        String rest = p.substring(PREFIX.length());
        if (rest.startsWith("img/") && rest.endsWith(".png")) {
            return new File(200, "image/png", png(rest.substring(4, rest.length() - 4)));
        }
        if (rest.startsWith("audio/") && rest.endsWith(".wav")) {
            return new File(200, "audio/wav", wav(rest.substring(6, rest.length() - 4)));
        }
        if (rest.startsWith("upload/")) {
            Store.Upload u;
            synchronized (s) {
                u = s.uploads.get(p);
            }
            return u == null ? notFound() : new File(200, u.type, u.data);
        }
        if (rest.startsWith("page/") && rest.endsWith(".html")) {
            String[] part = rest.substring(5, rest.length() - 5).split("/", 2);
            if (part.length < 2) return notFound();
            String html;
            synchronized (s) {
                html = page(s, r, part[0], part[1]);
            }
            return html == null ? notFound() : new File(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return notFound();
    }

    private static File notFound() {
        return new File(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- images

    /** A solid-colour PNG; the name picks the colour, a trailing _WxH the size (default 200x200). */
    static byte[] png(String name) throws IOException {
        byte[] cached = PNG_CACHE.get(name);
        if (cached != null) return cached;
        int w = 200, h = 200;
        String key = name;
        Matcher m = SIZE.matcher(name);
        if (m.matches()) {
            key = m.group(1);
            w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
            h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(3))));
        }
        float hue = (key.hashCode() & 0xffff) / 65535f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        byte[] data = out.toByteArray();
        if (PNG_CACHE.size() < 500) PNG_CACHE.put(name, data);
        return data;
    }

    // ---- audio

    /** Half a second of a sine tone, 8 kHz, 8-bit mono PCM; the name picks the pitch. */
    static byte[] wav(String name) {
        int rate = 8000, n = rate / 2;
        double freq = 330 + (name.hashCode() & 0xff);
        byte[] b = new byte[44 + n];
        put(b, 0, "RIFF");
        le(b, 4, 36 + n, 4);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16, 4);       // fmt chunk size
        le(b, 20, 1, 2);        // PCM
        le(b, 22, 1, 2);        // mono
        le(b, 24, rate, 4);
        le(b, 28, rate, 4);     // byte rate
        le(b, 32, 1, 2);        // block align
        le(b, 34, 8, 2);        // bits per sample
        put(b, 36, "data");
        le(b, 40, n, 4);
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / rate));
        return b;
    }

    private static void put(byte[] b, int at, String s) {
        byte[] a = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(a, 0, b, at, a.length);
    }

    private static void le(byte[] b, int at, int v, int len) {
        for (int i = 0; i < len; i++) b[at + i] = (byte) (v >>> (8 * i));
    }

    // ---- pages

    private static String page(Store s, Req r, String kind, String id) {
        boolean night = "true".equals(r.str("night"));
        switch (kind) {
            case "article": {
                JSONObject a = s.article(toInt(id));
                if (a == null) return null;
                StringBuilder body = new StringBuilder();
                body.append("<p class=\"meta\">").append(esc(a.getString("institution"))).append(" · ")
                        .append(Store.fmt(a.getLongValue("created"))).append("</p>");
                JSONArray imgs = a.getJSONArray("imageList");
                JSONArray text = a.getJSONArray("body");
                StringBuilder urls = new StringBuilder();
                for (int i = 0; i < Math.max(imgs.size(), text.size()); i++) {
                    if (i < text.size()) body.append("<p>").append(esc(text.getString(i))).append("</p>");
                    if (i < imgs.size()) {
                        String u = r.url(imgs.getString(i));
                        urls.append(i == 0 ? "" : ",").append(u);
                        body.append("<img src=\"").append(esc(u)).append("\" onclick=\"showPic(").append(i).append(")\">");
                    }
                }
                if (a.getIntValue("itemType") == 6 || a.getIntValue("itemType") == 7)
                    body.append("<audio controls src=\"").append(esc(r.url("/stub/audio/article-" + id + ".wav"))).append("\"></audio>");
                body.append("<script>var pics='").append(urls.toString().replace("'", "%27")).append("';")
                        .append("if(window.android&&pics){android.getPicUrl(pics);}")
                        .append("function showPic(i){if(window.android){android.getPicIndex(''+i);}}")
                        .append("function onPause(){var a=document.querySelector('audio');if(a)a.pause();}")
                        .append("function onResume(){}</script>");
                return html(a.getString("title"), body.toString(), night);
            }
            case "ad": {
                JSONObject a = Store.find(s.ads, "id", toInt(id));
                if (a == null) return null;
                return html(a.getString("title"), "<img src=\"" + esc(r.url(a.getString("img"))) + "\"><p>"
                        + esc(a.getString("title")) + "</p>", night);
            }
            case "act": {
                JSONObject e = s.event(toInt(id));
                if (e == null) return null;
                return html(e.getString("title"), "<p class=\"meta\">" + esc(e.getString("address")) + "</p><p>"
                        + esc(e.getString("des")) + "</p>", night);
            }
            case "paper": {
                String[] pn = id.split("-");
                JSONObject pg = pn.length == 2 ? Store.find(s.pages, "pageId", toInt(pn[0])) : null;
                int n = pn.length == 2 ? toInt(pn[1]) : 0;
                if (pg == null || n < 1 || n > pg.getJSONArray("areas").size()) return null;
                String title = pg.getJSONArray("areas").getJSONObject(n - 1).getString("title");
                return html(title, "<p class=\"meta\">" + esc(pg.getString("pageTitle")) + "</p><p>" + esc(title) + "</p>", night);
            }
            case "issue": {
                JSONObject is = Store.find(s.issues, "issueId", toInt(id));
                if (is == null) return null;
                JSONObject j = Store.find(s.journals, "journalId", is.getLongValue("journalId"));
                String title = (j == null ? "" : j.getString("journalName") + " ") + is.getString("issueTitle");
                return html(title, "<img src=\"" + esc(r.url(is.getString("firstPageImg"))) + "\">", night);
            }
            default:
                return null;
        }
    }

    private static String html(String title, String body, boolean night) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px;"
                + (night ? "background:#1e1e1e;color:#ccc;" : "background:#fff;color:#222;")
                + "}img{max-width:100%;display:block;margin:8px 0}.meta{color:#888;font-size:13px}</style></head><body>"
                + "<h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
