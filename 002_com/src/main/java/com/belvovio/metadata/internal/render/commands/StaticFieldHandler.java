/*
 * Draws a border around a rectangle. The pen comes from the MarkerRegistry in the masked
 * object-table slot and the rectangle is decoded from the record's bits. Two further record
 * arguments are passed straight to drawBorder.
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
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.StaticFieldCommand;

public class StaticFieldHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        StaticFieldCommand staticCommand = (StaticFieldCommand) command;
        // Masking keeps the slot in 0..255, so an index of 300 selects slot 44; the slot must hold
        // a MarkerRegistry or the cast throws.
        Pen pen = PenConverter.convert((MarkerRegistry) renderContext.getObject(staticCommand.getIndex() & 255));
        Rectangle rect = RectangleConverter.toRectangle(staticCommand.getRectBits());
        // Compared with the rectangle-outline handler, this one adds getArg1 and getArg2 and calls
        // drawBorder instead of drawRectangle.
        renderContext.getCanvas().drawBorder(pen, rect, staticCommand.getArg1(), staticCommand.getArg2());
    }
}
