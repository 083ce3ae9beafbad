package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.ported.graphics.engine.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.colors.Color;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.geometry.RectF;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.images.ImageFormat;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.images.ImageOptions;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.numbers.IntegerOps;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.Brush;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.GradientPaint;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.Paint2;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.StrokeStyle;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.AxisElement;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.DocumentContext;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.NumberFormatter;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.xobjects.ImageXObject;
import com.belvovio.metadata.internal.ported.graphics.engine.ms.System.MathHelper;
import com.belvovio.metadata.internal.ported.graphics.engine.ms.System.SystemArray;

/**
 * Serves for writing graphics context state to content stream: colors, styles, matrix,
 * clip area, etc.
 */
public class ContentWriter {
    private final DocumentContext document;
    private final AxisElement content;
    private final Rgb4BitPaletteConverter resourceWriter;

    /**
     * Dash patterns are expressed in multiples of the stroke width and scaled in adjustDashArray.
     * The arrays are shared, so they are cloned before any adjustment.
     */
    private final static float[] emptyDashArray = {};
    private final static float[] dashArray31 = {3, 1};
    private final static float[] dashArray11 = {1, 1};
    private final static float[] dashArray3111 = {3, 1, 1, 1};
    private final static float[] dashArray311111 = {3, 1, 1, 1, 1, 1};

    /**
     * Initializes a new instance of the {@link ContentWriter} class.
     *
     * @param document       Document.
     * @param resourceWriter Resource writer.
     * @param content        Content stream.
     */
    public ContentWriter(DocumentContext document, Rgb4BitPaletteConverter resourceWriter, AxisElement content) {
        this.document = document;
        this.resourceWriter = resourceWriter;

        this.content = content;
    }

    /**
     * Writes instruction to setup stroke settings.
     *
     * @param stroke Stroke style properties.
     */
    public final void writeStroke(StrokeStyle stroke) {
        // Write stroking color
        writeColor(stroke.getPaint(), true);

        // Write stroke width
        document.getGraphics().setColorWidth(stroke.getWidth(), this.content);

        // Write cap type
        int lineCap = getLineCap(stroke);
        // For dashed strokes with cap 0, this cap may be overwritten below by the dash indicator.
        document.getGraphics().setLineCap(lineCap, this.content);

        // Write line join
        int lineJoin = getLineJoin(stroke);
        document.getGraphics().setLineJoin(lineJoin, this.content);

        // Write miter limit
        if (stroke.getJoin() == 3)
            document.getGraphics().setMiterLimit(stroke.getMiterLimit(), this.content);

        // Write dash style to content stream
        if (stroke.getDashStyle() != 0) {
            // if solid line cap is set to round or because of square default dash indicator must be used,
            // this way zero length dash line will be painted
            int dashCap = 0;
            // Setup dash indicator of line cap is not set to solid
            if (lineCap == 0) {
                // This line cap must only be set if dash caps is not set correctly
                int indicator = getDashIndicator(stroke);
                dashCap = indicator;
                document.getGraphics().setLineCap(indicator, this.content);
            }

            // When a nonzero cap is in effect, each dash grows by one unit and each gap shrinks by
            // one. For example, {3, 1} at width 2 becomes {8, 0}, while unadjusted it is {6, 2}.
            float[] dash = getDashArray(stroke, lineCap != 0 | dashCap != 0);
            writeDash(dash, stroke.getDashPhase(), this.content);
        }
    }

    private static void writeDash(float[] array, float phase, AxisElement content) {
        content.writeArray(array);
        content.writeString(" ");
        content.writeString(NumberFormatter.format(phase));
        content.writeString(" d ");
    }

    /**
     * Writes color for brush to content stream.
     *
     * @param brush      Brush.
     * @param isStroking Writing stroking color if true. Writing non-stroking color if false.
     */
    public final void writeColor(Brush brush, boolean isStroking) {
        switch (brush.getBrushType()) {
            case 0:
                writeSolidColor((GradientPaint) brush, isStroking);
                break;
            default:
                // Every non-solid brush becomes a pattern resource. It is selected by switching to
                // the Pattern color space and naming the pattern with SCN (stroking) or scn
                // (non-stroking).
                PatternResource pattern = this.resourceWriter.createPattern(
                        brush,
                        this.document.getGraphics().getResources().getDefaultMatrix().copy());

                this.document.getGraphics().setColorSpace(ColorSpace2.getPattern(), isStroking, this.content);
                this.content.writeFormatted("/{0} {1}", pattern.getName(),
                        isStroking ? "SCN" : "scn");
                break;
        }
    }

