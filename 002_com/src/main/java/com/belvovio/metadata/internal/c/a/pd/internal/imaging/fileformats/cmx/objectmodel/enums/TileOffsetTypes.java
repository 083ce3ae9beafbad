/*
 * Holds two int codes, RowOffset 0 and ColumnOffset 1, and registers both by name with the Enum
 * base when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class TileOffsetTypes extends Enum {
    public static final int RowOffset = 0;
    public static final int ColumnOffset = 1;

    static {
        register(new SimpleEnum(TileOffsetTypes.class, Integer.class) {
            {
                addConstant("RowOffset", 0L);
                addConstant("ColumnOffset", 1L);
            }
        });
    }

    private TileOffsetTypes() {
    }
}
