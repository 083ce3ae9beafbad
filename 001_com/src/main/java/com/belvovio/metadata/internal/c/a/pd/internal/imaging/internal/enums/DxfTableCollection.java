/*
 * Declares two constant instances of an EnumBase subtype, with indexes 0 and 1, and passes the
 * class to register after both are built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class DxfTableCollection extends EnumBase<DxfTableCollection> {
    protected DxfTableCollection() {
    }

    protected DxfTableCollection(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final DxfTableCollection value0 = new DxfTableCollection(index0);

    public static final int index1 = 1;
    public static final DxfTableCollection value1 = new DxfTableCollection(index1);

    static {
        // Placed after the constants, so both fields are already set when it runs.
        register(DxfTableCollection.class);
    }
}
