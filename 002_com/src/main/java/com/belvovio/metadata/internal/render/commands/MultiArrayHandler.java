/*
 * Draws a curve with a pen from the object table. Only the record's X array is converted, through
 * the toPoints overload that takes two booleans, both false here. drawCurve then receives the
 * points plus three record arguments.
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
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.MultiArrayCommand;

public class MultiArrayHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        MultiArrayCommand multiArrayCommand = (MultiArrayCommand) command;
        // The index is masked to 0..255, so for example 300 selects slot 44; the slot must hold a
        // MarkerRegistry.
        Pen pen = PenConverter.convert((MarkerRegistry) renderContext.getObject(multiArrayCommand.getIndex() & 255));
        // No Y array is read from the record, unlike every other point-drawing handler; both
        // boolean flags are fixed at false.
        Point[] points = PointConverter.toPoints(multiArrayCommand.getXs(), false, false);
        // The three record arguments are passed through unchanged, in the order getArg1, getArg2,
        // getArg3.
        renderContext.getCanvas().drawCurve(pen, points, multiArrayCommand.getArg1(), multiArrayCommand.getArg2(), multiArrayCommand.getArg3());
    }
}