    private void writeSolidColor(GradientPaint paint, boolean isStroking) {
        Color color = paint.getColor();
        // With transparency disabled, a translucent color is blended with opaque white so that it
        // still differs from a fully opaque color.
        if (this.document.isTransparencyDisabled() && paint.getColor().getAlpha() < 255)
            color = Color.blend(color, new Color(255, 255, 255, 255));

        this.document.getGraphics().setColor(color, isStroking, this.content);
    }

    /**
     * Writes {@link ImageXObject} instance XObject to PDF.
     *
     * @param data        Image data.
     * @param format      Image format.
     * @param bounds      Image bounds.
     * @param options     Compression options.
     * @param flipRequred Flip image.
     */
    public final void writeImage(byte[] data, ImageFormat format, RectF bounds, ImageOptions options, boolean flipRequred) {
        // Save graphics state
        this.document.getGraphics().saveState(this.content);

        // Draw image, translate to bounds, and scale to bounds size
        Paint2 matrix;
        // A flip mirrors the image vertically within the same bounds. For example, bounds (10, 20,
        // 100, 50) give the matrix (100, 0, 0, -50, 10, 70).
        if (flipRequred)
            matrix = new Paint2(bounds.getWidth(), 0, 0, -bounds.getHeight(), bounds.getX(),
                    bounds.getY() + bounds.getHeight());
        else
            matrix = new Paint2(bounds.getWidth(), 0, 0, bounds.getHeight(), bounds.getX(), bounds.getY());

        // The matrix is set between save and restore so that it does not affect later content.
        this.document.getGraphics().setMatrix(matrix, this.content);
        ImageXObject image = this.resourceWriter.writeImage(data, format, options);
        this.content.writeFormatted("/{0} Do", image.getName());

        // Restore graphics state
        this.document.getGraphics().restoreState(this.content);
    }

    /**
     * The primary cap wins and the alternate cap is consulted only when the primary maps to
     * nothing. Values 1 and 2 swap when mapped, and everything else gives 0.
     */
    private static int getLineCap(StrokeStyle stroke) {
        switch (stroke.getCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                break;
        }

        switch (stroke.getAltCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                break;
        }

        return 0;
    }

    private static int getLineJoin(StrokeStyle stroke) {
        switch (stroke.getJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only indicator value 2 yields a nonzero cap.
     */
    private static int getDashIndicator(StrokeStyle stroke) {
        switch (stroke.getDashIndicatorValue()) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static float[] getDashArray(StrokeStyle stroke, boolean adjust) {
        float[] source;

        switch (stroke.getDashStyle()) {
            case 0:
                source = emptyDashArray;
                break;
            case 1:
                source = dashArray31;
                break;
            case 2:
                source = dashArray11;
                break;
            case 3:
                source = dashArray3111;
                break;
            case 4:
                source = dashArray311111;
                break;
            case 5:
                // Custom dashes are cloned and adjusted like the predefined patterns.
                source = stroke.getCustomDashes();
                break;
            default:
                throw new InvalidOperationException2("Unknown dash style.");
        }

        float[] cloned = TypeConverter.toTyped(SystemArray.wrap(source).deepClone(), float[].class);
        adjustDashArray(stroke, cloned, adjust);
        return cloned;
    }

    private static void adjustDashArray(StrokeStyle stroke, float[] array, boolean adjust) {
        // Lengths are multiplied by this width. Even indexes are dashes and odd indexes are gaps.
        float width = MathHelper.orDefault(stroke.getWidth(), 1);

        for (int i = 0; i < array.length; i++) {
            if (IntegerOps.isEven(i)) {
                float pt = array[i];
                if (adjust)
                    pt++;

                array[i] = pt * width;
            } else {
                float pt = array[i];
                if (adjust)
                    pt--;

                array[i] = pt * width;
            }
        }
    }
}
