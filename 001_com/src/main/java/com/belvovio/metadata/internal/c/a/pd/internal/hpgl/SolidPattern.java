/*
 * Solid fill whose colour is white when flagged, otherwise the stored colour, or black when none
 * is stored. Every returned colour carries the pattern's shade level.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.pcl.document.Color2;

public class SolidPattern extends PatternBase {
    boolean white;

    public SolidPattern() {
        super(FillPattern.SOLID1);
        solid = true;
    }

    /**
     * Uses SOLID2 instead of SOLID1. With white true, the stored colour is ignored.
     */
    public SolidPattern(boolean white) {
        super(FillPattern.SOLID2);
        this.white = white;
        solid = true;
    }

    @Override
    public Color2 getColor() {
        Color2 color = null;
        if (white) {
            color = new Color2(255, 255, 255);
        } else {
            if (this.color == null) {
                color = new Color2(0, 0, 0);
            } else {
                color = (Color2) this.color.clone();
            }
        }
        color.setShadeLevel(shadeLevel);
        return color;
    }
}
