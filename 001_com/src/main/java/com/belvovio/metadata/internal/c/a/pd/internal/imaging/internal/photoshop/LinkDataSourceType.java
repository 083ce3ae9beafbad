/*
 * Integer constants for the link data source kinds, registered with names so EnumHelper.nameOf can
 * turn a value into the four-character tag that DataSource.write puts in the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class LinkDataSourceType extends EnumBase {
    public static final int typeNone = 0x0;
    public static final int typeLiFD = 0x1;
    public static final int typeLiFE = 0x2;
    public static final int typeLiFA = 0x3;

    /**
     * Maps each constant's name to its number, in the same order as the int fields above.
     */
    private static final class ConstantsRegistrar extends EnumBase.EnumTypeBuilder {
        ConstantsRegistrar() {
            super(LinkDataSourceType.class, Integer.class);
            this.addConstant("None", 0L);
            this.addConstant("liFD", 1L);
            this.addConstant("liFE", 2L);
            this.addConstant("liFA", 3L);
        }
    }

    private LinkDataSourceType() {
    }

    static {
        EnumBase.register(new ConstantsRegistrar());
    }
}
