/*
 * Base ImageException subclass for PSD errors; PsdImageArgumentException and
 * PsdImageResourceException both extend it, so catching this type covers both of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PublicApi;

@PublicApi
public class PsdImageException

        extends ImageException {

    public PsdImageException(String string) {
        super(string);
    }

    /**
     * Keeps the original failure attached as the cause.
     */
    public PsdImageException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
