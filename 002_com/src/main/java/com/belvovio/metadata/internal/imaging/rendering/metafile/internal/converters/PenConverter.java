/*
 * Builds a Pen from an EMF+ pen object. The pen's brush is converted through BrushConverter, its
 * width is converted from the record's unit, and each optional setting is applied only when its
 * bit is set in the pen flags. Custom start and end caps are dispatched by cap type to either a
 * path-based FillStrokePath or an AdjustableArrowCap. Optional fields are read only after the
 * optional data block is known to be present.
 */
package com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters;

import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.DefaultLineCapData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PenOptionalData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PenObject;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.CustomLineCapData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.ArrowLineCapData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PenData;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Pen;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.drawing2d.AdjustableArrowCap;
import com.belvovio.metadata.internal.pattern.FillStrokePath;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.rendering.transform.DpiProvider;

/**
 * Helper class for converting EMF+ object definitions into the corresponding graphics objects.
 */
public class PenConverter
{
	/**
	 * Converts the EMF+ Object Pen data into the {@link Pen}.
	 *
	 * @param penData
	 * 		the Pen data.
	 * @return the {@link Pen} object, represented by the {@code penData} instance.
	 */
	public static Pen convertPen(final PenObject penData)
	{
        // The brush is converted first, so an unknown brush kind throws before any pen setting is
        // read.
        final Pen pen = new Pen(BrushConverter.convertBrush(penData.getBrush()));
        final PenData penDataObject = penData.getPenData();
		final float penWidth = penDataObject.getWidth();
        // DpiProvider.convert takes the record's unit, the target code 2 and the raw width, and
        // its result is narrowed to float.
        pen.setWidth((float) DpiProvider.convert(penDataObject.getUnit(), 2, penWidth));
		final PenOptionalData optionalData = penDataObject.getOptionalData();
		// With no optional data every flag is ignored, and the pen keeps its constructor defaults
		// apart from brush and width.
		if (optionalData != null)
		{
			final int flags = penDataObject.getFlags();
			// Each flag bit guards one optional field, from 0x0001 for the transform up to 0x1000
			// for the custom end cap; for example, flags 0x0006 set only the start and end caps. A
			// field whose bit is clear is never read.
			if ((flags & 0x0001) > 0)
			{
                pen.setTransform(GraphicsConverter.convertMatrix(optionalData.getTransform()));
			}
			if ((flags & 0x0002) > 0)
			{
                pen.setStartCap(optionalData.getStartCap());
			}
			if ((flags & 0x0004) > 0)
			{
                pen.setEndCap(optionalData.getEndCap());
			}
			if ((flags & 0x0008) > 0)
			{
                pen.setLineJoin(optionalData.getJoin());
			}
			if ((flags & 0x0010) > 0)
			{
                pen.setMiterLimit(optionalData.getMiterLimit());
			}
			if ((flags & 0x0020) > 0)
			{
                pen.setDashStyle(optionalData.getLineStyle());
			}
			if ((flags & 0x0040) > 0)
			{
                pen.setDashCap(optionalData.getDashedLineCap());
			}
			if ((flags & 0x0080) > 0)
			{
                pen.setDashOffset(optionalData.getDashedLineOffset());
			}
			if ((flags & 0x0100) > 0)
			{
                // The dash pattern, and below it the compound array and custom cap data, come from
                // nested objects that have to be non-null when their bit is set, or the call
                // throws NullPointerException.
                pen.setDashPattern(optionalData.getDashedLineData().getDashPattern());
			}
			if ((flags & 0x0200) > 0)
			{
                pen.setAlignment(optionalData.getPenAlignment());
			}
			if ((flags & 0x0400) > 0)
			{
                pen.setCompoundArray(optionalData.getCompoundLineData().getCompoundArray());
			}
			if ((flags & 0x0800) > 0)
			{
                // Custom caps go through convertLineCap, which picks the cap builder by cap type.
                pen.setCustomStartCap(convertLineCap(optionalData.getCustomStartCapData().getCap()));
			}
			if ((flags & 0x1000) > 0)
			{
                pen.setCustomEndCap(convertLineCap(optionalData.getCustomEndCapData().getCap()));
			}
		}
		return pen;
	}

	private static FillStrokePath convertLineCap(final CustomLineCapData lineArrows)
	{
		// Type 0 data becomes a path-based cap and type 1 an adjustable arrow cap; any other type
		// throws IllegalArgumentException with the type in the message.
		switch (lineArrows.getType())
		{
			case 0:
				return convertCustomCap((DefaultLineCapData) lineArrows.getData());
			case 1:
				return convertAdjustableCap((ArrowLineCapData) lineArrows.getData());
		}
		throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + lineArrows.getType());
	}

	/**
	 * Converts the EMF+ Custom Line Cap data into the {@link FillStrokePath}.
	 *
	 * @param customLineCapData
	 * 		the Custom Line Cap data.
	 * @return the {@link FillStrokePath} represented by the {@code customLineCapData} instance.
	 */
	private static FillStrokePath convertCustomCap(final DefaultLineCapData customLineCapData)
	{
		// Each path is converted only when the optional data and that sub-record exist, and
		// otherwise null is passed, so a cap may have a fill path, a line path, both or neither.
		// The fill path is the first constructor argument and the line path the second.
		final GraphicsPath strokeStartPath = (customLineCapData.getOptionalData() != null) && (customLineCapData.getOptionalData().getFillData() != null) ?
			ImageDataConverter.convertImageData(customLineCapData.getOptionalData().getFillData().getPath()) : null;
		final GraphicsPath strokeFillPath = (customLineCapData.getOptionalData() != null) && (customLineCapData.getOptionalData().getLineData() != null) ?
			ImageDataConverter.convertImageData(customLineCapData.getOptionalData().getLineData().getPath()) : null;
        final FillStrokePath fillStrokePath = new FillStrokePath(strokeStartPath, strokeFillPath);
        // Base cap, base inset, stroke caps, join and width scale are copied over after the paths
        // are in place.
        fillStrokePath.setBaseCap(customLineCapData.getBaseCap());
        fillStrokePath.setBaseInset(customLineCapData.getBaseInset());
        fillStrokePath.setStrokeCaps(customLineCapData.getStrokeStartCap(), customLineCapData.getStrokeEndCap());
        fillStrokePath.setStrokeJoin(customLineCapData.getStrokeJoin());
        fillStrokePath.setWidthScale(customLineCapData.getWidthScale());
		return fillStrokePath;
	}

	/**
	 * Converts the EMF+ Adjustable Arrow Cap data into the {@link AdjustableArrowCap}.
	 *
	 * @param renderCapData
	 * 		the Adjustable Arrow Cap data.
	 * @return the {@link AdjustableArrowCap} represented by the {@code renderCapData} instance.
	 */
	private static AdjustableArrowCap convertAdjustableCap(final ArrowLineCapData renderCapData)
	{
        // Width, height and fill state go to the constructor, and middle inset, stroke caps, join
        // and width scale are set afterwards.
        final AdjustableArrowCap capBase = new AdjustableArrowCap(renderCapData.getWidth(), renderCapData.getHeight(),
			renderCapData.getFillState());
        capBase.setMiddleInset(renderCapData.getMiddleInset());
        capBase.setStrokeCaps(renderCapData.getStrokeStartCap(), renderCapData.getStrokeEndCap());
        capBase.setStrokeJoin(renderCapData.getStrokeJoin());
        capBase.setWidthScale(renderCapData.getWidthScale());
        capBase.setWidthScale(renderCapData.getWidthScale());
		return capBase;
	}
}
