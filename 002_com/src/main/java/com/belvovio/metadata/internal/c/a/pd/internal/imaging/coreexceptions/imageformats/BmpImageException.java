/*
 * Subclass of ImageException that adds no fields, so BMP errors can be caught apart from other
 * image errors; both constructors pass their arguments straight to the parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PublicApi;

/**
 * BMP image exception type
 */
@PublicApi
public class BmpImageException

        extends ImageException {

    public BmpImageException(String string) {
        super(string);
    }

    /**
     * Keeps the original failure attached as the cause.
     */
    public BmpImageException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
