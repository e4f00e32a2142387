package adcache.listener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.melvalia.tube.video.app.AppRun;

/** A local HTTP server for the ad tests: /img.png is a small PNG, /echo answers its X-Test header, the rest is 404. */
final class LocalServer {
    private static HttpServer server;

    static synchronized String url(String path) throws IOException {
        if (server == null) {
            BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            final byte[] pngBytes = png.toByteArray();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String path = exchange.getRequestURI().getPath();
                    byte[] body = path.endsWith(".png") ? pngBytes
                            : path.equals("/echo") ? ("echo " + exchange.getRequestHeaders().getFirst("X-Test")).getBytes("UTF-8") : null;
                    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                    if (body != null) {
                        OutputStream out = exchange.getResponseBody();
                        out.write(body);
                        out.close();
                    }
                    exchange.close();
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the future is done (ten seconds at most), then returns its value. */
    static <T> T await(final Future<T> future) throws Exception {
        AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return future.isDone();
            }
        });
        return future.get(1, TimeUnit.SECONDS);
    }
}
