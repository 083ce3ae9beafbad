/*
 * Extends the internal Exception base directly rather than ImageException, so a handler that
 * catches only ImageException will not catch it; it adds no fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PublicApi;

@PublicApi
public class PngImageException

        extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
    public PngImageException(String string) {
        super(string);
    }

    /**
     * Keeps the original failure attached as the cause.
     */
    public PngImageException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
