/*
 * Defines single-bit integer flags for face sets and registers each one with the Enum registry in
 * a static initializer, using upper-case names that map to the same values as the public fields.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rendering;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 Enumerates face set flags.
 */
public final class FaceSetFlags extends Enum {
    /**
     * Each flag is a distinct bit, so flags combine with OR; for example, collection |
     * globalQuantization gives 0x9.
     */
    public static final int collection = 0x1;
    public static final int nullFlag = 0x2;
    /**
     Faces include negative faces.
     */
    public static final int hasNegativeFaces = 0x4;
    /**
     Global quantization is used.
     */
    public static final int globalQuantization = 0x8;

    private FaceSetFlags() {
    }

    // Register all constants.
    static {
        Enum.register(new Enum.SimpleEnum(FaceSetFlags.class, Integer.class) {{
            addConstant("COLLECTION", 0x1L);
            // Registered as NULL because null is a reserved literal in Java and cannot be a field
            // name; the shared value 0x2 ties it to nullFlag.
            addConstant("NULL", 0x2L);
            addConstant("HAS_NEGATIVE_FACES", 0x4L);
            addConstant("GLOBAL_QUANTIZATION", 0x8L);
        }});
    }
}
