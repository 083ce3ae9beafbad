/*
 * Handles a set-state command by converting the command's raw state value through
 * GraphicsConverter.fromValue and passing the converted state to the canvas.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.GraphicsConverter;
import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.SetStateCommand;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Sets state of the canvas.
 */
public class SetStateHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        SetStateCommand setStateCommand = (SetStateCommand) command;

        // The raw value is not handed to the canvas directly; fromValue maps it first, so the
        // canvas only sees the converted form.
        context.getCanvas().setState(GraphicsConverter.fromValue(setStateCommand.getStateValue()));
    }
}
