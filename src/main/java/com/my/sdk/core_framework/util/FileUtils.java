/*
 * Tells whether a file or directory exists at the path, treating a null or empty path as absent.
 */
package com.my.sdk.core_framework.util;

import java.io.File;

public class FileUtils {

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
