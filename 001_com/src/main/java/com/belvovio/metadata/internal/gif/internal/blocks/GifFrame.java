/*
 * Models one GIF image frame (position, size, packed flags, bits per pixel) and writes it as an
 * image descriptor, an optional local color table and LZW-compressed palette indexes. saveData
 * writes the descriptor and the frame's own palette. The nested ImageDataWriter then pulls regions
 * from the image, maps ARGB colors to nearest palette indexes or takes indexes straight from a GIF
 * data source, and feeds them to an LzwEncoder whose output goes back to the stream in blocks.
 * Transparency is kept in a GifGraphicControl that must sit directly before the frame in the
 * owning ImageDocument's block list, and is found or inserted there on demand.
 */
package com.belvovio.metadata.internal.gif.internal.blocks;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.core.engine.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.RasterImage2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.RasterImage;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.ImageBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.RasterImageWrapper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.CachedPalette;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.PixelLoader;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lzw.LzwEncoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.ColorPalette2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.RegionProcessor;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.cw.ImageDocument;
import com.belvovio.metadata.internal.imaging.core.engine.internal.gif.GifFrameSource;
import com.belvovio.metadata.internal.imaging.core.engine.internal.gif.GifColorTableWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.codec.CodecException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.raster.RasterException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.types.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.Stream;

public final class GifFrame extends RasterImage2 implements GifBlock
{
	/**
	 * Streams one frame's pixel data. Regions arrive through process and end in processPixels or
	 * processIndexes, and the LZW encoder hands compressed bytes back through writeEncoded.
	 * remainingPixels counts down from width*height, and the encoder is finished only when it
	 * reaches exactly zero.
	 */
	private static class ImageDataWriter extends ImageBase implements PixelProcessor, PixelDataSink, RegionProcessor, PixelWriter
	{
		private final BlockConverter stream;

		private final ColorPalette2 palette;

		/**
		 * Wraps the palette to answer nearest-index lookups for the ARGB colors handled in
		 * processPixels.
		 */
		private final CachedPalette colorIndexer;

		private final LzwEncoder lzwEncoder;

		private final int height;

		/**
		 * Holds palette indexes waiting for the encoder. It is sized for the whole frame only when
		 * colors must be converted, and stays null when indexes arrive directly from a GIF source.
		 */
		private byte[] buffer = null;

		private final RasterImage image;

		/**
		 * Next free slot in buffer.
		 */
		private int bufferPosition;
		private int remainingPixels;

		public ImageDataWriter(RasterImage image, BlockConverter stream, ColorPalette2 palette, int codeSize, int width, int height)
		{
			this.image = image;
			this.palette = palette;
			this.colorIndexer = new CachedPalette(this.palette);
			// Gets its own BlockConverter over the caller's underlying stream. It is initialized
			// here and disposed in disposeResources, separately from the caller's writer.
			this.stream = new BlockConverter(stream.getStream());
			this.stream.initialize();
			// The encoder is started before any pixels arrive, with this object as the sink that
			// receives encoded output through writeEncoded.
			this.lzwEncoder = new LzwEncoder(this, codeSize);
			this.lzwEncoder.start();
			this.height = height;
			this.remainingPixels = width * height;
			if (!isInFrame())
			{
				this.buffer = ArrayAllocator.allocate((long) this.remainingPixels);
			}
		}

