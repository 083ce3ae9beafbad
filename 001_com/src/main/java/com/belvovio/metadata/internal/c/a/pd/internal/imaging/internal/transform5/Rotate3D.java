/*
 * Holds an immutable 3D rotation given as an axis vector x, y, z and an angle, tagged ROTATE3D,
 * and prints it as a CSS rotate3d() function.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssFormats;

public class Rotate3D extends Transform {

    private final float x;
    private final float y;
    private final float z;
    private final float angle;

    public Rotate3D(float x, float y, float z, float angle) {
        super(TransformType.ROTATE3D);
        this.x = x;
        this.y = y;
        this.z = z;
        this.angle = angle;
    }

    public float getAngle() {
        return this.angle;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getZ() {
        return this.z;
    }

    @Override
    public String toString() {
        // The angle is printed last, after the three axis components, matching both the
        // constructor's argument order and the rotate3d() argument order.
        return StringHelper.formatWith(CssFormats.FORMAT_PROVIDER, "rotate3d({0}, {1}, {2}, {3})", new Object[]{Float.valueOf(x), Float.valueOf(y), Float.valueOf(z), Float.valueOf(angle)});
    }
}
