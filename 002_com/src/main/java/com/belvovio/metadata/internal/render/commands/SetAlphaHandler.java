/*
 * Handles a set-alpha command by reading its alpha value, keeping the low eight bits and passing
 * the result to the canvas as the current alpha.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.SetAlphaCommand;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Sets alpha.
 */
public class SetAlphaHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        SetAlphaCommand setAlphaCommand = (SetAlphaCommand) command;
        // The mask keeps alpha in 0–255; a raw value of -1 becomes 255 rather than staying
        // negative.
        int alpha = setAlphaCommand.getAlpha() & 0xff;

        context.getCanvas().setAlpha(alpha);
    }
}
