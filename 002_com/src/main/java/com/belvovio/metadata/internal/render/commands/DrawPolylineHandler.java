/*
 * Handles a polyline command. It resolves a pen resource and converts it to a Pen, converts the
 * command's point data into an array of RectangleF through GeometryConverter, and has the canvas
 * draw the polyline from that array.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.MarkerRegistry;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.PenConverter;
import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.DrawPolylineCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Pen;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.RectangleF;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.render.drawing.engine.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Draws polyline.
 */
public class DrawPolylineHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        DrawPolylineCommand drawPolylineCommand = (DrawPolylineCommand) command;

        // The object index is masked to its low eight bits, so it names a pen slot between 0 and
        // 255.
        int drawPenIndex = drawPolylineCommand.getObjectIndex() & 0xff;
        MarkerRegistry penData = (MarkerRegistry) context.getResource(drawPenIndex);

        Pen pen = PenConverter.convertPen(penData);
        // Point data comes back as RectangleF values, and drawPolyline takes that array directly,
        // so no PointF conversion happens here.
        RectangleF[] rects = GeometryConverter.toRectangles(drawPolylineCommand.getPointData());

        context.getCanvas().drawPolyline(pen, rects);
    }
}
