package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Rules used for streams allocation.
 */
public final class CacheMode extends EnumBase {

    /**
     * In memory;
     * on disk when the memory limit is reached or the memory allocation fails.
     */
    public static final int Auto = 0;

    /**
     * On disk only.
     */
    public static final int CacheOnDiskOnly = 1;

    /**
     * In memory only; allocation fails when the memory limit is reached.
     */
    public static final int CacheInMemoryOnly = 2;

    static {
        // The registered numbers must match the int constants above, since the mode is stored and
        // compared as an int.
        register(new EnumBase.EnumTypeBuilder(CacheMode.class, Integer.class) {
            {
                addConstant("Auto", 0L);
                addConstant("CacheOnDiskOnly", 1L);
                addConstant("CacheInMemoryOnly", 2L);
            }
        });
    }

    private CacheMode() {
    }

}
