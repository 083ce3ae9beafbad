/*
 * Records one text drawing: position, string, font, color and an optional transform, kept as plain
 * fields and read through getters.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

final class TextDrawCommand
{
    float x;
    float y;
    String text;
    Font font;
    Color color;
    AffineTransform transform;
    
    TextDrawCommand(final float x, final float y, final String text, final Font font, final Color color, final AffineTransform transform) {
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
    
    public Point2D.Float getLocation() {
        // Builds a new point on each call, so callers cannot move the stored position.
        return new Point2D.Float(this.x, this.y);
    }
    
    public Font getFont() {
        return this.font;
    }
    
    public Color getColor() {
        return this.color;
    }
    
    public AffineTransform getTransform() {
        // Returns a copy of the transform, or null when none was given; the font and color are
        // returned as stored.
        if (this.transform != null) {
            return (AffineTransform)this.transform.clone();
        }
        return null;
    }
}
