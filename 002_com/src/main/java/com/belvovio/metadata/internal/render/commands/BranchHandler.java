/*
 * Hands the record's branch target and flag to the canvas; the handler itself reads and writes
 * nothing else.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.BranchCommand;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;

public class BranchHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        BranchCommand branchCommand = (BranchCommand) command;
        // True maps to 1 and false to 0, matching the int parameter of branch; the transform
        // handler encodes its flag for setMatrix the same way.
        int i = branchCommand.isFlag() ? 1 : 0;
        renderContext.getCanvas().branch(branchCommand.getTarget(), i);
    }
}
