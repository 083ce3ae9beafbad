/*
 * Decodes PackBits-compressed TIFF strips. prepareRows wraps the row reader in a PackBitsDecoder,
 * and decompressBlock asks it to fill the given array. The decoder pulls chunks from the reader's
 * provider when it needs them. It keeps its run state between calls, so a run cut off when the
 * array is full resumes on the next call.
 */
package com.belvovio.metadata.internal.imaging.formats.raster.internal.tiffstrips;

import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.loading.BitSource;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.DecodeResult;
import com.belvovio.metadata.internal.c.a.b.internal.streams.DecodeState;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.Segment;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiling.TileReader;

public class PackBitsStripReader extends StripDecoder
{
	private PackBitsDecoder decoder;

	public PackBitsStripReader(ImageInfo imageInfo, int tileWidth, int tileHeight, Segment decoderStream)
	{
		super(imageInfo, tileWidth, tileHeight, decoderStream);
	}

	@Override
	protected void prepareRows(TileReader reader)
	{
		decoder = new PackBitsDecoder(reader);
	}

	@Override
	protected DecodeState decompressBlock(byte[] src, int length)
	{
		// The decoder fills the whole array up to its length, and the returned state holds the
		// decoded byte count.
		return decoder.decode(src);
	}

	private static class PackBitsDecoder
	{

		private byte[] buffer;
		private int bufferLength;
		private int bufferPos;
		/**
		 * 0 expects a header byte, 1 copies literal bytes and 2 repeats one byte. The value
		 * carries across calls together with runPos and runLength.
		 */
		private int state;
		private int runPos;
		private int runLength;
		private BitSource source;

		public PackBitsDecoder(BitSource src)
		{
			state = 0;
			source = src;
			buffer = null;
		}

		public final DecodeState decode(byte[] dst)
		{
			DecodeState dstate = new DecodeState();
			int res = 0;

			int count = dst.length;
			while (res < count)
			{
				// Fetches the next chunk once the current one is used up. Status 1 ends the call
				// with the bytes decoded so far, and status 2 returns a disabled state that
				// carries the provider's name.
				if (buffer == null || bufferPos > bufferLength - 1)
				{
					DecodeResult result = source.getProvider().next();
					if (result.status == 1) // No more data
					{
						break;
					}
					if (result.status == 2) // Error
					{
						dstate = new DecodeState();
						dstate.enabled = false;
						dstate.name = result.name;
						return dstate;
					}
					buffer = result.data;
					bufferLength = result.length;
					bufferPos = 0;
				}

				// state 0: read a header byte, 1: copy literal bytes, 2: repeat one byte
				if (state == 0)
				{
					byte b = buffer[bufferPos++];
					// Header 0x02 gives a literal run of 3 bytes, and header 0xFD (-3) repeats the
					// next byte 4 times. A header of -128 matches neither branch, so it is
					// consumed and the state stays 0.
					if (b >= 0 && b <= 127)
					{
						state = 1;
						runLength = b + 1;
						runPos = 0;
					}
					else if (b <= -1 && b >= -127)
					{
						state = 2;
						runLength = -b + 1;
						runPos = 0;
					}
				}
				else if (state == 1)
				{
					// Also stops at the end of the chunk or of the array. The outer loop then
					// refills or returns, and runPos keeps the place.
					while (runPos < runLength && bufferPos < bufferLength && res < count)
					{
						dst[res++] = buffer[bufferPos++];
						runPos++;
					}

					if (runPos == runLength)
						state = 0;
				}
				else if (state == 2)
				{
					// The repeated byte is not consumed until the whole run is written, so a run
					// split across calls reads the same byte again.
					byte b = buffer[bufferPos];
					while (runPos < runLength && res < count)
					{
						dst[res++] = b;
						runPos++;
					}

					if (runPos == runLength)
					{
						bufferPos++;
						state = 0;
					}
				}
			}

			dstate = new DecodeState();
			dstate.enabled = true;
			dstate.count = res;
			return dstate;
		}
	}
}
