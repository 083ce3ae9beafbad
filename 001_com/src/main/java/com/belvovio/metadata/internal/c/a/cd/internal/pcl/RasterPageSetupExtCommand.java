/*
 * Defines the PCL6 command with code 0xB3, which applies the same five page attributes as the 0xB0
 * command plus width and height. processAttribute fills seven fields by attribute id, and execute
 * applies them to the bitmap header and codec state and then moves the renderer. writeCommand
 * writes all seven in a fixed order before the code byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl;

import com.belvovio.metadata.internal.c.a.cd.internal.colors.ColorSpaceConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class RasterPageSetupExtCommand extends Pcl6Command
{
	/**
	 * Attribute value is supposed to be 0,1 or 2. 
	 */
	private static final int MAX_ORIENTATION = 2;

	/**
	 * Command code
	 */
	public static final int COMMAND_CODE = 0xB3;

	private Node2 paperSize;
	private Node2 orientation;
	private Node2 xOffset;
	private Node2 yOffset;
	private Node2 resolution;
	/**
	 * The width and height fields, ids 64 and 63, are read only at the end of execute, as the
	 * arguments to moveTo.
	 */
	private Node2 width;
	private Node2 height;

	/**
	 * Create new command
	 */
	public RasterPageSetupExtCommand()
	{
	}

	/**
	 * Perform command
	 */
	@Override
	public void execute(RenderContext2 context)
	{
		// The cast happens before the null checks, so a context that is not a TextRenderer throws
		// ClassCastException even when attributes are missing.
		TextRenderer renderer = (TextRenderer)context;
		// All seven attributes must be present, or execute returns without touching the header,
		// the codec state or the renderer position.
		if ((paperSize != null) && (orientation != null) && (xOffset != null) && (yOffset != null) &&
			 (resolution != null) && (width != null) && (height != null))
		{
			// Setup bitmap header
			BitmapHeader header = renderer.getBitmapHeader();
			header.setColorSpace(ColorSpaceConverter.convert(getIntValue(paperSize)));
			int mode = getIntValue(orientation);
			// Values outside 0..2 are skipped, which leaves the previous header mode unchanged.
			if (mode >= 0 && mode <= MAX_ORIENTATION)
				header.setMode(mode);

			int offsetX = getIntValue(xOffset);
			context.getCodecState().setOffsetX(offsetX);
			int offsetY = getIntValue(yOffset);
			context.getCodecState().setOffsetY(offsetY);
			// Index 0 of the resolution point feeds the X scale and index 1 the Y scale.
			float[] scale = getPointValue(resolution);
			context.getCodecState().setScaleX(scale[0]);
			context.getCodecState().setScaleY(scale[1]);

			// Unlike the 0xB0 command, this one does not reset the context status, and it ends by
			// passing width and height to moveTo.
			renderer.moveTo(getIntValue(width), getIntValue(height));
		}
	}

	@Override
	public String getCommandName()
	{
		return toHexString(COMMAND_CODE);
	}

	@Override
	public void writeCommand(ByteWriter writer)
	{
		// Seven attributes are written and then the code byte, so changing this order changes the
		// written bytes.
		writeAttribute(paperSize, writer);
		writeAttribute(orientation, writer);
		writeAttribute(xOffset, writer);
		writeAttribute(yOffset, writer);
		writeAttribute(resolution, writer);
		writeAttribute(width, writer);
		writeAttribute(height, writer);
		writer.writeByte((byte)COMMAND_CODE);
	}

	/**
	 * Ids not listed are ignored, and a repeated id replaces the earlier value.
	 */
	@Override
	protected void processAttribute(Node2 attribute)
	{
		// Match the attribute by its id
		if (attribute.getId() == 59)
			paperSize = attribute;
		else if (attribute.getId() == 57)
			orientation = attribute;
		else if (attribute.getId() == 66)
			xOffset = attribute;
		else if (attribute.getId() == 65)
			yOffset = attribute;
		else if (attribute.getId() == 62)
			resolution = attribute;
		else if (attribute.getId() == 64)
			width = attribute;
		else if (attribute.getId() == 63)
			height = attribute;
	}

	public final Node2 getPaperSize()
	{
		return paperSize;
	}

	public final void setPaperSize(Node2 value)
	{
		paperSize = value;
	}

	public final Node2 getOrientation()
	{
		return orientation;
	}

	public final void setOrientation(Node2 value)
	{
		orientation = value;
	}

	public final Node2 getXOffset()
	{
		return xOffset;
	}

	public final void setXOffset(Node2 value)
	{
		xOffset = value;
	}

	public final Node2 getYOffset()
	{
		return yOffset;
	}

	public final void setYOffset(Node2 value)
	{
		yOffset = value;
	}

	public final Node2 getResolution()
	{
		return resolution;
	}

	public final void setResolution(Node2 value)
	{
		resolution = value;
	}

	public final Node2 getWidth()
	{
		return width;
	}

	public final void setWidth(Node2 value)
	{
		width = value;
	}

	public final Node2 getHeight()
	{
		return height;
	}

	public final void setHeight(Node2 value)
	{
		height = value;
	}
}
