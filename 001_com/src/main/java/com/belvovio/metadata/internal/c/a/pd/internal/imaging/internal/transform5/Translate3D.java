/*
 * Holds an immutable 3D translation with x, y and z offsets, tagged TRANSLATE3D, and prints it as
 * a CSS translate3d() function.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssFormats;

public class Translate3D extends Transform {

    private final float x;
    private final float y;
    private final float z;

    public Translate3D(float x, float y, float z) {
        super(TransformType.TRANSLATE3D);
        this.x = x;
        this.y = y;
        this.z = z;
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
        // Offsets print in x, y, z order through the CSS format provider, and all three are always
        // written, even when zero.
        return StringHelper.formatWith(CssFormats.FORMAT_PROVIDER, "translate3d({0}, {1}, {2})", new Object[]{Float.valueOf(x), Float.valueOf(y), Float.valueOf(z)});
    }
}
