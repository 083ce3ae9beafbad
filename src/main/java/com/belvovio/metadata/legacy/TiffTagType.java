/*
 * Integer codes for TIFF field types, handed to D by name. Each TiffArrayTag subclass passes one
 * of them to its TiffTag constructor, for example SShort from TiffSShortTag. TiffTag then uses it
 * for getTagType, isSameTag and hashCode.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class TiffTagType extends D {
    /**
     * The codes run from 1 through 13 with no gaps or repeats.
     */
    public static final int Byte = 1;
    public static final int Ascii = 2;
    public static final int Short = 3;
    public static final int Long = 4;
    public static final int Rational = 5;
    public static final int SByte = 6;
    public static final int Undefined = 7;
    public static final int SShort = 8;
    public static final int SLong = 9;
    public static final int SRational = 10;
    public static final int Float = 11;
    public static final int Double = 12;
    public static final int SubIfd = 13;

    private TiffTagType() {

    }

    static {
        // This block registers all 13 codes under their field names once, when the class is
        // initialized.
        D.register(new D.e(TiffTagType.class, Integer.class) {
            {
                addConstant("Byte", Byte);
                addConstant("Ascii", Ascii);
                addConstant("Short", Short);
                addConstant("Long", Long);
                addConstant("Rational", Rational);
                addConstant("SByte", SByte);
                addConstant("Undefined", Undefined);
                addConstant("SShort", SShort);
                addConstant("SLong", SLong);
                addConstant("SRational", SRational);
                addConstant("Float", Float);
                addConstant("Double", Double);
                addConstant("SubIfd", SubIfd);
            }
        });
    }

}
