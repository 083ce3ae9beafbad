/*
 * Gradient component that carries a single Color2 value, with a getter and a setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

public interface GradientColored extends GradientComponent {

    Color2 getColor();

    void setColor(Color2 value);
}
