package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

/**
 Gradient transparency point interface.
*/
public interface IGradientTransparencyPoint
{
    /**
     Gets or sets the opacity.
    */
    double getOpacity();
    /**
     * GradientFillSettings treats opacities within 1e-4 of each other as equal when finding a
     * point to remove.
     */
    void setOpacity(double value);

    /**
     Gets or sets the location.
    */
    int getLocation();
    void setLocation(int value);

    /**
     Gets or sets the midpoint location.
    */
    int getMedianPointLocation();
    void setMedianPointLocation(int value);
}