		@Override
		public void processPixels(Rectangle2 interest, int[] colors, ImageBounds source, ImageBounds destination)
		{
			// Copies as many colors as fit into the buffer, encodes and rewinds when it fills, and
			// repeats until colors is used up. Example, a 4x2 frame fed one row of 4 at a time:
			// the first call fills slots 0-3 and leaves remainingPixels at 4. The second call
			// fills slots 4-7, encodes the full buffer of 8 and resets bufferPosition to 0.
			// remainingPixels then reaches 0, so the empty tail is encoded and finish(2) is
			// called.
			int count = MathUtils.min(this.buffer.length - this.bufferPosition, colors.length);
			int index = 0;
			do
			{
				for (int i = 0; i < count; i++)
				{
					int color = colors[index++];
					// The cast keeps the low 8 bits of the index, enough for palettes of up to 256
					// entries.
					this.buffer[this.bufferPosition++] = (byte) this.colorIndexer.getNearestIndex(color);
				}

				if (this.buffer.length - this.bufferPosition == 0)
				{
					this.lzwEncoder.encode(this.buffer, this.bufferPosition);
					this.bufferPosition = 0;
				}

				count = MathUtils.min(this.buffer.length - this.bufferPosition, colors.length - index);
			} while (count > 0);

			// The whole batch is counted, since the loop above consumed all of colors.
			this.remainingPixels -= colors.length;
			if (this.remainingPixels == 0)
			{
				this.lzwEncoder.encode(this.buffer, this.bufferPosition);
				this.lzwEncoder.finish(this.height);
			}
		}

		@Override
		public void processIndexes(Rectangle2 interest, byte[] indexes, ImageBounds source, ImageBounds destination)
		{
			// Indexes arrive ready from the GIF source, so they skip the buffer and go straight to
			// the encoder.
			this.lzwEncoder.encode(indexes, indexes.length);
			this.remainingPixels -= indexes.length;
			if (this.remainingPixels == 0)
			{
				this.lzwEncoder.finish(this.height);
			}
		}

		@Override
		public void processRawData(Rectangle2 interest, byte[] data, ImageBounds source, ImageBounds destination, PixelOptions options)
		{
			throw new NotImplementedException();
		}

		@Override
		public void writeEncoded(byte[] buffer, int count)
		{
			this.stream.writeBlock(buffer, 0, count);
		}

		@Override
		public void onStart()
		{
		}

		@Override
		public void onFinish(int headerSize)
		{
		}

		@Override
		public void process(Rectangle2 destination)
		{
			// Each region is loaded as raw palette indexes when the image is a GifFrame backed by
			// a GifFrameSource, and otherwise as ARGB colors to be mapped. A copy of the rectangle
			// is passed, so changes made by the loader do not reach the caller's rectangle.
			if (isInFrame())
			{
				((GifFrameSource) this.image.getDataSource()).loadIndexes(destination.copy(), (PixelWriter) this);
			}
			else
			{
				this.image.loadPixels(destination.copy(), this);
			}
		}

		@Override
		protected void disposeResources()
		{
			// Disposes the private stream wrapper before the base class releases its own
			// resources.
			this.stream.dispose();
			super.disposeResources();
		}

		// Frames backed by a GIF data source deliver palette indexes directly, so no color buffer is needed.
		private boolean isInFrame()
		{
			return TypeConverter.isInstanceOf(this.image, GifFrame.class) && TypeConverter
					.isInstanceOf(TypeConverter.cast(this.image, GifFrame.class).getDataSource(),
							GifFrameSource.class);
		}
	}

	/**
	 * Byte that opens the descriptor written by writeImageDescriptor.
	 */
	public static final int IMAGE_SEPARATOR = 44;

	/**
	 * Matches the bytes writeImageDescriptor emits: one separator, four 16-bit values and one flag
	 * byte, 1 + 8 + 1 = 10.
	 */
	public static final int DESCRIPTOR_SIZE = 10;

	/**
	 * Stored as a signed byte and read through 0xFF masks. initialize clamps it to 2..8, and
	 * setBitsPerPixel rejects values outside that range.
	 */
	private byte bitsPerPixel;

	private int width;

	private int height;

	private int left;

	private int top;

	/**
	 * Descriptor flag byte in the layout given at packFlags; it is rebuilt whenever the palette
	 * changes.
	 */
	private byte packedFlags;

	public GifFrame(int width, int height)
	{
		this(0, 0, width, height);
	}

	public GifFrame(int left, int top, int width, int height)
	{
		// With no data source and no palette, packFlags yields 0, and bits per pixel defaults to
		// 8.
		this(null, left, top, width, height, null, false, false, (byte) 8);
	}

	public GifFrame(int left, int top, int width, int height, ColorPalette2 palette, boolean sorted, boolean interlaced,
					byte bitsPerPixel)
	{
		this(null, left, top, width, height, palette, sorted, interlaced, bitsPerPixel);
	}

