package com.belvovio.metadata;

/**
 * Base class for xmp types.
 */
public abstract class XmpTypeBase extends XmpValueBase implements IXmpType {

    /**
     * Gets XMP representation of this instance.
     *
     * @return The XMP representation of this instance.
     */
    @Override
    public abstract String getXmpRepresentation();
}
