/*
 * Defines the four digit substitution method codes, 0 to 3, as int constants and registers each
 * name with the Enum base, so each registered value must stay equal to its field.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.shaded.lib.drawing.system.Enum;

public final class DigitSubstitutionMethod extends Enum {
    public static final int user = 0;
    public static final int none = 1;
    public static final int national = 2;
    public static final int traditional = 3;

    static {
        Enum.register(new SimpleEnum(DigitSubstitutionMethod.class, Integer.class) {
            {
                addConstant("User", 0L);
                addConstant("None", 1L);
                addConstant("National", 2L);
                addConstant("Traditional", 3L);
            }
        });
    }
}
