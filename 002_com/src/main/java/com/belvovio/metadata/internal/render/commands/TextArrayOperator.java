/*
 * Draws a text array in one canvas call. The brush is resolved from an inline ARGB value when the
 * solid-color flag is set, or from a decoded brush resource otherwise. The command's point data is
 * converted into floating-point points, and brush, points, a fill flag and the spacing value go to
 * the canvas together.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.objects.DecodeResult;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.TextArrayCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.geometry.PointConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class TextArrayOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        TextArrayCommand operator = (TextArrayCommand) command;
        BrushBase brush;
        if (operator.isSolidColor()) {
            brush = new SolidBrush(ArgbColor.fromArgbInt(operator.getBrushIndex()));
        } else {
            DecodeResult decodeResult =
                    (DecodeResult) context.getResource(operator.getBrushIndex());
            brush = BrushConverter.convertBrush(decodeResult);
        }

        // The boolean filled setting becomes the integer 1 or 0 that the canvas call takes.
        int fill = operator.isFilled() ? 1 : 0;
        // The point count is given to the converter separately from the raw data, using a
        // three-argument form that differs from the five-argument one the glyph-run handler uses.
        PointF[] points =
                PointConverter.convert(
                        operator.getPointData(), operator.getPointCount(), true);
        context.getCanvas().drawTextArray(brush, points, fill, operator.getSpacing());
    }
}
