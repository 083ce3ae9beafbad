package com.belvovio.metadata.internal.c.a.e;

/**
 * Stand-in for the mail engine's save format of a message.
 */
public class aH {
    private static final aH EML = new aH();

    /** The EML (MIME) format. */
    public static aH bLm() {
        return EML;
    }
}
