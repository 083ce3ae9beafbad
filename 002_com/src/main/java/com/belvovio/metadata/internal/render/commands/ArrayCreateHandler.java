/*
 * Draws an open or closed polyline. The command is cast to its record type, and its index selects
 * an object-table entry in the render context that PenConverter turns into a pen. Its X and Y
 * arrays become points, and both go to one drawPolyline call on the canvas.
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
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.ArrayCreateCommand;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;

public class ArrayCreateHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        ArrayCreateCommand arrayCreateCommand = (ArrayCreateCommand) command;
        // Masking with 255 keeps only the low eight bits, so the slot is always 0 to 255; a stored
        // index of -1 reaches slot 255. The slot must hold a MarkerRegistry or the cast throws
        // ClassCastException.
        Pen pen = PenConverter.convert((MarkerRegistry) renderContext.getObject(arrayCreateCommand.getIndex() & 255));
        // The record's closed flag is passed as the third argument, unlike the polygon handler,
        // which always passes false.
        Point[] points = PointConverter.toPoints(arrayCreateCommand.getXs(), arrayCreateCommand.getYs(), arrayCreateCommand.isClosed());
        renderContext.getCanvas().drawPolyline(pen, points);
    }
}
