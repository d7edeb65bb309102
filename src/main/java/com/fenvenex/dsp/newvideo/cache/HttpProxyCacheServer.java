/*
 * Each url maps to one cache file named by the hex MD5 of the url, so the same url always reuses
 * the same file. preload grows that file to the requested size with a ranged HTTP fetch. It then
 * reports the file's length to the url's listener, even when the fetch throws. Listeners are kept
 * per url in a concurrent map and stay until removed.
 */
package com.fenvenex.dsp.newvideo.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Video cache: the head of each video url is kept in a file of the cache folder, named by the MD5
 * of the url, and grown by preload.
 */
public class HttpProxyCacheServer {

    private final File cacheDir;
    /**
     * One listener per url; adding another for the same url replaces the first.
     */
    private final Map<String, CacheCallbacks.PreloadCompleteListener> preloadListeners = new ConcurrentHashMap<>();

    public HttpProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public File getCacheFile(String url) {
        return new File(cacheDir, md5(url));
    }

    public void addPreloadListener(String url, CacheCallbacks.PreloadCompleteListener listener) {
        preloadListeners.put(url, listener);
    }

    public void removePreloadListener(String url) {
        preloadListeners.remove(url);
    }

    /**
     * Fetches the url's first size bytes into its cache file, going on from what the file holds
     * already, then tells the url's preload listener how many bytes the file holds. The listener
     * hears of a failed fetch too, with what was kept.
     */
    public void preload(String url, int size) throws IOException {
        File file = getCacheFile(url);
        try {
            // A file already at or beyond size, or a size of 0 or less, skips the network
            // entirely.
            if (file.length() < size) {
                fetch(url, file, size);
            }
        } finally {
            CacheCallbacks.PreloadCompleteListener listener = preloadListeners.get(url);
            if (listener != null) {
                listener.onPreloadComplete(url, file.length());
            }
        }
    }

    private void fetch(String url, File file, int size) throws IOException {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("can't make " + cacheDir);
        }
        // A missing file has length 0, so the first fetch asks from byte 0.
        long offset = file.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Example: 100000 bytes cached and size 1048576 ask for bytes=100000-1048575; the range
        // end is inclusive, hence size - 1.
        connection.setRequestProperty("Range", "bytes=" + offset + "-" + (size - 1));
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("http " + code);
            }
            // A server that ignores the range sends the whole video from its start.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long have = append ? offset : 0;
            InputStream in = connection.getInputStream();
            // With a 200 the file is opened without append, so its old bytes are discarded and the
            // count starts at 0.
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Each read is capped at what is left of size, so the file never grows past size
                // even when the server sends more.
                while (have < size && (read = in.read(buffer, 0, (int) Math.min(buffer.length, size - have))) != -1) {
                    out.write(buffer, 0, read);
                    have += read;
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and formatting with %02x gives two hex digits per byte, 32
                // characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Falls back to the url's hashCode when MD5 or UTF-8 is unavailable, which still gives
            // a stable name for each url.
            return String.valueOf(text.hashCode());
        }
    }
}
