package com.belvovio.metadata.legacy;

/**
 Represents encoding types for Macintosh names in OpenType files. This class cannot be inherited.
 */
@Deprecated
public final class OpenTypeMacintoshEncoding extends com.belvovio.metadata.internal.c.a.ms.e.D {
    static {
        // The encoding IDs run from 0 to 6 with no gaps; a new one needs the same number both here
        // and in its constant.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(OpenTypeMacintoshEncoding.class, Integer.class) {
            {
                addConstant("DefaultSemantics", 0L);
                addConstant("Version11Semantics", 1L);
                addConstant("Iso106461993Semantics", 2L);
                addConstant("Unicode20BmpOnly", 3L);
                addConstant("Unicode20NonBmp", 4L);
                addConstant("UnicodeVariationSequences", 5L);
                addConstant("FullUnicodeCoverage", 6L);
            }
        });
    }

    /**
     Default semantics.
     */
    public static final int DefaultSemantics = 0x00;

    /**
     Version 1.1 semantics.
     */
    public static final int Version11Semantics = 0x01;

    /**
     ISO 10646 1993 semantics.
     */
    public static final int Iso106461993Semantics = 0x02;

    /**
     Unicode 2.0 or later semantics (BMP only).
     */
    public static final int Unicode20BmpOnly = 0x03;

    /**
     Unicode 2.0 or later semantics (non-BMP characters allowed).
     */
    public static final int Unicode20NonBmp = 0x04;

    /**
     Unicode Variation Sequences.
     */
    public static final int UnicodeVariationSequences = 0x05;

    /**
     Full Unicode coverage (used with type 1 fonts only).
     */
    public static final int FullUnicodeCoverage = 0x06;

    private OpenTypeMacintoshEncoding() {
    }
}
