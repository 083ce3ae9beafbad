/*
 * Converts a ConstantCommand's value into a matrix with GraphicsConverter.convertMatrix and pushes
 * it on the render context, not on the canvas stack used by the duplicate handler.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.GraphicsConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.ConstantCommand;

public class ConstantPushHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        // Any record that is not a ConstantCommand throws ClassCastException before anything is
        // pushed, so the context is left unchanged.
        renderContext.push(GraphicsConverter.convertMatrix(((ConstantCommand) command).getValue()));
    }
}
