package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.LayoutContext;

import java.util.Iterator;

/**
 * Size is kept as a private copy of the available size given at construction.
 */
public class ElementGroup extends ContainerNode implements DeepCloneable {
    private final SizeF2 size;

    /**
     * Gets the size.
     *
     * @return The size.
     */
    @Override
    public SizeF2 getSize() {
        return this.size;
    }

    public ElementGroup(SizeF2 availableSize, Margin2 outerMargin, LayoutContext context) {
        super(availableSize.getWidth(), outerMargin, context);
        this.size = new SizeF2();
        // Copied so that later changes to the caller's size object do not resize the group.
        availableSize.copyTo(this.size);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object deepClone() {
        // Only the child references are added to the clone, not copies of them, so the children
        // are shared between the original and the clone.
        final ElementGroup clone = new ElementGroup(this.size, this.getMargin(), this.context);
        Iterator iterator = iterator();
        // Inherited iteration; a cursor shared with other loops would affect which children get
        // copied.
        while (iterator.hasNext()) {
            clone.add((DrawingElement) iterator.next());
        }
        return clone;
    }
}
