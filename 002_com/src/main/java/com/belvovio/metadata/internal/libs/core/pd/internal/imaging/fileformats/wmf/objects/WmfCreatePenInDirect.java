package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogPen;

/**
 * WMF CreatePenIndirect object
 */
public class WmfCreatePenInDirect extends WmfGraphicObject
{
    /**
     * Instance of the EMF logical pen object.
     */
    private EmfLogPen logPen = new EmfLogPen();

    /**
     * Gets or sets the EMF logical pen object.
     */

    public EmfLogPen getLogPen()
    {
        return logPen;
    }

    /**
     * Stores the given pen by reference; null replaces the pen created with this object.
     */
    public void setLogPen(EmfLogPen value)
    {
        logPen = value;
    }


}
