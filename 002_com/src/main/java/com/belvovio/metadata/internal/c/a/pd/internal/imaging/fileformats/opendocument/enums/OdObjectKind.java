/*
 * Object kinds are int constants 0 to 3, and when the class loads a SimpleEnum naming them is
 * passed to Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.enums;

public final class OdObjectKind extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    public static final int None = 0;
    public static final int Section = 1;
    public static final int Cut = 2;
    public static final int Arc = 3;


    private OdObjectKind() {
    }

    static {
        // These pairs repeat the four constants above by name and value and must be kept equal to
        // them.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(OdObjectKind.class, Integer.class) {
            {
                lI("None", 0L);
                lI("Section", 1L);
                lI("Cut", 2L);
                lI("Arc", 3L);
            }
        });
    }
}
