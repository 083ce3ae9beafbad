/*
 * Sets the canvas text rise from the command, keeping only the low 8 bits of the stored rise.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.TextRiseCommand;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class TextRiseOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        TextRiseCommand operator = (TextRiseCommand) command;
        // The mask keeps the rise in 0 to 255, so -1 becomes 255 and 300 becomes 44; a negative
        // rise never reaches the canvas.
        context.getCanvas().setTextRise(operator.getRise() & 0xFF);
    }
}
