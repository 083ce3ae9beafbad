/*
 * Holds an immutable 2D translation with x and y offsets, tagged TRANSLATE, and prints it as a CSS
 * translate() function.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssFormats;

public class Translate2D extends Transform
{

    private final float x;
    private final float y;

    public Translate2D(float x, float y)
    {
        super(TransformType.TRANSLATE);
        this.x = x;
        this.y = y;
    }

    public Translate2D(float x)
    {
        // One offset moves along x only: Translate2D(5) stores y as zero and still prints both
        // values.
        this(x, 0f);
    }

    public float getX()
    {
        return this.x;
    }

    public float getY()
    {
        return this.y;
    }


    @Override
    public String toString()
    {
        return StringHelper.formatWith(CssFormats.FORMAT_PROVIDER, "translate({0}, {1})", new Object[]{Float.valueOf(x), Float.valueOf(y)});
    }
}
