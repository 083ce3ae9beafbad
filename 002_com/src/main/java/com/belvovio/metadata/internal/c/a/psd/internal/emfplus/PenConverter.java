/*
 * Turns a pen record into a ShapeStroke. The pen's brush goes through BrushConverter.convertBrush,
 * and the width is converted from the pen's unit. Optional fields of the details record are copied
 * only where their flag bit is set. Custom start and end caps are built by convertCustomCap, which
 * picks convertCustomLineCap or convertAdjustableArrowCap from the cap type.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.emfplus;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.LinePath;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.VectorPath;
import com.belvovio.metadata.internal.c.a.psd.internal.records.AdjustableArrowCapRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.CustomCapRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.CustomLineCapRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.PenRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.PenSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.records.PortionFormat;

public class PenConverter {
    /**
     * The settings record is dereferenced without a check, so it must be present. The details
     * record may be null, in which case only the brush and the width are set on the stroke.
     */
    public static ShapeStroke convertPen(PenRecord pen) {
        ShapeStroke stroke = new ShapeStroke(BrushConverter.convertBrush(pen.getBrush()));
        PenSettings settings = pen.getSettings();
        float width = settings.getWidth();
        // The float width is widened to double, passed with the settings unit and the constant 2
        // to convertUnitValue, and the result is narrowed back to float.
        stroke.setWidth((float) com.belvovio.metadata.internal.imaging.psd.internal.rendering.GraphicsHelper
                .convertUnitValue(settings.getUnit(), 2, (double) width));
        PortionFormat details = settings.getDetails();
        if (details != null) {
            // Each flag bit marks one optional field of the details as present.
            int flags = settings.getFlags();
            // Thirteen bits are tested, from 0x1 up to 0x1000, each on its own. Example: flags 0x5
            // copy only the transform (0x1) and the miter limit (0x4). A bit that is set while its
            // record is null fails where that record is dereferenced, as with the paint, dash mode
            // and cap records.
            if ((flags & 1) > 0) {
                stroke.setTransform(ValueConverter.toBounds(details.getTransform()));
            }
            if ((flags & 2) > 0) {
                stroke.setDashArray(details.getDashArray());
            }
            if ((flags & 4) > 0) {
                stroke.setMiterLimit(details.getMiterLimit());
            }
            if ((flags & 8) > 0) {
                stroke.setDashOffset(details.getDashOffset());
            }
            if ((flags & 0x10) > 0) {
                stroke.setLineJoin(details.getLineJoin());
            }
            if ((flags & 0x20) > 0) {
                stroke.setDashCap(details.getDashCap());
            }
            if ((flags & 0x40) > 0) {
                stroke.setStartCap(details.getStartCap());
            }
            if ((flags & 0x80) > 0) {
                stroke.setCompoundMode(details.getCompoundMode());
            }
            if ((flags & 0x100) > 0) {
                stroke.setPaint(details.getPaint().getBrushRecord());
            }
            if ((flags & 0x200) > 0) {
                stroke.setAlignment(details.getAlignment());
            }
            if ((flags & 0x400) > 0) {
                stroke.setPenMode(details.getDashMode().getMode());
            }
            if ((flags & 0x800) > 0) {
                // Custom caps are converted through convertCustomCap, which accepts types 0 and 1
                // and throws for any other type.
                stroke.setCustomStartCap(convertCustomCap(details.getStartCapRecord().getCapData()));
            }
            if ((flags & 0x1000) > 0) {
                stroke.setCustomEndCap(convertCustomCap(details.getEndCapRecord().getCapData()));
            }
        }
        return stroke;
    }

    /**
     * Each outline path is optional. It is built through TextureConverter.toImageBrush only when
     * the outline and its fill or stroke record both exist; otherwise null is passed to
     * VectorPath. Mode, line width, offset, count and scale are then copied across as read.
     */
    private static VectorPath convertCustomLineCap(CustomLineCapRecord cap) {
        PsdPath fillPath = cap.getOutline() != null && cap.getOutline().getFillRecord() != null
                ? TextureConverter.toImageBrush(cap.getOutline().getFillRecord().getFill()) : null;
        PsdPath strokePath = cap.getOutline() != null && cap.getOutline().getStrokeRecord() != null
                ? TextureConverter.toImageBrush(cap.getOutline().getStrokeRecord().getFill()) : null;
        VectorPath path = new VectorPath(fillPath, strokePath);
        path.setMode(cap.getMode());
        path.setLineWidth(cap.getLineWidth());
        path.setCurrentPoint(cap.getOffsetX(), cap.getOffsetY());
        path.setCount(cap.getCount());
        path.setScale(cap.getScale());
        return path;
    }

    /**
     * Builds a LinePath from width, height and middle inset, then copies the offset, the size, the
     * base offset and the angle from the arrow record.
     */
    private static LinePath convertAdjustableArrowCap(AdjustableArrowCapRecord arrow) {
        LinePath path = new LinePath(arrow.getWidth(), arrow.getHeight(), arrow.getMiddleInset());
        path.setOffset(arrow.getOffset());
        path.setDimensions(arrow.getSizeX(), arrow.getSizeY());
        path.setOffset(arrow.getBaseOffset());
        path.setRotation(arrow.getAngle());
        path.setRotation(arrow.getAngle());
        return path;
    }

    /**
     * The cap value is cast to the record class that matches its type, so a value of another class
     * raises ClassCastException.
     */
    private static VectorPath convertCustomCap(CustomCapRecord cap) {
        // Types 0 and 1 return a cap; unknown types end in the exception.
        switch (cap.getCapType()) {
            case 0:
                return convertCustomLineCap((CustomLineCapRecord) cap.getCapValue());
            case 1:
                {
                    return convertAdjustableArrowCap((AdjustableArrowCapRecord) cap.getCapValue());
                }
            default:
                break;
        }
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + cap.getCapType());
    }
}
