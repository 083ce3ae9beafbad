/*
 * Composite node carrying a size, an order value and a hidden flag. Incoming sizes are copied into
 * the node's own SizeF2. accept brackets the children between visitStart and visitEnd.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.text.foundation.NumericUtils;

public class SizedNode extends CompositeNode {

    private static final int DEFAULT_ORDER = 0;
    private SizeF2 size = SizeF2.Empty.copy();
    private int order = DEFAULT_ORDER;
    private boolean hidden = false;

    public SizedNode(float width, float height) {
        this(new SizeF2(width, height), DEFAULT_ORDER);
    }

    public SizedNode(SizeF2 size, int order) {
        size.copyTo(this.size);
        this.order = order;
    }

    public SizeF2 getSize() {
        return size;
    }

    public void setSize(SizeF2 value) {
        value.copyTo(size);
    }

    /**
     * Gets the width.
     */
    public float getWidth() {
        return size.getWidth();
    }

    /**
     * Gets the height.
     */
    public float getHeight() {
        return size.getHeight();
    }

    /**
     * Rounds the width to an int through NumericUtils.round; getRoundedHeight does the same for
     * the height.
     */
    public int getRoundedWidth() {
        return NumericUtils.round(getWidth());
    }

    public int getRoundedHeight() {
        return NumericUtils.round(getHeight());
    }

    public int getOrder() {
        return order;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitStart(this);
        // A VisitorException from a child still gets visitEnd before it is rethrown, so start and
        // end calls stay paired; any other exception skips visitEnd.
        try {
            super.accept(visitor);
        } catch (VisitorException ex) {
            visitor.visitEnd(this);
            throw ex;
        }
        visitor.visitEnd(this);
    }

    /**
     * Public entry point to the package-private dispose inherited through the node hierarchy.
     */
    public void dispose3() {
        this.dispose();
    }
}
