/*
 * Extends the internal Exception base directly rather than ImageException, so a handler that
 * catches only ImageException will not catch it; its two constructors just forward to the parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PublicApi;

@PublicApi
public class DicomImageException

        extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
    public DicomImageException(String string) {
        super(string);
    }

    public DicomImageException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
