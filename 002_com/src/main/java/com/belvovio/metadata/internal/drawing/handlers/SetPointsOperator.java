/*
 * Draws an open polyline on the context's metafile. The paint comes from the record's color value,
 * either as ARGB or as a TileArray resource. The record's coordinates and count become a point
 * array, and drawPolyline receives the paint and points.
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
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.PolylineOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

/**
 * Draws Polyline
 */
public class SetPointsOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        PolylineOperand pointsOp = (PolylineOperand) obj;
        // When isArgbColor is true the value is an ARGB color wrapped in an ImageBrush. Otherwise
        // it indexes a TileArray resource that BrushConverter turns into a paint.
        TransformablePaint paint = pointsOp.isArgbColor()
                ? new ImageBrush(ArgbColor.fromArgbValue(pointsOp.getColorValue()))
                : BrushConverter.toPaint((TileArray) context.getResource(pointsOp.getColorValue()));
        // The third argument is false here, while the polygon handler passes true. The coordinates
        // and count always travel together to PointConverter.
        PointF2[] points = PointConverter.toPoints(pointsOp.getCoordinates(), pointsOp.getCount(), false);
        // Unlike drawPolygon, drawPolyline receives only the paint and the points, with no stroke
        // or flag value.
        context.getMetafile().drawPolyline(paint, points);
    }
}
