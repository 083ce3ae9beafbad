package com.belvovio.metadata.legacy;

/**
 Represents ISO encoding for code points. This class cannot be inherited.
 */
@Deprecated
public final class OpenTypeIsoEncoding extends com.belvovio.metadata.internal.c.a.ms.e.D {
    static {
        // These three values must match the int constants below, in both name and number.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(OpenTypeIsoEncoding.class, Integer.class) {
            {
                addConstant("Ascii7Bit", 0L);
                addConstant("Iso10646", 1L);
                addConstant("Iso8859", 2L);
            }
        });
    }

    /**
     ISO 7-bit ASCII encoding.
     */
    public static final int Ascii7Bit = 0x00;

    /**
     ISO 10646 encoding.
     */
    public static final int Iso10646 = 0x01;

    /**
     ISO 8859-1 encoding.
     */
    public static final int Iso8859 = 0x02;

    private OpenTypeIsoEncoding() {
    }
}
