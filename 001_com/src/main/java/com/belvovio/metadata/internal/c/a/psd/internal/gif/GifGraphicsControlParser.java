/*
 * Recognises and reads a GIF graphics control extension, the fixed 8-byte block introduced by 0x21
 * 0xF9. isMatch tests the first two bytes. parse reads all 8 bytes from the block start and
 * rejects a wrong introducer, label, size or terminator. It returns the packed flags byte, the
 * delay and the transparent color index as a GifGraphicsControl.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gif;

import com.belvovio.metadata.internal.c.a.psd.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ManagedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.giferrors.GifFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.GifUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.gifblocks.GifGraphicsControl;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.ColorMap;
import com.belvovio.metadata.internal.c.a.psd.internal.numbers.ByteRounder;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;

public class GifGraphicsControlParser extends GifBlockParser
{
	@Override
	public boolean isMatch(ManagedStream streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException2("streamContainer");
		}

		boolean stream = false;
		byte[] buffer = new byte[2];
		if (streamContainer.read(buffer) == buffer.length)
		{
			// Both bytes pass through ByteRounder.convert before they are compared with 0x21 and
			// 0xF9. The other parsers compare the signed bytes directly.
			stream = ((ByteRounder.convert(Byte.valueOf(buffer[0]), 6) == 0x21) && (ByteRounder.convert(Byte.valueOf(buffer[1]), 6) == 0xf9));
		}
		return stream;
	}

	@Override
	public GifBlock parse(ManagedStream container, ColorMap palette) {
		// Layout: introducer, label (-7 is 0xF9 as a signed byte), size (must be 4), packed byte,
		// two-byte delay, transparent index, terminator (must be 0).
		byte[] headerBuffer = GifUtils.readBytes(container, 8);
		if (headerBuffer[0] != 33) {
			throw new GifFormatException("Extension introducer is unexpected for graphics control block.");
		}
		if (headerBuffer[1] != -7) {
			throw new GifFormatException("Extension label is unexpected for graphics control block.");
		}
		if (headerBuffer[2] != 4) {
			throw new GifFormatException("Extension block size is unexpected for graphics control block.");
		}
		if (headerBuffer[7] != 0) {
			throw new GifFormatException("Extension block terminator value is unexpected for graphics control block.");
		}

		byte packed = headerBuffer[3];
		// Read as an unsigned 16-bit value from offsets 4 and 5, so the delay ranges from 0 to
		// 65535.
		int delayTime = ByteConverter.toUInt16(headerBuffer, 4);
		byte transparentColorIndex = headerBuffer[6];

		return new GifGraphicsControl(packed, delayTime, transparentColorIndex);
	}
}
