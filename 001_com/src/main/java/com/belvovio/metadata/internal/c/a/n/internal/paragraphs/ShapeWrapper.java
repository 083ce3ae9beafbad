/*
 * Wraps a slide frame so it can be scaled, moved, copied and added to a composite node through the
 * common transform interface. The frame's render context serves as the location and its render
 * options as the size. Its owner effect's bounds are kept in step with each scale or move. Top and
 * bottom are derived from that location and size rather than stored.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.drawing2.AttributeCollection;
import com.belvovio.metadata.internal.drawing2.CompositeNode;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.drawing2.SlideFrame;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.shaded.lib.documents.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;

public class ShapeWrapper extends TransformBase {
    private final SlideFrame shape;

    public ShapeWrapper(SlideFrame shape) {
        this.shape = shape;
    }

    /// <summary>
    /// Gets the bottom.
    /// </summary>
    @Override
    public float getBottom() {
        // Example: a location y of 40 and a height of 25 give 65.
        return getLocation().getY() + getSize().getHeight();
    }

    /// <summary>
    /// Gets the location.
    /// </summary>
    @Override
    public PointF2 getLocation() {
        return shape.getRenderContext();
    }

    /// <summary>
    /// Gets the size.
    /// </summary>
    @Override
    public SizeF2 getSize() {
        return shape.getRenderOptions();
    }

    /// <summary>
    /// Gets the top.
    /// </summary>
    @Override
    public float getTop() {
        return getLocation().getY();
    }

    public final boolean isBackground() {
        AttributeCollection attributes = shape.getChildren();
        // A frame with no attribute collection counts as not background.
        return attributes != null ? attributes.hasAttribute("IsBackground") : false;
    }

    /// <summary>
    /// Scales the specified coefficient.
    /// </summary>
    /// <param name="coef">The coefficient.</param>
    @Override
    public void scale(float coef) {
        // Factors within 1e-4 of one leave the frame and its owner unchanged.
        if (Math.abs(coef - 1.0F) < 1e-4) {
            return;
        }
        // Size and location are multiplied by coef about the origin: with coef 2, a size of 10 by
        // 4 at (3, 5) becomes 20 by 8 at (6, 10).
        shape.setRenderOptions(new SizeF2(getSize().getWidth() * coef, getSize().getHeight() * coef));
        shape.setRenderContext(new PointF2(getLocation().getX() * coef, getLocation().getY() * coef));
        // The owner effect is replaced by a new one with scaled bounds and the same style; a frame
        // without an owner skips this.
        if (shape.getOwner() != null) {
            PointF2 pos =
                    new PointF2(shape.getOwner().getBounds().getLocation().getX() * coef,
                            shape.getOwner().getBounds().getLocation().getY() * coef);
            SizeF2 size =
                    new SizeF2(shape.getOwner().getBounds().getSize().getWidth() * coef,
                            shape.getOwner().getBounds().getSize().getHeight() * coef);
            shape.setOwner(new Effect(new RectangleF2(pos, size), shape.getOwner().getStyle()));
        }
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
        // Moving shifts the location only; the frame size is not touched.
        shape.setRenderContext(new PointF2(getLocation().getX() + offset.getX(), getLocation().getY() + offset.getY()));
        if (shape.getOwner() != null) {
            PointF2 loc =
                    new PointF2(shape.getOwner().getBounds().getLocation().getX() + offset.getX(),
                            shape.getOwner().getBounds().getLocation().getY() + offset.getY());
            // The owner keeps its size, and only its location shifts by the offset.
            RectangleF2 owner = new RectangleF2(loc, shape.getOwner().getBounds().getSize());
            shape.setOwner(new Effect(owner, shape.getOwner().getStyle()));
        }
    }

    /// <summary>
    /// Copies this instance.
    /// </summary>
    @Override
    public TransformBase copy()

    {
        // Location and size go through copy(). The image data, name and owner are passed to the
        // new frame as they are, and copyProperties then copies the attributes.
        SlideFrame result = new SlideFrame(shape.getRenderContext().copy(),
                shape.getRenderOptions().copy(), shape.getImageData());
        result.setName(shape.getName());
        result.setOwner(shape.getOwner());
        copyProperties(shape, result);
        return new ShapeWrapper(result);
    }

    /// <summary>
    /// Accepts the specified node.
    /// </summary>
    /// <param name="node">The node.</param>
    @Override
    public void accept(CompositeNode node) {
        // Adds the wrapped frame itself, so later transforms on this wrapper change the node
        // already added.
        node.addChild(shape);
    }
}
