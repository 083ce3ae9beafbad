package com.belvovio.metadata.internal.c.a.cd.internal.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;

/**
 * Implement exception for types of PSD/PSB images for cases of invalid arguments
 */
public class PsdImageArgumentException extends PsdImageException {
    /**
     * Initializes new instance of PsdImageArgumentException with set message
     *
     * @param message Message of exception
     */
    public PsdImageArgumentException(String message) {
        // Only the message is passed up; no cause is recorded.
        super(message);
    }

    /**
     * Initializes new instance of PsdImageArgumentException with set message and inner exception
     *
     * @param message Message of exception
     * @param inner   Inner exception
     */
    public PsdImageArgumentException(String message, Throwable inner) {
        // Keeps the inner exception as the cause so the original failure stays visible.
        super(message, inner);
    }
}
