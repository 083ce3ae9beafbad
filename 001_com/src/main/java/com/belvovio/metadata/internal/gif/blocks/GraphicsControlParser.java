/*
 * Parses a GIF graphic control extension. matchesSignature checks the two leading bytes through
 * ColorMath.getBits. parseBlock reads the fixed 8-byte block, rejects any mismatch in introducer,
 * label, size or terminator, and passes the packed flags, delay and transparent index to
 * GraphicsControl.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.BlockReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.Holder;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifblocks.GraphicsControl;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.ColorTable;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.Canvas2;
import com.belvovio.metadata.internal.core.api.imaging.internal.utils.ByteConverter;

public class GraphicsControlParser extends ExtensionBlockParser
{
	@Override
	public boolean matchesSignature(Canvas2 streamContainer)
	{
		if (streamContainer == null) throw new ArgumentNullException2("streamContainer");

		byte[] startMark = new byte[2];
		boolean result = false;
		// Fewer than two bytes read means no match, not an error.
		if (streamContainer.read(startMark) == startMark.length)
		{
			result = (ColorMath.getBits(startMark[0], 6) == 0x21)
				&& (ColorMath.getBits(startMark[1], 6) == 0xf9);
		}

		return result;
	}

	@Override
	public Holder parseBlock(Canvas2 streamContainer, ColorTable globalColorTable)
	{
		byte[] header = BlockReader.readBytes(streamContainer, 8);

		if (header[0] != 0x21)
			throw new ImageFormatException("Extension introducer is unexpected for graphics control block.");
		if ((header[1] & 0xff) != 0xf9)
			throw new ImageFormatException("Extension label is unexpected for graphics control block.");
		// The size byte must be exactly 4, covering the packed byte, two delay bytes and the
		// transparent index. Byte 7 is the zero terminator, so no sub-block loop is needed.
		if (header[2] != 0x04)
			throw new ImageFormatException("Extension block size is unexpected for graphics control block.");
		if (header[7] != 0x00)
			throw new ImageFormatException("Extension block terminator value is unexpected for graphics control block.");

		byte packedFields = header[3];
		// Bytes 4 and 5 form one unsigned 16-bit delay, so the value is never negative and is at
		// most 65535.
		int delayTime = ByteConverter.readUInt16(header,4);
		byte transparentColorIndex = header[6];

		return new GraphicsControl(packedFields, delayTime, transparentColorIndex);
	}
}
