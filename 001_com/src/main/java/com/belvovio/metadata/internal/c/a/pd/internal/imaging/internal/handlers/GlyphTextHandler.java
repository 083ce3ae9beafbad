/*
 * Draws a text record either as strings placed by the canvas or as glyph outlines filled as paths.
 * Bits of the record's left value choose the behaviour: bit value 2 is passed on as the vertical
 * flag, bit value 1 selects string drawing over outline drawing, and bit value 4 anchors drawing
 * at the first point. The font and brush are resolved from the render context's object table
 * before anything is drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.LayerMaskRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.EmfPlusModelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Attribute2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.FontRecord;

import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class GlyphTextHandler extends TextPainter {
    @Override
    public void execute(ImageHeaderBase header, RenderContext2 renderContext, Metafile metafile) throws ImagingException {
        LayerMaskRecord block = (LayerMaskRecord) header;
        boolean isVertical = (block.getLeft() & 2) != 0;
        // The low byte, masked to 0 to 255, selects the font object, which must be a FontRecord.
        PortableFont font = EmfPlusModelConverter.convertBrushInfo((FontRecord) renderContext.getBlock(block.getLowByte() & 0xFF), isVertical);
        TransformablePaint textBrush = createTextBrush(renderContext, block);
        Matrix2 prevTransformationMatrix = null;
        try {
            // A copy of the transform matrix is taken before the clip is set, and the finally
            // block puts it back even if drawing throws; without a mask, nothing is saved or
            // restored.
            if (block.getMask() != null) {
                prevTransformationMatrix = renderContext.getCanvas().getTransformMatrix().copy();
                renderContext.getCanvas().setClipRegion(EmfPlusModelConverter.convertBitmapInfo(block.getMask()));
            }
            PointF2[] drawPoints = block.getChannels();
            // Every record point is converted, and the drawing methods read as many of them as the
            // record's bottom value says.
            FloatPoint[] points = PointConverter.copyPointRange(drawPoints, 0, drawPoints.length, false, false);
            String text = block.getName();
            if ((block.getLeft() & 1) != 0) {
                drawGlyphsByChar(renderContext, block, textBrush, font, isVertical, text, points);
            } else {
                drawGlyphsByOutline(renderContext, block, textBrush, font, text, points);
            }
        } finally {
            if (prevTransformationMatrix != null) {
                renderContext.getCanvas().setTransformMatrixState(prevTransformationMatrix);
            }
        }
    }

    private TransformablePaint createTextBrush(RenderContext2 renderContext, LayerMaskRecord block) {
        TransformablePaint textBrush;
        // When the visible flag is set, the top value is itself an ARGB color for a solid brush.
        // Otherwise, the same value is an index whose object must be an Attribute2.
        if (block.isVisible()) {
            textBrush = new SolidBrush(Color2.fromArgb(block.getTop()));
        } else {
            textBrush = BrushFactory.createBrush((Attribute2) renderContext.getBlock(block.getTop()));
        }
        return textBrush;
    }

    private void drawGlyphsByChar(GraphicsRenderer renderer, LayerMaskRecord block, TransformablePaint textBrush, PortableFont font, boolean isVertical, String text, FloatPoint[] points) {
        // The ascent is subtracted from each Y coordinate, so with an ascent of 6 a point at y 100
        // is drawn at y 94.
        float nativeAscent = getGlyphAdvance(font);
        // With bit value 4 set, the whole string is drawn once at the first point, and the other
        // points are not read.
        if ((block.getLeft() & 4) != 0) { // use batch drawing
            FloatPoint startPoint = new FloatPoint(points[0].getX(), points[0].getY());
            startPoint.setY(startPoint.getY() - nativeAscent);
            renderer.getCanvas().drawStringAtPoint(text, font, textBrush, startPoint);
        } else {
            GraphicsCanvas target = renderer.getCanvas();
            // The spacing is computed once and added to every character, along Y for vertical text
            // and along X otherwise.
            float gap = getScaledAdvance(target, font, 0.0F, false);
            // The bottom value is the character count, and it must not exceed the text length or
            // the number of points, or substring or the array index throws.
            int length = block.getBottom();
            for (int i = 0; i < length; i++) {
                FloatPoint point = new FloatPoint(points[i].getX(), points[i].getY() - nativeAscent);
                if (isVertical) { // modify Y coordinate
                    point.setY(point.getY() + gap);
                } else { // modify X coordinate
                    point.setX(point.getX() + gap);
                }
                target.drawStringAtPoint(text.substring(i, i + 1), font, textBrush, point);
            }
        }
    }

    private void drawGlyphsByOutline(GraphicsRenderer renderer, LayerMaskRecord block, TransformablePaint textBrush, PortableFont font, String text, FloatPoint[] points) {
        // Because createGlyphVector with an int array takes glyph codes, the character bytes are
        // used directly as glyph codes.
        int[] codes = toCharCodes(text);
        GlyphVector glyphVector = PortableFont.getFont(font).createGlyphVector(renderer.getGraphics().getFontRenderContext(), codes);
        GraphicsCanvas target = renderer.getCanvas();
        // A GlyphVector outline already includes that glyph's position in the vector, so
        // translating every outline by the first point still spreads the glyphs out.
        if ((block.getLeft() & 4) != 0) { // every glyph is placed relative to the first position
            FloatPoint baseLocation = new FloatPoint(points[0].getX(), points[0].getY());
            for (int i = 0; i < block.getBottom(); i++) {
                Shape outline = glyphVector.getGlyphOutline(i);
                AffineTransform transform = AffineTransform.getTranslateInstance(baseLocation.getX(), baseLocation.getY());
                Shape transformedShape = transform.createTransformedShape(outline);
                target.drawPathAt(textBrush, GraphicsPath.fromShape(transformedShape));
            }
        } else {
            for (int i = 0; i < block.getBottom(); i++) {
                FloatPoint point = new FloatPoint(points[i].getX(), points[i].getY());
                Shape outline = glyphVector.getGlyphOutline(i);
                AffineTransform transform = AffineTransform.getTranslateInstance(point.getX(), point.getY());
                Shape transformedShape = transform.createTransformedShape(outline);
                target.drawPathAt(textBrush, GraphicsPath.fromShape(transformedShape));
            }
        }
    }

    private int[] toCharCodes(String text) {
        // A single-byte charset gives exactly one byte per character, so byte positions match the
        // character positions.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        // For example, "Aé" gives the codes 65 and 233, because masking turns the signed byte -23
        // back into 233.
        int length = text.length();
        int[] codes = new int[length];
        for (int i = 0; i < length; i++) {
            codes[i] = bytes[i] & 0xFF;
        }
        return codes;
    }

    private float getGlyphAdvance(PortableFont font) {
        FontFamily family = font.getFamily();
        int fStyle = font.getStyleFlags();
        // Converts the family ascent from design units to the em size: an ascent of 1024 with 2048
        // units per em at em size 12 gives 6.
        float nativeAscent = family.getAscent2(fStyle) * font.getEmSize() / family.getUnitsPerEm(fStyle);
        return nativeAscent;
    }

    /**
     * Writes the current transform, the font, the text and every point to standard error as
     * source-like statements.
     */
    private void dumpGlyphDebug(GraphicsRenderer renderer, PortableFont font, String text, FloatPoint[] points) {
        GraphicsCanvas canvas = renderer.getCanvas();
        AffineTransform transform = canvas.getTransformMatrix().toAffineTransform();
        System.err.println(String.format(Locale.ENGLISH, "g.setTransform(new Matrix(%ff, %ff, %ff, %ff, %ff, %ff));", transform.getScaleX(), transform.getShearY(), transform.getShearX(), transform.getScaleY(), transform.getTranslateX(), transform.getTranslateY()));
        System.err.println(String.format(Locale.ENGLISH, "msFont = new Font(\"%s\", %ff, FontStyle.Regular, GraphicsUnit.World);", font.getFamily().getName7(), font.getEmSize()));
        System.err.println(String.format("drawStringUsingPositions(\"%s\", new PointF[]{", text));
        for (FloatPoint point : points) {
            System.err.print(String.format(Locale.ENGLISH, "new PointF(%ff, %ff), ", point.getX(), point.getY()));
        }
        System.err.println("}, g, msFont, msBrush);");
        System.err.println();
    }
}
