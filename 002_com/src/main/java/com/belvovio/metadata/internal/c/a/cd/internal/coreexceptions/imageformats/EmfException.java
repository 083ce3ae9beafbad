package com.belvovio.metadata.internal.c.a.cd.internal.coreexceptions.imageformats;

/**
 * Implements exception for types of EMF/WMF images
 */
public class EmfException extends com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception {

    /**
     * Initializes new instance of EmfException
     *
     * @param message Message of exception
     */
    public EmfException(String message) {
        // Only a message is carried; there is no constructor for an inner exception here.
        super(message);
    }
}
