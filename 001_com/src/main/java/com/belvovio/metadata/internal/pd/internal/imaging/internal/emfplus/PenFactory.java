package com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmapio.BitmapWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsobjects.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsobjects.EmfPlusPenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsobjects.BrushObject;

/**
 * Factory for converting <see cref="Pen"/> object.
 */
public final class PenFactory {
    private PenFactory() {
    }

    /**
     * Creates and returns an instance of pen object.
     *
     * @param penRecord The source pen record
     * @param argb      The default color
     * @return The new pen instance
     */
    public static Pen createPen(BrushObject penRecord, int argb) {
        if (penRecord == null) {
            return null;
        }

        // A type-5 record has its flags cleared before dispatch, so the caller's record is
        // modified in place.
        if (penRecord.getType() == 5) {
            penRecord.setFlags(0);
        }

        // The EMF+ record is checked before ColorSource, so a record that is both is built as an
        // EMF+ pen.
        EmfPlusPenRecord emfplusPen = TypeCast.tryCast(penRecord, EmfPlusPenRecord.class);
        if (emfplusPen != null) {
            return createEmfPlusPen(emfplusPen, argb);
        }

        ColorSource colorSourcePen = TypeCast.tryCast(penRecord, ColorSource.class);
        if (colorSourcePen != null) {
            return createGdiPen(colorSourcePen);
        }

        // Any record that is neither an EMF+ pen nor a ColorSource is rejected here rather than
        // returning null.
        throw new ArgumentOutOfRangeException("pen", StringHelper.concatAll(new String[]{"Unknown pen type: ", ObjectUtils.getType(penRecord).getName()}));
    }

    /**
     * Scales pen width (meaning units scale).
     *
     * @param pen    The pen
     * @param matrix The transformation matrix
     */
    public static void scalePen(Pen pen, Matrix2 matrix) {
        // The width is multiplied by the matrix scale, so calling this twice on the same pen
        // scales it twice.
        pen.setWidth(pen.getWidth() * matrix.getScale());
        if (pen.getTransform() != null) {
            TransformHelper.apply(pen.getTransform(), matrix);
        }
    }

    /**
     * Creates <see cref="Pen"/> by <see cref="ColorSource"/>.
     *
     * @param penRecord The pen data
     * @return The pen object
     */
    private static Pen createGdiPen(ColorSource penRecord) {
        if (penRecord == null) {
            return null;
        }

        final float width = toPenWidth(penRecord.getWidthPoint().getX(), penRecord.getPenType());
        Pen pen = new Pen(new Color2(penRecord.getColorArgb()), width);
        // A zero width gets a default width of 1 unless the whole pen type equals 5; only the
        // exact value 5 is excluded, not a type whose low nibble is 5.
        if (width == 0 && (penRecord.getPenType() != 5)) {
            pen.setDefaultWidth(1f);
        }

        // The pen type packs three fields: the low nibble is alignment, 0xF00 the end cap and
        // 0xF000 the join. For example, 0x1102 gives alignment 2, cap value 256 and join 4096.
        setPenAlignment(pen, penRecord.getPenType() & 0xF);
        setEndCap(pen, penRecord.getPenType() & 0xF00);
        setLineJoin(pen, penRecord.getPenType() & 0xF000);

        return pen;
    }

    /**
     * Creates <see cref="Pen"/> by <see cref="EmfPlusPenRecord"/>.
     *
     * @param penRecord   The pen data
     * @param defaultArgb Default color
     * @return The pen object
     */
    private static Pen createEmfPlusPen(EmfPlusPenRecord penRecord, int defaultArgb) {
        if (penRecord == null) {
            return null;
        }

        // A low nibble of 5 yields no pen at all, so callers must handle null even for a non-null
        // record.
        if ((penRecord.getPenType() & 0xF) == 5) {
            return null;
        }

        final float width = toPenWidth(penRecord.getWidthUnits(), penRecord.getPenType());
        Pen pen;
        if (penRecord.getBrushType() == 2) {
            // The gradient runs from the record's start color to the caller's default color.
            GradientBrush gradBrush = new GradientBrush(penRecord.getAngle(), new Color2(penRecord.getStartColor()), new Color2(defaultArgb));
            pen = new Pen(gradBrush, width);
        } else if (penRecord.getBrushType() == 6) {
            // The brush data is normalized to a bit depth BitmapBrush accepts before use.
            byte[] sourceBitmapData = BitmapWriter.normalizeBitDepth(penRecord.getBrushData());
            BitmapBrush brush = new BitmapBrush(sourceBitmapData, 0);
            pen = new Pen(brush, width);
        } else {
            pen = new Pen(new Color2(penRecord.getStartColor()), width);
        }

        if (width == 0 && (penRecord.getPenType() != 5)) {
            pen.setDefaultWidth(1f);
        }

        setPenAlignment(pen, penRecord.getPenType() & 0xF);
        setEndCap(pen, penRecord.getPenType() & 0xF00);
        setLineJoin(pen, penRecord.getPenType() & 0xF000);

        return pen;
    }

    /**
     * Converts the value to pen width.
     *
     * @param width   The width
     * @param penType Type of the pen
     * @return The pen width
     */
    private static float toPenWidth(int width, int penType) {
        // The pen type does not affect the result; the width is returned unchanged as a float.
        return width;
    }

    /**
     * Sets the pen alignment.
     *
     * @param pen              The pen
     * @param penAlignmentFlag The pen alignment flag
     */
    private static void setPenAlignment(Pen pen, int penAlignmentFlag) {
        // Alignment values outside 0 to 4 are ignored and leave the pen's existing alignment.
        switch (penAlignmentFlag) {
            case 0:
                pen.setAlignment(0);
                break;
            case 1:
                pen.setAlignment(1);
                break;
            case 2:
                pen.setAlignment(2);
                break;
            case 3:
                pen.setAlignment(3);
                break;
            case 4:
                pen.setAlignment(4);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the end cap.
     *
     * @param pen      The pen
     * @param endCapFlag The end cap flag
     */
    private static void setEndCap(Pen pen, int endCapFlag) {
        int capStyle;

        // Only 0, 256 and 512 are accepted; any other cap bits throw, so an unexpected pen type
        // aborts pen creation. The same style is used for both the start and end caps.
        switch (endCapFlag) {
            case 0:
                capStyle = 2;
                break;
            case 256:
                capStyle = 1;
                break;
            case 512:
                capStyle = 0;
                break;
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen end cap style.");
        }

        pen.setStartCap(capStyle);
        pen.setEndCap(capStyle);
    }

    /**
     * Sets the line join.
     *
     * @param pen       The pen
     * @param joinFlags The join style
     */
    private static void setLineJoin(Pen pen, int joinFlags) {
        // Only 0, 4096 and 8192 are accepted; other join bits throw.
        switch (joinFlags) {
            case 0:
                pen.setLineJoin(2);
                break;
            case 4096:
                pen.setLineJoin(1);
                break;
            case 8192:
                pen.setLineJoin(0);
                break;
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen join style.");
        }
    }
}
