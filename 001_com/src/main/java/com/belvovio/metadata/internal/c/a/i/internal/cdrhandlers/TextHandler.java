/*
 * Turns a text node straight into a fill style through StyleConverter, and returns null for any
 * node that is not text; finish does nothing.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrText;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrNode;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.cdrstyles.StyleConverter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.FillStyle;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.typeutils.ColorMath;

public class TextHandler extends ShapeHandler
{
    @Override
    protected FillStyle createFill(CdrNode node, RenderContext renderContext)
    {
        CdrText objectsText = ColorMath.cast(node,CdrText.class);
        if (objectsText == null) return null;
        // Unlike the polygon and rectangle handlers, no geometry is built first; the text node
        // itself is handed to the converter.
        return StyleConverter.toFillStyle(objectsText);
    }

    @Override
    public void finish(RenderContext renderContext, CdrNode objectsNode)
    {
    }
}
