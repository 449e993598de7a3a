/*
 * Null-tolerant helpers that turn a path string into a File and check whether it exists; a blank
 * or null path counts as no file.
 */
package com.main.assistant.util;

import java.io.File;

public class FileUtils {

    /**
     * Convert string file path to file or return null if the path is blank
     *
     * @param path
     * @return file
     */
    public static File toFileOrNull(final String path) {
        return StringUtils.isBlank(path) ? null : new File(path);
    }

    /**
     * Does string file path exist
     *
     * @param path
     * @return true if does, false if not
     */
    public static boolean fileExists(final String path) {
        // A blank path such as "  " gives a null File, so this returns false without touching the
        // file system.
        return isExisting(toFileOrNull(path));
    }

    /**
     * Does file exist
     *
     * @param file
     * @return true if does, false if not
     */
    public static boolean isExisting(final File file) {
        return (file != null && file.exists());
    }
}
