/*
 * Converts an EMF+ pen record into a StrokeStyle. The pen's brush goes through
 * EmfPlusBrushConverter, and its width is converted from the pen's unit. Optional fields are
 * copied only when their bit is set in the pen flags. Custom start and end caps become either a
 * path-based CustomLineCap, whose stroke and fill paths go through EmfPlusPathConverter, or an
 * AdjustableArrowCap.
 */
package com.aspose.tasks.private_.emfplusconverters;

import com.aspose.tasks.private_.emfplus.EmfPlusCustomLineCap;
import com.aspose.tasks.private_.emfplus.EmfPlusCustomLineCapData;
import com.aspose.tasks.private_.emfplus.EmfPlusPen;
import com.aspose.tasks.private_.emfplus.EmfPlusPenData;
import com.aspose.tasks.private_.emfplus.EmfPlusPenOptionalData;
import com.aspose.tasks.private_.gradient.GraphicsPath;
import com.aspose.tasks.private_.graphics.GraphicsUnits;

public class EmfPlusPenConverter
{
	public static com.aspose.tasks.private_.font2.StrokeStyle convertPen(EmfPlusPen record)
	{
		com.aspose.tasks.private_.font2.StrokeStyle result = new com.aspose.tasks.private_.font2.StrokeStyle(EmfPlusBrushConverter.convertBrush(record.getBrush()));
		EmfPlusPenData penData = record.getPenData();
		float penUnitWidth = penData.getWidth();
		// The width is converted from the pen's own unit with GraphicsUnits.convertUnitsWithDpi,
		// using target unit 2, and then narrowed to float.
		result.setWidth((float)GraphicsUnits.convertUnitsWithDpi(penData.getUnit(), 2, penUnitWidth));
		EmfPlusPenOptionalData additionData = penData.getOptionalData();
		// Flags are read only when optional data exists. Each bit from 0x1 to 0x1000 guards
		// exactly one setter, and a field whose bit is clear is never set.
		if (additionData != null)
		{
			int included = penData.getFlags();
			if ((included & 0x1) > 0)
				result.setTransform(EmfPlusCommonConverter.convertColorMatrix(additionData.getTransform()));
			if ((included & 0x2) > 0)
				result.setStartCap(additionData.getStartCap());
			if ((included & 0x4) > 0)
				result.setEndCap(additionData.getEndCap());
			if ((included & 0x8) > 0)
				result.setLineJoin(additionData.getJoin());
			if ((included & 0x10) > 0)
				result.setMiterLimit(additionData.getMiterLimit());
			if ((included & 0x20) > 0)
				result.setDashStyle(additionData.getLineStyle());
			if ((included & 0x40) > 0)
				result.setDashCap(additionData.getDashedLineCap());
			if ((included & 0x80) > 0)
				result.setDashOffset(additionData.getDashOffset());
			// The dash pattern, compound array and custom caps come from nested objects, which are
			// dereferenced only when their bit is set.
			if ((included & 0x100) > 0)
				result.setDashPattern(additionData.getDashPattern().getLengths());
			if ((included & 0x200) > 0)
				result.setAlignment(additionData.getAlignment());
			if ((included & 0x400) > 0)
				result.setCompoundArray(additionData.getCompoundLineData().getValues());
			if ((included & 0x800) > 0)
				result.setCustomStartCap(convertLineCap(additionData.getCustomStartCap().getCap()));
			if ((included & 0x1000) > 0)
				result.setCustomEndCap(convertLineCap(additionData.getCustomEndCap().getLineCap()));
		}

		return result;
	}

	private static com.aspose.tasks.private_.gradient.CustomLineCap convertLineCap(EmfPlusCustomLineCap cap)
	{
		// Cap type 0 holds path-based cap data and type 1 holds adjustable arrow data. Any other
		// type throws, with the type value in the message.
		switch (cap.getType())
		{
			case 0:
				return convertCustomLineCap((EmfPlusCustomLineCapData)cap.getData());
			case 1:
				return convertAdjustableArrowCap((com.aspose.tasks.private_.emfplus.EmfPlusAdjustableArrowCapData)cap.getData());
		}

		throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + cap.getType());
	}

	private static com.aspose.tasks.private_.gradient.CustomLineCap convertCustomLineCap(EmfPlusCustomLineCapData obj)
	{
		// Each path is converted only when the optional data and its stroke or fill part exist;
		// otherwise null is passed. This lets a cap carry just one of the two paths.
		GraphicsPath strokePath = obj.getOptionalData() == null || obj.getOptionalData().getStrokeData() == null
			? null
			: EmfPlusPathConverter.convertPath(obj.getOptionalData().getStrokeData().getStrokePath());
		GraphicsPath fillPath = obj.getOptionalData() == null || obj.getOptionalData().getFillData() == null
			? null
			: EmfPlusPathConverter.convertPath(obj.getOptionalData().getFillData().getFillPath());

		com.aspose.tasks.private_.gradient.CustomLineCap result = new com.aspose.tasks.private_.gradient.CustomLineCap(strokePath, fillPath);
		result.setBaseCap(obj.getBaseCap());
		result.setBaseInset(obj.getBaseInset());
		result.setStrokeCaps(obj.getStrokeStartCap(), obj.getStrokeEndCap());
		result.setStrokeJoin(obj.getStrokeJoin());
		result.setWidthScale(obj.getWidthScale());
		return result;
	}

	private static com.aspose.tasks.private_.gradient.AdjustableArrowCap convertAdjustableArrowCap(com.aspose.tasks.private_.emfplus.EmfPlusAdjustableArrowCapData obj)
	{
		// Width, height and fill state go to the constructor; the middle inset, stroke caps, join
		// and width scale are set afterwards.
		com.aspose.tasks.private_.gradient.AdjustableArrowCap result = new com.aspose.tasks.private_.gradient.AdjustableArrowCap(obj.getWidth(), obj.getHeight(), obj.getFillState());
		result.setMiddleInset(obj.getMiddleInset());
		result.setStrokeCaps(obj.getLineStartCap(), obj.getLineEndCap());
		result.setStrokeJoin(obj.getLineJoin());
		result.setWidthScale(obj.getWidthScale());
		result.setWidthScale(obj.getWidthScale());
		return result;
	}
}
