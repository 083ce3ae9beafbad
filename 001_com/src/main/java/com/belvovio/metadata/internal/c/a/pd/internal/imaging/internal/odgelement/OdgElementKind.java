/*
 * Defines the three element kinds Graphic, Text and List as int constants 0, 1 and 2, and
 * registers the same names and values with the shared EnumBase machinery when the class is
 * initialised.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odgelement;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Element kind enum.
 */
public final class OdgElementKind extends EnumBase {
    public static final int graphicKind = 0;
    public static final int textKind = 1;
    public static final int listKind = 2;

    static {
        EnumBase.<OdgElementKind>register(new KindRegistrar());
    }

    private OdgElementKind() {
    }

    private final static class KindRegistrar extends EnumBase.EnumTypeBuilder {
        KindRegistrar() {
            super(OdgElementKind.class, Integer.class);

            // Each registered value must equal the int constant of the same kind above; for
            // example, Text is 1 in both places.
            addConstant("Graphic", 0L);
            addConstant("Text", 1L);
            addConstant("List", 2L);
        }
    }

}
