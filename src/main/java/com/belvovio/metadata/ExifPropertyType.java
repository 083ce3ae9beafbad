package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * Represents an EXIF property value type
 */
@Deprecated
public final class ExifPropertyType extends D
{
    /**
     * Ascii type
     */
    
    public static final int Ascii = 0;
    /**
     * Byte Array type
     */
    public static final int ByteArray = 1;
    /**
     * Rational type
     */
    public static final int Rational = 2;
    /**
     * Rational Array type
     */
    public static final int RationalArray = 3;
    /**
     * UnsignedShort type
     */
    public static final int UShort = 4;
    
    static 
    {
        // Each code is registered under its name. A new type needs both a constant and a matching
        // addConstant entry here.
        D.register(new e(ExifPropertyType.class, Integer.class) {{
            addConstant("Ascii", Ascii);
            addConstant("ByteArray", ByteArray);
            addConstant("Rational", Rational);
            addConstant("RationalArray", RationalArray);
            addConstant("UShort", UShort);
        }});
    }
    
    /**
     * The class only holds constants and is never instantiated.
     */
    private ExifPropertyType() {}
}
