/*
 * Converts a pen into stroke commands: it paints the pen's brush, writes line cap, join and miter
 * limit when they differ from cached values, then a dash pattern and line type, and last the pen
 * width for the color writer's current pen. Dash patterns use 1-based indexes 1 to 8 that wrap
 * round, and lastDashIndex avoids reselecting the one in use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.writers;

import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.DashPatternCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.LineAttributesCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.LineTypeCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.PenWidthCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LineJoin;

import java.util.Arrays;

public class StrokeWriter extends ContentWriter {
    private static final int MAX_DASH_LENGTH = 20;
    private static final int MAX_DASH_CACHE = 8;
    /**
     * Cached values start at 0, 0 and 10, so a first pen with these values writes no line
     * attributes.
     */
    private int lineCap = 0;
    private int lineJoin = 0;
    private float miterLimit = 10.0F;
    private int lastDashPhase = 0;
    private float[] lastDashArray = new float[0];
    private int lastDashIndex = -1;
    private float[][] dashCache = new float[8][];
    private int cacheSize = 0;

    public StrokeWriter(RenderContext2 context) {
        super(context);
    }

    /**
     * paint runs first so that any indexColor call it makes has already set the index the width
     * command reads at the end.
     */
    public void writeStroke(Pen pen, boolean strokePaint) throws InterruptedException {
        this.context.getBrushWriter().paint(pen.getBrush(), strokePaint);
        // isStreamed serves as a changed flag: any differing attribute sets it, and the single
        // command, holding only changed fields, is put only then.
        LineAttributesCommand op = new LineAttributesCommand();
        if (pen.getEndCap() != this.lineCap) {
            op.setLineCap(this.toLineCap(pen.getEndCap()).getCode());
            op.isStreamed = true;
            this.lineCap = pen.getEndCap();
        }

        if (pen.getLineJoin() != this.lineJoin) {
            op.setLineJoin(this.toLineJoin(pen.getLineJoin()).getCode());
            op.isStreamed = true;
            this.lineJoin = pen.getLineJoin();
        }

        if (pen.getMiterLimit() != this.miterLimit) {
            op.setMiterLimit(pen.getMiterLimit());
            op.isStreamed = true;
            this.miterLimit = pen.getMiterLimit();
        }

        if (op.isStreamed) {
            this.externalStream.put(op);
        }

        // Example: scales 2 and -8 give sqrt(16) = 4, so a pen width of 1 enters the conversion as
        // 4 / UNITS_PER_INCH.
        float dpi = (float) Math.sqrt(Math.abs(this.context.getGraphicsState().getScaleX().getValue()
                * this.context.getGraphicsState().getScaleY().getValue()));
        // The pen width is scaled by the square root of the product of the x and y scale values,
        // taken as an absolute value.
        float penWidth = PCLCalculator.toPenWidth(PCLCalculator.toDeviceUnits(pen.getWidth() * dpi / PCLCalculator.UNITS_PER_INCH));
        if (pen.getDashStyle() != this.lastDashPhase || !this.sameDashArray(pen.getDashArray(), this.lastDashArray)) {
            float[] dashArray = this.normalizeDashArray(pen.getDashArray());
            int dashIndex = this.findDashIndex(pen.getDashArray());
            // A pattern not found is written at index cacheSize + 1 and takes slot cacheSize;
            // after the eighth, cacheSize returns to 0, so the next new pattern reuses index 1.
            if (dashIndex == -1) {
                DashPatternCommand dashOp = new DashPatternCommand();
                dashOp.setPattern(dashArray);
                dashOp.setIndex(this.cacheSize + 1);
                dashOp.isStreamed = true;
                this.externalStream.put(dashOp);
                dashIndex = this.cacheSize;
                ++this.cacheSize;
                if (this.cacheSize == 8) {
                    this.cacheSize = 0;
                }
            }

            // The line type length is the raw dash sum times the pen width: [3, 1] with width 0.5
            // gives 2.
            if (dashIndex != this.lastDashIndex) {
                float phase = this.sumScaled(pen.getDashArray(), penWidth);
                LineTypeCommand styleOp = new LineTypeCommand();
                styleOp.setPatternIndex(dashIndex + 1);
                styleOp.setPatternLength(phase);
                styleOp.setMode(1);
                styleOp.isStreamed = true;
                this.externalStream.put(styleOp);
                this.lastDashIndex = dashIndex;
            }
        }

        PenWidthCommand widthOp = new PenWidthCommand();
        widthOp.setWidth(penWidth);
        widthOp.setPen(this.context.getColorWriter().getColorIndex());
        widthOp.isStreamed = true;
        this.externalStream.put(widthOp);
    }

    public void setEnabled(boolean value) {
    }

    /**
     * 2 or 18 map to ROUND, 1 or 17 to SQUARE, 3 to TRIANGLE, any other value to BUTT.
     */
    private LineCap toLineCap(int cap) {
        if (cap != 2 && cap != 18) {
            if (cap != 1 && cap != 17) {
                return cap == 3 ? LineCap.TRIANGLE : LineCap.BUTT;
            } else {
                return LineCap.SQUARE;
            }
        } else {
            return LineCap.ROUND;
        }
    }

    /**
     * 1 maps to BEVELED, 2 to ROUND, any other value to MITERED.
     */
    private LineJoin toLineJoin(int join) {
        if (join == 1) {
            return LineJoin.BEVELED;
        } else {
            return join == 2 ? LineJoin.ROUND : LineJoin.MITERED;
        }
    }

    private boolean sameDashArray(float[] a, float[] b) {
        return Arrays.equals(a, b);
    }

    // Scales the dash lengths to percentages of the whole pattern, keeping at most 20 entries
    private float[] normalizeDashArray(float[] dashArray) {
        // The sum covers every entry, even past the first 20, so a truncated result sums below
        // 100. Example: [3, 1] gives [75, 25]; an all-zero array divides zero by zero and yields
        // NaN.
        float dashSize = this.sumDashArray(dashArray);
        int length = dashArray.length;
        if (length > 20) {
            length = 20;
        }

        float[] targetArray = new float[length];

        for (int i = 0; i < length; ++i) {
            targetArray[i] = dashArray[i] / dashSize * 100.0F;
        }

        return targetArray;
    }

    /**
     * Scans the first cacheSize slots and returns the first equal to the array, stopping with -1
     * at an empty slot.
     */
    private int findDashIndex(float[] dashArray) {
        for (int i = 0; i < this.cacheSize; ++i) {
            float[] targetArray = this.dashCache[i];
            if (targetArray == null) {
                return -1;
            }

            if (this.sameDashArray(targetArray, dashArray)) {
                return i;
            }
        }

        return -1;
    }

    private float sumDashArray(float[] dashArray) {
        float result = 0.0F;
        float[] values = dashArray;
        int count = dashArray.length;

        for (int i = 0; i < count; ++i) {
            float value = values[i];
            result += value;
        }

        return result;
    }

    private float sumScaled(float[] dashArray, float scaleFactor) {
        return this.sumDashArray(dashArray) * scaleFactor;
    }
}
