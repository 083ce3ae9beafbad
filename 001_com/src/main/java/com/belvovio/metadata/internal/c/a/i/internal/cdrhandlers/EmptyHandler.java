/*
 * Treats every node as needing no styling: both apply and finish are empty, so a node routed to
 * this handler draws nothing and leaves the render context unchanged.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrNode;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.rendering.RenderContext;

public class EmptyHandler extends StyleHandler
{
    @Override
    public void apply(RenderContext renderContext, CdrNode objectsNode)
    {
    }

    @Override
    public void finish(RenderContext renderContext, CdrNode objectsNode)
    {
    }
}
