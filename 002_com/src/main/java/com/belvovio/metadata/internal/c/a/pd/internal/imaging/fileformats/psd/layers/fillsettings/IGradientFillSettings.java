package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;

/**
 Gradient fill settings interface.
*/
public interface IGradientFillSettings extends IFillSettings
{
    /**
     Gets or sets fill color.
    */
    Color getColor();
    void setColor(Color value);

    /**
     Gets or sets align layer.
    */
    boolean getAlignWithLayer();
    void setAlignWithLayer(boolean value);

    /**
     Gets or sets dithering.
    */
    boolean getDither();
    void setDither(boolean value);

    /**
     Gets or sets gradient reversing.
    */
    boolean getReverse();
    void setReverse(boolean value);

    /**
     Gets or sets gradient angle.
    */
    double getAngle();
    void setAngle(double value);

    /**
     * Offsets are double here, while the pattern settings use int.
     */
    double getHorizontalOffset();
    void setHorizontalOffset(double value);

    double getVerticalOffset();
    void setVerticalOffset(double value);

    /**
     Gets or sets fill color points.
    */
    IGradientColorPoint[] getColorPoints();
    /**
     * GradientFillSettings replaces the whole array, and removing points through it never leaves
     * the array empty.
     */
    void setColorPoints(IGradientColorPoint[] value);

    /**
     Gets or sets fill transparency points.
    */
    IGradientTransparencyPoint[] getTransparencyPoints();
    void setTransparencyPoints(IGradientTransparencyPoint[] value);

    /**
     Gets or sets gradient type.
    */
    int getGradientType();
    void setGradientType(int value);

    /**
     Gets or sets the gradient name.
    */
    String getGradientName();
    void setGradientName(String value);
}
