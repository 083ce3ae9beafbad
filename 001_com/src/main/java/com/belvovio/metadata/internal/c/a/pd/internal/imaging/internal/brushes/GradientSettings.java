/*
 * Read-write description of a gradient. GradientRasterizer reads its angle in degrees, steps, X
 * and Y offsets, mirrored flag, colour stops, opacity stops and type, where the type is a
 * GradientType int constant. The interface also carries a start colour, reversed and wrapped
 * flags, and a name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

public interface GradientSettings extends GradientComponent {

    Color2 getStartColor();

    void setStartColor(Color2 value);

    boolean isReversed();

    void setReversed(boolean value);

    boolean isWrapped();

    void setWrapped(boolean value);

    boolean isMirrored();

    void setMirrored(boolean value);

    double getAngle();

    void setAngle(double value);

    int getSteps();

    void setSteps(int value);

    double getOffsetX();

    void setOffsetX(double value);

    double getOffsetY();

    void setOffsetY(double value);

    ColorStop[] getColorStops();

    void setColorStops(ColorStop[] value);

    OpacityStop[] getStops();

    void setStops(OpacityStop[] value);

    int getType();

    void setType(int value);

    String getName();

    void setName(String value);
}
