/*
 * Handles a draw-ellipse command. It resolves a pen resource from the render context and converts
 * it to a Pen, converts the command's rectangle to a RectangleF, and passes both to the canvas
 * with the start and sweep angles.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.MarkerRegistry;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.PenConverter;
import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.DrawEllipseCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Pen;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.RectangleF;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.render.drawing.engine.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Draw ellipse.
 */
public class DrawEllipseHandler implements CommandHandler {

    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        DrawEllipseCommand drawEllipseCommand = (DrawEllipseCommand) command;

        // Only the low eight bits of the object index select the pen, which gives a slot from 0 to
        // 255.
        int drawPenIndex = drawEllipseCommand.getObjectIndex() & 0xff;
        MarkerRegistry penData = (MarkerRegistry) context.getResource(drawPenIndex);

        Pen pen = PenConverter.convertPen(penData);
        RectangleF rect = GeometryConverter.toRectangleF(drawEllipseCommand.getRect());

        // The start and sweep angles go through unchanged; the rectangle bounds the ellipse that
        // the canvas draws.
        context.getCanvas().drawEllipse(pen, rect, drawEllipseCommand.getStartAngle(), drawEllipseCommand.getSweepAngle());
    }
}
