/*
 * Handles a command that draws an image resource. It converts an ImageData resource to an
 * AbstractImage, optionally resolves a FillDescriptor resource into Effects, converts the
 * destination and source rectangles, and calls one of two canvas drawImage overloads. Without
 * effects, the image is drawn from the source rectangle into the destination rectangle. With
 * effects, it is drawn through three corner points and the effects are passed along.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.FillDescriptor;
import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.ImageData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.GraphicsConverter;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.DrawTextCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.AbstractImage;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.RectangleF;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.render.drawing.engine.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.effects.Effects;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Draws an image.
 */
public class DrawTextHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        DrawTextCommand drawTextCommand = (DrawTextCommand) command;

        // The image slot is the low eight bits of the object index, from 0 to 255.
        int imageIndex = drawTextCommand.getObjectIndex() & 0xff;
        ImageData imageData = (ImageData) context.getResource(imageIndex);
        AbstractImage image = ImageConverter.convertImage(imageData);

        // The fill index is unmasked; an empty slot yields null and leaves fill null, which
        // selects the plain overload below.
        int listIndex = drawTextCommand.getFillIndex();
        FillDescriptor fillDescriptor = (FillDescriptor) context.getResource(listIndex);
        Effects fill = null;
        if (fillDescriptor != null) {
            fill = GraphicsConverter.convertFill(fillDescriptor);
        }

        // Flags are passed to the canvas unchanged in both branches.
        int flags = drawTextCommand.getFlags();

        RectangleF destRect = GeometryConverter.toRectangleF(drawTextCommand.getDestRect());
        RectangleF srcRect = GeometryConverter.toRectangleF(drawTextCommand.getSrcRect());

        if (fill == null) {
            context.getCanvas().drawImage(image, srcRect, destRect, flags);
        } else {
            // Three corners of the rectangle: bottom-left, bottom-right, top-right.
            PointF[] destPoints = new PointF[]{
                    new PointF(srcRect.getLeft(), srcRect.getBottom()),
                    new PointF(srcRect.getRight(), srcRect.getBottom()),
                    new PointF(srcRect.getRight(), srcRect.getTop()),};

            // The three points come from the source rectangle, while the destination rectangle,
            // flags and effects are passed to the canvas as well.
            context.getCanvas().drawImage(image, destPoints, destRect, flags, fill);
        }
    }
}
