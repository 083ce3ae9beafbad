package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Image precision type.
 */
public final class PrecisionType extends EnumBase {

    /**
     * Unknown.
     */
    public static final int UNKNOWN = 0;

    /**
     * Precision16Bit.
     */
    public static final int PRECISION_16_BIT = 1;

    /**
     * Precision32Bit.
     */
    public static final int PRECISION_32_BIT = 2;

    /**
     * Registers enum constants.
     */
    static {
        // The constants exist as plain ints; the names only become known to EnumBase here, when
        // the class is first initialised.
        EnumBase.register(new PrecisionInfo());
    }

    /**
     * Prevents a default instance of the <see cref="PrecisionType" /> structure from being created.
     */
    private PrecisionType() {
    }

    /**
     * Enum type builder for the <see cref="PrecisionType" /> enum.
     */
    private static final class PrecisionInfo extends EnumBase.EnumTypeBuilder {
        /**
         * Initializes a new instance of the {@link PrecisionInfo} class.
         */
        PrecisionInfo() {
            super(PrecisionType.class, Integer.class);
            // Each display name is paired with its int value, so reordering these lines does not
            // change any value.
            this.addConstant("Unknown", UNKNOWN);
            this.addConstant("Precision16Bit", PRECISION_16_BIT);
            this.addConstant("Precision32Bit", PRECISION_32_BIT);
        }
    }
}
