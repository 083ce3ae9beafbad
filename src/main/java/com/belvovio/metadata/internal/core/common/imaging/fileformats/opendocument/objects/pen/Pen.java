/*
 * Holds the settings for drawing a line: an integer width, the brush that fills the stroke and an
 * integer opacity. Each has a plain getter and setter that store the value as given, with no range
 * checks.
 */
package com.belvovio.metadata.internal.core.common.imaging.fileformats.opendocument.objects.pen;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.Brush;

public class Pen {

    private int lineWidth;
    private Brush brush;
    private int opacity;

    public final int getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(int value) {
        lineWidth = value;
    }

    public final Brush getBrush() {
        return brush;
    }

    public final void setBrush(Brush value) {
        brush = value;
    }

    public final int getOpacity() {
        return opacity;
    }

    public final void setOpacity(int value) {
        opacity = value;
    }
}
