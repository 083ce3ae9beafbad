/*
 * Unwinds the canvas by a count chosen from the ReturnCommand.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.ReturnCommand;

public class ReturnHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        ReturnCommand returnCommand = (ReturnCommand) command;
        // A void return and a return count of 5 both unwind 4; every other count is passed
        // through, so a count of 3 unwinds 3 and a count of 6 unwinds 6.
        if (returnCommand.isVoid()) {
            renderContext.getCanvas().unwind(4);
        } else if (returnCommand.getReturnCount() == 5) {
            renderContext.getCanvas().unwind(4);
        } else {
            renderContext.getCanvas().unwind(returnCommand.getReturnCount());
        }
    }
}
