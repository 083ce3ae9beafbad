/*
 * Base of a chain of layout handlers. Each handler holds an optional parent and a LayoutState
 * shared along the chain, and by default passes an element up to its parent. Two static helpers
 * work on layout values without needing an instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.AttributeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.HyperlinkElement;

abstract class LayoutBase {
    protected final LayoutBase parent;
    protected final LayoutState context;

    public LayoutBase(LayoutBase parent, LayoutState context) {
        this.parent = parent;
        this.context = context;
    }

    /**
     * Sets the line height to the rounded Y of the element's bottom-right corner after its
     * transform, with the state's Y offset passed in. A null element, transform or state leaves
     * the state unchanged.
     */
    public static void applyTextStyle(LayoutElement element, LayoutState state) {
        if (element == null || element.getTransform() == null || state == null) {
            return;
        }

        state.setLineHeight(element.getTransform().transform(
                new PointF2(element.getBounds().getRight(), element.getBounds().getBottom()), state.getOffsetY()).getRounded()
                .getY());
    }

    public boolean process(LayoutElement element) {
        boolean handled = false;

        // With no parent the element counts as unhandled and false is returned.
        if (parent != null) {
            handled = parent.process(element);
        }

        return handled;
    }

    public static ContentElement createDefaultStyle() {
        ContainerNode container = new ContainerNode(new AttributeMap(), null);
        AttributeMap attributes = new AttributeMap();
        attributes.addAttribute(9, 1.0f);
        attributes.addAttribute(27, 2);
        container.add(new HyperlinkElement("", attributes, null));
        return container;
    }
}
