/*
 * Renders a text operation either as strings or as filled glyph outlines. apply resolves a font
 * record at the masked record index into a FontFace, builds the paint from either a constant color
 * or a mask record, optionally hands the renderer a matrix built from the operation's matrix data,
 * decodes the glyph positions and then picks one of two drawing routines by flag bit 1. The
 * transform state is copied before that change and restored in a finally block, so it comes back
 * even when drawing throws. Both routines place characters at the decoded points, or all from the
 * first point when flag bit 4 is set.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.RenderContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.BrushConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.ValueConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.ChannelRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.MaskRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.TextObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.PointArrayReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.imaging.PathPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFace;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFamily;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.nio.charset.StandardCharsets;

/**
 * Text draw operation handler.
 */
public class TextDrawHandler extends OffsetAdjustHandler {

    /**
     * Reads bits 1, 2 and 4 of the same flags value: bit 2 selects vertical layout, bit 1 chooses
     * string drawing over outlines, and bit 4 anchors the text at the first point; flags 5 draws
     * strings from the first point, laid out horizontally.
     */
    @Override
    public void apply(PsdObject operation, PsdContext context, Metafile metafile) throws PsdFormatException {
        TextObject op = (TextObject) operation;
        // flag 2: vertical text
        boolean vertical = ((op.getFlags() & 2) != 0);
        int fontIndex = op.getRecordIndex() & 0xff;
        // The cast throws ClassCastException if a record other than a ChannelRecord occupies this
        // slot.
        ChannelRecord font = (ChannelRecord) context.getRecord(fontIndex);
        // The vertical flag goes into the FontFace conversion, so the layout direction is fixed
        // before any drawing.
        FontFace fontFace = ValueConverter.toStrokeStyle(font, vertical);
        PaintBase shape = createShape(context, op);
        // state stays null unless the operation carries matrix data, which tells the finally block
        // whether there is anything to restore.
        AffineMatrix state = null;
        try {
            // apply world transform
            if (op.getMatrixData() != null) {
                // The current transform state is copied before the matrix is applied; restoring
                // from this copy undoes the operation's matrix after drawing.
                state = context.getRenderer().getTransformState().copy();
                AffineMatrix m = ValueConverter.toBounds(op.getMatrixData());
                // This call sits inside the try, so any failure after it still reaches the restore
                // below.
                context.getRenderer().setBrush(m);
            }
            // enumerate points
            PathPoint[] pts = op.getPathPoints();
            // Every path point, from index 0 to the array length, is decoded; character i later
            // reads points[i].
            PointF[] points = PointArrayReader.readPoints(pts, 0, pts.length, false, false);
            // read string value
            String value = op.getText();
            // flag 1: draw as strings, otherwise as glyph outlines
            if ((op.getFlags() & 1) != 0) {
                drawSpacedGlyphs(context, op, shape, fontFace, vertical, value, points);
            } else {
                // draw glyphs
                drawGlyphOutlines(context, op, shape, fontFace, value, points);
            }
        } finally {
            if (state != null) {
                context.getRenderer().restoreTransform(state);
            }
        }
    }

    /**
     * Chooses the paint for the text: a constant color maps the color index through
     * Color2.toEnumValue, otherwise the same index selects a MaskRecord that BrushConverter turns
     * into a paint. The color index is used unmasked in both cases.
     */
    private PaintBase createShape(PsdContext context, TextObject op) {
        PaintBase shape;
        if (op.isConstantColor()) {
            shape = new ConstantPath(Color2.toEnumValue(op.getColorIndex()));
        } else {
            // map brush
            shape = BrushConverter.convertBrush((MaskRecord) context.getRecord(op.getColorIndex()));
        }
        return shape;
    }

