/*
 * Moves control to another position by passing the JumpCommand's target to the render context's
 * jump method. Unlike the branch handler, it goes to the context rather than the canvas and
 * carries no flag.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.JumpCommand;

public class JumpHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        // Any record that is not a JumpCommand fails the cast before jump is called.
        renderContext.jump(((JumpCommand) command).getTarget());
    }
}
