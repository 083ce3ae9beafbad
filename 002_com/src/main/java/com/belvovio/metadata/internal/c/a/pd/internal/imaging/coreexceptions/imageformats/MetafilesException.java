/*
 * Subclass of ImageException with no state of its own; both constructors pass their arguments to
 * the parent unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;

public class MetafilesException

        extends ImageException {

    public MetafilesException(String string) {
        super(string);
    }

    /**
     * Keeps the original failure attached as the cause.
     */
    public MetafilesException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
