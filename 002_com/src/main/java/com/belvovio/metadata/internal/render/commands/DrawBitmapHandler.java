/*
 * Handles a draw-bitmap command by stroking a path. It looks up two resources in the render
 * context: a MarkerRegistry, which is converted to a Pen, and a TileGrid, which is converted to a
 * GraphicsPath. It then has the canvas draw that path with that pen. Both lookups rely on the
 * context already holding objects of those types at the given indices, and any other type fails
 * the cast with a ClassCastException.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.MarkerRegistry;
import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.TileGrid;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.ImageDataConverter;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.PenConverter;
import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.DrawBitmapCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Pen;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Draws a path with a pen.
 */
public class DrawBitmapHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        DrawBitmapCommand drawBitmapCommand = (DrawBitmapCommand) command;

        // The pen index is cast to int rather than masked, so unlike the image index it is not
        // limited to 0–255.
        int drawPenIndex = (int) drawBitmapCommand.getPenIndex();
        MarkerRegistry penData = (MarkerRegistry) context.getResource(drawPenIndex);

        // Masking keeps only the low eight bits, so the index is always 0–255; for example 0x105
        // becomes 5.
        int imageDataIndex = drawBitmapCommand.getObjectIndex() & 0xff;
        TileGrid imageData = (TileGrid) context.getResource(imageDataIndex);

        Pen pen = PenConverter.convertPen(penData);
        // The converted path is the geometry that is stroked; no bitmap pixels are drawn by this
        // handler.
        GraphicsPath imagePath = ImageDataConverter.convertImageData(imageData);
        context.getCanvas().drawPath(pen, imagePath);
    }
}
