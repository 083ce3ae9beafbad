/*
 * Draws a run of glyphs at positions carried in the command. execute resolves the font resource
 * and brush, optionally swaps in the command's matrix, converts the positions, then picks a
 * drawing path by flag bit 0x01: drawSpacedGlyphs draws characters through the canvas string call,
 * while drawGlyphs builds glyph outlines and fills them as paths. In both paths flag bit 0x04
 * anchors the whole run at the first position instead of one position per glyph.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.drawing.render.internal.objects.DecodeResult;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.objects.FontHandle;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters.GraphicsConverter;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.context.RenderTarget;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.Command;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.records.GlyphRunCommand;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GdiFontFamily;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PortableFont;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.geometry.PointConverter;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.imaging.drawing.render.internal.exceptions.RenderException;

import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.nio.charset.StandardCharsets;

public class GlyphRunOperator extends DrawStringHandler {
    @Override
    public void execute(Command command, RenderContext context, ImageSource imageSource)
            throws RenderException {
        GlyphRunCommand glyphRunCommand = (GlyphRunCommand) command;
        // Flag bit 0x02 selects vertical layout; it goes to the font conversion and to the spaced
        // path, which then offsets along Y instead of X.
        boolean vertical = (glyphRunCommand.getFlags() & 2) != 0;

        // Only the low byte of the font index is used, so 0x1FF resolves to resource 255.
        FontHandle fontHandle =
                (FontHandle) context.getResource(glyphRunCommand.getFontIndex() & 0xFF);

        PortableFont font = GraphicsConverter.convertStringFormat(fontHandle, vertical);
        BrushBase brush = resolveBrush(context, glyphRunCommand);

        // Apply matrix if present
        Matrix savedMatrix = null;
        // The transform is saved only when the command carries a matrix; restoring it in the
        // finally block keeps a thrown error from leaving later commands drawn under this run's
        // matrix.
        try {
            if (glyphRunCommand.getMatrixData() != null) {
                savedMatrix = context.getCanvas().getGraphicsState().getTransform();
                context.getCanvas().setTransform(
                        GraphicsConverter.convertMatrix(glyphRunCommand.getMatrixData()));
            }

            com.belvovio.metadata.internal.imaging.drawing.render.internal.ms.core.System.Drawing
                    .imagecodecs.vendor.imaging.core.PointFStruct[] glyphPoints =
                    glyphRunCommand.getPoints();
            // Every stored point is converted, but the command's glyph count is separate from this
            // array's length, so both drawing paths clamp against it.
            PointF[] data =
                    PointConverter.convert(
                            glyphPoints, 0, glyphPoints.length, false, false);
            String glyphString = glyphRunCommand.getText();

            if ((glyphRunCommand.getFlags() & 0x01) != 0) {
                drawSpacedGlyphs(context, glyphRunCommand, brush, font, vertical, glyphString, data);
            } else {
                drawGlyphs(context, glyphRunCommand, brush, font, glyphString, data);
            }
        } finally {
            // Restore matrix
            if (savedMatrix != null) {
                context.getCanvas().restoreTransform(savedMatrix);
            }
        }
    }

    /**
     * Treats the brush index as a packed ARGB value when the solid-color flag is set; otherwise
     * looks it up as a decoded brush resource and converts it.
     */
    private BrushBase resolveBrush(RenderContext context, GlyphRunCommand operator) {
        if (operator.isSolidColor()) {
            return new SolidBrush(ArgbColor.fromArgbInt(operator.getBrushIndex()));
        }
        DecodeResult decodeResult = (DecodeResult) context.getResource(operator.getBrushIndex());
        return BrushConverter.convertBrush(decodeResult);
    }

    private void drawSpacedGlyphs(
            RenderTarget context,
            GlyphRunCommand operator,
            BrushBase brush,
            PortableFont font,
            boolean vertical,
            String stringValue,
            PointF[] data) {
        // Every point handed to drawString is moved up by the scaled cell ascent, so a stored Y of
        // 100 with an ascent of 15 draws at Y 85.
        float fontScaleRatio = measureFontScale(font);
        if ((operator.getFlags() & 0x04) != 0) {
            // With no positions there is no data[0] to anchor the string, so the run is skipped.
            if (data.length == 0) {
                return;
            }
            // Whole string at the first position
            PointF par10 = new PointF(data[0].getX(), data[0].getY());
            par10.setY(par10.getY() - fontScaleRatio);
            context.getCanvas().drawString(stringValue, font, brush, par10);
            return;
        }

        GraphicsCanvas graphicsState = context.getCanvas();
        // The value computeOffset returns for zero and false is added to every character's X, or
        // to its Y when vertical, after the ascent shift.
        float spaceWidth = computeOffset(graphicsState, font, 0f, false);
        // The loop stops at the smallest of glyph count, position count and string length; with 5
        // glyphs, 3 points and 4 characters, 3 characters are drawn.
        int glyphCount =
                Math.min(Math.min(operator.getGlyphCount(), data.length), stringValue.length());
        for (int i = 0; i < glyphCount; i++) {
            PointF point = new PointF(data[i].getX(), data[i].getY() - fontScaleRatio);
            if (vertical) {
                point.setY(point.getY() + spaceWidth);
            } else {
                point.setX(point.getX() + spaceWidth);
            }
            graphicsState.drawString(stringValue.substring(i, i + 1), font, brush, point);
        }
    }

    private void drawGlyphs(
            RenderTarget context,
            GlyphRunCommand glyphRunCommand,
            BrushBase brush,
            PortableFont font,
            String stringValue,
            PointF[] data) {
        int[] date = toCharCodes(stringValue);
        // The codes from toCharCodes are passed as the int array to createGlyphVector together
        // with the target graphics' font render context.
        GlyphVector glyphs =
                PortableFont.getFontOrNull(font)
                        .createGlyphVector(context.getGraphics().getFontRenderContext(), date);
        GraphicsCanvas source = context.getCanvas();
        // Outlines are limited to the glyphs the vector holds, so a glyph count larger than the
        // string does not read past the vector.
        int outlineCount = Math.min(glyphRunCommand.getGlyphCount(), glyphs.getNumGlyphs());
        if ((glyphRunCommand.getFlags() & 4) != 0) {
            if (data.length == 0) {
                return;
            }
            PointF pointF = new PointF(data[0].getX(), data[0].getY());
            // All outlines get the same translation to the first point; each outline from a
            // GlyphVector already sits at its own position along the line, so the font's layout
            // spaces the run.
            for (int i = 0; i < outlineCount; i++) {
                Shape shape = glyphs.getGlyphOutline(i);
                GraphicsPath shape1 =
                        GraphicsPath.fromShape(
                                AffineTransform.getTranslateInstance(pointF.getX(), pointF.getY())
                                        .createTransformedShape(shape));
                source.fillPath(brush, shape1);
            }
            return;
        }

        // Per-glyph mode is further clamped by the number of positions, and each outline is
        // translated by its own stored point.
        int glyphCount = Math.min(outlineCount, data.length);
        for (int i = 0; i < glyphCount; i++) {
            PointF point = new PointF(data[i].getX(), data[i].getY());
            Shape shape = glyphs.getGlyphOutline(i);
            GraphicsPath shape1 =
                    GraphicsPath.fromShape(
                            AffineTransform.getTranslateInstance(point.getX(), point.getY())
                                    .createTransformedShape(shape));
            source.fillPath(brush, shape1);
        }
    }

    // Maps each character to its byte in the platform's default charset.
    private int[] toCharCodes(String stringValue) {
        // A single-byte charset maps each char to exactly one byte, so bytes and characters stay
        // aligned.
        byte[] originalBytes = stringValue.getBytes(StandardCharsets.ISO_8859_1);
        // Characters outside ISO-8859-1 encode as the replacement byte '?', giving code 0x3F; the
        // 0xFF mask turns each signed byte into 0 to 255, so 'é' yields 233 rather than -23.
        int[] charCodes = new int[stringValue.length()];
        for (int i = 0; i < stringValue.length(); i++) {
            charCodes[i] = originalBytes[i] & 0xFF;
        }
        return charCodes;
    }

    // Cell ascent scaled to the font size.
    private float measureFontScale(PortableFont font) {
        GdiFontFamily family = font.getFamily();
        int style = font.getStyle();
        // Cell ascent is in the family's design units, so it is scaled by size over em size: an
        // ascent of 1500 with an em of 2000 at size 20 gives 15.
        return family.getCellAscent(style)
                * font.getSize()
                / family.getEmSize(style);
    }
}
