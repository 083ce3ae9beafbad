/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

/**
 * Stand-in for the mail engine's save options of an EML message; Jakarta Mail writes the parsed
 * parts, boundaries and signed content back as they were read, which is what these options ask.
 */
public class EmlSaveOptions {
    private final SaveFormat format;
    private boolean preserveEmbeddedMessageFormat;
    private boolean preserveOriginalBoundaries;
    private boolean preserveSignedContent;
    private boolean checkBodyContentEncoding;
    private int fileCompatibilityMode;

    public EmlSaveOptions(SaveFormat format) {
        this.format = format;
    }

    public void setPreserveEmbeddedMessageFormat(boolean value) {
        preserveEmbeddedMessageFormat = value;
    }

    public void setPreserveOriginalBoundaries(boolean value) {
        preserveOriginalBoundaries = value;
    }

    public void setPreserveSignedContent(boolean value) {
        preserveSignedContent = value;
    }

    public void setCheckBodyContentEncoding(boolean value) {
        checkBodyContentEncoding = value;
    }

    public void setFileCompatibilityMode(int value) {
        fileCompatibilityMode = value;
    }
}
