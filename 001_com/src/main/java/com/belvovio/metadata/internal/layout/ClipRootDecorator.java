/*
 * Root decorator that lets the base class produce the root drawable and then adds the stored clip
 * element to it.
 */
package com.belvovio.metadata.internal.layout;

public class ClipRootDecorator extends com.belvovio.metadata.internal.vendor.engine.core.internal.rendering.RootDecoratorBase {
    private com.belvovio.metadata.internal.vendor.engine.core.internal.model.ClipElement clipSource;

    public ClipRootDecorator(com.belvovio.metadata.internal.vendor.engine.core.internal.model.ClipElement clipSource, com.belvovio.metadata.internal.vendor.engine.core.internal.instructions.InstructionSet instructionSet) {
        super(instructionSet);
        this.clipSource = clipSource;
    }

    @Override
    public com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable decorateRoot(com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable target) {
        com.belvovio.metadata.internal.vendor.engine.core.internal.drawing.Drawable node = super.decorateRoot(target);
        // The clip is added only when the caller passed a null target. For a non-null target, the
        // result carries only the base decoration.
        if (target == null) {
            ClipApplier.apply(node, this.clipSource, getGraphics());
        }
        return node;
    }
}
