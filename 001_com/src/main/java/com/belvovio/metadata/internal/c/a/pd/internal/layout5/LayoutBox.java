/*
 * Base class for a box placed during layout, taking its width, baseline and default height from a
 * LineInfo. The constructor also finds the nearest enclosing ContainerBase and copies its depth,
 * so the context's parent chain must be in place first. setMargin and setWrapWidth pass their
 * values on to the shared context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout5;

import com.belvovio.metadata.internal.c.a.pd.internal.border.ContainerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout6.LineInfo;

public abstract class LayoutBox {
    private LineInfo context;

    public LineInfo getContext() {
        return context;
    }

    private ContainerBase owner;

    public ContainerBase getOwner() {
        return owner;
    }

    private int width;
    private int height;
    private int depth;
    private int offset = 0;
    private int margin = 0;

    /**
     * Empty here, so calling it on a subclass that does not override it changes nothing.
     */
    public void arrange(LayoutBox currentBox, int currentY, int newLine) {
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getLineCount() {
        return context.getLineCount();
    }

    public void setWrapWidth(int value) {
        context.setWrapWidth(value);
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int value) {
        margin = value;
        context.setMargin(value);
    }

    public int getWidth() {
        return width;
    }

    /**
     * Margin plus width, e.g. margin 4 and width 100 give 104; getOuterHeight adds offset to
     * height in the same way.
     */
    public int getOuterWidth() {
        return margin + width;
    }

    public int getOuterHeight() {
        return offset + height;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public int getHeight() {
        return height;
    }

    private int baseline;

    public int getBaseline() {
        return baseline;
    }

    // Walks up the parent chain to the nearest enclosing container.
    private ContainerBase findOwner(LayoutNode node) {
        LayoutNode parent = node.getParent();
        if (parent == null)
            return null;
        // A null from castTo means the parent is not a container, and the search moves one level
        // further up.
        ContainerBase owner = ValueConverter.castTo(parent, ContainerBase.class);
        if (owner != null)
            return owner;
        return findOwner(parent);
    }

    public LayoutBox(LineInfo context) {
        depth = 0;
        owner = null;
        this.context = context;
        width = context.getWidth();
        baseline = context.getBaseline();

        // A style height of zero counts as unset, so a container line height of 18 becomes the box
        // height of 18.
        height = context.getStyle().getHeight();
        if (height == 0)
            height = context.getContainer().getLineHeight();

        owner = findOwner(context);
        // With no owning container, the depth comes from the page info at the root of the owner
        // tree.
        if (owner != null)
            depth = owner.getDepth();
        else
            depth = context.getOwnerTree().getRoot().getPageInfo().getDepth();
    }
}
