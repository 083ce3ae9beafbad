/*
 * Handles a draw-string command. It resolves an optional string-format resource, a font resource
 * and a brush (solid ARGB or converted BrushData), converts the command's rectangle, runs a
 * spacing step that may resize that rectangle, and then draws the text. The string format is
 * resolved first because its trimming bit decides vertical layout, and both font conversion and
 * the spacing step depend on that. With no format resource, the text is drawn through the
 * drawString overload that takes no StringFormat.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.BrushData;
import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.FontData;
import com.belvovio.metadata.internal.render.drawing.engine.internal.objects.StringFormatData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.GraphicsConverter;
import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.DrawStringCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PortableFont;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.RectangleF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.StringFormat;
import com.belvovio.metadata.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.render.drawing.engine.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Draws string.
 */
public class DrawStringHandler implements CommandHandler {
    private static int i = 0;

    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        DrawStringCommand drawStringCommand = (DrawStringCommand) command;

        // The format index is used unmasked; a null resource means no format, which later selects
        // the simpler drawString overload.
        StringFormatData stringFormatData = (StringFormatData) context.getResource(drawStringCommand.getFormatIndex());
        StringFormat stringFormat = stringFormatData != null ? GraphicsConverter.convertGraphicsState(stringFormatData)
                : null;

        // Bit value 2 of the trimming field marks vertical text; with no format the text is
        // treated as horizontal.
        boolean vertical = stringFormat != null && (stringFormat.getTrimming() & 2) != 0;

        // The font slot is the low eight bits of the object index, and the vertical flag is passed
        // into font conversion.
        FontData fontData = (FontData) context.getResource(drawStringCommand.getObjectIndex() & 0xff);
        PortableFont font = GraphicsConverter.convertStringFormat(fontData, vertical);

        BrushBase brush;
        // When solid, the brush index field holds the ARGB color itself.
        if (drawStringCommand.isBrushSolid()) // color
        {
            ArgbColor color = ArgbColor.fromArgbInt(drawStringCommand.getBrushIndex());
            brush = new SolidBrush(color);
        } else // list
        {
            // Otherwise the field is an unmasked resource index whose slot must hold BrushData.
            int listIndex = drawStringCommand.getBrushIndex();
            BrushData brushData = (BrushData) context.getResource(listIndex);
            brush = BrushConverter.convertBrush(brushData);
        }

        RectangleF rect = GeometryConverter.toRectangleF(drawStringCommand.getRectData());
        String str = drawStringCommand.getText();

        // Runs before drawing because it may change rect, which is the same object passed to
        // drawString below.
        adjustSpacing(context.getCanvas(), font, vertical, stringFormatData, stringFormat, rect);

        if (stringFormat != null) {
            context.getCanvas().drawString(str, font, brush, rect, stringFormat);
        } else {
            context.getCanvas().drawString(str, font, brush, rect);
        }
    }

    /**
     * Resizes the rectangle across the text flow. With format data, spacing comes from that data
     * and the generic typographic flag from the converted format. Without format data, spacing 0
     * and a non-generic format are assumed.
     */
    private void adjustSpacing(GraphicsCanvas canvas,
                               PortableFont font,
                               boolean vertical,
                               StringFormatData stringFormatData, StringFormat stringFormat,
                               RectangleF rect) {
        // The computed offset is not applied; delta stays zero.
        float delta = 0.0f;
        if (stringFormatData != null) {
            computeOffset(canvas, font, stringFormatData.getSpacing(),
                    stringFormat != null && stringFormat.isGenericTypographic());
        } else {
            computeOffset(canvas, font, 0, false);
        }
        // Vertical text grows the width and horizontal text grows the height.
        if (vertical) {
            rect.setWidth(rect.getWidth() + delta);
        } else {
            rect.setHeight(rect.getHeight() + delta);
        }
    }

    /**
     * Converts a spacing value into canvas units. The spacing is first reduced by one sixth unless
     * the format is generic typographic, and the remainder is multiplied by the scale FontResolver
     * derives from the font size, unit and canvas. For example, spacing 0.5 with a non-generic
     * format gives 0.5 - 0.1667 = 0.3333 times the scale, and spacing 0 with a non-generic format
     * gives -0.1667 times the scale.
     */
    protected float computeOffset(GraphicsCanvas canvas, PortableFont font, float spacing, boolean isGenericTypographic) {
        float transformedSpacing = spacing - (isGenericTypographic ? 0f : (1f / 6f));
        // A zero remainder returns early without computing a scale, as with spacing 1/6 on a
        // non-generic format or spacing 0 on a generic one.
        if (transformedSpacing == 0) {
            return 0;
        }
        float scale = FontResolver.getScale(font.getSize(), font.getUnit(), canvas);

        return transformedSpacing * scale;
    }
}