	public GifFrame(RasterImage rasterImage)
	{
		this(rasterImage, 0, 0, false, false, (byte) 8);
	}

	public GifFrame(RasterImage rasterImage, int left, int top)
	{
		this(rasterImage, left, top, false, false, (byte) 8);
	}

	public GifFrame(RasterImage rasterImage, int left, int top, boolean sorted, boolean interlaced,
					byte bitsPerPixel)
	{
		if (rasterImage == null)
		{
			throw new ArgumentNullException("image");
		}

		initFromImage(new RasterImageWrapper(rasterImage), left, top, sorted, interlaced, bitsPerPixel);
	}

	public GifFrame(GifFrameSource dataSource, int left, int top, int width,
					int height, ColorPalette2 palette, boolean sorted, boolean interlaced, byte bitsPerPixel)
	{
		super(palette);
		// Width and height are cut to their low 16 bits to fit the descriptor, so 70000 becomes
		// 4464.
		initialize(palette, left, top, width & 0xffff, height & 0xffff, sorted, interlaced, bitsPerPixel);
		if (dataSource != null)
		{
			setDataSource(dataSource);
			dataSource.addFrame(this);
		}
	}

	@Override
	public int getWidth()
	{
		return this.width;
	}

	@Override
	public int getHeight()
	{
		return this.height;
	}

	@Override()
	public int getBitsPerPixel()
	{
		verifyNotDisposed();
		return (this.bitsPerPixel) & 0xFF;
	}

	public boolean isInterlaced()
	{
		verifyNotDisposed();
		return (this.packedFlags & 64) != 0;
	}

	public void setInterlaced(boolean value)
	{
		verifyNotDisposed();
		// Sets or clears bit 6 (0xBF mask) without touching the palette or sort bits.
		this.packedFlags = value
				? (byte) ((this.packedFlags) & 0xFF | 64) : (byte) ((this.packedFlags) & 0xFF & 0xBF);
	}

	public boolean isSorted()
	{
		verifyNotDisposed();
		return (this.packedFlags & 32) != 0;
	}

	public void setSorted(boolean value)
	{
		verifyNotDisposed();
		this.packedFlags = value
				? (byte) ((this.packedFlags) & 0xFF | 32) : (byte) ((this.packedFlags) & 0xFF & 0xDF);
	}

	public byte getBitsPerPixelByte()
	{
		verifyNotDisposed();
		return this.bitsPerPixel;
	}

	public void setBitsPerPixel(byte value)
	{
		verifyNotDisposed();
		// The byte is checked as unsigned. Unlike the constructors, which clamp, this setter
		// throws for values outside 2..8.
		if ((value & 0xFF) > 8)
		{
			throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
		}
		if ((value & 0xFF) < 2)
		{
			throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
		}

		this.bitsPerPixel = value;
	}

	public int getLeft()
	{
		verifyNotDisposed();
		return this.left;
	}

	public void setLeft(int value)
	{
		verifyNotDisposed();
		this.left = value;
	}

	public int getTop()
	{
		verifyNotDisposed();
		return this.top;
	}

	public void setTop(int value)
	{
		verifyNotDisposed();
		this.top = value;
	}

	public byte getPackedFlags()
	{
		verifyNotDisposed();
		return this.packedFlags;
	}

	public void setPackedFlags(byte value)
	{
		verifyNotDisposed();
		// An unchanged value skips validation. A new value must agree with the palette: bit 7 is
		// set exactly when a palette exists, and the entry count must equal 2 << (bits 0-2). For
		// example, table-size bits 7 require 256 entries and bits 0 require 2.
		if (this.packedFlags != value)
		{
			if ((value & 128) > 0 && getPalette() == null)
			{
				throw new ArgumentOutOfRangeException("value",
						"The flags are incorrect since palette is not present but flags indicate it is.");
			}
			if ((value & 128) == 0 && getPalette() != null)
			{
				throw new ArgumentOutOfRangeException("value",
						"The flags are incorrect since palette is present but flags indicate it is not.");
			}
			if (getPalette() != null && getPalette().getEntriesCount() != (2 << (int) (value & 7)))
			{
				throw new ArgumentOutOfRangeException("value",
						"The flags are incorrect since palette entries count do not correspond to flags entries count.");
			}

			this.packedFlags = value;
		}
	}

