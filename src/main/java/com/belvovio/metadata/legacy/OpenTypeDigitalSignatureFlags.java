package com.belvovio.metadata.legacy;

/**
 Represents a set of flags for digital signature in files of the OpenType format. This class cannot be inherited.
 */
@Deprecated
public final class OpenTypeDigitalSignatureFlags extends com.belvovio.metadata.internal.c.a.ms.e.D {
    static {
        // Registering each name with its number lets the enum base map between the two; these
        // pairs must match the int constants below.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.c(OpenTypeDigitalSignatureFlags.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("CannotBeResigned", 1L);
            }
        });
    }

    /**
     Digital signature has neither flags.
     */
    public static final int None = 0x00;

    /**
     Digital signature cannot be changed.
     */
    public static final int CannotBeResigned = 0x01;

    /**
     * The private constructor keeps this flag holder from being created; only its static constants
     * are used.
     */
    private OpenTypeDigitalSignatureFlags() {
    }
}
