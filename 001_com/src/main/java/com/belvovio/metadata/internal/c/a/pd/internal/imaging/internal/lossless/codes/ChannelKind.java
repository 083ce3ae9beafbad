package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.codes;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Channel kinds.
 */
public final class ChannelKind extends EnumBase {
    /**
     * Kinds 0 to 7 come in pairs: each even base kind is followed by its predicted variant at base
     * + 1. Kinds 8 to 11 repeat the pairing for red and blue with subtract green applied.
     */
    private ChannelKind() {
    }

    /** Alpha channel. */
    public static final int ALPHA = 0;

    /** Alpha channel, predicted. */
    public static final int ALPHA_PREDICTOR = 1;

    /** Green channel. */
    public static final int GREEN = 2;

    /** Green channel, predicted. */
    public static final int GREEN_PREDICTOR = 3;

    /** Red channel. */
    public static final int RED = 4;

    /** Red channel, predicted. */
    public static final int RED_PREDICTOR = 5;

    /** Blue channel. */
    public static final int BLUE = 6;

    /** Blue channel, predicted. */
    public static final int BLUE_PREDICTOR = 7;

    /** Red with subtract green applied. */
    public static final int RED_SUB_GREEN = 8;

    /** Red prediction with subtract green applied. */
    public static final int RED_PREDICTOR_SUB_GREEN = 9;

    /** Blue with subtract green applied. */
    public static final int BLUE_SUB_GREEN = 10;

    /** Blue prediction with subtract green applied. */
    public static final int BLUE_PREDICTOR_SUB_GREEN = 11;

    /** Palette index. */
    public static final int PALETTE = 12;

    /** Total number of channel kinds. */
    public static final int TOTAL_COUNT = 13;


    /**
     * The registered names are shorter than the constant names, for example "AlphaPred" for
     * ALPHA_PREDICTOR. Values must stay aligned with the constants above.
     */
    private static final class ChannelKindRegistrar extends EnumTypeBuilder {
        ChannelKindRegistrar() {
            super(ChannelKind.class, Integer.class);
            addConstant("Alpha", 0L);
            addConstant("AlphaPred", 1L);
            addConstant("Green", 2L);
            addConstant("GreenPred", 3L);
            addConstant("Red", 4L);
            addConstant("RedPred", 5L);
            addConstant("Blue", 6L);
            addConstant("BluePred", 7L);
            addConstant("RedSubGreen", 8L);
            addConstant("RedPredSubGreen", 9L);
            addConstant("BlueSubGreen", 10L);
            addConstant("BluePredSubGreen", 11L);
            addConstant("Palette", 12L);
            // TOTAL_COUNT is registered as an ordinary value. It equals the number of kinds 0 to
            // 12.
            addConstant("Total", 13L);
        }
    }

    static {
        EnumBase.register(new ChannelKindRegistrar());
    }
}
