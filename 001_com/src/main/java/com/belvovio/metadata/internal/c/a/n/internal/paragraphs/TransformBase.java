/*
 * Base for wrappers that let different drawing elements be scaled, moved, copied and added to a
 * composite node in the same way. It keeps a location, size, top and bottom, which subclasses
 * either set or replace by overriding the getters. Static helpers copy attribute entries from one
 * scene node to another.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.drawing2.Attribute2;
import com.belvovio.metadata.internal.drawing2.AttributeCollection;
import com.belvovio.metadata.internal.drawing2.CompositeNode;
import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;

public abstract class TransformBase {
    private float bottom;

    public float getBottom() {
        return bottom;
    }

    protected final void setBottom(float value) {
        bottom = value;
    }

    private PointF2 location = new PointF2();

    /**
     * Both accessors pass the value through copy(), so changing a returned point has no effect
     * until it is passed back through setLocation.
     */
    public PointF2 getLocation() {
        return location.copy();
    }

    protected final void setLocation(PointF2 value) {
        location = value.copy();
    }

    private SizeF2 size = new SizeF2();

    /**
     * Size follows the same rule as location: changes take effect through setSize.
     */
    public SizeF2 getSize() {
        return size.copy();
    }

    protected final void setSize(SizeF2 value) {
        size = value.copy();
    }

    private float top;

    public float getTop() {
        return top;
    }

    protected final void setTop(float value) {
        top = value;
    }

    /// <summary>
    /// Scales the specified coef.
    /// </summary>
    /// <param name="coef">The coef.</param>
    public abstract void scale(float coef);

    /// <summary>
    /// Moves the specified offset.
    /// </summary>
    /// <param name="offset">The offset.</param>
    public abstract void move(PointF2 offset);

    /// <summary>
    /// Copies this instance.
    /// </summary>
    public abstract TransformBase copy();

    /// <summary>
    /// Accepts the specified node.
    /// </summary>
    /// <param name="node">The node.</param>
    public abstract void accept(CompositeNode node);

    public static void copyEntries(AttributeCollection source,
                                   AttributeCollection target) {
        // Each source entry is written to the target with setAttribute under its key. Target
        // entries that the source lacks are left in place.
        for (Attribute2 item : source) {
            target.setAttribute(item.getKey(), item.getValue());

        }
    }

    public static void copyProperties(SceneNode source, SceneNode target)

    {
        // Copies the attribute collections returned by getChildren, not child nodes.
        copyEntries(source.getChildren(), target.getChildren());
    }
}
