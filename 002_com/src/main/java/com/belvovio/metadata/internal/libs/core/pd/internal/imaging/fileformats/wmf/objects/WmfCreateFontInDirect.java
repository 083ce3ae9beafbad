package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogFont;

/**
 * WMF CreateFontIndirect object
 */
public class WmfCreateFontInDirect extends WmfGraphicObject
{
    /**
     * Instance of the EMF log font object.
     */

    private EmfLogFont logFont = new EmfLogFont();
    /**
     * Starts null, unlike logFont, which is created with the object; callers reading it must
     * handle null when no extended bytes were set.
     */
    private byte[] extendedBytes;

    /**
     * Gets or sets the EMF log font object.
     */
    public EmfLogFont getLogFont()
    {
        return logFont;
    }

    public void setLogFont(EmfLogFont value)
    {
        logFont = value;
    }

    /**
     * Gets or sets a list of bytes that define the MetaExtendedTextMetrics object.
     */
    public byte[] getExtendedBytes()
    {
        return extendedBytes;
    }

    public void setExtendedBytes(byte[] value)
    {
        extendedBytes = value;
    }
}
