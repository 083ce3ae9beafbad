/*
 * Defines three int constants for where an insertion goes (before, after or in place of a target)
 * and registers their names with EnumBase; the private constructor stops any instance being made.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class InsertPosition extends EnumBase
{
    public static final int InsertBefore = 0;
    public static final int InsertAfter = 1;
    public static final int Replace = 2;

    static {
        // Registration runs once, when the class loads, and each registered name and value matches
        // the field of the same name.
        EnumBase.register(new EnumTypeBuilder(InsertPosition.class, Integer.class) {
            {
                addConstant("InsertBefore", 0L);
                addConstant("InsertAfter", 1L);
                addConstant("Replace", 2L);
            }
        });


    }

    private InsertPosition() {
    }
}