	/**
	 * Finds this frame in the container's blocks by identity and returns the block right before it
	 * if that block is a graphic control. It returns null when the container is not an
	 * ImageDocument, the frame is first or absent, or the preceding block is of another type.
	 */
	public GifGraphicControl getGraphicControl()
	{
		GifGraphicControl result = null;
		if (TypeConverter.isInstanceOf(getContainer(), ImageDocument.class))
		{
			GifBlock[] blocks = (TypeConverter.cast(getContainer(), ImageDocument.class)).getBlocks();
			for (int i = 0; i < blocks.length; i++)
			{
				GifBlock block = blocks[i];
				if (block == this)
				{
					if (i > 0)
					{
						GifBlock prevBlock = blocks[i - 1];
						if (TypeConverter.isInstanceOf(prevBlock, GifGraphicControl.class))
						{
							result = (GifGraphicControl) prevBlock;
						}
					}

					break;
				}
			}
		}
		return result;
	}

	@Override
	public boolean hasTransparentColor()
	{
		GifGraphicControl graphicControl = getGraphicControl();
		return graphicControl == null ? false : graphicControl.isTransparent();
	}

	@Override
	public void setHasTransparentColor(boolean value)
	{
		// When no control exists, a new one is inserted at the frame's own index. This moves the
		// frame one place down, so later lookups find the control directly before it.
		if (getGraphicControl() != null)
		{
			getGraphicControl().setTransparent(value);
		}
		else
		{
			if (TypeConverter.isInstanceOf(getContainer(), ImageDocument.class))
			{
				GifBlock[] blocks = (TypeConverter.cast(getContainer(), ImageDocument.class)).getBlocks();
				for (int i = 0; i < blocks.length; i++)
				{
					GifBlock block = blocks[i];
					if (block == this)
					{
						ImageDocument document = (TypeConverter.cast(getContainer(), ImageDocument.class));
						GifGraphicControl control = new GifGraphicControl();
						control.setTransparent(value);
						document.insertBlock(i, control);
					}
				}
			}
			else
			{
				// Without an ImageDocument container there is no block list to hold the control.
				throw new CodecException(
						"The block does not belong to any image and transparent color could not be set.");
			}
		}
	}

	@Override
	public int getTransparentColor()
	{
		GifGraphicControl graphicControl = getGraphicControl();
		if (graphicControl == null)
		{
			return 0;
		}

		// getEffectivePalette throws when neither the frame nor the document has a palette. An
		// index past the palette, say 200 in a 128-entry palette, yields 0, the same as a missing
		// control.
		ColorPalette2 palette = getEffectivePalette();
		return palette != null && (graphicControl.getTransparentIndex() & 0xFF) < palette.getEntriesCount()
				? palette.getArgb(graphicControl.getTransparentIndex() & 0xFF) : 0;
	}

	@Override
	public void setTransparentColor(int value)
	{
		GifGraphicControl graphicControl = getGraphicControl();
		// The palette is resolved before the control is checked, so a missing palette fails here
		// with RasterException even when a control exists.
		ColorPalette2 palette = getEffectivePalette();
		int index = value;
		if (graphicControl == null)
		{
			if (TypeConverter.isInstanceOf(getContainer(), ImageDocument.class))
			{
				GifBlock[] blocks = (TypeConverter.cast(getContainer(), ImageDocument.class)).getBlocks();
				for (int i = 0; i < blocks.length; i++)
				{
					GifBlock block = blocks[i];
					if (block == this)
					{
						ImageDocument document = (TypeConverter.cast(getContainer(), ImageDocument.class));
						GifGraphicControl control = new GifGraphicControl();
						// The ARGB value is reduced to the index of the nearest palette entry. The
						// new control turns transparency on and goes before the frame, so the
						// method can return at once.
						control.setTransparentIndex((byte) palette.getNearestColorIndex(index));
						control.setTransparent(true);
						document.insertBlock(i, control);
						return;
					}
				}
			}
			else
			{
				throw new CodecException(
						"The block does not belong to any image and transparent color could not be set.");
			}
		}

		if (palette != null)
		{
			graphicControl.setTransparentIndex((byte) palette.getNearestColorIndex(index));
		}
	}

