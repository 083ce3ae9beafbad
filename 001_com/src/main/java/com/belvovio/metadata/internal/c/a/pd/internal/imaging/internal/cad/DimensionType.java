/*
 * Names dimension types as int constants with the values 0 to 6 and 32. When the class is
 * initialized, it passes a registrar that pairs each value with its name to EnumBase.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

/**
 * Represents the dimension type.
 */
public final class DimensionType extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {

    /**
     * The Rotated linear.
     */
    public static final int rotated = 0;

    /**
     * The Aligned.
     */
    public static final int aligned = 1;

    /**
     * The Angular.
     */
    public static final int angular = 2;

    /**
     * The Diameter.
     */
    public static final int diameter = 3;

    /**
     * The Radius.
     */
    public static final int radius = 4;

    /**
     * The Angular3Point.
     */
    public static final int angular3Point = 5;

    /**
     * The Ordinate.
     */
    public static final int ordinate = 6;

    /**
     * The Block.
     */
    public static final int block = 32;

    private DimensionType() {
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new DimensionTypeRegistrar());
    }

    /**
     * DimensionType registrar.
     */
    private static final class DimensionTypeRegistrar extends EnumTypeBuilder {
        /**
         * Integer is given as the value type to match the int fields. The registered values 0 to 6
         * and 32 must match those fields one to one.
         */
        public DimensionTypeRegistrar() {
            super(DimensionType.class, Integer.class);
            addConstant("Rotated", 0L);
            addConstant("Aligned", 1L);
            addConstant("Angular", 2L);
            addConstant("Diameter", 3L);
            addConstant("Radius", 4L);
            addConstant("Angular3Point", 5L);
            addConstant("Ordinate", 6L);
            // 32 is a single bit above the range 0 to 6, which fits in the low three bits, so one
            // value can carry both. For example, 32 | 1 gives 33, then 33 & 7 returns 1 and 33 &
            // 32 shows the 32 bit.
            addConstant("Block", 32L);
        }
    }
}
