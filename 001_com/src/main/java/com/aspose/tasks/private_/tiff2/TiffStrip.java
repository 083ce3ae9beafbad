/*
 * Decodes JPEG-compressed TIFF image data, laid out either in tiles or in horizontal strips, and
 * delivers the pixels to a Lengthable sink in whole-image coordinates. read picks a renderer from
 * the tiled flag and hands it to Dispatcher with the requested bounds. The renderer opens each
 * strip or tile at its stored offset, parses it as a standalone JPEG, and renders it through an
 * adjuster that shifts coordinates by that piece's origin. When stripBytes is set, its Huffman and
 * quantization tables are loaded into the options for every piece, and a key from the optional
 * DecodeContext is passed to each parse.
 */
package com.aspose.tasks.private_.tiff2;

import com.aspose.tasks.private_.imaging.codec.ColorTables;
import com.aspose.tasks.private_.imaging.codec.DecodeContext;
import com.aspose.tasks.private_.imaging.codec.Dispatcher;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.tiff.color.TiffStripReader;
import com.aspose.tasks.private_.jpegsettings.JpegOptions;
import com.aspose.tasks.private_.exif.ExifBlock;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.io.ByteStream;
import com.aspose.tasks.private_.jpeg3.JpegScanDecoder;
import com.aspose.tasks.private_.jpeg4.JpegWriter;
import com.aspose.tasks.private_.jpeg4.QuantTable;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.decoding.Lengthable;
import com.aspose.tasks.private_.decoding.ScanlineDecoder;
import com.aspose.tasks.private_.prj.JpegImageLoader;
import com.aspose.tasks.private_.prj.JpegParseState;
import com.aspose.tasks.private_.tiling.TileVisitor;
import com.aspose.tasks.private_.tiling.TileWalker;

public class TiffStrip extends TiffStripReader
{
	/**
	 * Optional; when null, every JPEG parse gets a null key.
	 */
	private final DecodeContext decryptor;
	/**
	 * Passed to both renderers as jpegTables; when null, no Huffman or quantization tables are set
	 * on the options before parsing.
	 */
	private byte[] stripBytes;

	public TiffStrip(TiffImageOptions imageOptions, int width, int height, DecodeContext decryptor)
	{
		super(imageOptions, width, height);
		this.decryptor = decryptor;
	}

	public final byte[] getStripBytes()
	{
		return stripBytes;
	}

	public final void setStripBytes(byte[] value)
	{
		stripBytes = value;
	}

	/**
	 * stripBytes must be set before this call for its tables to be used, since each renderer
	 * captures it at construction.
	 */
	@Override
	public void read(ExifBlock stream, Rectangle2 bounds, Lengthable destination)
	{
		ScanlineDecoder decoder;
		if (tiled)
		{
			decoder = new TileRenderer(this, stream, destination, stripBytes);
		}
		else
		{
			decoder = new PlanarStripRenderer(this, stream, destination, stripBytes);
		}

		Dispatcher.dispatch(bounds.copy(), decoder);
	}

	/**
	 * Renders one tile at a time: decode lets TileWalker split the output region into tiles and
	 * calls visitTile for each one.
	 */
	private static class TileRenderer implements ScanlineDecoder, TileVisitor
	{
		private final Lengthable sink;
		private final ExifBlock source;
		private final long[] stripOffsets;
		private final byte[] jpegTables;
		private final int codecType;
		private final int samplesPerPixel;
		private final int tileWidth;
		private final int tileHeight;
		private final TiffStrip owner;

		/**
		 * The tile size, sample count and photometric value are read from the owner once, here,
		 * rather than on each tile.
		 */
		public TileRenderer(TiffStrip owner, ExifBlock source, Lengthable sink, byte[] jpegTables)
		{
			this.source = source;
			this.sink = sink;
			this.jpegTables = jpegTables;
			stripOffsets = owner.stripOffsets;
			samplesPerPixel = owner.getSamplesPerPixel();
			tileWidth = owner.tileWidth;
			tileHeight = owner.tileHeight;
			this.codecType = owner.getOptions().getPhotometric();
			this.owner = owner;
		}

		@Override
		public final void decode(Rectangle2 outputRegion)
		{
			new TileWalker(samplesPerPixel, tileWidth, tileHeight, sink).walk(outputRegion.copy(), this);
		}

