/*
 * Layout stage whose createStage lets the base class build the stage drawable, then clips it with
 * the stored clip element before returning it.
 */
package com.belvovio.metadata.internal.layout;

public class ClipStageFilter extends LayoutStage {
    /**
     * Clip source given at construction; nothing in this class replaces it afterwards.
     */
    private com.belvovio.metadata.internal.vendor.engine.core.internal.model.ClipElement clipSource;

    public ClipStageFilter(com.belvovio.metadata.internal.vendor.engine.core.internal.model.ClipElement clipSource, com.belvovio.metadata.internal.vendor.engine.core.internal.model.StageElement layoutContext) {
        super(layoutContext);
        this.clipSource = clipSource;
    }

    @Override
    protected com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable createStage() {
        com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable node = super.createStage();
        ClipApplier.apply(node, this.clipSource, getGraphics());
        return node;
    }
}
