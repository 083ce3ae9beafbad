/*
 * Defines the four digit substitution codes 0 to 3 as ints and registers each name with its value
 * in the Enum registry from a static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusStringDigitSubstitution extends Enum {
    public static final int StringDigitSubstitutionUser = 0;
    public static final int StringDigitSubstitutionNone = 1;
    public static final int StringDigitSubstitutionNational = 2;
    public static final int StringDigitSubstitutionTraditional = 3;

    private EmfPlusStringDigitSubstitution() {
    }

    static {
        // The anonymous subclass fills its table in an instance initializer block, so every
        // constant is added while the object is built, before register receives it.
        Enum.register(new Enum.SimpleEnum(EmfPlusStringDigitSubstitution.class, Integer.class) {
            {
                addConstant("StringDigitSubstitutionUser", 0L);
                addConstant("StringDigitSubstitutionNone", 1L);
                addConstant("StringDigitSubstitutionNational", 2L);
                addConstant("StringDigitSubstitutionTraditional", 3L);
            }
        });
    }
}