    /**
     * Draws text through drawString. With flag bit 4 the whole string is drawn once at the first
     * point; otherwise character i is drawn alone at points[i], shifted by one offset computed
     * once by the inherited computeOffset and added to y for vertical text or to x for horizontal
     * text. Both branches lift y by the scaled ascent from measureFontScale. points and value must
     * each hold at least charCount entries, or indexing throws.
     */
    private void drawSpacedGlyphs(RenderContext renderContext, TextObject operation,
                                  PaintBase shape, FontFace fontFace, boolean vertical,
                                  String value, PointF[] points) {
        // measure font height
        float fontEm = measureFontScale(fontFace);

        // flag 4: draw everything at the first point
        if ((operation.getFlags() & 4) != 0) {
            // draw entire string as a whole
            PointF point = new PointF(points[0].getX(), points[0].getY());
            // adjust measured font height
            point.setY(point.getY() - fontEm);
            // draw entire string
            renderContext.getRenderer().drawString(value, fontFace, shape, point);
        } else {
            // get renderer
            Renderer renderer = renderContext.getRenderer();
            // calc offset
            float offset = computeOffset(renderer, fontFace, 0, false);
            // draw glyphs
            for (int i = 0, cnt = operation.getCharCount(); i < cnt; i++) {
                // Example: point (100, 50) with fontEm 12 and offset 3 becomes (103, 38) for
                // horizontal text or (100, 41) for vertical text.
                PointF point = new PointF(points[i].getX(), points[i].getY() - fontEm);
                if (vertical) {
                    point.setY(point.getY() + offset);
                } else {
                    point.setX(point.getX() + offset);
                }

                // draw character by character
                renderer.drawString(value.substring(i, i + 1), fontFace, shape, point);
            }
        }
    }

    /**
     * Fills each glyph outline as a path instead of drawing text. Characters become Latin-1 byte
     * codes that are used directly as glyph codes of a GlyphVector built with the graphics' font
     * render context. Every outline is translated by a point and filled with the paint; the loops
     * read charCount glyphs, so charCount must not exceed the glyph vector's size.
     */
    private void drawGlyphOutlines(RenderContext renderContext, TextObject operation,
                                   PaintBase shape, FontFace fontFace, String value, PointF[] points) {
        // get glyph codes
        int[] glyphCodes = toCharCodes(value);

        // get font to get glyph outlines
        Font font = FontFace.toFont(fontFace);

        // create glyph vector
        GlyphVector glyphVector = font.createGlyphVector(renderContext.getGraphics().getFontRenderContext(), glyphCodes);

        // get renderer
        Renderer renderer = renderContext.getRenderer();

        // flag 4: draw everything at the first point
        if ((operation.getFlags() & 4) != 0) {
            // update first point location
            PointF point = new PointF(points[0].getX(), points[0].getY());
            // All glyphs share the first point; getGlyphOutline returns each outline at its own
            // position inside the vector, so the vector's advances spread the run out from that
            // point.
            for (int i = 0, cnt = operation.getCharCount(); i < cnt; i++) {
                // get corresponding glyph outline
                Shape outline = glyphVector.getGlyphOutline(i);
                // trasform glyph to point
                renderer.fillShape(shape, PsdPath.fromShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()).createTransformedShape(outline)));
            }
        } else {
            // draw glyphs
            for (int i = 0, cnt = operation.getCharCount(); i < cnt; i++) {
                // update point location
                PointF point = new PointF(points[i].getX(), points[i].getY());
                // get corresponding glyph outline
                Shape outline = glyphVector.getGlyphOutline(i);
                // trasform glyph to point
                renderer.fillShape(shape, PsdPath.fromShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()).createTransformedShape(outline)));
            }
        }
    }

    /**
     * Maps each character to an unsigned byte 0..255 taken from a single-byte charset.
     */
    private int[] toCharCodes(String value) {
        // A single-byte charset gives exactly one byte per character.
        byte[] buffer = value.getBytes(StandardCharsets.ISO_8859_1);
        int cnt = value.length();
        int[] charCodes = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            // Masking turns the signed byte back into 0..255: 'é' encodes to byte -23, which
            // becomes 233, while 'A' stays 65.
            charCodes[i] = buffer[i] & 0xff;
        }
        return charCodes;
    }

    /**
     * Returns the family ascent scaled to the face's em size: ascent times em size divided by the
     * family em height. For example ascent 1536, em height 2048 and em size 16 give 1536 * 16 /
     * 2048 = 12. The local named emHeight holds the ascent, not the em height.
     */
    private float measureFontScale(FontFace fontFace) {
        FontFamily family = fontFace.getFontFamily();
        int style = fontFace.getStyle();
        int emHeight = family.getAscent(style);
        return (emHeight * fontFace.getEmSize()) / family.getEmHeight(style);
    }
}