		@Override
		public final int[] visitTile(int tileNumber, int clipWidth, int clipHeight, Rectangle2 targetRegion)
		{
			// clipWidth and clipHeight are scaled by the tile size to get the tile's pixel origin;
			// with tileWidth 256, clipWidth 2 gives tileX 512.
			int tileX = clipWidth * tileWidth;
			int tileY = clipHeight * tileHeight;
			JpegOptions jpegOptions = new JpegOptions();
			jpegOptions.setColorTables(ColorTables.forType(codecType));
			if (jpegTables != null)
			{
				// Two separate streams over the same bytes let the Huffman reader and the
				// quantization reader each start from the first byte of the tables.
				JpegWriter huffmanTablesStream = new JpegWriter(new ByteStream(jpegTables), true);
				try
				{
					JpegWriter quantTablesStream = new JpegWriter(new ByteStream(jpegTables), true);
					try
					{
						HuffmanTable[] huffmanTables = JpegScanDecoder.readHuffmanTables(huffmanTablesStream);
						QuantTable[] quantTables = JpegScanDecoder.readQuantTables(quantTablesStream);
						jpegOptions.setHuffmanTables(huffmanTables);
						jpegOptions.setQuantTables(quantTables);
					}
					finally
					{
						if (quantTablesStream != null)
						{
							quantTablesStream.close();
						}
					}
				}
				finally
				{
					if (huffmanTablesStream != null)
					{
						huffmanTablesStream.close();
					}
				}
			}

			// offsets are stored as unsigned 32-bit values
			long offset = stripOffsets[tileNumber] & 0xFFFFFFFFL;
			// After the mask, a stored -2147483648 becomes 2147483648, so offsets above 2 GB are
			// not read as negative.
			ImageStream jpegStripStream = source.openStream(offset);
			try
			{
				Object secretKey = null;
				if (owner.decryptor != null)
				{
					secretKey = owner.decryptor.getKey();
				}

				jpegOptions.setKey(secretKey);
				JpegParseState jpegImage = JpegImageLoader.parseJpeg(jpegStripStream, jpegOptions);
				try
				{
					// The frame is bound to the owner before rendering, and its output then passes
					// through OffsetAdjuster so tile-local positions become image positions.
					jpegImage.getFrame().bind(owner);
					OffsetAdjuster adjustedSink = new OffsetAdjuster(new ImageBounds(tileX, tileY), targetRegion.copy(), sink);
					jpegImage.getFrame().render(targetRegion.copy(), adjustedSink);
				}
				finally
				{
					// The parse may open EXIF and JFIF streams; both are closed here even when
					// rendering throws.
					if (jpegImage.getExifData() != null && jpegImage.getExifData().getStream() != null)
					{
						jpegImage.getExifData().getStream().close();
					}

					if (jpegImage.getJfif() != null && jpegImage.getJfif().getStream() != null)
					{
						jpegImage.getJfif().getStream().close();
					}
				}
			}
			finally
			{
				if (jpegStripStream != null)
				{
					jpegStripStream.close();
				}
			}

			// Returns null; pixels reach the sink only through the adjuster's emit calls.
			return null;
		}

		/**
		 * Moves each emitted rectangle and its source start and end points by the tile origin; for
		 * a tile at (512, 256), a dst at (0, 0) is forwarded at (512, 256).
		 */
		private static class OffsetAdjuster implements Lengthable
		{
			private final ImageBounds offset = new ImageBounds();
			private final Lengthable downstream;
			private Rectangle2 targetRegion = new Rectangle2();

			public OffsetAdjuster(ImageBounds offset, Rectangle2 targetRegion, Lengthable downstream)
			{
				offset.copyInto(this.offset);
				this.downstream = downstream;
				targetRegion.copyTo(this.targetRegion);
			}

			@Override
			public final void emit(Rectangle2 dst, int[] s, ImageBounds srcStart, ImageBounds srcEnd)
			{
				// Works on a copy so the caller's rectangle is left unshifted.
				Rectangle2 shifted = dst.copy();
				shifted.setX(shifted.getX() + offset.getX());
				shifted.setY(shifted.getY() + offset.getY());
				downstream.emit(shifted, s, new ImageBounds(srcStart.getX() + offset.getX(), srcStart.getY() + offset.getY()),
						new ImageBounds(srcEnd.getX() + offset.getX(), srcEnd.getY() + offset.getY()));
			}
		}
	}

	/**
	 * Decodes strips from top to bottom, placing each strip directly below the previous one.
	 */
	private static class PlanarStripRenderer implements ScanlineDecoder
	{
		private final Lengthable downstream;
		private final ExifBlock source;
		private final byte[] jpegTables;
		private final int codecType;
		private final TiffStrip owner;

		public PlanarStripRenderer(TiffStrip owner, ExifBlock source, Lengthable downstream, byte[] jpegTables)
		{
			this.source = source;
			this.downstream = downstream;
			this.jpegTables = jpegTables;
			this.codecType = owner.getOptions().getPhotometric();
			this.owner = owner;
		}

