package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * TIFF data type enum.
 */
public final class TiffDataTypes extends Enum {
    /**
     * TIFF data type Byte.
     */
    public final static int Byte = 1;
    /**
     * TIFF data type Ascii.
     */
    public final static int Ascii = 2;
    /**
     * TIFF data type Short.
     */
    public final static int Short = 3;
    /**
     * TIFF data type Long.
     */
    public final static int Long = 4;
    /**
     * TIFF data type Rational.
     */
    public final static int Rational = 5;
    /**
     * TIFF data type Sbyte.
     */
    public final static int Sbyte = 6;
    /**
     * TIFF data type Undefined.
     */
    public final static int Undefined = 7;
    /**
     * TIFF data type Sshort.
     */
    public final static int Sshort = 8;
    /**
     * TIFF data type Slong.
     */
    public final static int Slong = 9;
    /**
     * TIFF data type Srational.
     */
    public final static int Srational = 10;
    /**
     * TIFF data type Float.
     */
    public final static int Float = 11;
    /**
     * TIFF data type Double.
     */
    public final static int Double = 12;
    /**
     * TIFF data type Ifd.
     */
    public final static int Ifd = 13;

    static {
        // Values are the TIFF field type codes 1 through 13 used in directory entries. Rational
        // and Srational each hold two 32-bit integers, a numerator and a denominator. Ifd is a
        // 32-bit offset to a sub-directory. Codes read from a file fall outside this range if the
        // file is malformed, so callers must handle values that are not registered.
        register(new SimpleEnum(TiffDataTypes.class, Integer.class) {
            {
                // Byte, Short, Long, Float and Double shadow the java.lang wrapper names inside
                // this class, so unqualified uses here refer to these int constants.
                this.addConstant("Byte", Byte);
                this.addConstant("Ascii", Ascii);
                this.addConstant("Short", Short);
                this.addConstant("Long", Long);
                this.addConstant("Rational", Rational);
                this.addConstant("Sbyte", Sbyte);
                this.addConstant("Undefined", Undefined);
                this.addConstant("Sshort", Sshort);
                this.addConstant("Slong", Slong);
                this.addConstant("Srational", Srational);
                this.addConstant("Float", Float);
                this.addConstant("Double", Double);
                this.addConstant("Ifd", Ifd);
            }
        });
    }

    /**
     * A private constructor prevents instances.
     */
    private TiffDataTypes() {
    }
}
