/*
 * Builds a renderer Pen from an EMF+ pen record. The pen's brush is converted first through
 * BrushConverter, and the base width is converted from the record's unit. Optional properties are
 * then applied, one per bit of the options flags. Custom start and end caps go through
 * convertLineCap, which chooses between an outline-based LineDecoration and an ArrowCap by the cap
 * entry's type.
 */
package com.belvovio.metadata.internal.emfplus.convert;

import com.belvovio.metadata.internal.render.core.drawing.internal.brush.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LineDecoration;
import com.belvovio.metadata.internal.render.core.drawing.internal.paths.ArrowCap;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.CustomLineCap;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PenData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PenOptions;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PenProperties;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.LineCapEntry;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.ArrowCapData;

/**
 * Handles conversion of pen objects
 */
public class PenConverter {

	public static Pen convertPen(PenData penData) {
		Pen pen = new Pen(BrushConverter.convertBrush(penData.getBrushObject()));
		PenOptions options = penData.getOptions();

		float width = options.getWidth();
		// The base width goes through GraphicsUtils.convertValue from the record's unit, with 2 as
		// the second argument. A width property selected by bit 32 later replaces this value
		// without that conversion.
		pen.setWidth((float) GraphicsUtils.convertValue(options.getUnit(), 2, (double) width));

		PenProperties properties = options.getProperties();
		// Without a properties block the flags are never read, so the pen keeps its brush and
		// converted width.
		if (properties != null) {
			int flags = options.getFlags();
			// Each bit enables one property independently. For example, flags 0x0009 (1 | 8) set
			// only the color and the line join.
			if ((flags & 1) > 0)
				pen.setColor(CommonConverter.convertColor(properties.getColor()));

			if ((flags & 2) > 0)
				pen.setStartCap(properties.getStartCap());

			if ((flags & 4) > 0)
				pen.setEndCap(properties.getEndCap());

			if ((flags & 8) > 0)
				pen.setLineJoin(properties.getLineJoin());

			if ((flags & 16) > 0)
				pen.setMiterLimit(properties.getMiterLimit());

			if ((flags & 32) > 0)
				pen.setWidth(properties.getWidth());

			if ((flags & 64) > 0)
				pen.setDashCap(properties.getDashCap());

			if ((flags & 128) > 0)
				pen.setCompoundArray(properties.getCompoundArray());

			// This reads getDashData without a null check, so the dash data must exist whenever
			// bit 256 is set. The same holds for the nested data read under bits 1024, 2048 and
			// 4096.
			if ((flags & 256) > 0)
				pen.setDashPattern(properties.getDashData().getPattern());

			if ((flags & 512) > 0)
				pen.setDashOffset(properties.getDashOffset());

			if ((flags & 1024) > 0)
				pen.setAlignment(properties.getAlignmentData().getValue());

			// An unsupported cap type throws from convertLineCap, which aborts the whole pen
			// conversion.
			if ((flags & 2048) > 0)
				pen.setCustomStartCap(convertLineCap(properties.getStartCapData().getCap()));

			if ((flags & 4096) > 0)
				pen.setCustomEndCap(convertLineCap(properties.getEndCapData().getCap()));
		}

		return pen;
	}

	private static LineDecoration convertLineCap(LineCapEntry lineCap) {
        // 0: custom line cap data, 1: arrow cap data
        switch (lineCap.getType()) {
            case 0:
                return convertCustomLineCap((CustomLineCap)lineCap.getData());
            case 1:
                return convertArrowCap((ArrowCapData) lineCap.getData());
        }
        // Any other type value throws IllegalArgumentException, and the message carries that
        // value.
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + lineCap.getType());
	}

	private static LineDecoration convertCustomLineCap(CustomLineCap cap) {
		// Either end of the outline may be missing; a missing outline or end yields a null path
		// for LineDecoration.
		GraphicsPath startPath = cap.getOutline() != null && cap.getOutline().getStart() != null ? PathConverter.convertPath(cap.getOutline().getStart().getPath()) : null;
		GraphicsPath endPath = cap.getOutline() != null && cap.getOutline().getEnd() != null ? PathConverter.convertPath(cap.getOutline().getEnd().getPath()) : null;
        LineDecoration decoration = new LineDecoration(startPath, endPath);
		decoration.setCapStyle(cap.getCapStyle());
		decoration.setLineWidth(cap.getLineWidth());
		decoration.setAnchor(cap.getAnchorX(), cap.getAnchorY());
		decoration.setLineJoin(cap.getLineJoin());
		decoration.setMiterLimit(cap.getMiterLimit());
		return decoration;
	}

	private static ArrowCap convertArrowCap(ArrowCapData arrow) {
		// Width, height and fill mode go to the constructor; the remaining fields are set
		// afterwards.
		ArrowCap cap = new ArrowCap(arrow.getWidth(), arrow.getHeight(), arrow.getFillMode());
		cap.setLineWidth(arrow.getLineWidth());
		cap.setOffset(arrow.getOffsetX(), arrow.getOffsetY());
		cap.setMiterLimit(arrow.getMiterLimit());
		cap.setCapStyle(arrow.getCapStyle());
		cap.setCapStyle(arrow.getCapStyle());
		return cap;
	}
}
