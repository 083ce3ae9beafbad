/*
 * Applies a word-spacing command by handing its spacing value unchanged to the canvas, with no
 * masking or conversion, unlike the rise and rendering-mode handlers.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.WordSpacingCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class WordSpacingOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        // The cast requires a WordSpacingCommand; any other record type fails with a
        // ClassCastException before the canvas is touched.
        WordSpacingCommand operator = (WordSpacingCommand) command;
        GraphicsCanvas g = context.getCanvas();
        g.setWordSpacing(operator.getWordSpacing());
    }
}
