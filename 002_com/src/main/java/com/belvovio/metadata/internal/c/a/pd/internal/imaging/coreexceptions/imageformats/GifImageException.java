/*
 * Subclass of ImageException that adds no fields, so GIF errors can be caught apart from other
 * image errors; both constructors forward to the parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PublicApi;

@PublicApi
public class GifImageException

        extends ImageException {

    public GifImageException(String string) {
        super(string);
    }

    /**
     * Keeps the original failure attached as the cause.
     */
    public GifImageException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
