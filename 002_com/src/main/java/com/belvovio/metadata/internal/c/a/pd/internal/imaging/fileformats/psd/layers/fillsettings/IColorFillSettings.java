package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;

/**
 Color fill settings interface.        
*/
public interface IColorFillSettings extends IFillSettings
{
    /// <summary>
    /// Gets or sets fill color.
    /// </summary>
    Color getColor();
    void setColor(Color value);
}
