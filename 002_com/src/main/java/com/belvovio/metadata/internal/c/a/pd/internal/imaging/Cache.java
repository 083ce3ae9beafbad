/*
 * Static facade over CacheManager for image caching settings. Each method forwards its argument or
 * result straight to the matching CacheManager call and keeps no state of its own, so every value
 * read here reflects whatever CacheManager holds at that moment, including changes made through
 * other paths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CacheManager;

/**
 * Defines common functionality for images caching.
 */
public final class Cache {
    /**
     * Private so the class is used only through its static methods.
     */
    private Cache() {
    }

    public static boolean getExactReallocateOnly() {
        return CacheManager.getExactReallocateOnly();
    }

    public static void setExactReallocateOnly(boolean value) {
        CacheManager.setExactReallocateOnly(value);
    }

    public static String getCacheFolder() {
        return CacheManager.getCacheFolder();
    }

    public static void setCacheFolder(String folderPath) {
        CacheManager.setCacheFolder(folderPath);
    }

    public static long getAllocatedMemoryBytesCount() {
        return CacheManager.getAllocatedMemoryBytesCount();
    }

    public static long getAllocatedDiskBytesCount() {
        return CacheManager.getAllocatedDiskBytesCount();
    }

    public static int getMaxMemoryForCache() {
        return CacheManager.getMaxMemoryForCache();
    }

    public static void setMaxMemoryForCache(int value) {
        CacheManager.setMaxMemoryForCache(value);
    }

    public static int getMaxDiskSpaceForCache() {
        return CacheManager.getMaxDiskSpaceForCache();
    }

    public static void setMaxDiskSpaceForCache(int value) {
        CacheManager.setMaxDiskSpaceForCache(value);
    }

    /**
     * The cache type is passed as a plain int, the same form as the constants declared in
     * CacheType.
     */
    public static int getCacheType() {
        return CacheManager.getCacheType();
    }

    public static void setCacheType(int value) {
        CacheManager.setCacheType(value);
    }

    /**
     * Resets the settings through CacheManager.setDefaults; the default values themselves are
     * chosen there, not here.
     */
    public static void setDefaults() {
        CacheManager.setDefaults();
    }
}
