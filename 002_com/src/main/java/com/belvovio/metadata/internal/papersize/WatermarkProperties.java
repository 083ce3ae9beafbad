/*
 * Converts doubles, floats, colors, points, rectangles and matrices to formatted text and passes
 * each, with its name, to the inherited gD. Composite values become comma-separated fields in a
 * fixed order, and colors get a leading hash.
 */
package com.belvovio.metadata.internal.papersize;

import com.belvovio.metadata.internal.c.a.s.internal.m8.y;
import com.belvovio.metadata.internal.c.a.s.internal.brush.L;

/**
 * Stores typed values as formatted string properties.
 */
public class WatermarkProperties extends com.belvovio.metadata.internal.c.a.s.internal.yi.j
{
    /**
     * Passes the stream and create flag to the superclass unchanged; nothing else is set up here.
     */
    public WatermarkProperties(y stream, boolean create)
    {
        super(stream, create);
    }

    /**
     * Doubles go through jd, while floats and every composite field go through js.
     */
    public final void putDouble(String name, double value)
    {
        super.gD(name, com.belvovio.metadata.internal.c.a.s.internal.qy.a.jd(value));
    }

    public final void putFloat(String name, float value)
    {
        super.gD(name, com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value));
    }

    /**
     * The single placeholder receives bvL applied to the color's lIk value, so the result is that
     * text after a hash.
     */
    public final void putColor(String name, com.belvovio.metadata.internal.c.a.s.internal.d9.c value)
    {
        super.gD(name, com.belvovio.metadata.internal.c.a.s.ms.System.m.u("#{0}", com.belvovio.metadata.internal.c.a.s.internal.qy.a.bvL(value.lIk())));
    }

    /**
     * Coordinates are joined as x then y with one comma and no space.
     */
    public final void putPointF(String name, float x, float y)
    {
        super.gD(name, com.belvovio.metadata.internal.c.a.s.ms.System.m.u("{0},{1}", new Object[]{com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(x), com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(y)}));
    }

    /**
     * Fields follow kKJ, klX, kQS, klO order; reordering them changes the stored layout.
     */
    public final void putRectangle(String name, L value)
    {
        super.gD(name, com.belvovio.metadata.internal.c.a.s.ms.System.m.u("{0},{1},{2},{3}", com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.kKJ()), com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.klX()),
                com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.kQS()), com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.klO())));
    }

    /**
     * Six fields, qAc through qAh in sequence, are comma-joined.
     */
    public final void putMatrix(String name, com.belvovio.metadata.internal.c.a.s.internal.zp.g value)
    {
        super.gD(name, com.belvovio.metadata.internal.c.a.s.ms.System.m.u("{0},{1},{2},{3},{4},{5}", com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.qAc()), com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.qAd()),
                com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.qAe()), com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.qAf()),
                com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.qAg()), com.belvovio.metadata.internal.c.a.s.internal.qy.a.js(value.qAh())));
    }
}
