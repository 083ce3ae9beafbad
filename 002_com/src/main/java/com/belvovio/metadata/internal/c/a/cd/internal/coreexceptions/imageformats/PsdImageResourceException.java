package com.belvovio.metadata.internal.c.a.cd.internal.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.oX.i;

/**
 * Implement exception for types of PSD/PSB images for cases related to a PSD resource
 */
public class PsdImageResourceException extends PsdImageException {

    /**
     * Transient and final, so the resource is not serialized and reads as null after
     * deserialization.
     */
    private final transient i resource;

    /**
     * Initializes new instance of PsdImageResourceException with set message and resource
     *
     * @param message       Message of exception
     * @param resource      PSD resource object, that caused exception
     */
    public PsdImageResourceException(String message, i resource) {
        // Delegates with a null inner exception, so both constructors share one initialization
        // path.
        this(message, resource, null);
    }

    /**
     * Initializes new instance of PsdImageResourceException with set message, resource and inner exception
     *
     * @param message       Message of exception
     * @param resource      PSD resource object, that caused exception
     * @param inner   Inner exception
     */
    public PsdImageResourceException(String message, i resource, Throwable inner) {
        super(message, inner);
        this.resource = resource;
    }

    /**
     * The PSD resource that caused the exception
     */
    public i getResource() {
        // May return null when no resource was given or after deserialization.
        return resource;
    }
}
