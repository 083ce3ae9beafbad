/*
 * Integer constants 1 to 4 named for matrix operations, and the static block registers each name
 * and value with EnumBase. The private constructor means the class is used only through its
 * constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class MatrixOperation extends EnumBase {
    public static final int IDENTITY = 1;
    public static final int LEFT_MULTIPLY = 2;
    public static final int RIGHT_MULTIPLY = 3;
    public static final int SET = 4;

    static {
        register(new MatrixOperationInfo());
    }


    private MatrixOperation() {}

    private static final class MatrixOperationInfo extends EnumTypeBuilder {
        MatrixOperationInfo() {
            super(MatrixOperation.class, Integer.class);
            addConstant("Identity", 1L);
            addConstant("LeftMultiply", 2L);
            addConstant("RightMultiply", 3L);
            addConstant("Set", 4L);
        }
    } 
}
