/*
 * Pushes a region entry on the render context. The entry is built from the record's value, two
 * rectangles decoded from the record and its count.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.Rectangle;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.SwitchCommand;

public class SwitchHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        SwitchCommand switchCommand = (SwitchCommand) command;
        // The two rectangle fields are decoded separately, A first and then B, and are passed to
        // pushRegion in that order after the value.
        Rectangle e = RectangleConverter.toRectangle(switchCommand.getRectBitsA());
        Rectangle e2 = RectangleConverter.toRectangle(switchCommand.getRectBitsB());
        int count = switchCommand.getCount();
        // Nothing goes to the canvas here; the entry is added to the context through pushRegion.
        renderContext.pushRegion(switchCommand.getValue(), e, e2, count);
    }
}
