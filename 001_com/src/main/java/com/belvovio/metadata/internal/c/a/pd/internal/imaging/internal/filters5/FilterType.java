/*
 * Defines the integer filter-type codes 0 through 6 and, when the class is first initialised,
 * registers their names with EnumBase; the class is never instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters5;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class FilterType extends EnumBase
{
    public static final int NONE = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    public static final int GRADIENT = 3;
    public static final int LAST = 4;
    public static final int BEST = 5;
    public static final int FAST = 6;

    /**
     * Pairs each name with the value of the matching int constant above, so the two lists must
     * change together.
     */
    private static final class FilterTypeInfo extends EnumTypeBuilder {
        FilterTypeInfo() {
            super(FilterType.class, Integer.class);
            addConstant("None", 0L);
            addConstant("Horizontal", 1L);
            addConstant("Vertical", 2L);
            addConstant("Gradient", 3L);
            addConstant("Last", 4L);
            addConstant("Best", 5L);
            addConstant("Fast", 6L);
        }
    }

    static {
        EnumBase.register(new FilterTypeInfo());
    }

    private FilterType() {
    }

}
