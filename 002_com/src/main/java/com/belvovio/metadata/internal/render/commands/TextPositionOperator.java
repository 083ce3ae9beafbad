/*
 * Moves the canvas text position by the command's X and Y, telling the canvas through an integer
 * mode whether the move is relative; nothing is drawn.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.TextPositionCommand;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class TextPositionOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        TextPositionCommand operator = (TextPositionCommand) command;
        // The relative flag becomes mode 1, and mode 0 otherwise, the integer form that moveText
        // takes.
        int positionMode = operator.isRelativeMode() ? 1 : 0;
        context.getCanvas()
                .moveText(operator.getX(), operator.getY(), positionMode);
    }
}
