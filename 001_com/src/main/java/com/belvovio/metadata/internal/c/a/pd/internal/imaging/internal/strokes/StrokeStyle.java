/*
 * Describes how a path is stroked: a width, a color pattern and a dash array. Only the width can
 * change after construction; pattern and dashArray stay as passed in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;

public class StrokeStyle {
    private float width;
    private final Color2 pattern;
    private final float[] dashArray;

    public final float getWidth() {
        return this.width;
    }
    
    public final void setWidth(float value) {
        this.width = value;
    }
    
    public final Color2 getPattern() {
        return this.pattern;
    }
    
    public final float[] getDashArray() {
        return this.dashArray;
    }

    public StrokeStyle(float width, Color2 pattern, float[] dashArray) {
        this.setWidth(width);
        this.pattern = pattern;
        this.dashArray = dashArray;
    }
}
