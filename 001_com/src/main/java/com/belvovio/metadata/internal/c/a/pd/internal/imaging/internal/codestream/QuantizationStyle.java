/*
 * Defines three int constants and registers them with EnumBase under display names when the class
 * loads; the private constructor means no instances are made.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class QuantizationStyle extends EnumBase {
    public static final int NONE = 0;
    public static final int SCALAR_DERIVED = 1;
    public static final int SCALAR_EXPOUNDED = 2;

    private QuantizationStyle() {
    }

    static {
        EnumBase.register(new ConstantsRegistry());
    }

    private final static class ConstantsRegistry extends EnumBase.EnumTypeBuilder {
        ConstantsRegistry() {
            // Declares Integer as the value type, matching the int constants added below.
            super(QuantizationStyle.class, Integer.class);
            addConstant("NoQuantation", NONE);
            addConstant("Siqnt", SCALAR_DERIVED);
            addConstant("Seqnt", SCALAR_EXPOUNDED);
        }
    }
}
