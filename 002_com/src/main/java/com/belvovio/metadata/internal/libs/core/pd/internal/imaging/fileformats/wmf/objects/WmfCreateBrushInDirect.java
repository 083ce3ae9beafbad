package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogBrushEx;

/**
 * WMF CreateBrushIndirect object
 */
public class WmfCreateBrushInDirect extends WmfGraphicObject
{
    /**
     * Instance of the EMF logical brush ex object.
     */
    private EmfLogBrushEx logBrush = new EmfLogBrushEx();

    /**
     * Gets or sets the EMF logical brush ex object.
     */
    public EmfLogBrushEx getLogBrush()
    {
        return logBrush;
    }

    /**
     * Stores the reference as given, without copying; null is accepted and replaces the brush
     * created with this object.
     */
    public void setLogBrush(EmfLogBrushEx value)
    {
        logBrush = value;
    }
}
