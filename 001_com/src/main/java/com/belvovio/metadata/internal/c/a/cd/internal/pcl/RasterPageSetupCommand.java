/*
 * Defines the PCL6 command with code 0xB0, which sets up page-level raster state from five
 * attributes. processAttribute sorts incoming attributes into fields by id, and execute copies
 * their values into the renderer's bitmap header and the codec state. writeCommand writes them
 * back out in a fixed order, followed by the code byte, and the accessors expose each field for
 * direct reads or replacement.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl;

import com.belvovio.metadata.internal.c.a.cd.internal.colors.ColorSpaceConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class RasterPageSetupCommand extends Pcl6Command
{
	/**
	 * Attribute value is supposed to be 0,1 or 2. 
	 */
	private static final int MAX_ORIENTATION = 2;

	/**
	 * Command code
	 */
	public static final int COMMAND_CODE = 0xB0;

	private Node2 paperSize;
	private Node2 orientation;
	private Node2 xOffset;
	private Node2 yOffset;
	private Node2 resolution;

	/**
	 * Create new command
	 */
	public RasterPageSetupCommand()
	{
	}

	/**
	 * Perform command
	 */
	@Override
	public void execute(RenderContext2 context)
	{
		// If any of the five attributes is missing, nothing is changed, not even the status reset
		// at the end.
		if ((paperSize != null) && (orientation != null) &&
			 (xOffset != null) && (yOffset != null) &&
			 (resolution != null))
		{
			// Setup bitmap header
			BitmapHeader header = ((TextRenderer)context).getBitmapHeader();
			header.setColorSpace(ColorSpaceConverter.convert(getIntValue(paperSize)));
			int mode = getIntValue(orientation);
			// A mode outside 0..2 is skipped, so a value of 3, for example, leaves the header's
			// earlier mode in place.
			if (mode >= 0 && mode <= MAX_ORIENTATION)
				header.setMode(mode);

			int offsetX = getIntValue(xOffset);
			context.getCodecState().setOffsetX(offsetX);
			int offsetY = getIntValue(yOffset);
			context.getCodecState().setOffsetY(offsetY);
			// The resolution attribute is read as a point, with element 0 becoming the X scale and
			// element 1 the Y scale.
			float[] scale = getPointValue(resolution);
			context.getCodecState().setScaleX(scale[0]);
			context.getCodecState().setScaleY(scale[1]);

			// The status is set to 0 only after every field has been applied.
			context.setStatus(0);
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
		// The attributes are written before the code byte in this order, so reordering these calls
		// changes the output bytes.
		writeAttribute(paperSize, writer);
		writeAttribute(orientation, writer);
		writeAttribute(xOffset, writer);
		writeAttribute(yOffset, writer);
		writeAttribute(resolution, writer);
		writer.writeByte((byte)COMMAND_CODE);
	}

	/**
	 * Unknown ids are ignored, and a repeated id overwrites the earlier attribute.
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
}
