package com.belvovio.metadata.legacy;

/**
 * Base type for Xmp data types
 */
@Deprecated
public abstract class XmpTypeBase extends XmpValueBase implements IXmpType {

    /**
     * Gets the WXR representation of the XMP type
     *
     * @return The wxr representation of the xmp data type
     */
    @Override
    public abstract String getXmpRepresentation();
}
