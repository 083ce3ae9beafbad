package com.belvovio.metadata.internal.c.a.cd.internal.jW;

import com.belvovio.metadata.internal.c.a.cd.internal.V.S;
import com.belvovio.metadata.internal.c.a.cd.internal.V.cJ;
import com.belvovio.metadata.internal.c.a.cd.internal.V.g;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.n;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.r;
import com.belvovio.metadata.internal.conversion2.d;

/**
 * The base class for line style pattern images generation.
 */
public abstract class PatternImageBase {

    /**
     * The size of the image.
     */
    private cJ size = new cJ();
    /**
     * The rendered image bytes.
     */
    private byte[] image;

    /**
     * Initializes a new instance of the {@link PatternImageBase} class.
     */
    protected PatternImageBase() {
        // Every pattern starts at 10 by 10 until a subclass sets its own size.
        setSize(new cJ(10, 10));
    }

    /**
     * Gets the rendered image bytes, rendering them on first use.
     */
    public final byte[] getBytes() {
        // Rendering happens once; later calls return the same cached array, so callers must not
        // modify it.
        return image != null ? image : (image = render());
    }

    /**
     * Gets the maximum size of the image.
     */
    protected final cJ getMaxSize() {
        return new cJ(3000, 3000);
    }

    /**
     * Gets the size of the image.
     */
    protected final cJ getSize() {
        // The size is copied on both get and set, so callers cannot change the stored size through
        // a shared object.
        return size.d();
    }

    /**
     * Sets the size of the image.
     */
    protected final void setSize(cJ value) {
        size = value.d();
    }

    /**
     * Renders image to the byte array.
     */
    protected abstract byte[] render();

    /**
     * Creates the image render pen by the specified style wrapper.
     *
     * @param style The style wrapper used to generate pen.
     * @return The created pen instance.
     */
    protected final S createPen(n style) {

        // A wrapper whose brush is not the plain-color type falls back to the default color from
        // g.y().
        final r brush = d.a(style.h(), r.class);

        final g primaryColor = brush != null
                ? brush.c().a()
                : g.y();

        g color = primaryColor.cb();

        // Setup the pen parameters
        S pen = new S(color.cb());

        pen.c(style.c());
        pen.d(style.e());
        pen.e(style.f());
        pen.f(style.g());
        pen.b(style.i());
        pen.c(style.l());

        // Dash style 5 also takes the wrapper's dash values
        if (pen.l() == 5) {
            pen.b(style.k());
            pen.b(style.m());
        }

        return pen;
    }

}
