/*
 * Holds a width, height and units triple and writes it as XMP child elements, one per property,
 * each followed by a line feed. Both numbers must be zero or more, and the two-argument
 * constructor and both setters throw ArgumentOutOfRangeException otherwise. The default
 * constructor leaves width and height at 0 and units null. getXmpRepresentation emits only the
 * inner elements; the prefix and namespace handed to the base class name the structure.
 */
package com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.dimensions;

import com.belvovio.metadata.internal.core.common.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.core.common.engine.internal.xmpdimensions.DimensionsTags;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.basic.XmpReal;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.ComplexTypeBase;

public final class Dimensions extends ComplexTypeBase {
    private float width;
    private float height;
    private String units;

    public Dimensions() {
        super("stDim", "http://ns.adobe.com/xap/1.0/sType/Dimensions#");
    }

    /**
     * Rejects a negative width or height before assigning anything, then assigns through the
     * setters, which repeat the same check; units stays null until setUnits is called.
     */
    public Dimensions(float width, float height) {
        this();
        if (width < 0)
            throw new ArgumentOutOfRangeException("width", "Width could not be less than zero");

        if (height < 0)
            throw new ArgumentOutOfRangeException("height", "Height could not be less than zero");

        this.setWidth(width);
        this.setHeight(height);
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        if (value < 0)
            throw new ArgumentOutOfRangeException("value", "Width could not be less than zero");

        this.width = value;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float value) {
        if (value < 0)
            throw new ArgumentOutOfRangeException("value", "Height could not be less than zero");

        this.height = value;
    }

    public String getUnits() {
        return this.units;
    }

    public void setUnits(String value) {
        this.units = value;
    }

    @Override
    public String getXmpRepresentation() {
        TextBuilder out = new TextBuilder();
        XmpReal w = new XmpReal(this.width);
        XmpReal h = new XmpReal(this.height);

        // Width, height and units are written in this fixed order. The two numbers go through
        // XmpReal for their text form, while units is inserted as stored, so a null units is
        // passed to the formatter as null.
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{DimensionsTags.WIDTH, w.getXmpRepresentation(), (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{DimensionsTags.HEIGHT, h.getXmpRepresentation(), (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{DimensionsTags.UNITS, this.units, (char) 0xA});

        return out.toString();
    }
}
