/*
 * Narrower kind of PsdImageException, used for argument problems; a handler that catches
 * PsdImageException also catches this type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PublicApi;

@PublicApi
public class PsdImageArgumentException

        extends PsdImageException {

    public PsdImageArgumentException(String string) {
        super(string);
    }

    /**
     * Keeps the original failure attached as the cause.
     */
    public PsdImageArgumentException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
