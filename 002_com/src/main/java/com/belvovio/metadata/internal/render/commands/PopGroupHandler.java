/*
 * Handles a pop-group command by masking the command's level to 0–255 and asking the canvas to pop
 * groups using that level minus one.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.PopGroupCommand;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Pops group from stack.
 */
public class PopGroupHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        PopGroupCommand popGroupCommand = (PopGroupCommand) command;

        int level = popGroupCommand.getLevel() & 0xff;

        // The canvas receives the level minus one, so level 1 becomes 0 and level 3 becomes 2; a
        // level of 0 reaches the canvas as -1.
        context.getCanvas().popGroup(level - 1);
    }
}
