package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Predictor values: No is 0, Byte is 1 and Word is 2. The names registered below must stay in step
 * with these fields.
 */
public final class Predictor extends EnumBase {
    public static final int No = 0;
    public static final int Byte = 1;
    public static final int Word = 2;

    /**
     * Private constructor for JVM-level enum emulation.
     */
    private Predictor() {
    }

    /**
     * Static constructor for JVM-level enum emulation.
     */
    static {
        // Registration runs once, when the class is first loaded.
        register(new PredictorDescriptor());
    }

    /**
     * Class for JVM-level enum emulation.
     */
    private static final class PredictorDescriptor extends EnumTypeBuilder {
        PredictorDescriptor() {
            super(Predictor.class, Integer.class);
            addConstant("No", (long) 0);
            addConstant("Byte", (long) 1);
            addConstant("Word", (long) 2);
        }
    }
}
