package com.belvovio.metadata.internal.c.a.cd.internal.coreexceptions.imageformats;

/**
 * Implements exception for types of SVG images
 */
public class SvgImageException extends com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception {

    /**
     * Initializes new instance of SvgImageException
     *
     * @param message Message of exception
     */
    public SvgImageException(String message){
        // Used when there is no underlying exception to chain.
        super(message);
    }

    /**
     * Initializes new instance of SvgImageException
     *
     * @param message Message of exception
     * @param inner Inner exception
     */
    public SvgImageException(String message, Throwable inner){
        // Chains the inner exception so its stack trace is kept with this one.
        super(message, inner);
    }
}
