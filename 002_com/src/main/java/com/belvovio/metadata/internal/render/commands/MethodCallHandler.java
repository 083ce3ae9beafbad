/*
 * Draws a path with a pen from the object table. The pen comes from the MarkerRegistry in the
 * masked slot, and the X and Y arrays become points with the third converter argument true.
 * drawPath receives them with the record's argument and a fixed 0.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.PenConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.geometry.PointConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Pen;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.Point;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.objects.MarkerRegistry;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.MethodCallCommand;

public class MethodCallHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        MethodCallCommand band = (MethodCallCommand) command;
        // The index is masked to 0..255; a slot that is not a MarkerRegistry throws at the cast.
        Pen pen = PenConverter.convert((MarkerRegistry) renderContext.getObject(band.getIndex() & 255));
        // Passing true here differs from the polygon and image handlers, which pass false, and
        // from the polyline handler, which passes the record's flag.
        Point[] points = PointConverter.toPoints(band.getXs(), band.getYs(), true);
        // The last argument is always 0 from this handler; only getArg varies with the record.
        renderContext.getCanvas().drawPath(pen, points, band.getArg(), 0);
    }
}
