package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;

/**
 Gradient color point interface.
*/
public interface IGradientColorPoint
{
    /**
     Gets or sets the color of the gradient.
    */
    Color getColor();
    void setColor(Color value);

    /**
     Gets or sets the location.
    */
    int getLocation();
    /**
     * Points added by GradientFillSettings.addColorPoint start at 4096.
     */
    void setLocation(int value);

    /**
     Gets or sets the midpoint location of gradient.
    */
    int getMedianPointLocation();
    /**
     * Points added by GradientFillSettings.addColorPoint start at 50.
     */
    void setMedianPointLocation(int value);
}
