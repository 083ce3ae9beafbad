package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.BitRowDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.DitheringRowConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt.DecoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt.StripDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiledTiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;

/**
 * Pixel source for TIFF image that decodes and converts tile into
 * raw image data according to requested data settings and pixel processor.
 */
public class ByteRasterRenderer extends DitheringRowConverter {
	protected final StripDecoder byteSource;

	/**
	 * Initializes a new instance of the {@link ByteRasterRenderer} class.
	 *
	 * @param tiff         The tiff image.
	 * @param stream       The stream.
	 * @param outSettings  Data settings to process.
	 * @param processor    Pixel consumer.
	 * @param rectangle    A rectangular part of image to decode.
	 */
	public ByteRasterRenderer(TiledTiffImage tiff, ImageSource stream, RawDataSettings2 outSettings, BytePixelProcessor processor, Rectangle2 rectangle) {
		// The base class must be initialized first, because it stores the stream, settings and
		// processor that row conversion relies on.
		super(stream, outSettings, processor, tiff);

		final int rowStrideBytes = tiff.getRowBytes();
		StripReader stripReader = new StripReader(stream, tiff.getOptions(), tiff.getHeight(), tiff.getStripOffsets(), tiff.getStripByteCounts(), rowStrideBytes);

		// Start row for decoding, found by seeking to the strip that holds the rectangle's first row.
		final int startLine = stripReader.seekToStrip(rectangle.getY());

		// The decoder is positioned at the start row of the strip returned by seekToStrip, which
		// may come before the rectangle's first row.
		BitRowDecoder decoder = new BitRowDecoder(rectangle, tiff.getWidth(), startLine, tiff.getOptions().getPlanarConfiguration() != 1);
		this.byteSource = DecoderFactory.create(tiff, stripReader, rectangle, decoder);
	}

	@Override
	public long getPixelSize() {
		return 8;
	}

	@Override
	protected byte[] getSourceBytes(Rectangle2 area) {
		byte[] imageBytes = this.byteSource.decodeBytes(area);
		// The transfer table is applied in place over the whole decoded buffer before the bytes
		// are returned.
		TiffColorConverter.applyTransferTable(imageBytes, 0, imageBytes.length);

		return imageBytes;
	}
}
