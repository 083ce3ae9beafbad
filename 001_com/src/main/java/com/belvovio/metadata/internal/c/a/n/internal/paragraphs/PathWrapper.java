/*
 * Wraps a text item so it can be scaled, moved, copied and added to a composite node through the
 * common transform interface. Location and size are read straight from the text item. Top and
 * bottom come from its position adjusted by the font's ascent and descent, so the position's y
 * acts as the baseline. Scaling replaces the wrapped item with a rebuilt one, while moving edits
 * the existing item in place.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.shaded.lib.documents.internal.graphics.Font2;
import com.belvovio.metadata.internal.drawing2.CompositeNode;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.shaded.lib.documents.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;

public class PathWrapper extends TransformBase {
    public PathWrapper(TextItem2 shape) {
        this.shape = shape;
    }

    private TextItem2 shape;

    /// <summary>
    /// Gets the bottom.
    /// </summary>
    @Override
    public float getBottom() {
        // Example: a position y of 100 with a font descent of 2 gives a bottom of 102.
        return getLocation().getY() + shape.getFont().getDescent();
    }

    /// <summary>
    /// Gets the location.
    /// </summary>
    @Override
    public PointF2 getLocation() {
        return shape.getPosition();
    }

    /// <summary>
    /// Gets the size.
    /// </summary>
    @Override
    public SizeF2 getSize() {
        return shape.getSize();
    }

    /// <summary>
    /// Gets the top.
    /// </summary>
    @Override
    public float getTop() {
        // Example: a position y of 100 with a font ascent of 8 gives a top of 92, above the
        // baseline.
        return getLocation().getY() - shape.getFont().getAscent();
    }

    /// <summary>
    /// Scales the specified coefficient.
    /// </summary>
    /// <param name="coef">The coefficient.</param>
    @Override
    public void scale(float coef) {
        // Factors within 1e-4 of one leave the item untouched.
        if (Math.abs(coef - 1.0F) < 1e-4) {
            return;
        }
        // Font size, item size and position are all multiplied by coef, so the position scales
        // about the origin: with coef 2, font size 12 at (50, 100) becomes font size 24 at (100,
        // 200).
        Font2 font = new Font2(shape.getFont().getSize() * coef, shape.getFont().getStyle(), shape.getFont().getFamily());
        SizeF2 size = new SizeF2(shape.getSize().getWidth() * coef, shape.getSize().getHeight() * coef);
        PointF2 pos = new PointF2(shape.getPosition().getX() * coef, shape.getPosition().getY() * coef);
        TextItem2 previous = shape;
        // Built from the scaled values plus the previous colors, text and horizontal scale. The
        // name and effect are then carried over from the previous item.
        shape =
                new TextItem2(font, previous.getFillColor(), previous.getStrokeColor(), pos.copy(), previous.getText(), size.copy(), previous
                        .getHorizontalScale());
        shape.setName(previous.getName());
        // The effect bounds scale in both position and size, in step with the text; a missing
        // effect stays null.
        shape
                .setEffect(previous.getEffect() == null
                                ? null
                                : new Effect(new RectangleF2(previous.getEffect().getBounds().getX() * coef,
                                previous.getEffect().getBounds().getY() * coef,
                                previous.getEffect().getBounds().getWidth() * coef,
                                previous.getEffect().getBounds().getHeight() * coef), previous.getEffect().getStyle()));
    }

    /// <summary>
    /// Moves the specified offset.
    /// </summary>
    /// <param name="offset">The offset.</param>
    @Override
    public void move(PointF2 offset) {
        if (offset.isEmpty()) {
            return;
        }
        // Only the position and the effect's location shift; the size, the font and the effect's
        // size stay the same.
        shape.setPosition(new PointF2(shape.getPosition().getX() + offset.getX(), shape.getPosition().getY() + offset.getY()));
        shape
                .setEffect(shape.getEffect() == null
                                ? null
                                : new Effect(new RectangleF2(shape.getEffect().getBounds().getX() + offset.getX(),
                                shape.getEffect().getBounds().getY() + offset.getY(),
                                shape.getEffect().getBounds().getWidth(),
                                shape.getEffect().getBounds().getHeight()), shape.getEffect().getStyle()));
    }

    /// <summary>
    /// Copies this instance.
    /// </summary>
    @Override
    public TransformBase copy()

    {
        // The copy carries character spacing, format, effect and name, plus the attributes copied
        // by copyProperties. Position and size go through copy(), while font and effect are passed
        // on as they are.
        TextItem2 result = new TextItem2(shape.getFont(),
                shape.getFillColor(),
                shape.getStrokeColor(),
                shape.getCharSpacing(),
                shape.getPosition().copy(),
                shape.getText(),
                shape.getSize().copy(),
                shape.getHorizontalScale());
        result.setEffect(shape.getEffect());
        result.setFormat(shape.getFormat());
        result.setName(shape.getName());
        copyProperties(shape, result);
        return new PathWrapper(result);
    }

    /// <summary>
    /// Accepts the specified node.
    /// </summary>
    /// <param name="node">The node.</param>
    @Override
    public void accept(CompositeNode node) {
        // Adds the current text item, which after a scale is the rebuilt one rather than the item
        // given to the constructor.
        node.addChild(shape);
    }
}
