package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogPalette;

/**
 * WMF CreatePalette object
 */
public class WmfCreatePalette extends WmfGraphicObject
{
    /**
     * Palette start value.
     */
    public static final int PALETTE_START = 0x300;
    /**
     * Instance of the EMF logical palette object.
     */
    private EmfLogPalette logPalette = new EmfLogPalette();

    /**
     * Gets or sets the EMF logical palette object.
     */
    public EmfLogPalette getLogPalette()
    {
        return logPalette;
    }

    /**
     * The reference is stored as given, replacing the palette created with this object; null is
     * accepted and later reads return null.
     */
    public void setLogPalette(EmfLogPalette value)
    {
        logPalette = value;
    }
}
