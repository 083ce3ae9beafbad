/*
 * Builds the fill style for a rectangle node from its width and height. Any other kind of node
 * gets null, and the finish step does nothing.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrNode;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrRectangle;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.cdrgeometry.GeometryFactory;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.cdrstyles.StyleConverter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.FillStyle;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.typeutils.ColorMath;

public class RectangleHandler extends ShapeHandler
{
    @Override
    protected FillStyle createFill(CdrNode node, RenderContext renderContext)
    {
        CdrRectangle rect = ColorMath.cast(node,CdrRectangle.class);
        if (rect == null) return null;
        // Only the width and height reach GeometryFactory, so the node's fill plays no part here.
        // For example, a 10 by 4 rectangle becomes geometry of that size, and that geometry is
        // then converted to a FillStyle.
        return StyleConverter.toFillStyle(GeometryFactory.create(rect.getWidth(),rect.getHeight()));
    }

    @Override
    public void finish(RenderContext renderContext, CdrNode objectsNode)
    {
    }
}
