/*
 * Subclass of ImageException with no state of its own; both constructors pass their message, and
 * the cause when one is given, to the parent unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PublicApi;

@PublicApi
public class DjvuImageException

        extends ImageException {

    public DjvuImageException(String msg) {
        super(msg);
    }

    /**
     * Use this constructor to keep the original failure as the cause.
     */
    public DjvuImageException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
