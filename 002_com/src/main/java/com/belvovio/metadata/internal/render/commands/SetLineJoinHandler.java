/*
 * Handles a line-join command by reading the join value and miter limit from the command and
 * setting both on the canvas, join first and then miter limit.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.SetLineJoinCommand;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Sets line join and miter limit.
 */
public class SetLineJoinHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        SetLineJoinCommand setLineJoinCommand = (SetLineJoinCommand) command;

        // The join value is passed as a raw int, without masking or mapping to another type.
        int lineJoin = setLineJoinCommand.getLineJoin();
        float miterLimit = setLineJoinCommand.getMiterLimit();

        // Neither value is checked here, so whatever the command holds reaches the canvas
        // unchanged through two separate setters.
        context.getCanvas().setLineJoin(lineJoin);
        context.getCanvas().setMiterLimit(miterLimit);
    }
}
