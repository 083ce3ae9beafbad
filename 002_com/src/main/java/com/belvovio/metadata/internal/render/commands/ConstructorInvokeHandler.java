/*
 * Fills a set of rectangles in one fillRectangles call on the canvas. The fill comes either from a
 * colour stored directly in the record or from a brush in the context's object table. The
 * rectangles are decoded from the record before the call.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.Color;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.Fill;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.Rectangle;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.graphics.SolidFill;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.objects.BrushRef;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Segment;

public class ConstructorInvokeHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        Segment segment = (Segment) command;
        Fill brush;
        // When the record is marked solid, the brush index field holds a colour value rather than
        // a table slot, so it is read as an ARGB int and no table lookup happens.
        if (segment.isSolid()) {
            brush = new SolidFill(Color.fromArgbInt(segment.getBrushIndex()));
        } else {
            // Here the index goes to getObject unmasked, unlike the pen handlers, and the slot
            // must hold a BrushRef or the cast throws.
            brush = BrushConverter.convert((BrushRef) renderContext.getObject(segment.getBrushIndex()));
        }
        // Rectangles are decoded only after the fill is built, so a bad brush slot fails before
        // this decoding runs.
        Rectangle[] rects = RectangleConverter.toRectangles(segment.getRectBitsIndex());
        renderContext.getCanvas().fillRectangles(brush, rects);
    }
}
