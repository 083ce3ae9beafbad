/*
 * Handles a stroke-style command by reading an enabled flag and the start and end cap values from
 * the command and passing all three to the canvas in one setCapStyle call.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.SetStrokeStyleCommand;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Sets stroke style.
 */
public class SetStrokeStyleHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        SetStrokeStyleCommand setStrokeStyleCommand = (SetStrokeStyleCommand) command;

        // The boolean flag becomes an int, 1 for enabled and 0 otherwise, because setCapStyle
        // takes it as an int.
        int enabled = setStrokeStyleCommand.isEnabled() ? 1 : 0;
        int startCap = setStrokeStyleCommand.getStartCap();
        int endCap = setStrokeStyleCommand.getEndCap();
        // The argument order is start cap, end cap, then the enabled flag, which differs from the
        // order the values are read in.
        context.getCanvas().setCapStyle(startCap, endCap, enabled);
    }
}
