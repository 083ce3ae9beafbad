/*
 * Defines the four coded-entry kinds as int constants 0 to 3 and registers a display name for each
 * value with EnumBase when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.codes;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Kinds of coded entries.
 */
public final class CodeKind extends EnumBase {
    private CodeKind() {
    }

    /** Literal ARGB pixel values. */
    public static final int LITERAL = 0;

    /** Color cache index. */
    public static final int CACHE_INDEX = 1;

    /** Copy mode. */
    public static final int COPY = 2;

    /** No entry. */
    public static final int NONE = 3;


    /**
     * Each name is paired with the same number as the matching int field, so a value added or
     * renumbered above must change here too.
     */
    private static final class CodeKindRegistrar extends EnumTypeBuilder {
        CodeKindRegistrar() {
            super(CodeKind.class, Integer.class);
            addConstant("Literal", 0L);
            addConstant("CacheIdx", 1L);
            addConstant("Copy", 2L);
            addConstant("None", 3L);
        }
    }

    static {
        EnumBase.register(new CodeKindRegistrar());
    }
}
