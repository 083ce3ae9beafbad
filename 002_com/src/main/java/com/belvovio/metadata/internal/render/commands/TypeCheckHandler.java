/*
 * Fills a graphics path. The TileGrid in the masked object-table slot is converted to a
 * GraphicsPath and filled on the canvas, with a second value taken from the record's size.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.PathConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.objects.TileGrid;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.TypeCheckCommand;

public class TypeCheckHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        TypeCheckCommand typeCheckCommand = (TypeCheckCommand) command;
        // The index is masked to 0..255 and the slot must hold a TileGrid, otherwise the cast
        // throws before any conversion.
        GraphicsPath path = PathConverter.convert((TileGrid) renderContext.getObject(typeCheckCommand.getIndex() & 255));
        // Size is masked too, so it reaches fillPath in 0..255; for example a size of -1 becomes
        // 255 and 256 becomes 0.
        int size = typeCheckCommand.getSize() & 255;
        renderContext.getCanvas().fillPath(path, size);
    }
}
