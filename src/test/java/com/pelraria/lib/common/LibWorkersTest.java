/*
 * Exercises two library pieces against real endpoints: Downloader fetching from an in-process HTTP
 * server on the loopback interface, and DWebView's JavaScript bridge driven directly through its
 * registered interface object. The download helper starts a transfer, then polls while pumping the
 * Robolectric main looper so callbacks posted there get delivered, and returns the event names in
 * order. The bridge test calls the bridge's call method by reflection with a method name and a
 * JSON argument string. Synchronous results come back as the return value, asynchronous ones as
 * the last script the view evaluated.
 */
package com.pelraria.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.pelraria.lib.common.download.DownloadCallback;
import com.pelraria.lib.common.download.Downloader;
import com.pelraria.lib.common.dsbridge.CompletionHandler;
import com.pelraria.lib.common.dsbridge.DWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibWorkersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Object exposed to the page under the namespace app; echo answers at once, while later
     * answers through the handler, so the bridge must turn its result into a callback script.
     */
    public static class Api {
        @JavascriptInterface
        public Object echo(Object arg) {
            return "echo:" + arg;
        }

        @JavascriptInterface
        public void later(Object arg, CompletionHandler<String> handler) {
            handler.complete("done:" + arg);
        }
    }

    /**
     * Waits at most 100 rounds of 50 ms, about five seconds, and stops as soon as success or fail
     * appears; on a timeout it just returns whatever events arrived, so the caller's string
     * comparison fails instead of hanging.
     */
    private static List<String> download(String url, File target) throws Exception {
        final List<String> events = new ArrayList<>();
        Downloader.download(url, target, 2, new DownloadCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFail() {
                events.add("fail");
            }
        });
        for (int i = 0; i < 100 && !events.contains("success") && !events.contains("fail"); i++) {
            Thread.sleep(50);
            // Callbacks queued on the main looper only run when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void downloaderWritesTheFileOrReportsFailureWithoutLeavingOne() throws Exception {
        final byte[] body = "ring-bytes".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the address actually bound is read back below
        // to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            // The sub directory does not exist yet, so a passing run shows the file's parent gets
            // created during the download.
            File ok = new File(folder.getRoot(), "sub/ring.mp3");
            assertEquals("[start, success]", download(base + "/ok", ok).toString());
            assertEquals("ring-bytes", new String(Files.readAllBytes(ok.toPath()), StandardCharsets.UTF_8));

            File missing = new File(folder.getRoot(), "missing.mp3");
            assertEquals("[start, fail]", download(base + "/missing", missing).toString());
            assertFalse(missing.exists());
            // Neither the target nor a .tmp sibling may be left behind after a failed transfer.
            assertFalse(new File(missing.getPath() + ".tmp").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bridgeRoutesPageCallsToTheRegisteredObject() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Api(), "app");
        Object bridge = shadowOf(webView).getJavascriptInterface(DWebView.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets invoke reach the method even when the bridge's class is not public.
        call.setAccessible(true);

        // The data field of the argument JSON, 1, is handed to echo, which returns echo:1, wrapped
        // with code 0.
        assertEquals("{\"code\":0,\"data\":\"echo:1\"}", call.invoke(bridge, "app.echo", "{\"data\":1}"));

        // The _dscbstub value names the page function, cb7, that receives the asynchronous result;
        // the script then deletes that function from window.
        call.invoke(bridge, "app.later", "{\"data\":\"x\",\"_dscbstub\":\"cb7\"}");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("cb7({\"code\":0,\"data\":\"done:x\"});"));
        assertTrue(script.endsWith("delete window.cb7;"));

        // An unknown method in a known namespace and an unknown namespace both answer code -1.
        assertEquals("{\"code\":-1}", call.invoke(bridge, "app.nothing", "{}"));
        assertEquals("{\"code\":-1}", call.invoke(bridge, "other.echo", "{}"));
    }
}
