// Stand-in for the app's backend, written for tests and local runs: six HTTP listeners (CMS, UMS,
// AMS, ACT, ASK, CMP on basePort+0..5) over one in-memory store, each with a path -> handler map.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {
    public static final String[] HOSTS = {"CMS", "UMS", "AMS", "ACT", "ASK", "CMP"};
    static final int CMS = 0, UMS = 1, AMS = 2, ACT = 3, ASK = 4, CMP = 5;

    private static final Map<String, StubServer> RUNNING = new HashMap<>();

    /** Set to log one line per request to stdout (main turns it on). */
    public static volatile boolean verbose;

    private final String bindHost;
    private final int basePort;
    private final Store store = new Store();
    private final List<Map<String, Req.Api>> routes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool;
    private final CountDownLatch stopped = new CountDownLatch(1);

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private StubServer(String bindHost, int basePort) {
        this.bindHost = bindHost;
        this.basePort = basePort;
        AtomicInteger n = new AtomicInteger();
        this.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver-" + basePort + "-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        for (int i = 0; i < HOSTS.length; i++) routes.add(new LinkedHashMap<>());
        CmsApi.register(routes.get(CMS), store);
        UmsApi.register(routes.get(UMS), store);
        AmsApi.register(routes.get(AMS), store);
        ActApi.register(routes.get(ACT), store);
        AskApi.register(routes.get(ASK), store);
        CmpApi.register(routes.get(CMP), store);
    }

    /**
     * Starts the six listeners on bindHost, ports basePort+0..5 (CMS, UMS, AMS, ACT, ASK, CMP), with
     * a fresh store from seed.json. A second call for the same host and port returns the running server.
     */
    public static synchronized StubServer start(String bindHost, int basePort) {
        String key = bindHost + ":" + basePort;
        StubServer running = RUNNING.get(key);
        if (running != null) return running;
        StubServer s = new StubServer(bindHost, basePort);
        try {
            for (int i = 0; i < HOSTS.length; i++) {
                HttpServer hs = HttpServer.create(new InetSocketAddress(bindHost, basePort + i), 64);
                final int host = i;
                hs.createContext("/", ex -> s.handle(ex, host));
                hs.setExecutor(s.pool);
                hs.start();
                s.servers.add(hs);
            }
        } catch (IOException e) {
            s.stop();
            throw new IllegalStateException("cannot bind " + bindHost + ":" + basePort + ".." + (basePort + 5), e);
        }
        RUNNING.put(key, s);
        return s;
    }

    /** Stops the listeners and forgets the store. */
    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(bindHost + ":" + basePort, this);
        }
        for (HttpServer hs : servers) hs.stop(0);
        servers.clear();
        pool.shutdownNow();
        stopped.countDown();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        verbose = true;
        StubServer s = start("127.0.0.1", port);
        for (int i = 0; i < HOSTS.length; i++) System.out.println(HOSTS[i] + " http://127.0.0.1:" + (port + i));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        s.stopped.await();
    }

    public String bindHost() { return bindHost; }

    public int basePort() { return basePort; }

    /** Base URL of one host, e.g. url("CMS") = "http://127.0.0.1:18080". */
    public String url(String host) {
        for (int i = 0; i < HOSTS.length; i++) if (HOSTS[i].equalsIgnoreCase(host)) return "http://" + bindHost + ":" + (basePort + i);
        throw new IllegalArgumentException(host);
    }

    /** The last e-mail code sent to this address by any running server (null if none was sent). */
    public static String lastEmailCode(String email) {
        synchronized (StubServer.class) {
            for (StubServer s : RUNNING.values()) {
                synchronized (s.store) {
                    String c = s.store.lastCodes.get(email.toLowerCase());
                    if (c != null) return c;
                }
            }
        }
        return null;
    }

    /** How often the ad with this id was tapped (GET /app/count). */
    public int adClicks(int adId) {
        synchronized (store) {
            return store.adClicks.getOrDefault(adId, 0);
        }
    }

    /** Publishes every question and answer waiting for review (code 203 on submit). */
    public void approvePending() {
        synchronized (store) {
            AskApi.approvePending(store);
        }
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex, int host) throws IOException {
        try {
            Req r = new Req(ex, host, bindHost + ":" + (basePort + host));
            if (Media.isFile(r.path)) {
                Media.File f = Media.serve(store, r);
                log(host, r, f.status);
                send(ex, f.status, f.type, "HEAD".equals(r.method) ? new byte[0] : f.data);
                return;
            }
            Req.Res res;
            Req.Api api = find(routes.get(host), r.path);
            if (api == null) {
                res = new Req.Res(404, "没有这个接口: " + r.path, null);
            } else {
                try {
                    synchronized (store) {
                        res = api.call(r);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    res = new Req.Res(500, "服务器错误: " + e, null);
                }
            }
            JSONObject env = new JSONObject(true);
            env.put("code", res.code);
            env.put("msg", res.msg);
            env.put(host == CMP ? "info" : "data", res.data);
            log(host, r, res.code);
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                            .getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    ("{\"code\":500,\"msg\":\"bad request\",\"data\":null}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Exact path first, then "prefix/*" entries for paths that carry an id as their last segment. */
    private static Req.Api find(Map<String, Req.Api> m, String path) {
        Req.Api api = m.get(path);
        if (api == null && path.length() > 1 && path.endsWith("/")) api = m.get(path.substring(0, path.length() - 1));
        if (api != null) return api;
        for (Map.Entry<String, Req.Api> e : m.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("/*") && path.startsWith(k.substring(0, k.length() - 1)) && path.length() > k.length() - 1) return e.getValue();
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(int host, Req r, int code) {
        if (verbose) System.out.println(HOSTS[host] + " " + r.method + " " + r.path + " " + r.params.keySet() + " -> " + code);
    }
}