		@Override
		public final void decode(Rectangle2 targetRegion)
		{
			// Running top row of the current strip in image coordinates; it grows by each strip's
			// parsed JPEG height, not by a fixed rows-per-strip value.
			int y = 0;
			for (int stripIndex = 0; stripIndex < owner.stripOffsets.length; stripIndex++)
			{
				// offsets are stored as unsigned 32-bit values
				long stripOffset = owner.stripOffsets[stripIndex] & 0xFFFFFFFFL;

				JpegOptions jpegOptions = new JpegOptions();
				jpegOptions.setColorTables(ColorTables.forType(codecType));
				if (jpegTables != null)
				{
					JpegWriter huffmanTablesStream = new JpegWriter(new ByteStream(jpegTables), true);
					try
					{
						JpegWriter quantTablesStream = new JpegWriter(new ByteStream(jpegTables), true);
						try
						{
							HuffmanTable[] huffmanTables = JpegScanDecoder.readHuffmanTables(huffmanTablesStream);
							QuantTable[] quantTables = JpegScanDecoder.readQuantTables(quantTablesStream);
							jpegOptions.setHuffmanTables(huffmanTables);
							jpegOptions.setQuantTables(quantTables);
						}
						finally
						{
							if (quantTablesStream != null)
							{
								quantTablesStream.close();
							}
						}
					}
					finally
					{
						if (huffmanTablesStream != null)
						{
							huffmanTablesStream.close();
						}
					}
				}

				ImageStream jpegStripStream = source.openStream(stripOffset);
				try
				{
					// The stream's lock is held for the whole parse and render, so other users of
					// the same lock wait until this strip is finished.
					synchronized (jpegStripStream.getLock())
					{
						Object secretKey = null;
						if (owner.decryptor != null)
						{
							secretKey = owner.decryptor.getKey();
						}

						jpegOptions.setKey(secretKey);
						JpegParseState jpegHeader = JpegImageLoader.parseJpeg(jpegStripStream, jpegOptions);
						try
						{
							// Lossless JPEG (process type 2) with planar configuration 2 is
							// rejected with UnsupportedFeatureException before anything is
							// rendered for that strip.
							if (jpegHeader.getFrame().getProcessType() == 2
									&& owner.getOptions().getPlanarConfiguration() == 2)
							{
								throw new com.aspose.tasks.exceptions.UnsupportedFeatureException(
										"Separate planar configuration is not supported for strips compressed with lossless JPEG.");
							}

							Rectangle2 bounds = new Rectangle2(0, y, jpegHeader.getWidth(), jpegHeader.getHeight());
							PlanarOffsetAdjuster adjustedSink = new PlanarOffsetAdjuster(new ImageBounds(0, y), downstream);
							// Strips outside the target are still parsed so that their heights
							// advance y, but they are not rendered.
							if (bounds.intersects(targetRegion.copy()))
							{
								Rectangle2 intersect = Rectangle2.intersect(bounds.copy(), targetRegion.copy()).copy();
								// Converts the overlap to strip-local rows by subtracting y: with
								// strips of height 16 the third starts at y 32, and a target
								// starting at row 40 with height 20 overlaps rows 40 to 47, giving
								// a strip-local region starting at row 8 with height 8.
								Rectangle2 stripRegion = new Rectangle2(intersect.getX(), intersect.getLocation().getY() - y, intersect.getWidth(),
										intersect.getHeight());
								jpegHeader.getFrame().render(stripRegion.copy(), adjustedSink);
							}
						}
						finally
						{
							if (jpegHeader.getExifData() != null && jpegHeader.getExifData().getStream() != null)
							{
								jpegHeader.getExifData().getStream().close();
							}

							if (jpegHeader.getJfif() != null && jpegHeader.getJfif().getStream() != null)
							{
								jpegHeader.getJfif().getStream().close();
							}
						}

						// Reached only when the strip parsed and rendered without throwing,
						// because any exception leaves the loop.
						y += jpegHeader.getHeight();
					}
				}
				finally
				{
					if (jpegStripStream != null)
					{
						jpegStripStream.close();
					}
				}
			}
		}

		/**
		 * Shifts emitted coordinates by the strip origin (0, y) before passing copies downstream;
		 * the x offset is always 0, so only rows move.
		 */
		private static class PlanarOffsetAdjuster implements Lengthable
		{
			private final ImageBounds offset = new ImageBounds();
			private final Lengthable downstream;

			public PlanarOffsetAdjuster(ImageBounds offset, Lengthable downstream)
			{
				offset.copyInto(this.offset);
				this.downstream = downstream;
			}

			@Override
			public final void emit(Rectangle2 dst, int[] src, ImageBounds srcStart, ImageBounds srcEnd)
			{
				dst.offset(offset.copy());
				srcStart.offsetBy(offset.copy());
				srcEnd.offsetBy(offset.copy());
				downstream.emit(dst.copy(), src, srcStart.copy(), srcEnd.copy());
			}
		}
	}
}
