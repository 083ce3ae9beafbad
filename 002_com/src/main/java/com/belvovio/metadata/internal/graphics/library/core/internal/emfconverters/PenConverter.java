/*
 * Turns an EMF+ pen record into a Pen. The paint comes from BrushConverter.convertBrush. The width
 * is converted out of the record's unit by ColorSupport.convertUnit. Each optional field is
 * applied only when the options object exists and that field's flag bit is set. Custom caps are
 * built either from optional fill and line paths converted through FontConverter, or as adjustable
 * arrow caps.
 */
package com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters;

import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.PenRecord;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.PenProperties;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.PenOptions;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.CustomLineCapData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.AdjustableArrowCapData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.CustomCapData;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.graphics.library.core.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.CustomLineCap;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AdjustableArrowCap;
import com.belvovio.metadata.internal.graphics.library.core.internal.units.ColorSupport;

public class PenConverter {

    public static Pen convertPen(final PenRecord penData) {
        // The brush is converted first, so an exception from any brush converter stops the pen
        // from being built.
        final Pen pen = new Pen(BrushConverter.convertBrush(penData.getBrush()));

        final PenProperties options = penData.getProperties();
        float width = options.getWidth();
        // The width is converted from the record's unit with 2 as the target unit argument, and
        // the double result is narrowed to float.
        pen.setWidth((float)ColorSupport.convertUnit(options.getUnit(), 2, width));

        final PenOptions penOptions = options.getOptions();
        // Without an options object, no flag is examined, and the pen keeps its constructor
        // defaults plus the converted width.
        if (penOptions != null) {
            // Each flag bit marks an optional pen field that is present
            final int flags = options.getFlags();

            // The bits are tested independently, from 1 up to 4096. For example, flags 0x0A (bits
            // 2 and 8) set only the start cap and the line join.
            if ((flags & 1) > 0)
                pen.setTransform(PrimitiveConverter.toFontSettings(penOptions.getTransform()));

            if ((flags & 2) > 0)
                pen.setStartCap(penOptions.getStartCap());

            if ((flags & 4) > 0)
                pen.setEndCap(penOptions.getEndCap());

            if ((flags & 8) > 0)
                pen.setLineJoin(penOptions.getLineJoin());

            if ((flags & 16) > 0)
                pen.setMiterLimit(penOptions.getMiterLimit());

            if ((flags & 32) > 0)
                pen.setDashStyle(penOptions.getDashStyle());

            if ((flags & 64) > 0)
                pen.setDashCap(penOptions.getDashCap());

            if ((flags & 128) > 0)
                pen.setDashOffset(penOptions.getDashOffset());

            // Only the pattern array of the dashed-line object reaches the pen.
            if ((flags & 256) > 0)
                pen.setDashPattern(penOptions.getDashedLine().getPattern());

            if ((flags & 512) > 0)
                pen.setAlignment(penOptions.getAlignment());

            // The compound line's values are passed to the pen as its compound array.
            if ((flags & 1024) > 0)
                pen.setCompoundArray(penOptions.getCompoundLine().getValues());

            // Custom caps are converted for cap types 0 and 1; any other type ends in
            // IllegalArgumentException.
            if ((flags & 2048) > 0)
                pen.setCustomStartCap(convertCustomLineCap(penOptions.getCustomStartCap().getCapData()));

            if ((flags & 4096) > 0)
                pen.setCustomEndCap(convertCustomLineCap(penOptions.getCustomEndCap().getLineCapData()));
        }

        return pen;
    }

    /**
     * Returns a cap for types 0 and 1; every other type reaches the throw below.
     */
    private static CustomLineCap convertCustomLineCap(final CustomLineCapData capData) {
        switch (capData.getType()) {
            case 0:
                // Type 0 needs a CustomCapData payload, and type 1 needs an AdjustableArrowCapData
                // payload. A payload of the other class fails its cast.
                return convertCustomCap(((CustomCapData) capData.getData()));
            case 1:
                return convertAdjustableArrowCap(((AdjustableArrowCapData) capData.getData()));
        }
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + capData.getType());
    }

    /**
     * Either path may be absent. Each is converted only when the optional data and its fill or
     * line part are both present; otherwise null goes to the CustomLineCap constructor.
     */
    private static CustomLineCap convertCustomCap(final CustomCapData capData) {
        final GraphicsPath fillPath =
                (capData.getOptionalData() != null && capData.getOptionalData().getFillData() != null) ?
                        FontConverter.convertFontFile(capData.getOptionalData().getFillData().getFillPath()) : null;

        final GraphicsPath linePath =
                (capData.getOptionalData() != null && capData.getOptionalData().getLineData() != null) ?
                        FontConverter.convertFontFile(capData.getOptionalData().getLineData().getLinePath()) : null;

        final CustomLineCap customLineCap = new CustomLineCap(fillPath, linePath);

        // Base cap, base inset, stroke caps, stroke join and width scale are copied unchanged,
        // after construction.
        customLineCap.setBaseCap(capData.getBaseCap());
        customLineCap.setBaseInset(capData.getBaseInset());
        customLineCap.setStrokeCaps(capData.getStartCap(), capData.getEndCap());
        customLineCap.setStrokeJoin(capData.getStrokeJoin());
        customLineCap.setWidthScale(capData.getWidthScale());

        return customLineCap;
    }

    private static AdjustableArrowCap convertAdjustableArrowCap(final AdjustableArrowCapData capData) {
        // Width, height and the filled flag go to the constructor. Middle inset, stroke caps, join
        // and width scale are set afterwards.
        final AdjustableArrowCap adjustableArrowCap = new AdjustableArrowCap(capData.getWidth(), capData.getHeight(), capData.isFilled());

        adjustableArrowCap.setMiddleInset(capData.getMiddleInset());
        adjustableArrowCap.setStrokeCaps(capData.getStartCap(), capData.getEndCap());
        adjustableArrowCap.setStrokeJoin(capData.getStrokeJoin());
        adjustableArrowCap.setWidthScale(capData.getWidthScale());
        adjustableArrowCap.setWidthScale(capData.getWidthScale());

        return adjustableArrowCap;
    }
}
