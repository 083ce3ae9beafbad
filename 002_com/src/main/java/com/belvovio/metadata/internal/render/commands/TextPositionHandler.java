/*
 * Sets the text offset in the canvas text state from the record's X and Y.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.TextPositionCommand;

public class TextPositionHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        TextPositionCommand textPositionCommand = (TextPositionCommand) command;
        // X and Y are forwarded unchanged, without the eight-bit masking that other handlers apply
        // to their index fields, and only the offset is changed.
        renderContext.getCanvas().getTextState().setTextOffset(textPositionCommand.getX(), textPositionCommand.getY());
    }
}
