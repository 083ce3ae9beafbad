/*
 * Defines four joining forms as int constants 0 to 3. The static block registers a name for each
 * value with the Enum base class, so the numbers passed there must stay equal to the constants
 * above. The private constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.uW;

/**
 * Joining forms
 */
public final class JoiningForm extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
    public static final int INITIAL = 0;
    public static final int MEDIAL = 1;
    public static final int TERMINAL = 2;
    public static final int ISOLATED = 3;

    static {
        com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum(JoiningForm.class, Integer.class) {
            {
                addConstant("Initial", 0L);
                addConstant("Medial", 1L);
                addConstant("Terminal", 2L);
                addConstant("Isolated", 3L);
            }
        });
    }

    /**
     * Hidden internal constructor.
     */
    private JoiningForm() {
    }
}
