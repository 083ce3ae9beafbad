/*
 * Draws a polygon record onto the render context's metafile. The paint comes either straight from
 * an ARGB value in the record or from a tile-array resource looked up by that same value. The
 * coordinates become a point array, and the stroke flag is turned into 0 or 1 before drawPolygon
 * receives everything.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.geometry.PointConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.objects.TileArray;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.PolygonOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

/**
 * Draws Polygon
 */
public class SetColorOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        PolygonOperand colorOp = (PolygonOperand) obj;
        // One color value field is read two ways. When isArgbColor is true it is an ARGB integer
        // wrapped in a solid ImageBrush. Otherwise it is a resource index whose TileArray
        // BrushConverter turns into a paint, and a resource of another type fails the cast.
        TransformablePaint paint = colorOp.isArgbColor()
                ? new ImageBrush(ArgbColor.fromArgbValue(colorOp.getColorValue()))
                : BrushConverter.toPaint((TileArray) context.getResource(colorOp.getColorValue()));
        // drawPolygon takes the stroke flag as an int, so true maps to 1 and false to 0.
        int stroke = colorOp.isStroke() ? 1 : 0;
        // The coordinates and their count go to PointConverter together. The third argument is
        // true here, while the polyline handler passes false.
        PointF2[] points = PointConverter.toPoints(colorOp.getCoordinates(), colorOp.getCount(), true);
        // The record's flag is passed through unchanged as the last argument.
        context.getMetafile().drawPolygon(paint, points, stroke, colorOp.getFlag());
    }
}
