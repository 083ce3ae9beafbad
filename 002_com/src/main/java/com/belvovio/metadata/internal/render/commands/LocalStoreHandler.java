/*
 * Sets the canvas clip. The Brush in the masked object-table slot is converted to a Region and
 * passed to setClip with a second value taken from the record's offset field.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.convert.RegionConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Region;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.objects.Brush;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.LocalStoreCommand;

public class LocalStoreHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        LocalStoreCommand localStoreCommand = (LocalStoreCommand) command;
        // The table slot must hold a Brush, which RegionConverter turns into the clip region; any
        // other type fails at the cast before the clip changes.
        Region region = RegionConverter.convert((Brush) renderContext.getObject(localStoreCommand.getIndex() & 255));
        // The offset is also reduced to 0..255 before it reaches setClip; for example -1 becomes
        // 255 and 260 becomes 4.
        int offset = localStoreCommand.getOffset() & 255;
        renderContext.getCanvas().setClip(region, offset);
    }
}
