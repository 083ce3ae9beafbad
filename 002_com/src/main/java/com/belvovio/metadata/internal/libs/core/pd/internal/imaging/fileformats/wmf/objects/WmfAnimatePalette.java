/*
 * Holds the data of a WMF AnimatePalette record, a logical palette and a start value. Both are
 * exposed through plain getters and setters that do no validation.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogPalette;

/**
 * WMF AnimatePalette record.
 */
public class WmfAnimatePalette extends WmfObject
{
    /**
     * The setter stores the reference it is given, so null is accepted and later changes made by
     * the caller show through.
     */
    private EmfLogPalette logPalette;
    private int start;

    public EmfLogPalette getLogPalette()
    {
        return logPalette;
    }

    public void setLogPalette(EmfLogPalette value)
    {
        logPalette = value;
    }

    public int getStart()
    {
        return start;
    }

    public void setStart(int value)
    {
        this.start = value;
    }
}
