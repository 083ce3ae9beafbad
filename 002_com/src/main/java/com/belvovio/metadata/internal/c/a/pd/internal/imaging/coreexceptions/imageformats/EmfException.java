/*
 * Extends the internal Exception base, not ImageException, and accepts only a message, with no
 * cause.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

public class EmfException

        extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {

    public EmfException(String message) {
        super(message);
    }
}
