/*
 * Sets the canvas transform from a TileArray record. Its transform is converted to a canvas matrix
 * and handed to setMatrix together with the record's flag encoded as an int.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.GraphicsConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.TileArray;

public class BoolJumpHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        TileArray tileArrayCommand = (TileArray) command;
        // The boolean flag becomes 1 for true and 0 for false because setMatrix takes it as an
        // int.
        int i = tileArrayCommand.isFlag() ? 1 : 0;
        renderContext.getCanvas().setMatrix(GraphicsConverter.convertMatrix(tileArrayCommand.getTransform()), i);
    }
}
