/*
 * Extends the internal Exception base rather than ImageException and adds no state; both
 * constructors forward to the parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

public class SvgImageException

        extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
    public SvgImageException(String string) {
        super(string);
    }

    /**
     * Keeps the original failure attached as the cause.
     */
    public SvgImageException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
