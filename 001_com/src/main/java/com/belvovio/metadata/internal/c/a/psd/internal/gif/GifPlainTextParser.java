/*
 * Recognises and reads a GIF plain text extension. isMatch checks for introducer 0x21 and label
 * 0x01. parse reads the 15-byte header from the block start and requires the size byte to be 12.
 * It decodes the text grid position and size, the character cell size, and the foreground and
 * background color indexes, then attaches the following data sub-blocks as the raw text.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gif;

import com.belvovio.metadata.internal.c.a.psd.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ManagedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.giferrors.GifFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.gifblocks.GifPlainText;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.ColorMap;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;

public class GifPlainTextParser extends GifBlockParser {
	@Override
	public boolean isMatch(ManagedStream streamContainer) {
		if (streamContainer == null) {
			throw new ArgumentNullException2("streamContainer");
		}

		boolean stream = false;
		byte[] buffer = new byte[2];
		if (streamContainer.read(buffer) == buffer.length) {
			stream = ((buffer[0] == 0x21) && (buffer[1] == 0x01));
		}
		return stream;
	}

	@Override
	public GifBlock parse(ManagedStream container, ColorMap palette) {
		// Fifteen bytes: introducer, label, size byte, then the 12 bytes that size announces.
		byte[] headerBuffer = GifUtils.readBytes(container, 15);
		if (headerBuffer[0] != 0x21) {
			throw new GifFormatException("Extension introducer is unexpected for plain text extension block.");
		}

		if (headerBuffer[1] != 0x01) {
			throw new GifFormatException("Extension label is unexpected for plain text extension block.");
		}

		if (headerBuffer[2] != 0xC) {
			throw new GifFormatException("Extension block size is unexpected for plain text extension block.");
		}

		// Four unsigned 16-bit values at offsets 3, 5, 7 and 9 give the grid left, top, width and
		// height; single bytes at offsets 11 to 14 follow.
		int textGridLeftPosition = ByteConverter.toUInt16(headerBuffer, 3);
		int textGridTopPosition = ByteConverter.toUInt16(headerBuffer, 5);
		int textGridWidth = ByteConverter.toUInt16(headerBuffer, 7);
		int textGridHeight = ByteConverter.toUInt16(headerBuffer, 9);
		byte characterCellWidth = headerBuffer[11];
		byte characterCellHeight = headerBuffer[12];
		byte textForegroundColorIndex = headerBuffer[13];
		byte textBackgroundColorIndex = headerBuffer[14];
		// Unlike the comment extension, the text is kept as raw bytes and not decoded.
		byte[] plainTextDataBlock = GifUtils.readDataSubBlocks(container);

		return new GifPlainText(textGridLeftPosition, textGridTopPosition, textGridWidth, textGridHeight,
				characterCellWidth, characterCellHeight, textForegroundColorIndex, textBackgroundColorIndex,
				plainTextDataBlock);
	}
}
