/*
 * Declares the two path fill rules as int constants, 0 for nonzero and 1 for evenodd, and
 * registers them by name in the shared enum registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Fill rule of a path.
 **/
public final class FillRule extends EnumBase {
    /**
     * <code>nonzero</code>
     **/
    public static final int NON_ZERO = 0;

    /**
     * <code>evenodd</code>
     **/
    public static final int EVEN_ODD = 1;

    private FillRule() {
    }

    static {
        // Runs when the class is initialized, not when the compile-time constants are read.
        register(new FillRuleRegistration());
    }

    private static final class FillRuleRegistration extends EnumTypeBuilder {
        FillRuleRegistration() {
            super(FillRule.class, Integer.class);

            addConstant("NonZero", NON_ZERO);
            addConstant("EvenOdd", EVEN_ODD);
        }
    }
}
