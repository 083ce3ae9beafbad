/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

/**
 * Stand-in for the mail engine's load options of an EML message; Jakarta Mail keeps embedded
 * messages and TNEF parts as they are, so the options only record the caller's wish.
 */
public class EmlLoadOptions {
    private boolean preserveEmbeddedMessageFormat;
    private boolean preserveTnefAttachments;

    public void setPreserveEmbeddedMessageFormat(boolean value) {
        preserveEmbeddedMessageFormat = value;
    }

    public void setPreserveTnefAttachments(boolean value) {
        preserveTnefAttachments = value;
    }
}