	/**
	 * The frame's local palette wins over the document's; having neither is an error rather than a
	 * null result.
	 */
	public static ColorPalette2 resolvePalette(ColorPalette2 primaryPalette, ColorPalette2 secondaryPalette)
	{
		ColorPalette2 palette = null;
		if (primaryPalette != null)
		{
			palette = primaryPalette;
		}
		else if (secondaryPalette != null)
		{
			palette = secondaryPalette;
		}

		if (palette == null)
		{
			throw new RasterException(
					"Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
		}

		return palette;
	}

	// Bit 7: local color table present, bit 6: interlaced, bit 5: sorted, bits 0-2: table size.
	public static byte packFlags(ColorPalette2 palette, boolean sorted, boolean interlaced)
	{
		// The table-size field counts the halvings from the entry count down to 2: 256 halves
		// seven times (128, 64, ..., 2) giving 7, and 2 gives 0. Any odd count above 2 throws,
		// such as 6, which becomes 3 after one halving, and so does a count of 1.
		byte result = 0;
		if (palette != null)
		{
			if (palette.getEntriesCount() == 1)
			{
				throw new ArgumentOutOfRangeException("colorPalette",
						"The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
			}

			byte paletteBits = 0;
			int count = palette.getEntriesCount();
			while (count > 2)
			{
				if ((count & 1) == 1)
				{
					throw new ArgumentOutOfRangeException("colorPalette",
							"The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
				}

				count = count >> 1;
				paletteBits++;
			}

			// Combines the size bits with bit 7, which marks that a local palette is present.
			result = (byte) (TypeConverter.toInt32(Byte.valueOf((byte) (TypeConverter.toInt32(Byte.valueOf(result), 6)
					| TypeConverter.toInt32(Byte.valueOf(paletteBits), 6))), 6) | 128);
		}

		if (sorted)
		{
			result = (byte) (TypeConverter.toInt32(Byte.valueOf(result), 6) | 32);
		}
		if (interlaced)
		{
			result = (byte) (TypeConverter.toInt32(Byte.valueOf(result), 6) | 64);
		}

		return result;
	}

	static void writeImageDescriptor(BlockConverter writer, Rectangle2 rasterBounds, byte packedFlags)
	{
		writer.writeByte((byte) GifFrame.IMAGE_SEPARATOR);
		// Left, top, width and height each go out as a 16-bit value, in the byte order
		// ByteConverter.getBytes uses.
		writer.writeBytes(ByteConverter.getBytes(TypeConverter.toUInt16(Integer.valueOf(rasterBounds.getX()), 9)));
		writer.writeBytes(ByteConverter.getBytes(TypeConverter.toUInt16(Integer.valueOf(rasterBounds.getY()), 9)));
		writer.writeBytes(ByteConverter.getBytes(TypeConverter.toUInt16(Integer.valueOf(rasterBounds.getWidth()), 9)));
		writer.writeBytes(ByteConverter.getBytes(TypeConverter.toUInt16(Integer.valueOf(rasterBounds.getHeight()), 9)));
		writer.writeByte(packedFlags);
	}

	static void writePaletteAndData(RasterImage image,
									BlockConverter writer, ColorPalette2 palette, byte bitsPerPixel, boolean interlaced)
	{
		if (palette == null)
		{
			throw new ArgumentNullException("palette");
		}

		// The bits-per-pixel byte comes before the compressed data and is the same value given to
		// the LZW encoder as its code size.
		writer.writeByte(bitsPerPixel);
		writeCompressedData(image, writer, palette, bitsPerPixel, interlaced);
	}

	@Override
	protected void saveData(Stream stream)
	{
		verifyNotDisposed();
		// This writer is disposed in finally; ImageDataWriter makes its own BlockConverter on the
		// same underlying stream for the pixel data.
		BlockConverter writer = new BlockConverter(stream);
		try
		{
			writeImageDescriptor(
					writer,
					new Rectangle2(TypeConverter.toInt32(Integer.valueOf(this.left), 8),
							TypeConverter.toInt32(Integer.valueOf(this.top), 8), this.width,
							this.height),
					this.packedFlags);
			// Only the frame's own palette is written as a local table, while pixel mapping below
			// uses the effective palette, which may be the document's.
			ColorPalette2 palette = getPalette();
			if (palette != null)
			{
				GifColorTableWriter.write(writer, palette);
			}
			writePaletteAndData(this, writer, getEffectivePalette(), this.bitsPerPixel, isInterlaced());
		}
		finally
		{
			writer.dispose();
		}
	}

	@Override
	protected void setDimensions(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPaletteChanged(ColorPalette2 oldPalette, ColorPalette2 newPalette)
	{
		// Rebuilds the flag byte for the new palette and carries over the sort and interlace bits.
		// An invalid entry count throws from packFlags before the base class is told of the
		// change.
		this.packedFlags = packFlags(newPalette, (TypeConverter.toInt32(Byte.valueOf(this.packedFlags), 6) & 32) > 0,
				(TypeConverter.toInt32(Byte.valueOf(this.packedFlags), 6) & 64) > 0);
		super.onPaletteChanged(oldPalette, newPalette);
	}

	private static void writeCompressedData(RasterImage image,
											BlockConverter writer, ColorPalette2 palette, byte bitsPerPixel, boolean interlaced)
	{
		// Pixel dimensions come from the image's getWidth and getHeight, not from this class's
		// fields.
		final ImageDataWriter lzwStream = new ImageDataWriter(image, writer, palette,
				TypeConverter.toInt32(Byte.valueOf(bitsPerPixel), 6), image.getWidth(), image.getHeight());
		try
		{
			if (interlaced)
			{
				PixelLoader.loadInterlaced(image.getBounds().copy(), image.getWidth(), image.getHeight(), lzwStream);
			}
			else
			{
				PixelLoader.load(image.getBounds().copy(), lzwStream);
			}
		}
		finally
		{
			// Disposing in finally releases the private stream wrapper even when encoding fails.
			lzwStream.dispose();
		}
	}

	private ColorPalette2 getEffectivePalette()
	{
		// The document's palette is considered only when the frame has a container.
		ColorPalette2 imagePalette = null;
		if (getContainer() != null)
		{
			imagePalette = getContainer().getPalette();
		}

		return resolvePalette(getPalette(), imagePalette);
	}

	private void initialize(ColorPalette2 palette, int left, int top, int width, int height, boolean sorted,
							boolean interlaced, byte bitsPerPixel)
	{
		this.packedFlags = packFlags(palette, sorted, interlaced);
		this.left = left;
		this.top = top;
		// Out-of-range values are clamped rather than rejected: 12 becomes 8 and 1 becomes 2.
		if (TypeConverter.toInt32(Byte.valueOf(bitsPerPixel), 6) > 8)
		{
			this.bitsPerPixel = 8;
		}
		else if (TypeConverter.toInt32(Byte.valueOf(bitsPerPixel), 6) < 2)
		{
			this.bitsPerPixel = 2;
		}
		else
		{
			this.bitsPerPixel = bitsPerPixel;
		}

		this.width = width;
		this.height = height;
	}

	private void initFromImage(RasterImageWrapper image, int left, int top, boolean sorted, boolean interlaced,
							   byte bitsPerPixel)
	{
		try
		{
			// Flags are computed from the source image's palette, then setPalette installs that
			// same palette on the frame.
			initialize(image.getImage().getPalette(), left, top, image.getImage().getWidth(), image.getImage().getHeight(),
					sorted, interlaced, bitsPerPixel);
			setPalette(image.getImage().getPalette());
			setSourceWrapper(image);
		}
		catch (RuntimeException exception)
		{
			// On failure, the wrapper created by the constructor is disposed here before the
			// exception propagates; on success, the frame keeps it as its source.
			image.dispose();
			throw exception;
		}
	}
}
