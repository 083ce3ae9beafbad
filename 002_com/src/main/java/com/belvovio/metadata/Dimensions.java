package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.ae;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;

/**
 * XMP dimension struct.
 * <a target="_blank" href="http://ns.adobe.com/xap/1.0/sType/Dimensions#">http://ns.adobe.com/xap/1.0/sType/Dimensions#</a>
 *
 */
public final class Dimensions extends XmpComplexType {

    /**
     * XMP Dimensions structure with non-negative width and height and optional units.
     */
    public Dimensions() {
        this(0, 0);
    }

    /**
     * Initialize a new instance of the {@link Dimensions}.
     *
     * @param width  image width
     * @param height image height
     */
    public Dimensions(float width, float height) {
        super("stdim", "http://ns.adobe.com/xap/1.0/sType/Dimensions#");

        // Negative sizes are rejected here before any value is stored.
        if (width < 0) {
            throw new g_2("width", "Width could not be less than zero");
        }

        if (height < 0) {
            throw new g_2("height", "Height could not be less than zero");
        }

        setWidth(width);
        setHeight(height);
        // Units start as null, so none are set until the caller supplies them.
        setUnits(null);

        P(true);
    }

    /**
     * Gets image width.
     *
     * @return the width
     */
    public final float getWidth() {
        ae width = bC(bx.ix).cKZ();
        // A missing width reads back as 0.
        return width.hasValue() ? ((Float) width.getValue()) : 0;
    }

    /**
     * Sets image width.
     *
     * @param value the width value
     */
    public final void setWidth(float value) {
        // Zero is allowed; only negative values are rejected.
        if (value < 0) {
            throw new g_2("value", "Width could not be less than zero");
        }
        set(bx.ix, value);
    }

    /**
     * Gets image height.
     *
     * @return the height
     */
    public final float getHeight() {
        ae height = bC(bx.iw).cKZ();
        return height.hasValue() ? ((Float) height.getValue()) : 0;
    }

    /**
     * Sets image height.
     *
     * @param value the height value
     */
    public final void setHeight(float value) {
        if (value < 0) {
            throw new g_2("value", "Height could not be less than zero");
        }
        set(bx.iw, value);
    }

    /**
     * Gets units of image width and height.
     *
     * @return the Units
     */
    public final String getUnits() {
        return getString(bx.iy);
    }

    /**
     * Sets units of image width and height.
     *
     * @param value the Units
     */
    public final void setUnits(String value) {
        set(bx.iy, value);
    }

    @Override
    public String getXmpRepresentation() {
        y builder = new y();

        XmpReal width = new XmpReal(getWidth());
        XmpReal height = new XmpReal(getHeight());

        builder.g("<{0}>{1}</{0}>{2}", bx.ix, width.getXmpRepresentation(), '\n');
        builder.g("<{0}>{1}</{0}>{2}", bx.iw, height.getXmpRepresentation(), '\n');
        // Units are written even when null, so the element is always emitted.
        builder.g("<{0}>{1}</{0}>{2}", bx.iy, getUnits(), '\n');

        return builder.toString();
    }
}
