/*
 * Lets callers tell fill kinds apart by the integer getFillType returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

public interface IFillSettings
{
    int getFillType();
}
