/*
 * Fills a glyph shape taken from the context's resource table. The brush comes either from an ARGB
 * value carried in the command or from a decoded brush resource. The font index selects a tile
 * grid resource, which is converted into a graphics path and filled on the canvas. Nothing is
 * drawn when that resource is absent.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.objects.DecodeResult;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.objects.TileGrid;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.converters.PathConverter;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.FontCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

public class FontOperator implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        FontCommand operator = (FontCommand) command;
        BrushBase brush = null;
        GraphicsPath gp = null;
        // When the solid-color flag is set, the brush index field holds the packed ARGB colour
        // itself rather than a resource index.
        if (operator.isSolidColor()) {
            brush = new SolidBrush(ArgbColor.fromArgbInt(operator.getBrushIndex()));
        } else {
            DecodeResult decodeResult =
                    (DecodeResult) context.getResource(operator.getBrushIndex());
            brush = BrushConverter.convertBrush(decodeResult);
        }

        // Only the low 8 bits of the font index are used, so an index of 0x105 looks up resource
        // 5.
        TileGrid tileGrid =
                (TileGrid) context.getResource(operator.getFontIndex() & 0xFF);
        // The brush has already been resolved by this point, so a missing tile grid still costs
        // that lookup but draws nothing.
        if (tileGrid == null) {
            return;
        }

        gp = PathConverter.convertImageData(tileGrid);
        // The fill mode is set to 1 on every converted path, whatever the command carries.
        gp.setFillMode(1);
        context.getCanvas().fillPath(brush, gp);
    }
}
