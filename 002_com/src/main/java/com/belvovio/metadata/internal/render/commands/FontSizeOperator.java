/*
 * Applies a font-size command by writing its size into the render context itself rather than onto
 * the canvas, unlike the sibling handlers that keep their text state on the canvas.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.FontSizeCommand;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class FontSizeOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        // Any other command type passed in fails here with a ClassCastException.
        FontSizeCommand operator = (FontSizeCommand) command;
        context.setFontSize(operator.getFontSize());
    }
}
