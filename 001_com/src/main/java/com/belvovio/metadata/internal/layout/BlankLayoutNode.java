/*
 * Lays out an element with no content of its own. If the element has a style, it adds one styled
 * empty drawable to the container; if not, it adds nothing. In both cases it consumes every frame
 * the enumerator offers. resolveTarget builds the styled node. layoutLines chooses between that
 * node and a bare placeholder based on the container type, after prepareLayout has pushed the
 * element's style to the graphics.
 */
package com.belvovio.metadata.internal.layout;

import com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.ByteConverter;

public class BlankLayoutNode extends ShapeLayoutBase {
    public BlankLayoutNode(com.belvovio.metadata.internal.vendor.engine.core.internal.model.BlankElement layoutContext) {
        super(layoutContext);
    }

    @Override
    public com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.LayoutNode resolveTarget(com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutPosition position) {
        com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.LayoutNode node = new com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.LayoutNode();
        // Without a style, the node is returned exactly as created, with no styling applied.
        if (this.element.hasStyle()) {
            com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.NodeStyler.applyStyle(node, this.element.getStyle());
        }
        return node;
    }

    @Override
    public void layoutLines(com.belvovio.metadata.internal.vendor.engine.core.internal.iteration.Enumerator<com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutFrame> enumerator, com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.LayoutPosition position) {
        if (this.element.hasStyle()) {
            prepareLayout();
            // A plain flow container, but not a nested flow container, gets a fresh EmptyDrawable
            // styled here. Every other container receives the node from getTarget.
            if ((ByteConverter.isInstance(
                    this.container,
                    com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.FlowContainer.class))
                    && !(ByteConverter.isInstance(
                    this.container,
                    com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.NestedFlowContainer.class))) {
                com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.EmptyDrawable placeholder =
                        new com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.EmptyDrawable();
                com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.NodeStyler
                        .applyStyle(placeholder, this.element.getStyle());
                this.container.append(placeholder);
            } else {
                com.belvovio.metadata.internal.vendor.engine.core.internal.shapes.LayoutNode nodeBase = getTarget();
                this.container.append(nodeBase);
            }
        }
        // The remaining frames are read and dropped, so the enumerator ends at its end whether or
        // not a style was present.
        while (enumerator.hasNext()) {
            enumerator.next();
        }
    }

    @Override
    public void prepareLayout() {
        this.getGraphics()
                .setStyle(this.element.getStyle());
    }
}
