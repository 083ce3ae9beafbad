/*
 * Defines eight byte-valued interpolation settings and, when the class is initialized, registers
 * each name with its value through a private builder that the static block hands to
 * EnumBase.register. Callers read the byte constants directly, while the addConstant calls list
 * the same eight names in declaration order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.constants;

public final class InterpolationMode
        extends
            com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * Values run 0 through 7 without gaps, so every byte from 0 to 7 has one name here and any
     * other byte has none.
     */
    public static final byte InterpolationModeDefault = 0;
    public static final byte InterpolationModeLowQuality = 1;
    public static final byte InterpolationModeHighQuality = 2;
    public static final byte InterpolationModeBilinear = 3;
    public static final byte InterpolationModeBicubic = 4;
    public static final byte InterpolationModeNearestNeighbor = 5;
    public static final byte InterpolationModeHighQualityBilinear = 6;
    public static final byte InterpolationModeHighQualityBicubic = 7;

    private InterpolationMode() {
    }

    private static final class InterpolationModeInfo
            extends
                com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder {
        InterpolationModeInfo() {
            // Byte.class matches the byte fields; a new constant must fit -128 to 127, because
            // Java rejects an int literal outside that range assigned to a byte.
            super(InterpolationMode.class, Byte.class);
            addConstant("InterpolationModeDefault", InterpolationModeDefault);
            addConstant("InterpolationModeLowQuality",
                    InterpolationModeLowQuality);
            addConstant("InterpolationModeHighQuality",
                    InterpolationModeHighQuality);
            addConstant("InterpolationModeBilinear",
                    InterpolationModeBilinear);
            addConstant("InterpolationModeBicubic", InterpolationModeBicubic);
            addConstant("InterpolationModeNearestNeighbor",
                    InterpolationModeNearestNeighbor);
            addConstant("InterpolationModeHighQualityBilinear",
                    InterpolationModeHighQualityBilinear);
            addConstant("InterpolationModeHighQualityBicubic",
                    InterpolationModeHighQualityBicubic);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase
                .register(new InterpolationModeInfo());
    }
}
