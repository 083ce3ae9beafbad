/*
 * Holds a shape's paint, visibility, stroke, fill, clip and mask settings, with defaults set in
 * the constructor; the fields are package-visible and set directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays3.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;

class ShapeStyle
{
    Color2 paint;
    boolean visible;
    int clipPathId;
    int maskId;
    float[] dashArray;
    float fillOpacity;
    float strokeOffset;
    float strokeOpacity;
    float opacity;
    float strokeMiterLimit;
    float strokeWidthScale;

    ShapeStyle()
    {

        paint = Color2.ARGB_00FFFFFF;
        visible = true;

        // clipPathId, maskId and fillOpacity start at -1, while strokeOpacity and opacity start at
        // 1.
        clipPathId = -1;
        maskId = -1;

        dashArray = ArrayUtils.EMPTY_FLOATS;
        fillOpacity = -1;
        strokeOffset = 0;
        strokeOpacity = 1.0f;
        opacity = 1.0f;
        strokeMiterLimit = 1;
        strokeWidthScale = 1.0f;
    }
}
