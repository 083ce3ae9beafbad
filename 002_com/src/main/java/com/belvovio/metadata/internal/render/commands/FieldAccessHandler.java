/*
 * Outlines one rectangle. A pen is built from the MarkerRegistry in the masked object-table slot,
 * and the record's rectangle bits are decoded into a Rectangle. Both then go to drawRectangle.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.PenConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Pen;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.Rectangle;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.objects.MarkerRegistry;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.FieldCommand;

public class FieldAccessHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        FieldCommand fieldCommand = (FieldCommand) command;
        // Masking to 0..255 means an index such as 256 wraps to slot 0, so records can address
        // only the first 256 table entries.
        Pen pen = PenConverter.convert((MarkerRegistry) renderContext.getObject(fieldCommand.getIndex() & 255));
        // The rectangle is decoded after the pen, so a slot of the wrong type throws before the
        // rectangle bits are read.
        Rectangle rect = RectangleConverter.toRectangle(fieldCommand.getRectBits());
        renderContext.getCanvas().drawRectangle(pen, rect);
    }
}
