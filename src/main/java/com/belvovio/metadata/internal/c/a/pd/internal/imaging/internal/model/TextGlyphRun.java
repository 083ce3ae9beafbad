/*
 * One run of text to draw, with a position, string, font, color and optional transform. Location
 * and transform are handed out as new objects, so callers cannot change them through the getters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class TextGlyphRun {
    float x;
    float y;
    String text;
    Font font;
    Color color;
    AffineTransform transform;

    public TextGlyphRun(float x, float y, String text, Font font, Color color, AffineTransform transform) {
        super();
        this.x = x;
        this.y = y;
        this.text = text;
        this.font = font;
        this.color = color;
        this.transform = transform;
    }

    public String getText() {
        return this.text;
    }

    /**
     * A new point is built on each call, so changing it does not move the run.
     */
    public Point2D.Float getLocation() {
        return new Point2D.Float(this.x, this.y);
    }

    public Font getFont() {
        return this.font;
    }

    public Color getColor() {
        return this.color;
    }

    public AffineTransform getTransform() {
        // A clone is returned so the stored transform stays unchanged, and null means no transform
        // was given.
        return this.transform != null ? (AffineTransform) this.transform.clone() : null;
    }
}
