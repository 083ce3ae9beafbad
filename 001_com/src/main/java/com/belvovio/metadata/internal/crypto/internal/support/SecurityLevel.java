/*
 * Defines six integer security levels, from EXTRA_LOW at 0 to PROVABLE at 5, and registers each
 * display name with its value in the shared Enum registry.
 */
package com.belvovio.metadata.internal.crypto.internal.support;

import com.belvovio.metadata.internal.core.shared.runtime.system.Enum;

public final class SecurityLevel extends Enum {

    public static final int EXTRA_LOW = 0;
    public static final int LOW = 1;
    public static final int MEDIUM = 2;
    public static final int HIGH = 3;
    public static final int EXTRA_HIGH = 4;
    public static final int PROVABLE = 5;

    static {
        // Runs once when the class loads, registering each constant as a long together with
        // Integer.class.
        Enum.register(new Enum.SimpleEnum(SecurityLevel.class, Integer.class) {{
            addConstant("ExtraLow", (long)EXTRA_LOW);
            addConstant("Low", (long)LOW);
            addConstant("Medium", (long)MEDIUM);
            addConstant("High", (long)HIGH);
            addConstant("ExtraHigh", (long)EXTRA_HIGH);
            addConstant("Provable", (long)PROVABLE);            
        }});
    }
}
