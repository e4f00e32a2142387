package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** What the callback heard, and whether it heard it on the worker thread. */
    static final class Reply {
        int status;
        Throwable error;
        byte[] body;
        boolean onWorker;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private String startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                int code = 200;
                if (exchange.getRequestURI().getPath().equals("/config")) {
                    answer = "GET app=" + exchange.getRequestHeaders().getFirst("X-App-Id");
                } else if (exchange.getRequestURI().getPath().equals("/upload")) {
                    byte[] body = readAll(exchange.getRequestBody());
                    answer = exchange.getRequestHeaders().getFirst("Content-Encoding") + " "
                            + new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8);
                } else {
                    answer = "no such page";
                    code = 404;
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(code, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @Test
    public void sendsGetWithHeadersAndGzipPostAndPostsTheResultToTheCallback() throws Exception {
        String base = startServer();
        final AppContext context = new AppContext(RuntimeEnvironment.getApplication());
        final NetworkClient client = new NetworkClient(context);
        client.initialize();
        final BlockingQueue<Reply> replies = new ArrayBlockingQueue<>(3);
        final NetworkClient.ResponseCallback callback = new NetworkClient.ResponseCallback() {
            @Override
            public void onResponse(String appId, int statusCode, Throwable error, byte[] body, Map<String, List<String>> headers) {
                Reply reply = new Reply();
                reply.status = statusCode;
                reply.error = error;
                reply.body = body;
                try {
                    context.scheduler.checkOnWorkerThread();
                    reply.onWorker = true;
                } catch (IllegalStateException offWorker) {
                    reply.onWorker = false;
                }
                replies.add(reply);
            }
        };
        final URL config = new URL(base + "/config");
        final URL upload = new URL(base + "/upload");
        final URL missing = new URL(base + "/missing");
        AnalyticsLoggerTest.onWorker(context, new Callable<Void>() {
            @Override
            public Void call() {
                client.sendWithHeaders("app-1", config, Collections.singletonMap("X-App-Id", "app-1"), callback);
                client.sendPost("app-1", upload, "event=open".getBytes(StandardCharsets.UTF_8), callback);
                client.sendWithHeaders("app-1", missing, null, callback);
                return null;
            }
        });

        Reply get = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(200, get.status);
        assertEquals("GET app=app-1", new String(get.body, StandardCharsets.UTF_8));
        assertTrue(get.onWorker);
        Reply post = replies.poll(5, TimeUnit.SECONDS);
        assertEquals("gzip event=open", new String(post.body, StandardCharsets.UTF_8));
        Reply notFound = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(404, notFound.status);
        assertTrue(notFound.error instanceof IOException);
        assertNull(notFound.body);

        try {
            client.sendPost("app-1", upload, new byte[1], callback);
            fail("requests are sent from the worker thread only");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void rateLimiterLetsOneCallThroughPerInterval() {
        RateLimiter limiter = new RateLimiter(500);
        assertTrue(limiter.tryAcquire());
        assertFalse(limiter.tryAcquire());
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        assertFalse(limiter.tryAcquire());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(limiter.tryAcquire());
        assertFalse(limiter.tryAcquire());
    }

    @Test
    public void lifecycleDiskCacheClearsItsKey() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "thumbs");
        assertTrue(dir.mkdirs());
        File kept = new File(dir, "b.png");
        File cleared = new File(dir, "a.png");
        assertTrue(kept.createNewFile() && cleared.createNewFile());
        new LifecycleDiskCache(app, "thumbs", "a.png").runTask();
        assertFalse(cleared.exists());
        assertTrue(kept.exists());
    }
}
