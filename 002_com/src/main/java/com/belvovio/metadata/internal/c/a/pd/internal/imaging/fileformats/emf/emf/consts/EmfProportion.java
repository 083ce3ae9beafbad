/*
 * Lists ten byte codes for proportion, 0 through 9, and registers them with Byte as the value
 * type. They run from any and no-fit through old-style, modern, even-width, the expanded and
 * condensed pairs, to monospaced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfProportion extends Enum {
    public static final byte PAN_ANY = 0;
    public static final byte PAN_NO_FIT = 1;
    public static final byte PAN_PROP_OLD_STYLE = 2;
    public static final byte PAN_PROP_MODERN = 3;
    public static final byte PAN_PROP_EVEN_WIDTH = 4;
    public static final byte PAN_PROP_EXPANDED = 5;
    public static final byte PAN_PROP_CONDENSED = 6;
    public static final byte PAN_PROP_VERY_EXPANDED = 7;
    public static final byte PAN_PROP_VERY_CONDENSED = 8;
    public static final byte PAN_PROP_MONOSPACED = 9;

    static {
        // Every field must appear here with the same value. Adding a code means adding both the
        // field and its addConstant call, or the registered list falls short of the fields.
        register(new SimpleEnum(EmfProportion.class, Byte.class) {
            {
                addConstant("PAN_ANY",0L);
                addConstant("PAN_NO_FIT",1L);
                addConstant("PAN_PROP_OLD_STYLE",2L);
                addConstant("PAN_PROP_MODERN",3L);
                addConstant("PAN_PROP_EVEN_WIDTH",4L);
                addConstant("PAN_PROP_EXPANDED",5L);
                addConstant("PAN_PROP_CONDENSED",6L);
                addConstant("PAN_PROP_VERY_EXPANDED",7L);
                addConstant("PAN_PROP_VERY_CONDENSED",8L);
                addConstant("PAN_PROP_MONOSPACED",9L);
            }
        });
    }

    private EmfProportion() {
    }
}
