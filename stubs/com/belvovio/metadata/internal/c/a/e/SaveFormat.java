/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

/**
 * Stand-in for the mail engine's save format of a message.
 */
public class SaveFormat {
    private static final SaveFormat EML = new SaveFormat();

    /** The EML (MIME) format. */
    public static SaveFormat getEmlFormat() {
        return EML;
    }
}
