package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.DashedStrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Block2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.CustomLineCap;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.GradientBrush;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ObjectRecord;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PenData;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PenOptions;

/**
 * Builds a StrokePen from an EMF+ pen block. The brush is created first and the base width is set.
 * Then, only when pen options exist, each flag bit that is set applies one optional value. Custom
 * start and end caps go through convertLineCap, which reads the cap record's count to build either
 * a StrokePath from fill and border paths or a DashedStrokePath from arrow-style values. Because
 * the bits are applied in ascending order, bit 0x20 can overwrite the width set earlier.
 */
public class EmfPlusPenConverter {
    public static StrokePen convertPenStyle(Block2 penData) {
        // The pen is constructed around the converted brush, so every later setter changes a pen
        // that already has its fill.
        StrokePen strokePen = new StrokePen(BrushFactory.create(penData.getBrushData()));

        PenData penObject = penData.getPenData();
        float width = penObject.getWidth();
        // The starting width is ColorMath.round called with the raw width, the constant 2 and the
        // float width, cast back to float.
        strokePen.setWidth((float) ColorMath.round(penObject.getRawWidth(), 2, (double) width));

        PenOptions penOptions = penObject.getOptions();

        // Without options the flag bits are never read, and the pen keeps only its brush and the
        // computed width.
        if (penOptions != null) {
            // each bit of the flags tells which optional pen value is present
            int flags = penObject.getFlags();

            // Each test masks a single bit; since every mask is at most 0x1000, a set bit always
            // gives a positive result.
            if ((flags & 1) > 0) {
                strokePen.setPaint(EmfPlusModelConverter.toEnumValue(penOptions.getPaintArgb()));
            }

            if ((flags & 2) > 0) {
                strokePen.rotate(penOptions.getRotation());
            }

            if ((flags & 4) > 0) {
                strokePen.setEndCap(penOptions.getEndCap());
            }

            if ((flags & 8) > 0) {
                strokePen.setLineJoin(penOptions.getLineJoin());
            }

            if ((flags & 0x10) > 0) {
                strokePen.setMiterLimit(penOptions.getMiterLimit());
            }

            if ((flags & 0x20) > 0) {
                // A width from the options replaces the rounded width computed above.
                strokePen.setWidth(penOptions.getWidth());
            }

            if ((flags & 0x40) > 0) {
                strokePen.setDashCap(penOptions.getDashCap());
            }

            if ((flags & 0x80) > 0) {
                strokePen.setCustomDashes(penOptions.getCustomDashes());
            }

            if ((flags & 0x100) > 0) {
                // The bit is the only guard, so the dash pattern data must be present whenever
                // 0x100 is set, or the call fails with a NullPointerException.
                strokePen.setDashPattern(penOptions.getDashPatternData().getValues());
            }

            if ((flags & 0x200) > 0) {
                strokePen.setDashOffset(penOptions.getDashOffset());
            }

            if ((flags & 0x400) > 0) {
                // The compound data, like the dash data, is read without a null check once its bit
                // is set.
                strokePen.setCompoundArray(penOptions.getCompoundLineData().getValues());
            }

            if ((flags & 0x800) > 0) {
                // A cap record with a count other than 0 or 1 makes convertLineCap throw
                // IllegalArgumentException, which ends the whole pen conversion.
                strokePen.setCustomStartCap(convertLineCap(penOptions.getStartCapData().getRecord()));
            }

            if ((flags & 0x1000) > 0) {
                strokePen.setCustomEndCap(convertLineCap(penOptions.getEndCapData().getRecord()));
            }
        }

        return strokePen;
    }

    /**
     * The cap record's count selects the cap type: 0 is a custom cap, 1 an adjustable arrow cap,
     * and any other value leads to the exception.
     */
    private static StrokePath convertLineCap(ObjectRecord lineCap) {
        switch (lineCap.getCount()) {
            case 0:
                // The shape must be a CustomLineCap for count 0, or the cast throws
                // ClassCastException.
                return convertCustomLineCap((CustomLineCap) lineCap.getShape());
            case 1:
                // For count 1 the shape must be a GradientBrush, which supplies the offsets, flip,
                // rotation, blend, wrap, stop count and focus values.
                return convertAdjustableArrowCap((GradientBrush) lineCap.getShape());
        }
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + (lineCap.getCount()));
    }

    private static StrokePath convertCustomLineCap(CustomLineCap lineCap) {
        // Fill and border each become null when the outline or that sub-path is missing, so the
        // StrokePath may be built with one or both parts null.
        GraphicsPath fill = lineCap.getOutline() != null && lineCap.getOutline().getFillPath() != null
                ? TypeCast.toGraphicsPath(lineCap.getOutline().getFillPath().getPath()) : null;
        GraphicsPath border = lineCap.getOutline() != null && lineCap.getOutline().getStrokePath() != null
                ? TypeCast.toGraphicsPath(lineCap.getOutline().getStrokePath().getBorderPath()) : null;
        StrokePath strokePath = new StrokePath(fill, border);
        // After construction the join style, miter limit, point, cap style and width are copied
        // from the cap record in turn.
        strokePath.setJoinStyle(lineCap.getJoinStyle());
        strokePath.setMiterLimit(lineCap.getMiterLimit());
        strokePath.setPoint(lineCap.getPointX(), lineCap.getPointY());
        strokePath.setCapStyle(lineCap.getCapStyle());
        strokePath.setWidth(lineCap.getWidth());
        return strokePath;
    }

    private static DashedStrokePath convertAdjustableArrowCap(GradientBrush lineCap) {
        // The constructor takes the x and y offsets and the flip flag; the other values are
        // applied through setters afterwards.
        DashedStrokePath path = new DashedStrokePath(lineCap.getOffsetX(), lineCap.getOffsetY(), lineCap.getFlipped());
        path.setRotation(lineCap.getRotation());
        path.setBlendAndWrap(lineCap.getBlendMode(), lineCap.getWrapMode());
        path.setStopCount(lineCap.getStopCount());
        path.setFocusY(lineCap.getFocusY());
        path.setFocusY(lineCap.getFocusY());
        return path;
    }
}
