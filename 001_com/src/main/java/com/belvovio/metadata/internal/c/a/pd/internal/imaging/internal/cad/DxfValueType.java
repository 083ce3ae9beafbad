package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

/**
 * DXF value types.
 */
public final class DxfValueType extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * The Unknown or invalid.
     */
    public static final int unknown = 0;

    /**
     * The extended string.
     */
    public static final int stringEx = 1;

    /**
     * The String (255 characters maximum)
     */
    public static final int string255 = 2;

    /**
     * The String representing hex value of handle.
     */
    public static final int stringHexHandle = 3;

    /**
     * The Arbitrary text string.
     */
    public static final int arbitraryText = 4;

    /**
     * The string representing hex value of binary chunk.
     */
    public static final int stringHexBinaryChunk = 5;

    /**
     * The String.
     */
    public static final int string = 6;

    /**
     * The Comment (string).
     */
    public static final int comment = 7;

    /**
     * The String representing hex value of IDs.
     */
    public static final int stringHexIds = 8;

    /**
     * The  3D point (double precision).
     */
    public static final int doublePrecision3DPoint = 9;

    /**
     * The Double-precision floating-point value.
     */
    public static final int doublePrecisionFloat = 10;

    /**
     * The Double-precision scalar floating-point value.
     */
    public static final int doublePrecisionScalarFloat = 11;

    /**
     * The Int16.
     */
    public static final int int16 = 12;

    /**
     * The Int32.
     */
    public static final int int32 = 13;

    /**
     * The Int64.
     */
    public static final int int64 = 14;

    /**
     * The Long.
     */
    public static final int longValue = 15;

    /**
     * The Boolean flag.
     */
    public static final int booleanFlag = 16;

    /**
     * The private constructor.
     */
    private DxfValueType() {
    }

    /**
     * DxfValueType registrar.
     */
    private static final class DxfValueTypeRegistrar extends EnumTypeBuilder {
        /**
         * Values run contiguously from 0 to 16, with 0 as the unknown or invalid case. A new type
         * needs the next number, 17, here and a matching field.
         */
        public DxfValueTypeRegistrar() {
            super(DxfValueType.class, Integer.class);
            // Zero is Unknown, so a default-initialised int reads as unknown rather than as a real
            // type.
            addConstant("Unknown", 0L);
            addConstant("StringEx", 1L);
            addConstant("String255", 2L);
            addConstant("StringHexHandle", 3L);
            addConstant("ArbitraryText", 4L);
            addConstant("StringHexBinaryChunk", 5L);
            addConstant("String", 6L);
            addConstant("Comment", 7L);
            addConstant("StringHexIds", 8L);
            addConstant("DoublePrecision3DPoint", 9L);
            addConstant("DoublePrecisionFloat", 10L);
            addConstant("DoublePrecisionScalarFloat", 11L);
            addConstant("Int16", 12L);
            addConstant("Int32", 13L);
            addConstant("Int64", 14L);
            // The name is "Long" but the field is longValue, because long is a Java keyword; the
            // registered string and the field name therefore differ on purpose.
            addConstant("Long", 15L);
            addConstant("BooleanFlag", 16L);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new DxfValueTypeRegistrar());
    }
}
