/*
 * Tests PreLoader against the local HTTP backend. A preload should write the start of a video into
 * the cache file that HttpProxyCacheServer assigns to its URL, and a cache file already larger
 * than the requested size should prevent any request. Both tests share one cache server held in a
 * static field, and each uses its own media path so their received-request lists do not mix.
 */
package com.fenvenex.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvenex.dsp.newvideo.cache.HttpProxyCacheServer;
import com.fenvenex.dsp.newvideo.cache.preload.PreLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreLoaderTest {

    /**
     * Polls the check every 20 ms for up to 10 s; it does not run the main looper between checks.
     */
    private static void waitFor(Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** PreLoader keeps the server of its first use, so every test shares one. */
    private static final HttpProxyCacheServer SERVER = new HttpProxyCacheServer(
            new File(System.getProperty("java.io.tmpdir"), "preloader-test-" + System.nanoTime()));

    private static HttpProxyCacheServer server() {
        return SERVER;
    }

    @Test
    public void preloadKeepsTheHeadOfTheVideoInItsCacheFile() throws Exception {
        String url = BackendServer.start() + "/media/ahead.mp4";
        HttpProxyCacheServer server = server();
        PreLoader.getInstance(server).preload(url);

        final File file = server.getCacheFile(url);
        // The check needs exactly one request for the media, so a preload that fetched it twice
        // would leave the wait to time out.
        waitFor(() -> file.length() > 0 && BackendServer.received("/media/ahead.mp4").size() == 1);
        // the stand-in's media is smaller than the 200 KB asked for, so all of it is kept
        assertEquals(2044, file.length());
    }

    @Test
    public void aVideoWhoseCacheHoldsMoreThanAskedIsNotFetchedAgain() throws Exception {
        String url = BackendServer.start() + "/media/cached.mp4";
        HttpProxyCacheServer server = server();
        File file = server.getCacheFile(url);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // 300 KB of zeros is already more than the 100 KB requested below, so the preload should
        // find the cache sufficient.
        out.write(new byte[300 * 1024]);
        out.close();

        PreLoader.getInstance(server).preloadWithSize(url, 100 * 1024);
        // A fixed pause gives any background fetch time to reach the backend before asserting that
        // none did.
        Thread.sleep(300);
        assertTrue(BackendServer.received("/media/cached.mp4").isEmpty());
    }
}
