package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Specifies how image data is cached.
 */
public final class CacheType extends Enum {
    /**
     * Cache logic is working automatically.
     */
    public final static int Auto = 0;

    /**
     * Images will be cached on disk only even if some memory is available.
     */
    public final static int CacheOnDiskOnly = 1;

    /**
     * Images will be cached in memory only even if no memory available.
     */
    public final static int CacheInMemoryOnly = 2;

    static {
        // The registered names and numbers must match the int fields above, or name-to-value
        // lookups disagree with the constants.
        Enum.register(new Enum.SimpleEnum(CacheType.class, Integer.class) {
            {
                addConstant("Auto", 0L);
                addConstant("CacheOnDiskOnly", 1L);
                addConstant("CacheInMemoryOnly", 2L);
            }
        });
    }

    private CacheType() {
    }
}
