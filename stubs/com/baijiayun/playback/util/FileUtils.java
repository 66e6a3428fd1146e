/* Stand-in for the playback SDK's file helper. */
package com.baijiayun.playback.util;

import java.io.File;

public class FileUtils {

    /** Bytes of all files under the directory; throws IllegalArgumentException for a non-directory. */
    public static long sizeOfDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? sizeOfDirectory(file) : file.length();
        }
        return size;
    }
}
