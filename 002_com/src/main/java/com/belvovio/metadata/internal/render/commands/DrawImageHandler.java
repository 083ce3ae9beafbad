/*
 * Handles a fill command. It builds a brush, either a SolidBrush from a packed ARGB value or one
 * converted from a BrushData resource. It then resolves a Brush resource that holds path geometry,
 * converts it to a Region and has the canvas fill that region. The command's color-index field
 * carries either a color or a resource index, and isSolid decides which reading applies.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.Brush;
import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.BrushData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.PathConverter;
import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.DrawImageCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Region;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Fills the region of a path with a brush.
 */
public class DrawImageHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        DrawImageCommand drawImageCommand = (DrawImageCommand) command;

        BrushBase brush;
        // When solid, the color index field is the ARGB value itself and is not looked up.
        if (drawImageCommand.isSolid()) // color
        {
            ArgbColor color = ArgbColor.fromArgbInt(drawImageCommand.getColorIndex());
            brush = new SolidBrush(color);
        } else // list
        {
            // Otherwise the same field is an unmasked resource index, and the resource there must
            // be BrushData or the cast fails.
            int listIndex = drawImageCommand.getColorIndex();
            BrushData brushData = (BrushData) context.getResource(listIndex);
            brush = BrushConverter.convertBrush(brushData);
        }

        // The geometry slot is masked to 0–255, while the brush index above is not.
        int geometryIndex = drawImageCommand.getObjectIndex() & 0xff;
        Brush brushPath = (Brush) context.getResource(geometryIndex);

        // The Brush resource here is path data turned into a Region; it is not the brush used for
        // painting.
        Region region = PathConverter.convertPath(brushPath);
        context.getCanvas().fillRegion(brush, region);
    }
}
