/*
 * Draws a text record either as font strings or as filled glyph outlines. execute reads flag bits
 * from the operation: 2 marks relative layout, 1 picks the string path over the outline path, and
 * 4 in either path places everything from the first coordinate instead of one coordinate per
 * character. The font comes from a record in the canvas object table and the paint comes from
 * selectFont. An optional record transform is multiplied onto the graphics and restored in a
 * finally block. When bit 4 is clear, both helpers index coordinates by character, so there must
 * be at least charCount of them.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.CachedFont;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.TransformablePaint;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PointF2;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.paths.Matrix;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.BitmapRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.BrushRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.TextOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.BrushConverter;
import com.belvovio.metadata.internal.emfplus.convert.CommonConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.PointReader;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ShowTextGlyphs extends DateValueFunction {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        TextOperation textOperation = (TextOperation) operation;
        // Bit value 2 is read once and reused: it goes to the font conversion and, for
        // per-character strings, decides whether the advance moves each character down or across.
        boolean isRelative = (textOperation.getFlags() & 2) != 0;
        // The font record is found by the low 8 bits of the object index, so 0x0102 reads slot 2.
        BitmapRecord fontRecord = (BitmapRecord) canvas.getObject(textOperation.getObjectIndex() & 255);
        FontFace font = CommonConverter.convertBitmap(fontRecord, isRelative);
        TransformablePaint brush = this.selectFont(canvas, textOperation);
        Matrix originalTransform = null;
        try {
            if (textOperation.getTransform() != null) {
                // The copy is taken before multiplying so that the record's transform applies only
                // to this text, and the finally block puts it back even when drawing throws.
                originalTransform = canvas.getGraphics().getTransform().copy();
                canvas.getGraphics().multiplyTransform(CommonConverter.convertTransform(textOperation.getTransform()));
            }
            PointF2[] pointPool = textOperation.getPoints();
            FloatPoint[] coordinates = PointReader.convertPoints(pointPool, 0, pointPool.length, false, false);
            String text = textOperation.getText();
            if ((textOperation.getFlags() & 1) != 0) {
                this.drawGlyphOffsets(canvas, textOperation, brush, font, isRelative, text, coordinates);
            } else {
                this.drawGlyphOutlines(canvas, textOperation, brush, font, text, coordinates);
            }
        } finally {
            if (originalTransform != null) {
                canvas.getGraphics().setTransform(originalTransform);
            }
        }
    }

    private TransformablePaint selectFont(Canvas2 canvas, TextOperation textOperation) {
        // With the color-fill flag, the brush index is read as a color value for Color2.fromIndex
        // and not as a slot; otherwise it is a slot in the canvas object table, used without
        // masking.
        return textOperation.isColorFill() ? new CachedFont(Color2.fromIndex(textOperation.getBrushIndex())) : BrushConverter.convertBrush((BrushRecord) canvas.getObject(textOperation.getBrushIndex()));
    }

    private void drawGlyphOffsets(CanvasConstants canvas, TextOperation textOperation, TransformablePaint brush, FontFace font, boolean isRelative, String text, FloatPoint[] coordinates) {
        // The font scale is subtracted from each y, so a point at y 100 with a scale of 13.8 is
        // drawn from y 86.2.
        float fontSize = this.measureFontScale(font);
        if ((textOperation.getFlags() & 4) != 0) {
            FloatPoint loc = new FloatPoint(coordinates[0].getX(), coordinates[0].getY());
            loc.setY(loc.getY() - fontSize);
            canvas.getGraphics().drawStringPoint(text, font, brush, loc);
        } else {
            GraphicsContext graphics = canvas.getGraphics();
            // The advance is measured once with a zero argument and added to every character
            // alike, so each character keeps its own coordinate plus one fixed shift.
            float advacne = this.measureAdvance(graphics, font, 0.0F, false);
            int charCount = textOperation.getCharCount();

            for (int i = 0; i < charCount; ++i) {
                FloatPoint loc = new FloatPoint(coordinates[i].getX(), coordinates[i].getY() - fontSize);
                if (isRelative) {
                    // Relative layout shifts along y and otherwise along x; with an advance of 5,
                    // a point (40, 86.2) becomes (40, 91.2) or (45, 86.2).
                    loc.setY(loc.getY() + advacne);
                } else {
                    loc.setX(loc.getX() + advacne);
                }

                // Each call draws a one-character substring, so the text must hold at least
                // charCount characters.
                graphics.drawStringPoint(text.substring(i, i + 1), font, brush, loc);
            }
        }

    }

    private void drawGlyphOutlines(CanvasConstants canvas, TextOperation textOperation, TransformablePaint brush, FontFace font, String text, FloatPoint[] coordinates) {
        // Glyph codes come from single-byte charset bytes, exactly one per char, so codes stay
        // aligned with the characters.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        int length = text.length();
        int[] glyphCodes = new int[length];

        for (int i = 0; i < length; ++i) {
            // Masking turns the signed byte into 0 to 255, so byte -23 becomes glyph code 233;
            // characters outside ISO-8859-1 were already replaced by '?' during encoding.
            glyphCodes[i] = bytes[i] & 255;
        }

        Font awtFont = FontFace.toAwtFont(font);
        FontRenderContext context = canvas.getAwtGraphics().getFontRenderContext();
        // The int-array form of createGlyphVector treats the values as glyph codes of the font,
        // not as characters, and lays them out with the graphics' render context.
        GlyphVector glyphs = awtFont.createGlyphVector(context, glyphCodes);
        GraphicsContext graphics = canvas.getGraphics();
        if ((textOperation.getFlags() & 4) != 0) {
            FloatPoint loc = new FloatPoint(coordinates[0].getX(), coordinates[0].getY());
            int charCount = textOperation.getCharCount();

            int i;
            Shape glyphShape;
            for (i = 0; i < charCount; ++i) {
                // getGlyphOutline returns each glyph at its position inside the vector, so one
                // shared translation to the first coordinate keeps the vector's own spacing;
                // charCount must not exceed the text length.
                glyphShape = glyphs.getGlyphOutline(i);
                AffineTransform transform = AffineTransform.getTranslateInstance(loc.getX(), loc.getY());
                glyphShape = transform.createTransformedShape(glyphShape);
                GraphicsPath glyphPath = GraphicsPath.fromShape(glyphShape);
                graphics.drawPaintGeometry(brush, glyphPath);
            }
        } else {
            int charCount = textOperation.getCharCount();

            for (int i = 0; i < charCount; ++i) {
                FloatPoint loc = new FloatPoint(coordinates[i].getX(), coordinates[i].getY());
                Shape glyphShape = glyphs.getGlyphOutline(i);
                AffineTransform transform = AffineTransform.getTranslateInstance(loc.getX(), loc.getY());
                // Each glyph is moved by its own coordinate on top of its position inside the
                // vector, then filled with the paint as a path.
                glyphShape = transform.createTransformedShape(glyphShape);
                GraphicsPath glyphPath = GraphicsPath.fromShape(glyphShape);
                graphics.drawPaintGeometry(brush, glyphPath);
            }
        }

    }

    private float measureFontScale(FontFace font) {
        FontFamily fontFamily = font.getFamily();
        int style = font.getStyle();
        float cellSize = fontFamily.getCellHeight(style);
        // The scale is size times cell height over em height, so size 12 with a cell height of
        // 2355 and an em height of 2048 gives about 13.8.
        float ascentRatio = font.getSize() * cellSize / fontFamily.getEmHeight(style);
        return ascentRatio;
    }

    private void logTextDebug(CanvasConstants canvas, FontFace font, String text, FloatPoint[] coordinates) {
        // Writes the transform, font and positions to standard error as source-like lines, with
        // the six matrix values in scaleX, shearY, shearX, scaleY, translateX, translateY order;
        // Locale.ENGLISH keeps a dot as the decimal separator.
        AffineTransform matrix = canvas.getGraphics().getTransform().toAffineTransform();
        System.err.println(String.format(Locale.ENGLISH, "g.setTransform(new Matrix(%ff, %ff, %ff, %ff, %ff, %ff));", matrix.getScaleX(), matrix.getShearY(), matrix.getShearX(), matrix.getScaleY(), matrix.getTranslateX(), matrix.getTranslateY()));
        System.err.println(String.format(Locale.ENGLISH, "msFont = new Font(\"%s\", %ff, FontStyle.Regular, GraphicsUnit.World);", font.getFamily().getName(), font.getSize()));
        System.err.println(String.format("drawStringUsingPositions(\"%s\", new PointF[]{", text));

        for (FloatPoint point : coordinates) {
            System.err.print(String.format(Locale.ENGLISH, "new PointF(%ff, %ff), ", point.getX(), point.getY()));
        }

        System.err.println("}, g, msFont, msBrush);");
        System.err.println();
    }
}
