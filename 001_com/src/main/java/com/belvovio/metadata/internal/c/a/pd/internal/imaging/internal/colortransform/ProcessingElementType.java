/*
 * Integer constants for kinds of processing element, held as static ints behind a private
 * constructor and registered by name with EnumBase when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colortransform;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class ProcessingElementType extends EnumBase {
    public static final int MatrixTrc = 0;

    public static final int N3DLut = 1;

    public static final int N4DLut = 2;

    public static final int NdLut = 3;

    public static final int NamedColor = 4;

    public static final int Mpe = 5;

    public static final int Monochrome = 6;

    public static final int Unknown = 134217727;

    private ProcessingElementType() {
    }

    private static final class TypeRegistry extends EnumBase.EnumTypeBuilder {
        TypeRegistry() {
            super(ProcessingElementType.class, Integer.class);
            // Registered names match the fields except for the lowercase n in n3DLut and n4DLut.
            addConstant("MatrixTrc", 0L);
            addConstant("n3DLut", 1L);
            addConstant("n4DLut", 2L);
            addConstant("NdLut", 3L);
            addConstant("NamedColor", 4L);
            addConstant("Mpe", 5L);
            addConstant("Monochrome", 6L);
            addConstant("Unknown", 134217727L);
        }
    }

    static {
        register(new TypeRegistry());
    }
}
