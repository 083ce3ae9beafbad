/*
 * Turns a Pen or Brush into PDF stroke or fill settings in a content stream, and also places
 * images. Each change goes through the document's state writer, so redundant operators are
 * dropped. writeStrokeStyle sets color, width, cap, join and miter limit, and for dashed pens a
 * dash pattern scaled by the pen width. drawImage wraps the image in q and Q, so its placement
 * matrix does not carry over to later drawing.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics;

import com.belvovio.metadata.internal.imaging.tiff2.ColorPredicate;
import com.belvovio.metadata.internal.imaging.tiff2.RectMargins;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.shared.engine.net.internal.gdi.Brush;
import com.belvovio.metadata.internal.shared.engine.net.internal.gdi.Color2;
import com.belvovio.metadata.internal.shared.engine.net.internal.gdi.Matrix2;
import com.belvovio.metadata.internal.shared.engine.net.internal.gdi.Pen;
import com.belvovio.metadata.internal.shared.engine.net.internal.gdi.SolidBrushData;
import com.belvovio.metadata.internal.shared.engine.net.internal.images.PdfImage;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfContentStream;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfResources;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.TokenWriter;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.shared.engine.net.system.exceptions.InvalidOperationException;

public class StrokeWriter {
    private final PdfDocument document;
    private final PdfContentStream writer;
    private final PdfResources resources;
    /**
     * Dash patterns are given in units of pen width. SOLID is empty, which PDF treats as a
     * continuous line.
     */
    private static final float[] SOLID = new float[0];
    private static final float[] DASH = new float[]{3.0F, 1.0F};
    private static final float[] DOT = new float[]{1.0F, 1.0F};
    private static final float[] DASH_DOT = new float[]{3.0F, 1.0F, 1.0F, 1.0F};
    private static final float[] DASH_DOT_DOT = new float[]{3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};

    public StrokeWriter(PdfDocument renderContext, PdfResources resources, PdfContentStream writer) {
        document = renderContext;
        this.resources = resources;
        this.writer = writer;
    }

    public void writeStrokeStyle(Pen pen) {
        writeColor(pen.getBrush(), true);
        document.getStateWriter().setLineWidth(pen.getWidth(), writer);
        int lineCap = toPdfLineCap(pen);
        document.getStateWriter().setLineCap(lineCap, writer);
        int lineJoin = toPdfLineJoin(pen);
        document.getStateWriter().setLineJoin(lineJoin, writer);
        // The miter limit is written only for pen join 3, which the join mapping below sends to
        // PDF join 0, miter.
        if (pen.getLineJoin() == 3) {
            document.getStateWriter().setMiterLimit(pen.getMiterLimit(), writer);
        }

        if (pen.getDashStyle() != 0) {
            int dashCap = 0;
            // A dash cap is used only when the line cap is butt. It may replace that cap, and it
            // is 1 only for pen dash cap 2.
            if (lineCap == 0) {
                dashCap = toPdfDashCap(pen);
                document.getStateWriter().setLineCap(dashCap, writer);
            }

            // With a round or square cap the dashes grow at both ends, so the pattern is corrected for it
            float[] dashArray = getDashArray(pen, lineCap != 0 || dashCap != 0);
            // The d operator is written directly rather than through the state writer, so it is
            // repeated on every dashed stroke.
            writeDash(dashArray, pen.getDashOffset(), writer);
        }

    }

    private static void writeDash(float[] dashArray, float dashOffset, PdfContentStream writer) {
        writer.writeFloats(dashArray);
        writer.writeToken(" ");
        writer.writeToken(TokenWriter.formatFloat(dashOffset));
        writer.writeToken(" d ");
    }

    public void writeColor(Brush brush, boolean isStroke) {
        // Type 0 is a solid brush. Every other type is drawn through a pattern resource: the
        // Pattern color space is selected first, then the pattern is selected by name with SCN or
        // scn.
        switch (brush.getType()) {
            case 0:
                writeSolidColor((SolidBrushData) brush, isStroke);
                break;
            default:
                BrushPattern pattern = resources.getPattern(brush);
                document.getStateWriter().setColorSpace(ColorSpace2.getPattern(), isStroke, writer);
                writer.writeTripleLine("/{0} {1}", pattern.getResourceName(), isStroke ? "SCN" : "scn");
        }

    }

    private void writeSolidColor(SolidBrushData brush, boolean isStroke) {
        Color2 color = brush.getColor();
        // With transparency off, a translucent color goes through Color2.blend with opaque white
        // before reaching setColor.
        if (document.isTransparencyDisabled() && brush.getColor().getAlpha() < 255) {
            color = Color2.blend(color, new Color2(255, 255, 255, 255));
        }

        document.getStateWriter().setColor(color, isStroke, writer);
    }

    public void drawImage(byte[] bitmap, RectMargins bitmapMargins, FloatRectangle rect, ColorPredicate colorPredicate, boolean mirrorVertically) {
        document.getStateWriter().save(writer);
        Matrix2 placement;
        if (mirrorVertically) {
            // Image space is the unit square, so the matrix scales it onto the rectangle. When
            // mirrored, the y scale is negative and the origin moves to the far edge. For example,
            // x 10, y 20, width 100 and height 50 gives 100 0 0 -50 10 70.
            placement = new Matrix2(rect.getWidth(), 0.0F, 0.0F, -rect.getHeight(), rect.getX(), rect.getY() + rect.getHeight());
        } else {
            placement = new Matrix2(rect.getWidth(), 0.0F, 0.0F, rect.getHeight(), rect.getX(), rect.getY());
        }

        // Going through concatenateMatrix keeps the tracked CTM in step and splits large offsets.
        document.getStateWriter().concatenateMatrix(placement, writer);
        PdfImage image = resources.getImage(bitmap, bitmapMargins, colorPredicate);
        writer.writeKeyValueLine("/{0} Do", image.getResourceName());
        document.getStateWriter().restore(writer);
    }

    /**
     * The start cap decides first, and the end cap is used only when the start cap is neither 1
     * nor 2. Pen cap 1 maps to PDF 2, projecting square, and 2 maps to PDF 1, round. Everything
     * else maps to butt, 0.
     */
    private static int toPdfLineCap(Pen pen) {
        switch (pen.getStartCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                switch (pen.getEndCap()) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
        }
    }

    /**
     * Pen join 1 maps to PDF 2, bevel, and 2 maps to PDF 1, round. All other values map to 0,
     * miter.
     */
    private static int toPdfLineJoin(Pen pen) {
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static int toPdfDashCap(Pen pen) {
        switch (pen.getDashCap()) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static float[] getDashArray(Pen pen, boolean emulateCap) {
        float[] pattern;
        switch (pen.getDashStyle()) {
            case 0:
                pattern = SOLID;
                break;
            case 1:
                pattern = DASH;
                break;
            case 2:
                pattern = DOT;
                break;
            case 3:
                pattern = DASH_DOT;
                break;
            case 4:
                pattern = DASH_DOT_DOT;
                break;
            case 5:
                // A custom pattern comes from the pen and is cloned below like the built-in ones.
                // Scaling therefore never changes the shared static arrays or the pen's own array.
                pattern = pen.getDashPattern();
                break;
            default:
                throw new InvalidOperationException("Unknown dash style.");
        }

        float[] dashArray = pattern.clone();
        scaleDashArray(pen, dashArray, emulateCap);
        return dashArray;
    }

    private static void scaleDashArray(Pen pen, float[] dashArray, boolean emulateSquareCap) {
        // Widths below 1 use a scale of 1, so thin pens keep the unscaled pattern.
        float scale = MathUtils.max(pen.getWidth(), 1.0F);
        for (int i = 0; i < dashArray.length; ++i) {
            // Even entries are dashes, odd entries are gaps
            if (BinaryHelper.isEven(i)) {
                float dash = dashArray[i];
                // For example, DASH {3,1} at width 2 with a cap becomes {4,4}, because each dash
                // shrinks by 1 and each gap grows by 1 before scaling.
                if (emulateSquareCap) {
                    // DOT {1,1} therefore becomes a zero-length dash that only the cap paints.
                    dash -= 1.0F;
                }

                dashArray[i] = dash * scale;
            } else {
                float gap = dashArray[i];
                if (emulateSquareCap) {
                    gap += 1.0F;
                }

                dashArray[i] = gap * scale;
            }
        }

    }
}
