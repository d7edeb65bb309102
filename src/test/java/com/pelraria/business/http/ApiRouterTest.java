/*
 * Checks the request path from the base libraries. PushStatistics reports through ApiRouter's
 * single delegate, and without a delegate ApiRouter reports failure to the callback.
 * HttpRequests.resolveUrl swaps scheme, host and port for the value of the backend system
 * property. This lets the last test send a real POST to a local HttpServer and inspect its path
 * and body. The delegate and the property are process-wide, so tearDown clears both after every
 * test.
 */
package com.pelraria.business.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.delegate.RequestDelegate;
import com.pelraria.business.push.PushStatistics;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Requests of the base libraries go through ApiRouter to the app's delegate; HttpRequests sends
 * them to the host that megatron.backend names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiRouterTest {

    /**
     * Stores the URL and params passed to postGameLog and answers success at once. The caller's
     * callback therefore runs synchronously, before report or request returns.
     */
    static class RecordingDelegate implements RequestDelegate {
        String url;
        Map<String, String> params;

        @Override
        public void postPayload(String url, String payload, ResponseCallback callback) {
        }

        @Override
        public void postGameLog(String url, Map<String, String> params, ResponseCallback callback) {
            this.url = url;
            this.params = params;
            callback.onSuccess("{}");
        }
    }

    @After
    public void tearDown() {
        // ApiRouter is a singleton. A delegate left in place would make the no-delegate test hand
        // its request on instead of failing.
        ApiRouter.getInstance().setDelegate(null);
        System.clearProperty(HttpRequests.BACKEND_PROPERTY);
    }

    @Test
    public void pushStatisticsReportGoesThroughTheDelegate() {
        RecordingDelegate delegate = new RecordingDelegate();
        ApiRouter.getInstance().setDelegate(delegate);

        // The setters return the same PushStatistics for chaining. The assertions expect report to
        // send the values under the keys platform and pushtime to PUSH_LOG_URL.
        new PushStatistics().setPlatform("huawei").setPushTime("1700000000").report();

        assertEquals(ApiUrls.PUSH_LOG_URL, delegate.url);
        assertEquals("huawei", delegate.params.get("platform"));
        assertEquals("1700000000", delegate.params.get("pushtime"));
    }

    @Test
    public void withoutDelegateTheCallerIsToldOfTheFailure() {
        final AtomicReference<String> error = new AtomicReference<>();
        // No delegate is set here because tearDown cleared it. The failure must reach onFailure
        // synchronously, since error is checked on the next statement without waiting.
        ApiRouter.getInstance().request("https://logs.app.example/x", new HashMap<String, String>(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String errorMsg) {
                error.set(errorMsg);
            }
        });
        assertNotNull(error.get());
    }

    @Test
    public void backendPropertyReplacesOnlySchemeHostAndPort() {
        String url = "https://api.app.example/apppubliclogs/push?a=1";
        // Without the property, resolveUrl returns the URL unchanged.
        assertEquals(url, HttpRequests.resolveUrl(url));

        System.setProperty(HttpRequests.BACKEND_PROPERTY, "http://127.0.0.1:8123");
        // With the property set to a local origin on port 8123, only scheme, host and port change;
        // the path and the query a=1 are kept as they were.
        assertEquals("http://127.0.0.1:8123/apppubliclogs/push?a=1", HttpRequests.resolveUrl(url));
    }

    @Test
    public void gameLogPostsWrappedJsonAndAnswersOnTheMainThread() throws Exception {
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicReference<String> path = new AtomicReference<>();
        // Port 0 lets the operating system pick a free port, which getAddress reports when the
        // property value is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's own thread. It records the request path and raw body,
        // then answers with a fixed JSON status.
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            body.set(read(exchange.getRequestBody()));
            byte[] answer = "{\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            System.setProperty(HttpRequests.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
            final AtomicReference<String> response = new AtomicReference<>();
            final AtomicReference<Thread> thread = new AtomicReference<>();
            Map<String, String> params = new HashMap<>();
            params.put("pushid", "42");
            // Only the path of this URL matters: the backend property set above makes resolveUrl
            // send the request to the local server instead of this host.
            HttpRequests.postGameLog("https://logs.app.example/apppubliclogs/push", params, new ResponseCallback() {
                @Override
                public void onSuccess(String text) {
                    thread.set(Thread.currentThread());
                    response.set(text);
                }

                @Override
                public void onFailure(String errorMsg) {
                    response.set("failed: " + errorMsg);
                }
            });
            // Polls up to 200 times at 20 ms, about four seconds. Each round idles the paused main
            // looper so a callback posted to the main thread can run.
            for (int i = 0; i < 200 && response.get() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("{\"status\":\"0\"}", response.get());
            // Identity check that the callback ran on the main looper's thread, not on the thread
            // that did the network call.
            assertTrue(thread.get() == Looper.getMainLooper().getThread());
            assertEquals("/apppubliclogs/push", path.get());
            // The body arrives as Base64 of a JSON object built from the params, so decoding and
            // parsing it yields pushid "42".
            String json = new String(Base64.decode(body.get(), Base64.DEFAULT), StandardCharsets.UTF_8);
            assertEquals("42", new JSONObject(json).getString("pushid"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Appends chunks until read returns 0 or less (-1 at end of stream), then decodes all bytes at
     * once as UTF-8. This keeps a multi-byte character split across two chunks intact.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
