/*
 * Decodes JPEG-compressed TIFF strips through the StripDecoder base. prepareRows builds a
 * ZlibDecompressor over the row reader with the progressive flag, and decompressBlock hands each
 * block to that decompressor.
 */
package com.belvovio.metadata.internal.imaging.formats.raster.internal.tiffstrips;

import com.belvovio.metadata.internal.imaging.formats.raster.internal.compression.ZlibDecompressor;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.c.a.b.internal.streams.DecodeState;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.Segment;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiling.TileReader;

public class JpegStripReader extends StripDecoder
{
	/**
	 * Passed to the decompressor each time prepareRows builds one.
	 */
	private final boolean progressive;
	private ZlibDecompressor jpegDecoder;

	public JpegStripReader(ImageInfo imageInfo, int tileWidth, int tileHeight, Segment decoderStream, boolean isProgressive)
	{
		super(imageInfo, tileWidth, tileHeight, decoderStream);
		progressive = isProgressive;
	}

	@Override
	protected void prepareRows(TileReader reader)
	{
		// A new decompressor is made on each call, so prepareRows has to run before
		// decompressBlock.
		jpegDecoder = new ZlibDecompressor(reader, progressive);
	}

	@Override
	protected DecodeState decompressBlock(byte[] src, int length)
	{
		// Decodes from offset 0 for length bytes and returns the decompressor's state unchanged.
		return jpegDecoder.decompress(src, 0, length);
	}
}
