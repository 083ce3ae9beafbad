/*
 * Declares three int embedding modes (0, 1, 2) and registers each one under a name, with Integer
 * as the underlying type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embedding;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Embedding mode
 **/
public final class EmbeddingMode extends EnumBase {
    /**
     * <code>None</code>
     **/
    public static final int NONE = 0;

    /**
     * <code>Stream</code>
     **/
    public static final int STREAM = 1;

    /**
     * <code>Embedded</code>
     **/
    public static final int EMBEDDED = 2;

    private EmbeddingMode() {
    }

    static {
        // Reading the int fields does not run this block, because they are compile-time constants;
        // registration happens only when the class itself is initialized.
        register(new EmbeddingModeRegistration());
    }

    private static final class EmbeddingModeRegistration extends EnumTypeBuilder {
        EmbeddingModeRegistration() {
            super(EmbeddingMode.class, Integer.class);

            addConstant("None", NONE);
            addConstant("Stream", STREAM);
            addConstant("Embedded", EMBEDDED);
        }
    }
}
