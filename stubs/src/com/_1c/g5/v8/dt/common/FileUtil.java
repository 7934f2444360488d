// Stand-in for the host IDE's file utilities.
package com._1c.g5.v8.dt.common;

import java.io.File;

/**
 * File utilities.
 */
public final class FileUtil
{
    /**
     * @param file the file
     * @param extension the extension without the dot
     * @return whether the file's name ends with that extension, in any case
     */
    public static boolean hasExtension(File file, String extension)
    {
        return file.getName().toLowerCase().endsWith('.' + extension.toLowerCase());
    }

    private FileUtil()
    {
    }
}
