/*
 * Supplies symmetric offsets: the left side moves by width along the unit normal of the direction,
 * and the right side moves the same distance the other way.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pathalign;

import com.belvovio.metadata.internal.ported.dotnet.core.internal.geometry.OffsetPoints;

public class UniformOffsetAlignment extends BaseAlignment {

    private final float width;

    public UniformOffsetAlignment(float width) {
        this.width = width;
    }

    @Override
    public OffsetPoints offsetVector(float dx, float dy) {
        final OffsetPoints res = new OffsetPoints();
        final float invMag2 = dx * dx + dy * dy;

        if (invMag2 == 0f) {
            res.leftX = 0f;
            res.leftY = 0f;
        } else {
            final float invMag = (float) Math.sqrt(invMag2);
            // Example: direction (0, 2) with width 1 gives left (1, 0) and right (-1, 0); a zero
            // direction gives zero on both sides.
            res.leftX = dy * width / invMag;
            res.leftY = -(dx * width)  / invMag;
        }
        res.rightX = -res.leftX;
        res.rightY = -res.leftY;

        return res;
    }
}
