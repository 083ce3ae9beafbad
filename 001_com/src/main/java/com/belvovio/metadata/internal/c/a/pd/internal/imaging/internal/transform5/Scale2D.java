/*
 * Holds an immutable 2D scale with separate x and y factors, tagged SCALE, and prints it as a CSS
 * scale() function.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssFormats;

public class Scale2D extends Transform {
    private final float x;
    private final float y;

    public Scale2D(float x, float y) {
        super(TransformType.SCALE);
        this.x = x;
        this.y = y;
    }

    public Scale2D(float scale) {
        // One factor scales both axes evenly: Scale2D(2) stores x as 2 and y as 2, and toString
        // still prints both values.
        this(scale, scale);
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    @Override
    public String toString() {
        return StringHelper.formatWith(CssFormats.FORMAT_PROVIDER, "scale({0}, {1})", new Object[]{Float.valueOf(x), Float.valueOf(y)});
    }
}
