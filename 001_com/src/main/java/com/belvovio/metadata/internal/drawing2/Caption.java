/*
 * Holds a string anchored at one point; bounds code reads only that point, so the length of the
 * text never affects computed bounds.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;

import java.awt.geom.Point2D;

/**
 * Payload element for textual captions.
 *
 */
public class Caption extends SceneNode
{
    private PointF2 point = PointF2.ORIGIN.copy();
    private final String text;

    /**
     * Initializes a caption node.
     */
    public Caption(PointF2 position, String text)
    {
        // Copies the coordinates into its own point, so later changes to the argument do not move
        // the caption.
        position.copyTo(point);
        this.text = text;
    }

    public Caption(Point2D.Float point, String text)
    {
        this(PointF2.fromPoint2D(point), text);
    }

    @Override
    public void accept(ElementVisitor visitor)
    {
        visitor.visitCaption(this);
    }

    public PointF2 getPoint()
    {
        return point;
    }

    public void copyPointTo(PointF2 value)
    {
        // Writes the coordinates of value into this caption's point.
        value.copyTo(point);
    }

    public String getText()
    {
        return text;
    }

    public boolean isHidden()
    {
        // Text starting with an underscore marks the caption as hidden.
        return StringUtils.startsWith(text, "_");
    }
}
