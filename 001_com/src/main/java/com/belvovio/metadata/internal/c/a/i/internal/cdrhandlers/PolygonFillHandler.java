/*
 * Builds the fill style for a polygon node. The node's points become geometry, together with its
 * closed flag. If the node carries a CdrFillStyle, that fill is applied to the geometry. The
 * result is then converted to a FillStyle. Null is returned when the node is not a polygon, has no
 * points, or the geometry ends up null.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrNode;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrPolygon;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.objects.CdrFillStyle;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.cdr.types.CdrPoint;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.cdrgeometry.GeometryFactory;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.cdrstyles.StyleConverter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.FillStyle;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.typeutils.ColorMath;

public class PolygonFillHandler extends ShapeHandler {
    @Override
    protected FillStyle createFill(CdrNode objectsNode, RenderContext renderContext) {
        GeometryFactory fillStyle = null;
        CdrPolygon objectsPlyg = ColorMath.cast(objectsNode, CdrPolygon.class);
        if (objectsPlyg == null) {
            return null;
        } else {
            CdrPoint[] points = objectsPlyg.getPoints();

            // A null point array and an empty one are treated alike: no geometry is built and no
            // fill is produced.
            if (points == null) {
                return null;
            } else if (points.length == 0) {
                return null;
            } else {
                fillStyle = GeometryFactory.create(points, objectsPlyg.getClosed());
                // The fill is applied only when the node's fill is a CdrFillStyle; any other fill
                // leaves the plain geometry to be converted.
                if (ColorMath.isOfType(objectsPlyg.getFill(), CdrFillStyle.class))
                    fillStyle = StyleConverter.applyFill((CdrFillStyle) objectsNode.getFill(), fillStyle);

                // Applying the fill may yield null, in which case the method falls through to the
                // final null return.
                if (fillStyle != null) {
                    return StyleConverter.toFillStyle(fillStyle);
                }
            }
        }
        return null;
    }

    @Override
    public void finish(RenderContext renderContext, CdrNode objectsNode) {
    }
}
