/*
 * Declares the originator key kinds as int constants 0, 1 and 2, and registers their display names
 * with the shared Enum registry once, when the class is loaded.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cms;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

public final class OriginatorKeyType extends Enum {
    public final static int UNKNOWN = 0;
    public final static int EPHEMERAL_KEY = 1;
    public final static int STATIC_KEY = 2;

    static {
        Enum.register(new SimpleEnum(OriginatorKeyType.class, Integer.class) {{
            addConstant("Unknown", UNKNOWN);
            addConstant("EphemeralKey", EPHEMERAL_KEY);
            addConstant("StaticKey", STATIC_KEY);
        }});
    }

    /**
     * The private constructor stops instantiation, so the class serves only as a holder for the
     * constants.
     */
    private OriginatorKeyType() {
    }
}
