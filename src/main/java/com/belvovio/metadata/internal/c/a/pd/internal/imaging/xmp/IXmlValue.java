package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

/**
 * Represents XML value object.
 */
public interface IXmlValue
{
    /**
     * Gets value as XML element.
     */
    String getXmlValue();
}
