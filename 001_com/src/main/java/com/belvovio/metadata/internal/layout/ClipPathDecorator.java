/*
 * Decorator that keeps the base class decoration and then applies the stored clip element to the
 * drawable it returns, using this decorator's graphics.
 */
package com.belvovio.metadata.internal.layout;

import com.belvovio.metadata.internal.vendor.engine.core.internal.pagelayout.DateValueFunction;

public class ClipPathDecorator extends DateValueFunction {
    private com.belvovio.metadata.internal.vendor.engine.core.internal.model.ClipElement clipSource;

    public ClipPathDecorator(com.belvovio.metadata.internal.vendor.engine.core.internal.model.ClipElement clipSource, com.belvovio.metadata.internal.vendor.engine.core.internal.model.DecoratedElement layoutContext) {
        super(layoutContext);
        this.clipSource = clipSource;
    }

    @Override
    public com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable decorate(com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable target) {
        // The base decoration runs first, so the clip is applied to the returned drawable rather
        // than to the undecorated target.
        com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable node = super.decorate(target);
        ClipApplier.apply(node, this.clipSource, getGraphics());
        return node;
    }
}
