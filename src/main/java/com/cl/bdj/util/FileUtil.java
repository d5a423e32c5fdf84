package com.cl.bdj.util;

import java.io.File;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Deletes path with everything below it. Symbolic links are removed, not followed.
     *
     * @return true if path no longer exists afterwards because it was deleted
     */
    public static boolean deleteDirectory(String path) {
        if (null == path) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            File[] children = file.listFiles();
            if (null != children) {
                for (int i = 0; i < children.length; i++) {
                    delete(children[i]);
                }
            }
        }
        return file.delete();
    }
}
