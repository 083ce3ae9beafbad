/*
 * Marker types are int constants 0 to 3, and a SimpleEnum naming each one is handed to
 * Enum.register when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.enums;

public final class OdMarkerType extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /**
     * OdNone is 0, so an unset int field reads as OdNone.
     */
    public static final int OdNone = 0;
    public static final int OdArrow = 1;
    public static final int OdSquere = 2;
    public static final int OdCircle = 3;

    private OdMarkerType() {
    }

    static {
        // These four pairs mirror the constants one for one and must be edited together with them.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(OdMarkerType.class, Integer.class) {
            {
                lI("OdNone", 0L);
                lI("OdArrow", 1L);
                lI("OdSquere", 2L);
                lI("OdCircle", 3L);
            }
        });
    }
}
