/*
 * Defines four single-bit short flags and registers them with EnumBase under the same names when
 * the class is initialised, with Short as the value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Attribute flags
 */
public final class AttributeFlags extends EnumBase
{
    /**
     * Each value is a distinct power of two, so flags combine with bitwise OR: INVISIBLE | PRESET
     * gives 9, and (9 & CONSTANT) is 0.
     */
    public static final short INVISIBLE = 1;
    public static final short CONSTANT = 2;
    public static final short VERIFICATION_REQUIRED = 4;
    public static final short PRESET = 8;

    private AttributeFlags()
    {
    }

    static
    {
        EnumBase.register(new AttributeFlagsRegistry());
    }

    private static final class AttributeFlagsRegistry
        extends EnumTypeBuilder
    {
        public AttributeFlagsRegistry()
        {
            super(AttributeFlags.class, Short.class);
            addConstant("INVISIBLE", 1L);
            addConstant("CONSTANT", 2L);
            addConstant("VERIFICATION_REQUIRED", 4L);
            addConstant("PRESET", 8L);
        }
    }
}
