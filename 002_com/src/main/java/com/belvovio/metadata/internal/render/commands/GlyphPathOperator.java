/*
 * Fills a rectangle with a brush resolved from the command: an ARGB colour carried inline when the
 * solid-color flag is set, otherwise a decoded brush resource looked up by index and converted.
 * The rectangle data is converted to a floating-point rectangle and filled through the
 * two-argument canvas call.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.objects.DecodeResult;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.GlyphPathCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.RectangleF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class GlyphPathOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        GlyphPathCommand operator = (GlyphPathCommand) command;
        BrushBase brush;
        // The same brush field means two things: a packed ARGB colour in the solid case, and a
        // resource table index otherwise.
        if (operator.isSolidColor()) {
            brush = new SolidBrush(ArgbColor.fromArgbInt(operator.getBrushIndex()));
        } else {
            DecodeResult decodeResult =
                    (DecodeResult) context.getResource(operator.getBrushIndex());
            brush = BrushConverter.convertBrush(decodeResult);
        }

        // The raw rectangle data is converted before filling; unlike the text-matrix handler, no
        // scale factors are applied.
        RectangleF rect = RectangleConverter.convert(operator.getRectData());
        context.getCanvas().fillRectangle(brush, rect);
    }
}
