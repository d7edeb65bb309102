/*
 * Supplies a Downloader that delivers a request's URL content as an InputStream; PatchServerClient
 * writes that stream to the patch file.
 */
package com.tordavex.sdk.server;

import com.tordavex.sdk.server.model.DownloadRequest;
import com.tordavex.sdk.server.model.Downloader;

import java.io.InputStream;

/**
 * Creates the downloads of patch files.
 */
public interface DownloadFactory {
    Downloader<InputStream> createDownload(DownloadRequest request);
}
