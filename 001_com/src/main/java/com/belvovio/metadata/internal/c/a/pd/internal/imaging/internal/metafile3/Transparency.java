/*
 * Declares the integer constants TRANSPARENT = 1 and OPAQUE = 2 and registers them by name with
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class Transparency extends EnumBase {

    public static final int TRANSPARENT = 1;

    public static final int OPAQUE = 2;

    static {
        // Registration runs once, when the class is first initialized.
        EnumBase.register(new TransparencyRegistrar());
    }

    private Transparency() {}

    private static final class TransparencyRegistrar extends EnumBase.EnumTypeBuilder {
        TransparencyRegistrar() {
            super(Transparency.class, Integer.class);
            addConstant("Transparent", 1L);
            addConstant("Opaque", 2L);
        }
    }
}
