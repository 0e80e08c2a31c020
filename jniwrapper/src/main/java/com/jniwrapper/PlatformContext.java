package com.jniwrapper;

/**
 * Character sizes of the platform.
 */
public class PlatformContext
{
    public static int getCharLength()
    {
        return 1;
    }

    /**
     * The size of wchar_t: 2 bytes on Windows, 4 elsewhere.
     */
    public static int getWideCharLength()
    {
        // Only the os.name prefix is tested, so any Windows variant gives 2.
        return System.getProperty("os.name").startsWith("Windows") ? 2 : 4;
    }
}
