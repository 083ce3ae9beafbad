/*
 * A shape handler that never builds a fill, because createFill returns null for any node, and
 * whose finish step does nothing.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrNode;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.FillStyle;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.rendering.RenderContext;

public class NullHandler extends ShapeHandler
{

    @Override
    protected FillStyle createFill(CdrNode objectsNode, RenderContext renderContext)
    {
        // The node and the render context are both ignored, so the result does not depend on
        // input.
        return null;
    }

    @Override
    public void finish(RenderContext renderContext, CdrNode objectsNode)
    {
    }
}
