/*
 * Applies a rendering-mode command by passing its mode, reduced to the low 8 bits, to the canvas
 * text rendering mode; nothing is drawn.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.RenderingModeCommand;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class RenderingModeOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        RenderingModeCommand operator = (RenderingModeCommand) command;
        // Masking yields 0 to 255, so a signed byte value of -1 reaches the canvas as 255.
        int renderMode = operator.getRenderingMode() & 0xFF;
        context.getCanvas().setTextRenderingMode(renderMode);
    }
}
