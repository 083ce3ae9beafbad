/*
 * Graphics2D subclass that draws into an Angle360Function target built from the image rectangle,
 * frame size and dpi. When drawing ends, resetColor hands back the EmfMetafile that target
 * produced.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Dimension;
import java.awt.Rectangle;

public final class ShapeBuilder extends RenderGraphics2D {
    ShapeBuilder(Rectangle imageRect, Dimension frameSize, Dimension dpi, GraphicsFactory factory) {
        super(new Angle360Function(imageRect, frameSize, dpi), factory);
    }

    /**
     * Detaches the render target, finishes it and returns the metafile it built.
     */
    public EmfMetafile resetColor() {
        Angle360Function renderTarget = (Angle360Function) target;
        // Clearing target before finishing detaches the builder from the finished target. A second
        // call finds target null and fails with NullPointerException.
        target = null;
        renderTarget.finish();
        return renderTarget.createMetafile();
    }
}
