/*
 * Measure text kinds are int constants 0 to 3. When the class loads, a SimpleEnum pairing each
 * name with its value is passed to Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.enums;

public final class OdMeasureTextKind extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    public static final int None = 0;
    public static final int Gap = 1;
    public static final int Value = 2;
    public static final int Unit = 3;

    private OdMeasureTextKind() {
    }

    static {
        // Each string here is a constant's name verbatim, with that constant's value, so both
        // places change together.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(OdMeasureTextKind.class, Integer.class) {
            {
                lI("None", 0L);
                lI("Gap", 1L);
                lI("Value", 2L);
                lI("Unit", 3L);
            }
        });
    }
}
