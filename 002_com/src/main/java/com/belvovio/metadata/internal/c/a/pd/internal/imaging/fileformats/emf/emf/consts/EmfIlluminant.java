/*
 * Defines nine illuminant codes, 0 through 8, as int constants. It registers each name with its
 * value, stored as a long, in a SimpleEnum whose value type is Integer, so the fields and the
 * registered table are two copies of one list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfIlluminant extends Enum {
    public static final int ILLUMINANT_DEVICE_DEFAULT = 0;
    public static final int ILLUMINANT_TUNGSTEN = 1;
    public static final int ILLUMINANT_B = 2;
    public static final int ILLUMINANT_DAYLIGHT = 3;
    public static final int ILLUMINANT_D50 = 4;
    public static final int ILLUMINANT_D55 = 5;
    public static final int ILLUMINANT_D65 = 6;
    public static final int ILLUMINANT_D75 = 7;
    public static final int ILLUMINANT_FLUORESCENT = 8;

    static {
        // Reading a field such as ILLUMINANT_D65 is a compile-time constant use, so by itself it
        // does not run this static block. Registration happens only when the class is initialized
        // some other way.
        register(new SimpleEnum(EmfIlluminant.class, Integer.class) {
            {
                addConstant("ILLUMINANT_DEVICE_DEFAULT",0L);
                addConstant("ILLUMINANT_TUNGSTEN",1L);
                addConstant("ILLUMINANT_B",2L);
                addConstant("ILLUMINANT_DAYLIGHT",3L);
                addConstant("ILLUMINANT_D50",4L);
                addConstant("ILLUMINANT_D55",5L);
                addConstant("ILLUMINANT_D65",6L);
                addConstant("ILLUMINANT_D75",7L);
                addConstant("ILLUMINANT_FLUORESCENT",8L);
            }
        });
    }

    private EmfIlluminant() {
    }
}
