/*
 * Draws a polygon with a pen taken from the context's object table, in the same steps as the
 * polyline handler. It always converts points with the third argument false and calls drawPolygon
 * instead of drawPolyline.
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
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.ArrayInitCommand;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;

public class ArrayInitHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        ArrayInitCommand arrayInitCommand = (ArrayInitCommand) command;
        // Only the low eight bits of the index pick the slot, in the range 0 to 255. A slot
        // holding anything other than a MarkerRegistry makes the cast throw.
        Pen pen = PenConverter.convert((MarkerRegistry) renderContext.getObject(arrayInitCommand.getIndex() & 255));
        // The third argument is fixed at false here, whatever the record holds.
        Point[] points = PointConverter.toPoints(arrayInitCommand.getXs(), arrayInitCommand.getYs(), false);
        renderContext.getCanvas().drawPolygon(pen, points);
    }
}
