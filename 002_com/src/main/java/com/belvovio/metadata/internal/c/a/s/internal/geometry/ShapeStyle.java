/*
 * Describes how a shape is painted: fill and line colours, an effect state, an outline flag, a
 * line width, and an optional shadow, glow and texture. Every object setter stores a copy of what
 * is passed rather than the caller's instance. copy builds a new style through those setters.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.Duplicable;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;

public final class ShapeStyle implements Duplicable {
    /**
     * Null is rejected only when it differs from the current value, so fill colour, line colour
     * and effect never become null.
     */
    public void setFillColor(FillColor value) {
        if (fillColor != value) {
            if (null == value) {
                throw new ArgumentNullException("value");
            }
            fillColor = value.copy();
        }
    }

    /**
     * Field initializers run before the constructor body, which then replaces this colour and the
     * line colour with new SolidColor instances.
     */
    private FillColor fillColor = new SolidColor(ColorUtil.fromRgb((79), (129), (189)));

    public void setLineColor(FillColor value) {
        if (lineColor != value) {
            if (null == value) {
                throw new ArgumentNullException("value");
            }
            lineColor = value.copy();
        }
    }

    private FillColor lineColor = new SolidColor(ColorUtil.fromRgb((56), (93), (138)));

    public void setEffect(ShapeState value) {
        if (effect != value) {
            if (null == value) {
                throw new ArgumentNullException("value");
            }
            effect = value.duplicate();
        }
    }

    private ShapeState effect = new ShapeState();

    public void setOutlined(boolean value) {
        outlined = value;
    }

    private boolean outlined;

    public void setLineWidth(int value) {
        lineWidth = value;
    }

    private int lineWidth;

    /**
     * Shadow, glow and texture accept null, which clears them.
     */
    public void setShadow(SeriesItem value) {
        if (shadow != value)
            shadow = (null != value) ? value.copy() : null;
    }

    private SeriesItem shadow;

    public void setGlow(GlowEffect value) {
        if (glow != value)
            glow = (value != null) ? value.copy() : null;
    }

    private GlowEffect glow;

    public void setTexture(TextureFill value) {
        if (value != texture)
            texture = (null != value) ? value.copy() : null;
    }

    private TextureFill texture;

    /**
     * Initializes a new instance of the ShapeStyle class.
     */
    public ShapeStyle() {
        this.fillColor = new SolidColor();
        this.lineColor = new SolidColor();
    }

    /**
     * Creates a copy of this style.
     *
     * @return Copy of this style.
     */
    public ShapeStyle copy() {
        // The fresh style holds its own colour and effect objects, so each setter copies the
        // source's value. A null shadow, glow or texture stays null.
        ShapeStyle ss = new ShapeStyle();
        ss.setFillColor(fillColor);
        ss.setLineColor(lineColor);
        ss.setEffect(effect);
        ss.setTexture(texture);
        ss.setOutlined(outlined);
        ss.setLineWidth(lineWidth);
        ss.setGlow(glow);
        ss.setShadow(shadow);
        return ss;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
