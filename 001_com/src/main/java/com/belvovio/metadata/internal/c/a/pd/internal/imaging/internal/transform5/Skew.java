/*
 * Holds an immutable skew with x and y values, tagged SKEW, and prints it as a CSS skew()
 * function.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssFormats;

public class Skew extends Transform {

    private final float x;
    private final float y;

    public Skew(float x, float y) {
        super(TransformType.SKEW);
        this.x = x;
        this.y = y;
    }

    public Skew(float x) {
        // With one value the y skew is zero, so Skew(30) prints as skew with 30 and 0; both values
        // are always written.
        this(x, 0f);
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    @Override
    public String toString() {
        return StringHelper.formatWith(CssFormats.FORMAT_PROVIDER, "skew({0}, {1})", new Object[]{Float.valueOf(x), Float.valueOf(y)});
    }
}
