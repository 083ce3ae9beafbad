/*
 * Handles a rectangle fill that carries only an alpha value. It converts the command's rectangle
 * to a RectangleF, masks the alpha to eight bits and has the canvas fill the rectangle with that
 * alpha.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.SetFillColorCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.RectangleF;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.render.drawing.engine.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Fills a rectangle.
 */
public class SetFillColorHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        SetFillColorCommand setFillColorCommand = (SetFillColorCommand) command;
        RectangleF rect = GeometryConverter.toRectangleF(setFillColorCommand.getRect());
        // Only the low eight bits are kept, so alpha is always 0–255; for example 0x180 becomes
        // 128.
        int alpha = setFillColorCommand.getAlpha() & 0xff;

        // No brush or color resource is looked up; the canvas call receives only the alpha and the
        // rectangle.
        context.getCanvas().fillRect(rect, alpha);
    }
}
