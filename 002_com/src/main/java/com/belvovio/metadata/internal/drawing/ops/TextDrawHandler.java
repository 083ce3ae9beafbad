/*
 * Replays a text record by drawing its string either as font text or as filled glyph outlines. The
 * handler reads the font object by the low byte of the record's object id, builds a font factory
 * that knows about vertical layout, and resolves a brush. When the record carries a matrix, it
 * multiplies that matrix onto the target transform and restores the saved transform afterwards.
 * Flag bit 1 picks string drawing over outline drawing, and flag bit 4 picks one shared position
 * over one position per glyph.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.FontFactory;
import com.belvovio.metadata.internal.awt.colors.FontRegistry;
import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.text.GlyphIndexData;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.BrushObject;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.FontObject;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.DrawTextOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.ByteCodec;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.BrushConverter;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PrimitiveConverter;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.nio.charset.StandardCharsets;

/// <summary>
/// Defines the algorithms to render a text string at the specified positions
/// with the specified font object.
/// </summary>
public class TextDrawHandler extends ShowTextOp {


    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        DrawTextOp text = (DrawTextOp) operation;
        // Flag value 2 marks vertical text; with flags 0x6, vertical layout and the
        // single-position mode are both on.
        boolean isVertical = (text.getFlags() & 2) != 0;
        FontObject font = (FontObject) player.getObject((int) (text.getObjectId() & 0xFF));
        FontFactory fontFactory = PrimitiveConverter.convertFontStyle(font, isVertical);
        TransformedPaint brush = resolveFont(player, text);
        // This stays null when the record has no matrix, which tells the finally block there is
        // nothing to restore.
        AffineMatrix prevMatrix = null;
        try {
            if (text.getMatrix() != null) {
                prevMatrix = player.getTarget().getState().getTransform();
                // The record's matrix is multiplied onto the current transform rather than
                // replacing it, so the text keeps the transform already in effect.
                player.getTarget().multiplyTransform(PrimitiveConverter.toFontSettings(text.getMatrix()));
            }
            GlyphIndexData[] indexData = text.getGlyphPositions();
            // Every glyph position is decoded with both codec flags false, giving one point per
            // position entry.
            FloatPoint screenPoints[] = ByteCodec.toPointRange(indexData, 0, indexData.length, false, false);
            String textData = text.getText();
            if ((text.getFlags() & 1) != 0) {
                drawCharsAligned(player, text, brush, fontFactory, isVertical, textData, screenPoints);
            } else {
                drawGlyphOutlines(player, text, brush, fontFactory, textData, screenPoints);
            }
        } finally {
            // Restoring in finally puts the saved transform back even when drawing throws.
            if (prevMatrix != null)
                player.getTarget().setTransform(prevMatrix);
        }
    }

    /**
     * Returns the brush for the text. When the record marks a solid colour, the brush id itself is
     * read as an ARGB value; otherwise the id selects a brush object from the player's table,
     * without byte masking.
     */
    private TransformedPaint resolveFont(GraphicsPlayer player, DrawTextOp text) {
        TransformedPaint brush;
        if (text.isSolidColor())
            brush = new SolidBrush(Color2.fromArgb(text.getBrushId()));
        else {
            BrushObject brushData = (BrushObject) player.getObject(text.getBrushId());
            brush = BrushConverter.convertBrush(brushData);
        }
        return brush;
    }

    /**
     * Draws the text with the font, either as one string at the first position
     * or one character at each position.
     */
    private void drawCharsAligned(CanvasRenderer player, DrawTextOp text, TransformedPaint brush, FontFactory fontFactory, boolean isVertical, String textData, FloatPoint[] screenPoints) {
        // Every point drawn below is moved up by the scaled cell ascent from computeBaseline.
        float styleHeight = computeBaseline(fontFactory);
        // With flag 4 the whole string goes to the first point, so screenPoints needs at least one
        // entry.
        if ((text.getFlags() & 4) != 0) {
            FloatPoint point = new FloatPoint(screenPoints[0].getX(), screenPoints[0].getY());
            point.setY(point.getY() - styleHeight);
            player.getTarget().drawString(textData, fontFactory, brush, point);
        } else {
            Graphics target = player.getTarget();
            // The advance is measured once before the loop, so every character receives the same
            // offset along the text direction.
            float step = measureAdvance(target, fontFactory, 0f, false);
            // The loop runs to the record's glyph count, so both textData and screenPoints must
            // hold at least that many entries. Each character is drawn as its own one-character
            // string.
            for (int ti = 0; ti < text.getGlyphCount(); ti++) {
                FloatPoint point = new FloatPoint(screenPoints[ti].getX(), screenPoints[ti].getY() - styleHeight);
                if (isVertical) {
                    point.setY(point.getY() + step);
                } else {
                    point.setX(point.getX() + step);
                }
                target.drawString(textData.substring(ti, ti + 1), fontFactory, brush, point);
            }
        }
    }

    private void drawGlyphOutlines(CanvasRenderer player, DrawTextOp text, TransformedPaint brush, FontFactory fontFactory, String textData, FloatPoint[] screenPoints) {
        // The string's byte values are handed to the AWT font as glyph codes, not as character
        // codes.
        int[] intChars = toByteValues(textData);
        java.awt.Font font = FontFactory.toAwtFont(fontFactory);

        FontRenderContext frc = player.getGraphics().getFontRenderContext();
        GlyphVector glyphVector = font.createGlyphVector(frc, intChars);

        Graphics target = player.getTarget();
        // getGlyphOutline returns each glyph at its laid-out position inside the vector, so moving
        // every outline by the first point keeps the font's own spacing.
        if ((text.getFlags() & 4) != 0) {
            FloatPoint translation = new FloatPoint(screenPoints[0].getX(), screenPoints[0].getY());
            for (int g = 0; g < text.getGlyphCount(); g++) {
                Shape glyphOutline = glyphVector.getGlyphOutline(g);
                Shape translatedGlyph = AffineTransform.getTranslateInstance(translation.getX(), translation.getY()).createTransformedShape(glyphOutline);
                GraphicsPath path = GraphicsPath.fromShape(translatedGlyph);
                target.fillPath(brush, path);
            }
        } else {
            // Here each outline is moved by its own record position, which adds to the position
            // the glyph already has in the vector.
            for (int g = 0; g < text.getGlyphCount(); g++) {
                FloatPoint translation = new FloatPoint(screenPoints[g].getX(), screenPoints[g].getY());
                Shape glyphOutline = glyphVector.getGlyphOutline(g);
                Shape translatedGlyph = AffineTransform.getTranslateInstance(translation.getX(), translation.getY()).createTransformedShape(glyphOutline);
                GraphicsPath path = GraphicsPath.fromShape(translatedGlyph);
                target.fillPath(brush, path);
            }
        }
    }

    /**
     * Encodes the string as ISO-8859-1 and masks each signed byte into 0 to 255. For example, 'é'
     * encodes to byte -23, and -23 & 0xFF gives 233. Latin-1 characters yield one byte each, which
     * keeps arr and intChars aligned by index.
     */
    private int[] toByteValues(String textData) {
        byte[] arr = textData.getBytes(StandardCharsets.ISO_8859_1);
        int[] intChars = new int[textData.length()];
        for (int i = 0; i < textData.length(); i++)
            intChars[i] = ((int) arr[i]) & 0x00ff;
        return intChars;
    }

    /**
     * Scales the font's cell ascent from design units to the font size. For an ascent of 1854, an
     * em height of 2048 and a size of 12, the result is 1854 * 12 / 2048, about 10.86.
     */
    private float computeBaseline(FontFactory fontFactory) {
        FontRegistry registry = fontFactory.getRegistry();
        int em = fontFactory.getStyle();
        float adv = registry.getCellAscent(em);
        int lines = registry.getEmHeight(em);
        float styleHeight = adv * fontFactory.getSize() / lines;
        return styleHeight;
    }

}
