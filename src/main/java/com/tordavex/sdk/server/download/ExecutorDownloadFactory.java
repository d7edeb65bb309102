/*
 * Builds InputStreamDownload objects for requests, handing every one of them the same
 * single-thread executor owned by this factory.
 */
package com.tordavex.sdk.server.download;

import com.tordavex.sdk.server.DownloadFactory;
import com.tordavex.sdk.server.model.DownloadRequest;
import com.tordavex.sdk.server.model.Downloader;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Creates downloads that run on a single background thread.
 */
public class ExecutorDownloadFactory implements DownloadFactory {

    private final Executor executor;

    public ExecutorDownloadFactory() {
        // Created once per factory, so separate factory instances each get their own thread.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public Downloader<InputStream> createDownload(DownloadRequest request) {
        return new InputStreamDownload(executor, request);
    }
}
