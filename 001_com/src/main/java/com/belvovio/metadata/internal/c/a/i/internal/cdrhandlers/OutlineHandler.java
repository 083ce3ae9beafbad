/*
 * Draws outline nodes in two steps that share the strokeStyle field. attachShape converts an
 * outline shape into a fill style, keeps it, and writes that style's color value back onto the
 * node. apply later draws the kept style for an outline node. Until attachShape has stored a
 * style, apply does nothing, so attachShape must run first.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrOutline;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrNode;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrShape;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.cdrstyles.StyleConverter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.FillStyle;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.typeutils.ColorMath;

public class OutlineHandler extends StyleHandler
{
    /**
     * Set only by attachShape and kept across calls, so apply always draws the style of the last
     * outline attached to this instance.
     */
    private FillStyle strokeStyle;

    @Override
    public void apply(RenderContext renderContext, CdrNode objectsNode)
    {
        if(strokeStyle == null) return;
        if (!(objectsNode instanceof CdrOutline)) return;
        CdrOutline fillNode = (CdrOutline)objectsNode;
        // The visibility flag passed to draw is the inverse of the node's hidden flag, so a hidden
        // outline is drawn with false.
        renderContext.getCanvas().draw(strokeStyle, !fillNode.isHidden());

    }

    @Override
    public void attachShape(CdrShape shape, RenderContext renderContext)
    {
        CdrOutline strokeNode = ColorMath.cast(shape,CdrOutline.class);
        // A shape that is not an outline returns here and leaves any earlier stored style in
        // place.
        if (strokeNode == null) return;
        strokeStyle = StyleConverter.toFillStyle(strokeNode);
        strokeNode.setStyle(
                StyleConverter.toColorValue(strokeStyle)
        );
    }

    @Override
    public void finish(RenderContext renderContext, CdrNode objectsNode)
    {
    }
}
