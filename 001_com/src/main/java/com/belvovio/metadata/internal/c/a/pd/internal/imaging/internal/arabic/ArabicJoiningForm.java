/*
 * Defines the four Arabic joining forms as int constants 0 to 3 and, when the class is first
 * loaded, registers a builder that pairs each display name with its value in the shared EnumBase
 * registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 List of possible Arabic Joining Forms.
 */
public final class ArabicJoiningForm extends EnumBase {
    public static final int INITIAL = 0;

    static {
        EnumBase.register(new JoiningFormRegistrar());
    }

    public static final int MEDIAL = 1;
    public static final int TERMINAL = 2;
    public static final int ISOLATED = 3;

    private ArabicJoiningForm() {
    }

    private static final class JoiningFormRegistrar extends EnumTypeBuilder {
        JoiningFormRegistrar() {
            super(ArabicJoiningForm.class, Integer.class);

            {
                // Each long value must equal the matching int constant above, so adding or
                // renumbering a form means changing both places.
                addConstant("Initial", 0L);
                addConstant("Medial", 1L);
                addConstant("Terminal", 2L);
                addConstant("Isolated", 3L);
            }
        }
    }
}
