/*
 * PSD exception that also holds a reference to the ResourceBlock involved, so a handler can
 * inspect that block; it passes its message and cause to PsdImageException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PublicApi;

/**
 * PSD image exception related to a resource block
 */
@PublicApi
public class PsdImageResourceException

        extends PsdImageException {

    /**
     * Transient, so the block is not serialized and reads back as null after the exception is
     * deserialized.
     */
    private final transient ResourceBlock resource;

    public PsdImageResourceException(String string, ResourceBlock resource) {
        // Delegates with a null cause, so both constructors set the resource in one place.
        this(string, resource, null);
    }

    public PsdImageResourceException(String string, ResourceBlock resource, Throwable throwable) {

        super(string, throwable);
        this.resource = resource;
    }

    public ResourceBlock getResource() {
        return resource;
    }
}
