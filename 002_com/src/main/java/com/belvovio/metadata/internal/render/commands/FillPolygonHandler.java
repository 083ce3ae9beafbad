/*
 * Handles a polygon fill. It chooses a brush, either a SolidBrush built from the ARGB value in the
 * command or one converted from a BrushData resource. It then turns the command's separate x and y
 * arrays into PointF values and has the canvas fill the polygon they outline.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.BrushData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.FillPolygonCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.render.drawing.engine.internal.geometry.PointConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Fills polygon.
 */
public class FillPolygonHandler implements CommandHandler {
    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        FillPolygonCommand fillPolygonCommand = (FillPolygonCommand) command;

        BrushBase brush;
        // The color index field is read as a packed ARGB color when the command is solid.
        if (fillPolygonCommand.isSolid()) // color
        {
            ArgbColor color = ArgbColor.fromArgbInt(fillPolygonCommand.getColorIndex());
            brush = new SolidBrush(color);
        } else // list
        {
            // Non-solid commands reuse the field as an unmasked resource index whose slot must
            // hold BrushData, or the cast fails.
            int listIndex = fillPolygonCommand.getColorIndex();
            BrushData brushData = (BrushData) context.getResource(listIndex);
            brush = BrushConverter.convertBrush(brushData);
        }

        // PointConverter pairs the x and y arrays by position, and the third argument is passed as
        // false here.
        PointF[] points = PointConverter.toPoints(fillPolygonCommand.getXs(), fillPolygonCommand.getYs(), false);
        context.getCanvas().fillPolygon(brush, points);
    }
}
