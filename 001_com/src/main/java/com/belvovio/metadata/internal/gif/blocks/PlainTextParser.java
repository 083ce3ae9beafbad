/*
 * Parses a GIF plain text extension. matchesSignature checks for introducer 0x21 and label 0x01.
 * parseBlock reads the fixed 15-byte header and checks its size byte. It then decodes the text
 * grid, the cell size and the two color indices, and collects the text sub-blocks into a
 * PlainTextExtension.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.BlockReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.gif.Holder;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifblocks.PlainTextExtension;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.ColorTable;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.Canvas2;
import com.belvovio.metadata.internal.core.api.imaging.internal.utils.ByteConverter;

public class PlainTextParser extends ExtensionBlockParser
{
	@Override
	public boolean matchesSignature(Canvas2 streamContainer)
	{
		if (streamContainer == null) throw new ArgumentNullException2("streamContainer");

		boolean result = false;
		byte[] startMark = new byte[2];
		if (streamContainer.read(startMark) == startMark.length)
		{
			// No mask is needed here, since 0x21 and 0x01 are below 0x80 and compare equal as
			// signed bytes.
			result = startMark[0] == 0x21 && startMark[1] == 0x01;
		}

		return result;
	}

	@Override
	public Holder parseBlock(Canvas2 streamContainer, ColorTable globalColorTable)
	{
		byte[] header = BlockReader.readBytes(streamContainer, 15);

		if (header[0] != 0x21)
			throw new ImageFormatException("Extension introducer is unexpected for plain text extension block.");
		if (header[1] != 0x01)
			throw new ImageFormatException("Extension label is unexpected for plain text extension block.");
		// The size byte must be 12 (0x0c), which is the count of bytes 3..14 read next.
		if (header[2] != 0x0c)
			throw new ImageFormatException("Extension block size is unexpected for plain text extension block.");

		// Grid position and size are four unsigned 16-bit values at offsets 3, 5, 7 and 9, each in
		// the range 0..65535.
		int textGridLeftPosition = ByteConverter.readUInt16(header,3);
		int textGridTopPosition = ByteConverter.readUInt16(header,5);
		int textGridWidth = ByteConverter.readUInt16(header,7);
		int textGridHeight = ByteConverter.readUInt16(header,9);
		// Cell size and the two color indices are kept as raw signed bytes, so values above 127
		// appear negative here.
		byte characterCellWidth = header[11];
		byte characterCellHeight = header[12];
		byte textForegroundColorIndex = header[13];
		byte textBackgroundColorIndex = header[14];

		byte[] data = BlockReader.readSubBlocks(streamContainer);

		return new PlainTextExtension(textGridLeftPosition, textGridTopPosition,
			textGridWidth, textGridHeight,
			characterCellWidth, characterCellHeight,
			textForegroundColorIndex, textBackgroundColorIndex, data);
	}
}
