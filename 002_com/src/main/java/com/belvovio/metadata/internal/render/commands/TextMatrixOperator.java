/*
 * Fills a rectangle scaled by the command's X and Y factors. The command is read as a StreamReader
 * record. Its brush is an inline ARGB colour when the solid-color flag is set and a converted
 * brush resource otherwise. Its rectangle data is converted and split into position and size for
 * the canvas fill call, which also takes the two scale factors.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.objects.DecodeResult;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.StreamReader;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.RectangleF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class TextMatrixOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        // Any command routed here must be a StreamReader, or the cast throws a ClassCastException.
        StreamReader operator = (StreamReader) command;
        BrushBase brush;
        if (operator.isSolidColor()) {
            brush = new SolidBrush(ArgbColor.fromArgbInt(operator.getBrushIndex()));
        } else {
            DecodeResult decodeResult =
                    (DecodeResult) context.getResource(operator.getBrushIndex());
            brush = BrushConverter.convertBrush(decodeResult);
        }

        RectangleF rect = RectangleConverter.convert(operator.getRectData());
        // Unlike the glyph-path handler, the rectangle is passed as separate X, Y, width and
        // height so the six-argument fill overload can apply scaleX and scaleY as well.
        context
                .getCanvas()
                .fillRectangle(
                        brush,
                        rect.getX(),
                        rect.getY(),
                        rect.getWidth(),
                        rect.getHeight(),
                        operator.getScaleX(),
                        operator.getScaleY());
    }
}
