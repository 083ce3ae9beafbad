/*
 * Converts a foundation Pen into a drawing2 Pen, copying width, caps, join, miter limit, dash and
 * alignment settings. When the render mode is 1, it also sets a scale transform that keeps thin
 * pens at least one unit wide. It also rewrites any dash array into a custom pattern with rescaled
 * gaps. An optional matrix supplies the x and y scale from elements 0 and 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.common.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ConsoleHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class GraphicsConverter {
    /**
     * Upper cap for the copied miter limit.
     */
    private static final int maxValue = 10000;

    private GraphicsConverter() {
    }

    public static Pen convert(com.belvovio.metadata.internal.foundation.drawing.Pen pen) {
        return convertWithMatrix(pen, null);
    }

    public static Pen convertWithMatrix(com.belvovio.metadata.internal.foundation.drawing.Pen pen,
                                        Matrix2 matrix) {
        Pen converted = new Pen(DxfHeaderKey.toBrush(pen.getBrush()));
        // Width compensation runs only in render mode 1 and for positive widths, which also keeps
        // the later division by width away from zero.
        if (ResourceLoader.getRenderMode() == 1 && pen.getWidth() > 0.0f) {
            // Points per pixel, from pixelsToPoints(1) converted with ValueConverter.toFloat(...,
            // 14).
            float pointsPerPixel = ValueConverter.toFloat(UnitConverter.pixelsToPoints(1.0d), 14);
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            if (matrix != null) {
                scaleX = matrix.getElements()[0];
                scaleY = matrix.getElements()[3];
            }
            float scaledPixelX = pointsPerPixel * scaleX;
            float scaledPixelY = pointsPerPixel * scaleY;
            float widthX = pen.getWidth() * pointsPerPixel * scaleX;
            float widthY = pen.getWidth() * pointsPerPixel * scaleY;
            float transformX = 1.0f;
            float transformY = 1.0f;
            // Widen pens that would render thinner than one device unit
            if (widthX < 1.0f) {
                // Chosen so that width × transformX × scaledPixelX = 1. For example, with
                // scaledPixelX 0.75 and width 0.5, widthX is 0.375, transformX is (1/0.75)/0.5 ≈
                // 2.667, and 0.5 × 2.667 × 0.75 = 1.
                transformX = (1.0f / scaledPixelX) / pen.getWidth();
            }
            if (widthY < 1.0f) {
                transformY = (1.0f / scaledPixelY) / pen.getWidth();
            }
            // Resets a zero factor to 1 so the transform never has a zero scale on either axis.
            if (transformX == 0.0f) {
                transformX = 1.0f;
            }
            if (transformY == 0.0f) {
                transformY = 1.0f;
            }
            // If setting the transform fails, the message is logged and conversion continues with
            // the pen untransformed.
            try {
                converted.setTransform(new Matrix2(transformX, 0.0f, 0.0f, transformY, 0.0f, 0.0f));
            } catch (RuntimeException e) {
                ConsoleHelper.writeLine(e.getMessage());
            }
        }
        converted.setWidth(pen.getWidth());
        converted.setStartCap(pen.getStartCap());
        converted.setEndCap(pen.getEndCap());
        converted.setLineJoin(pen.getLineJoin());
        // For example, a miter limit of 50000 becomes 10000; smaller values pass unchanged.
        converted.setMiterLimit(pen.getMiterLimit() > ((float) maxValue) ? (float) maxValue : pen.getMiterLimit());
        // Dash offset receives the source pen's dash scale value.
        converted.setDashOffset(pen.getDashScale());
        converted.setDashCap(pen.getDashCap());
        converted.setAlignment(pen.getAlignment());
        converted.setDashStyle(pen.getDashStyle());
        if (pen.getDashStyle() != 0) {
            // Outside render mode 1, only style 5 copies the dash array; other styles keep the
            // preset dash style.
            if (ResourceLoader.getRenderMode() != 1) {
                if (pen.getDashStyle() == 5) {
                    converted.setDashPattern(pen.getDashArray());
                }
            } else if (pen.getDashArray() != null) {
                float dashScaleX = 1.0f;
                if (matrix != null) {
                    dashScaleX = matrix.getElements()[0];
                }
                // Dividing by the matrix x scale shrinks gaps under magnification. For example,
                // with pixelsPerPoint 1.333 and scale 1, a gap of 3 becomes roundHalfEven(4.0) =
                // 4, while scale 2 gives 2.
                float pixelsPerPoint = ValueConverter.toFloat(UnitConverter.pointsToPixels(1.0d), 14) / dashScaleX;
                // Forced to style 5 so the rewritten pattern is the one used.
                converted.setDashStyle(5);
                float[] dashPattern = new float[pen.getDashArray().length];
                for (int i = 0; i < pen.getDashArray().length; i++) {
                    // Only the gap entries (odd indices) are rescaled
                    if (i % 2 > 0) {
                        dashPattern[i] = ValueConverter.toFloat(MathHelper.roundHalfEven(pen.getDashArray()[i] * pixelsPerPoint), 14);
                    } else {
                        dashPattern[i] = pen.getDashArray()[i];
                    }
                }
                try {
                    converted.setDashPattern(dashPattern);
                } catch (RuntimeException e) {
                    ConsoleHelper.writeLine(e);
                }
            }
        }
        // The compound array is copied only when non-empty and the converted alignment is not 1.
        if (pen.getCompoundArray().length > 0 && converted.getAlignment() != 1) {
            converted.setCompoundArray(pen.getCompoundArray());
        }
        return converted;
    }
}
