/*
 * Builds a Pen from EMF+ pen data. The brush is converted first, then the width is converted into
 * unit 2. After that, optional settings are copied one by one as selected by the flags bit mask.
 * Custom start and end caps go through convertLineCap, which returns either a path-based custom
 * cap or an adjustable arrow cap.
 */
package com.belvovio.metadata.internal.drawing.convert;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.AdjustableArrowCapData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.CustomLineCapData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.DashDetails;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.LineCapHolder;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PenData;
import com.belvovio.metadata.internal.c.a.i.internal.emfplus.PenDetails;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.ArrowDecoration;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.RenderOptions;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.GraphicsUtils;

public class PenConverter {
	
	public static Pen convertPen(PenData data) {
		Pen pen = new Pen(BrushConverter.convertBrush(data.getBrush()));

		PenDetails penDetails = data.getPenDetails();
		float width = penDetails.getWidth();
		// The width is converted as a double from the pen's unit to unit 2, then narrowed back to
		// float.
		width = (float)GraphicsUtils.convertUnitsDouble(penDetails.getUnit(), 2, width);
		pen.setWidth(width);

		DashDetails details = penDetails.getDashDetails();
		// Flags are read only when dash details exist. Without them, the pen keeps its brush and
		// width and Pen's own defaults for everything else.
		if (details != null) {
			int flags = penDetails.getFlags();

			// Each bit from 1 up to 4096 gates one setter on its own, so bits combine; for
			// example, flags 6 (2 + 4) set only the start and end caps.
			if ((flags & 1) > 0)
				pen.setTransform(CommonConverter.convertEffect(details.getTransform()));

			if ((flags & 2) > 0)
				pen.setStartCap(details.getStartCap());

			if ((flags & 4) > 0)
				pen.setEndCap(details.getEndCap());

			if ((flags & 8) > 0)
				pen.setLineJoin(details.getLineJoin());

			if ((flags & 16) > 0)
				pen.setMiterLimit(details.getMiterLimit());

			if ((flags & 32) > 0)
				pen.setDashStyle(details.getDashStyle());

			if ((flags & 64) > 0)
				pen.setDashCap(details.getDashCap());

			if ((flags & 128) > 0)
				pen.setCompoundArray(details.getCompoundArray());

			if ((flags & 256) > 0)
				pen.setDashPattern(details.getDashDataHolder().getValues());

			if ((flags & 512) > 0)
				pen.setDashOffset(details.getDashOffset());

			if ((flags & 1024) > 0) {
				pen.setAlignment(details.getAlignmentHolder().getAlignment());
			}

			// The IllegalArgumentException from convertLineCap for an unknown cap kind is not
			// caught, so it ends the whole pen conversion.
			if ((flags & 2048) > 0)
				pen.setCustomStartCap(convertLineCap(details.getStartCapHolder().getCap()));

			if ((flags & 4096) > 0)
				pen.setCustomEndCap(convertLineCap(details.getEndCapHolder().getCap()));
		}

		return pen;
	}

	private static RenderOptions convertLineCap(LineCapHolder capHolder) {
		// Kinds 0 and 1 return a cap. Every other kind ends in IllegalArgumentException.
		switch (capHolder.getKind()) {
			case 0:
				return convertCustomLineCap((CustomLineCapData)capHolder.getCapData());
			case 1:
				return convertAdjustableArrowCap((AdjustableArrowCapData)capHolder.getCapData());
			default:
				break;

		}

		throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + capHolder.getKind());
	}


	private static RenderOptions convertCustomLineCap(CustomLineCapData capData) {
		// Fill and stroke are each null when the outline or its path is missing, and RenderOptions
		// receives that null.
		FillStyle fill = capData.getOutline() != null && capData.getOutline().getFillPath() != null ?
				PathConverter.convertPathData(capData.getOutline().getFillPath().getPath()) : null;

		FillStyle stroke = capData.getOutline() != null && capData.getOutline().getStrokePath() != null ?
				PathConverter.convertPathData(capData.getOutline().getStrokePath().getPath()) : null;

		RenderOptions customCap = new RenderOptions(fill, stroke);

		customCap.setType(capData.getType());
		customCap.setThickness(capData.getThickness());
		customCap.setOrigin(capData.getOriginX(), capData.getOriginY());
		customCap.setPointCount(capData.getPointCount());
		customCap.setMiterLimit(capData.getMiterLimit());

		return customCap;
	}


	private static ArrowDecoration convertAdjustableArrowCap(AdjustableArrowCapData capData) {
		// Width, height and inset go to the constructor; the remaining values are set afterwards.
		ArrowDecoration arrowDecoration = new ArrowDecoration(capData.getWidth(), capData.getHeight(), capData.getInset());
		arrowDecoration.setTail(capData.getTail());
		arrowDecoration.setInsets(capData.getOffsetX(), capData.getOffsetY());
		arrowDecoration.setTail(capData.getTailEnd());
		arrowDecoration.setBaseInset(capData.getBaseInset());
		arrowDecoration.setBaseInset(capData.getBaseInset());

		return arrowDecoration;
	}
}
