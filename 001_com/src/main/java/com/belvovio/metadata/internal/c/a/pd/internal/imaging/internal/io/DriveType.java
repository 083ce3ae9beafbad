/*
 * Defines integer constants for kinds of drive and registers the same names and values with
 * EnumBase in a static block, so the constants and the registered list describe one set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.c.a.pd.internal.core.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

@ApiAttribute
public final class DriveType extends EnumBase {
    public static final int CDRom = 5;
    public static final int Fixed = 3;
    public static final int Network = 4;
    public static final int NoRootDirectory = 1;
    public static final int Ram = 6;
    public static final int Removable = 2;
    public static final int Unknown = 0;

    static {
        // Each addConstant pair must match the field of the same name above; a value changed in
        // one place and not the other would make the two disagree.
        EnumBase.register(new EnumBase.EnumTypeBuilder(DriveType.class, Integer.class) {
            {
                addConstant("CDRom", 5L);
                addConstant("Fixed", 3L);
                addConstant("Network", 4L);
                addConstant("NoRootDirectory", 1L);
                addConstant("Ram", 6L);
                addConstant("Removable", 2L);
                addConstant("Unknown", 0L);
            }
        });
    }
}
