/*
 * Subclass of ImageException with no state of its own; it passes a message, and optionally a
 * cause, straight to the parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;

public class Jpeg2000Exception

        extends ImageException {

    public Jpeg2000Exception(String message) {
        super(message);
    }

    /**
     * Keeps the original failure attached as the cause.
     */
    public Jpeg2000Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
