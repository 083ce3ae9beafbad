/*
 * Defines the PCL6 command with code 0xB4, which handles its raster attributes and data the same
 * way as the 0xB1 command. processAttribute files five attributes by id, and execute maps the
 * compression value to a pixel format and advances the codec's X position by the gap between width
 * and current X. It then wraps the data in a PixelRow and writes it to the codec state viewed as a
 * PixelRowSink, while writeCommand emits the attributes before the code byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.util.Logger;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageCodecState;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PixelRowSink;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.PixelFormatMapper;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.PixelRow;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class RasterPatternFillCommand extends Pcl6Command
{
	/**
	 * Command code
	 */
	public static final int COMMAND_CODE = 0xB4;

	/**
	 * Only the first three fields are required by execute. padBytesMultiple is applied if present,
	 * and reserved is used only when writing.
	 */
	private Node2 rasterWidth;
	private Node2 rasterHeight;
	private Node2 compressionMode;
	private Node2 padBytesMultiple;
	private Node2 reserved;

	/**
	 * Create new command
	 */
	public RasterPatternFillCommand()
	{
	}

	/**
	 * Perform command
	 */
	@Override
	public void execute(RenderContext2 context)
	{
		// If any required attribute is missing, neither the pixel format nor the codec position
		// changes.
		if ((compressionMode != null) && (rasterWidth != null) && (rasterHeight != null))
		{
			// The pixel format is set before the data check, so a command without data still
			// updates it.
			int pixelFormat = PixelFormatMapper.map(getIntValue(compressionMode));
			context.getCodecState().setPixelFormat(pixelFormat);

			// Draw image here
			int width = getIntValue(rasterWidth);
			int height = getIntValue(rasterHeight);
			if (getData() != null)
			{
				ImageCodecState state = context.getCodecState();
				// For any format other than 7, a mismatch is closed by passing width minus current
				// X, so width 64 at current X 80 passes -16.
				if (pixelFormat != 7 && width != state.getCurrentX())
				{
					// Advance to sent position
					context.getCodecState().advanceX(width - state.getCurrentX());
				}

				// The row takes the data, height, format and width in that order, and the codec
				// state must also be a PixelRowSink for the final write to succeed.
				PixelRow row = new PixelRow(getData(), height, pixelFormat, width);

				// Padding is optional, and a value of 4 is applied silently while any other value
				// is also logged.
				if (padBytesMultiple != null)
				{
					int padBytes = getIntValue(padBytesMultiple);
					row.setPadBytes(padBytes);
					// Report padding other than 4
					if (padBytes != 4)
						Logger.getInstance().writeLine(StringHelper.concat(new String[]{"PCL6 ratser: PadBytesMultiple = ", IntFormatter.format(padBytes)}));
				}
				((PixelRowSink)state).writeRow(row);
			}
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
		// The output order of the attributes is fixed here, followed by the code byte.
		writeAttribute(rasterWidth, writer);
		writeAttribute(rasterHeight, writer);
		writeAttribute(compressionMode, writer);
		writeAttribute(padBytesMultiple, writer);
		writeAttribute(reserved, writer);
		writer.writeByte((byte)COMMAND_CODE);
	}

	@Override
	protected void processAttribute(Node2 attribute)
	{
		// Match the attribute by its id
		if (attribute.getId() == 67)
			rasterWidth = attribute;
		else if (attribute.getId() == 58)
			rasterHeight = attribute;
		else if (attribute.getId() == 60)
			compressionMode = attribute;
		else if (attribute.getId() == 68)
			padBytesMultiple = attribute;
		else if (attribute.getId() == 69)
			reserved = attribute;
	}

	public final Node2 getRasterWidth()
	{
		return rasterWidth;
	}

	public final void setRasterWidth(Node2 value)
	{
		rasterWidth = value;
	}

	public final Node2 getRasterHeight()
	{
		return rasterHeight;
	}

	public final void setRasterHeight(Node2 value)
	{
		rasterHeight = value;
	}

	public final Node2 getCompressionMode()
	{
		return compressionMode;
	}

	public final void setCompressionMode(Node2 value)
	{
		compressionMode = value;
	}

	public final Node2 getPadBytesMultiple()
	{
		return padBytesMultiple;
	}

	public final void setPadBytesMultiple(Node2 value)
	{
		padBytesMultiple = value;
	}

	public final Node2 getReserved()
	{
		return reserved;
	}

	public final void setReserved(Node2 value)
	{
		reserved = value;
	}
}
