package com.belvovio.metadata.internal.c.a.pd.internal.gif3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.PaletteWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.ColorBalance;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p459.BitDepthTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelRowLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.ImageHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.NonTransparentReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PartialPixelCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies.ArrayStrategy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies.ValueProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lzw.InterlacedRowWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lzw.RowWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.IImageFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.gif2.GifImage;
import com.belvovio.metadata.internal.c.a.pd.internal.gif.IGifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.FrameProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RowSink;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Represents single GIF image frame.
 * 
 */
public final class GifFrame extends RasterImage3 implements IImageFormat, FrameProvider, IGifBlock
{
	/**
	 * Specifies the constant equal to 0x2C (','), which marks the GIF image
	 * descriptor.
	 */
	public static final int imageSeparator = 0x2C;
	/**
	 * The frame time returned when no graphic control extension is present.
	 */
	public static final int defaultFrameDelay = 10;
	private byte bitsPerPixel;
	private int width;
	private int height;
	private int leftOffset;
	private int topOffset;
	/**
	 * Specifies packed flags: 0x80 marks a local palette, 0x40 the interlace flag,
	 * 0x20 the color table sort flag and the low bits hold the palette size.
	 */
	private byte packedFlags;
	private GraphicControlExtension graphicControl;
	private int keyFrameIndex;
	private int frameIndex;

	/**
	 * Constructs new GIF frame by specified dimensions at zero offset.
	 * 
	 * @param width The width.
	 * @param height The height.
	 */
	public GifFrame(int width, int height)
	{
		this(0, 0, width, height);
	}

	/**
	 * Constructs new GIF frame by specified dimensions with given offset.
	 * 
	 * @param left Left offset of the frame as expressed in number of pixels from the
	 * left edge of the logical screen.
	 * @param top Top offset of the frame as expressed in number of pixels from the
	 * top edge of the logical screen.
	 * @param width The width.
	 * @param height The height.
	 */
	public GifFrame(int left, int top, int width, int height)
	{
		this(null, left, top, width, height, null, false, false, (byte)8);
	}

	/**
	 * Constructs new GIF frame by specified dimensions with given offset.
	 * 
	 * @param left Specifies left offset of the frame as expressed in number of pixels
	 * from the left edge of the logical screen.
	 * @param top Specifies top offset of the frame as expressed in number of pixels
	 * from the top edge of the logical screen.
	 * @param width Frame width in pixels.
	 * @param height Frame height in pixels.
	 * @param palette Contains array of colors which are used in order to quantize the
	 * image pixels.
	 * @param sort Indicates whether the color table is sorted.
	 * @param interlaced The scanlines are stored in an interlaced order, if set.
	 * @param bitsPerPixel Number of bits per pixel; clamped to the range 2 to 8.
	 */
	public GifFrame(int left, int top, int width, int height, Palette palette, boolean sort, boolean interlaced, byte bitsPerPixel)
	{
		this(null, left, top, width, height, palette, sort, interlaced, bitsPerPixel);
	}

	/**
	 * Constructs new GIF frame as copy of specified source image at zero offset.
	 * 
	 * @param image The image to copy.
	 * @throws ArgumentNullException image is null.
	 */
	public GifFrame(ImageSource image)
	{
		this(image, 0, 0, false, false, (byte)8);
	}

	/**
	 * Constructs new GIF frame as copy of specified image where left top corner
	 * is positioned in accordance with provided offset.
	 * 
	 * @param image The image to copy.
	 * @param left Specifies left offset of the frame as expressed in number of pixels
	 * from the left edge of the logical screen.
	 * @param top Specifies top offset of the frame as expressed in number of pixels
	 * from the top edge of the logical screen.
	 * @throws ArgumentNullException image is null.
	 */
	public GifFrame(ImageSource image, int left, int top)
	{
		this(image, left, top, false, false, (byte)8);
	}

	/**
	 * Constructs new GIF frame as copy of specified image providing additional
	 * arguments for quantization.
	 * 
	 * @param image The image to copy.
	 * @param left Specifies left offset of the frame as expressed in number of pixels
	 * from the left edge of the logical screen.
	 * @param top Specifies top offset of the frame as expressed in number of pixels
	 * from the top edge of the logical screen.
	 * @param sort Indicates whether the color table is sorted.
	 * @param interlaced The scanlines are stored in an interlaced order, if set.
	 * @param bitsPerPixel Number of bits per pixel; clamped to the range 2 to 8.
	 * @throws ArgumentNullException image is null.
	 */
	public GifFrame(ImageSource image, int left, int top, boolean sort, boolean interlaced, byte bitsPerPixel)
	{
		if (image == null)
		{
			throw new ArgumentNullException("image");
		}
		loadFromSource(new ImageHolder(image), left, top, sort, interlaced, bitsPerPixel);
	}

	/**
	 * Loads a new GIF frame from given stream.
	 * 
	 * @param stream The stream.
	 */
	public GifFrame(InputStream stream)
	{
		this(Stream.fromJava(stream));
	}

	/**
	 * Loads a new GIF frame from given stream.
	 * 
	 * @param stream The stream.
	 * @throws ArgumentNullException The specified stream is null
	 */
	public GifFrame(Stream stream)
	{
		this(stream, 0, 0, false, false, (byte)8);
	}

	/**
	 * Loads a new GIF frame from given stream.
	 * 
	 * @param stream The stream.
	 * @param left Specifies left offset of the frame as expressed in number of pixels
	 * from the left edge of the logical screen.
	 * @param top Specifies top offset of the frame as expressed in number of pixels
	 * from the top edge of the logical screen.
	 */
	public GifFrame(InputStream stream, int left, int top)
	{
		this(Stream.fromJava(stream), left, top);
	}
	GifFrame(Stream stream, int left, int top)
	{
		this(stream, left, top, false, false, (byte)8);
	}

	/**
	 * Loads a new GIF frame from given stream.
	 * 
	 * @param stream The stream.
	 * @param left Specifies left offset of the frame as expressed in number of pixels
	 * from the left edge of the logical screen.
	 * @param top Specifies top offset of the frame as expressed in number of pixels
	 * from the top edge of the logical screen.
	 * @param sort Indicates whether the color table is sorted.
	 * @param interlaced The scanlines are stored in an interlaced order, if set.
	 * @param bitsPerPixel Number of bits per pixel; clamped to the range 2 to 8.
	 */
	public GifFrame(InputStream stream, int left, int top, boolean sort, boolean interlaced, byte bitsPerPixel)
	{
		this(Stream.fromJava(stream), left, top, sort, interlaced, bitsPerPixel);
	}
	GifFrame(Stream stream, int left, int top, boolean sort, boolean interlaced, byte bitsPerPixel)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		loadFromSource(new ImageHolder(stream), left, top, sort, interlaced, bitsPerPixel);
	}

	/**
	 * Initializes a new GIF frame from the specified file.
	 * 
	 * @param fileName A string that contains the name of the file from which to create
	 * the frame.
	 */
	public GifFrame(String fileName)
	{
		this(fileName, 0, 0, false, false, (byte)8);
	}

	/**
	 * Initializes a new GIF frame from the specified file.
	 * 
	 * @param fileName A string that contains the name of the file from which to create
	 * the frame.
	 * @param left Specifies left offset of the frame as expressed in number of pixels
	 * from the left edge of the logical screen.
	 * @param top Specifies top offset of the frame as expressed in number of pixels
	 * from the top edge of the logical screen.
	 */
	public GifFrame(String fileName, int left, int top)
	{
		this(fileName, left, top, false, false, (byte)8);
	}

	/**
	 * Initializes a new GIF frame from the specified file.
	 * 
	 * @param fileName A string that contains the name of the file from which to create
	 * the frame.
	 * @param left Specifies left offset of the frame as expressed in number of pixels
	 * from the left edge of the logical screen.
	 * @param top Specifies top offset of the frame as expressed in number of pixels
	 * from the top edge of the logical screen.
	 * @param sort Indicates whether the color table is sorted.
	 * @param interlaced The scanlines are stored in an interlaced order, if set.
	 * @param bitsPerPixel Number of bits per pixel; clamped to the range 2 to 8.
	 * @throws ArgumentNullException fileName is null.
	 */
	public GifFrame(String fileName, int left, int top, boolean sort, boolean interlaced, byte bitsPerPixel)
	{
		if (fileName == null)
		{
			throw new ArgumentNullException("path");
		}
		loadFromSource(new ImageHolder(fileName), left, top, sort, interlaced, bitsPerPixel);
	}

	private GifFrame(DataLoader loader, int left, int top, int width, int height, Palette palette, boolean sort, boolean interlaced, byte bitsPerPixel)
	{
		super(palette);
		// Dimensions are cut to 16 bits as in the GIF descriptor, so 65537 becomes 1.
		initialize(palette, left, top, width & 0xFFFF, height & 0xFFFF, sort, interlaced, bitsPerPixel);
		if (loader != null)
		{
			setDataLoader(loader);
			loader.attach(this);
		}
	}

	/**
	 * Gets the desired palette taking into account both palettes of frame and image.
	 * 
	 * @param framePalette The frame palette.
	 * @param imagePalette The image palette.
	 * @return Palette.
	 * @throws ImageException Neither palette is present.
	 */
	public static Palette resolvePalette(Palette framePalette, Palette imagePalette)
	{
		Palette gifPalette = null;
		if (framePalette != null)
		{
			gifPalette = framePalette;
		}
		else if (imagePalette != null)
		{
			gifPalette = imagePalette;
		}
		if (gifPalette == null)
		{
			throw new ImageException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
		}
		return gifPalette;
	}

	/**
	 * Build correct packed stream byte from given parts.
	 * 
	 * @param colorPalette Contains array of colors which are used in order to quantize
	 * the image pixels.
	 * @param sort Indicates whether the color table is sorted.
	 * @param interlaced The scanlines are stored in an interlaced order, if set.
	 * @throws ArgumentOutOfRangeException Number of colors in the color palette must be a power of 2.
	 * @return The packed flags.
	 */
	public static byte buildPackedFlags(Palette colorPalette, boolean sort, boolean interlaced)
	{
		byte flags = 0;
		if (colorPalette != null)
		{
			// A single-entry palette cannot be expressed, because the smallest size field value
			// still means 2 entries.
			if (colorPalette.getEntriesCount() == 1)
			{
				throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
			}
			int palEntriesCount = colorPalette.getEntriesCount();
			byte palBitsPerPixel = 0;
			// This computes the size field, where the entry count equals 2 << field. For 256
			// entries it halves 256→128→…→2 in seven steps, giving a field of 7. For 2 entries the
			// loop never runs and the field is 0. Any odd count above 2 met while halving is
			// rejected, so 6 or 12 fail.
			while (palEntriesCount > 2)
			{
				if ((palEntriesCount & 1) == 1)
				{
					throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
				}
				palEntriesCount = palEntriesCount >> 1;
				++palBitsPerPixel;
			}
			flags = (byte)((palBitsPerPixel & 0xFF) | 0x80);
		}
		if (sort)
		{
			flags = (byte)((flags & 0xFF) | 0x20);
		}
		if (interlaced)
		{
			flags = (byte)((flags & 0xFF) | 0x40);
		}
		return flags;
	}

	/**
	 * Creates the frame.
	 * 
	 * @param dataLoader The data loader.
	 * @param left The left.
	 * @param top The top.
	 * @param width The width.
	 * @param height The height.
	 * @param framePalette The frame palette.
	 * @param sortFlag if set to 
	 * <c>true</c> sort flag.
	 * @param interlaceFlag if set to 
	 * <c>true</c> interlace flag.
	 * @param bitsPerPixel The bits per pixel.
	 * @return The new frame.
	 */
	public static GifFrame createFrame(DataLoader dataLoader, int left, int top, int width, int height, Palette framePalette, boolean sortFlag, boolean interlaceFlag, byte bitsPerPixel)
	{
		return new GifFrame(dataLoader, left, top, width, height, framePalette, sortFlag, interlaceFlag, bitsPerPixel);
	}

	public static void writeImageDescriptor(DataStream stream, Rectangle2 frameRectangle, byte packedSettings)
	{
		// The descriptor starts with the ',' separator, followed by the four 16-bit geometry
		// fields and the packed byte.
		stream.writeByte((byte)GifFrame.imageSeparator);
		BinaryStream writer = new BinaryStream(stream);
		writer.writeUInt16(frameRectangle.getLeft());
		writer.writeUInt16(frameRectangle.getTop());
		writer.writeUInt16(frameRectangle.getWidth());
		writer.writeUInt16(frameRectangle.getHeight());
		stream.writeByte(packedSettings);
	}

	/**
	 * Writes frame of this image to specified stream based on provided frame
	 * parameters and provided image.
	 * 
	 * @param image The image which content should be used for frame write.
	 * @param stream The  object is used to write data.
	 * @param colorPalette Color palette used for GIF frame.
	 * @param bitsPerPixel The bits number in pixel.
	 * @param isInterlaced flag indicating whether the frame is interlaced or not.
	 * @param rectangle The frame rectangle on specified image which corresponds to
	 * this frame rectangle.
	 * @param maxDiff Max difference between interlaced scanlines to be taken into
	 * account.
	 * @throws ArgumentNullException colorPalette is null.
	 * @throws ArgumentException maxDiff must be in range [0, 1000].
	 */
	public static void writeFrame(ImageSource image, DataStream stream, Palette colorPalette, byte bitsPerPixel, boolean isInterlaced, Rectangle2 rectangle, int maxDiff)
	{
		if (colorPalette == null)
		{
			throw new ArgumentNullException("palette");
		}
		// Only 0 to 1000 is accepted. A value of 0 selects the plain row encoder, and anything
		// above 0 selects the interlaced encoder.
		if (maxDiff < 0 || maxDiff > 1000)
		{
			throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
		}
		// Per the GIF format, the byte written after the descriptor and color table is the LZW
		// minimum code size. The frame's bit depth is used for it.
		stream.writeByte(bitsPerPixel);
		writePixels(image, stream, colorPalette, bitsPerPixel, isInterlaced, rectangle, maxDiff);
	}

	/**
	 * Sets the memory manager.
	 * 
	 * @param memoryManager The memory manager.
	 * @param disposeCurrent Indicates whether current memory manager should be disposed.
	 * @throws NotSupportedException The frame belongs to an image.
	 */
	@Override
	public void setMemoryManager(MemoryScope memoryManager, boolean disposeCurrent)
	{
		// A frame inside an image always uses the container's memory scope (see getMemoryScope),
		// so replacing it would have no effect and is refused.
		if (getContainer() != null)
		{
			throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
		}
		super.setMemoryManager(memoryManager, disposeCurrent);
	}

	private static void writePixels(ImageSource image, DataStream stream, Palette colorPalette, byte bitsPerPixel, boolean isInterlaced, Rectangle2 rect, int maxDiff)
	{
		GifPixelWriter pixelWriter = new GifPixelWriter(image, stream, colorPalette, bitsPerPixel & 0xFF, rect, maxDiff);
		try
		{
			Rectangle2 pixelRect = Rectangle2.intersect(image.getBounds(), rect);
			if (pixelRect.getWidth() > 0 && pixelRect.getHeight() > 0)
			{
				// Interlaced output is written without the row cache unless the source frame is
				// already interlaced. In that case the cached row order already matches the output
				// order.
				boolean disableCache = isInterlaced;
				GifFrame gifFrame = TypeCast.tryCast(image, GifFrame.class);
				DataLoader imageLoader = gifFrame == null ? null : TypeCast.tryCast(gifFrame.getDataLoader(), DataLoader.class);
				if (imageLoader != null)
				{
					disableCache = !gifFrame.getInterlaceFlag() && isInterlaced;
					imageLoader.setEnabled(!disableCache);
				}
				if (disableCache)
				{
					DrawingUtils.processRegion(pixelRect, image.getWidth(), image.getHeight(), pixelWriter, image);
				}
				else
				{
					DrawingUtils.processRegion(pixelRect, pixelWriter, image);
				}
				// The loader cache is switched off again after writing, so later reads go through
				// the normal path.
				if (imageLoader != null)
				{
					imageLoader.setEnabled(false);
				}
			}
			// Passing true flushes only if pixels are still pending. The region callbacks already
			// finish the encoder when the last pixel arrives.
			pixelWriter.flushBuffer(true);
		}
		finally
		{
			pixelWriter.close();
		}
	}

	/**
	 * Gets the file format.
	 * 
	 * @return long.
	 */
	@Override
	public long getFileFormat()
	{
		return 4;
	}

	/**
	 * Gets the width of the image (in pixels).
	 * 
	 * @return Image width in pixels.
	 */
	@Override
	public int getWidth()
	{
		return width;
	}

	/**
	 * Gets the height of the image (in pixels).
	 * 
	 * @return Image height in pixels.
	 */
	@Override
	public int getHeight()
	{
		return height;
	}

	/**
	 * Gets the number of bits per pixel.
	 * 
	 * @return int.
	 */
	@Override
	public int getBitsPerPixel()
	{
		verifyNotDisposed();
		return (bitsPerPixel & 0xFF);
	}

	/**
	 * Gets duration of the frame in milliseconds.
	 * 
	 * @return The frame duration.
	 */
	@Override
	public final int getFrameTime()
	{
		GraphicControlExtension gce = getGraphicControl();
		if (gce == null)
		{
			return GifFrame.defaultFrameDelay;
		}
		// GIF delays are stored in hundredths of a second. A stored delay of 5 is reported as 50
		// ms.
		return (gce.getDelay() & 0xFFFF) * 10;
	}
	/**
	 * Sets duration of the frame in milliseconds.
	 * 
	 * @param value value.
	 */
	public final void setFrameTime(int value)
	{
		GraphicControlExtension gce = getGraphicControl();
		if (gce != null)
		{
			// Milliseconds are truncated to hundredths, so 125 ms is stored as 12 and read back as
			// 120 ms. Without a control extension the call does nothing.
			gce.setDelay(value / 10 & 0xFFFF);
		}
	}

	/**
	 * Gets the flag indicating whether the image frame is interlaced or not.
	 * 
	 * @return 
	 * <c>true</c> if this instance is interlaced; otherwise, 
	 * <c>false</c>.
	 */
	public boolean getInterlaceFlag()
	{
		verifyNotDisposed();
		return ((packedFlags & 0xFF & 0x40) != 0);
	}
	/**
	 * Sets the flag indicating whether the image frame is interlaced or not.
	 * 
	 * @param value value.
	 */
	public void setInterlaceFlag(boolean value)
	{
		verifyNotDisposed();
		packedFlags = (byte)(value ? (packedFlags & 0xFF) | 0x40 : (packedFlags & 0xFF) & (~0x40));
	}

	@Override
	public final boolean isInterlaced()
	{
		return getInterlaceFlag();
	}

	/**
	 * Gets the flag indicating whether the color table is sorted.
	 * 
	 * @return The sort flag.
	 */
	public boolean getSortFlag()
	{
		verifyNotDisposed();
		return ((packedFlags & 0xFF & 0x20) != 0);
	}
	/**
	 * Sets the flag indicating whether the color table is sorted.
	 * 
	 * @param value value.
	 */
	public void setSortFlag(boolean value)
	{
		verifyNotDisposed();
		packedFlags = (byte)(value ? (packedFlags & 0xFF) | 0x20 : (packedFlags & 0xFF) & (~0x20));
	}

	/**
	 * Gets the bits per pixel for this image frame.
	 * 
	 * @return Bits per pixel.
	 */
	public byte getBitDepth()
	{
		verifyNotDisposed();
		return bitsPerPixel;
	}
	/**
	 * Sets the bits per pixel for this image frame.
	 * 
	 * @param value value.
	 * @throws ArgumentOutOfRangeException Too big bits per pixel. The maximal allowed is 8 bits.Too small bits per pixel. The minimal allowed is 2 bits.
	 */
	public void setBitDepth(byte value)
	{
		verifyNotDisposed();
		if ((value & 0xFF) > 8)
		{
			throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
		}
		if ((value & 0xFF) < 2)
		{
			throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
		}
		bitsPerPixel = value;
	}

	/**
	 * Gets left offset of this image in pixels.
	 * 
	 * @return int.
	 */
	public int getLeftOffset()
	{
		verifyNotDisposed();
		return leftOffset;
	}
	/**
	 * Sets left offset of this image in pixels.
	 * 
	 * @param value value.
	 */
	public void setLeftOffset(int value)
	{
		verifyNotDisposed();
		leftOffset = value;
	}

	/**
	 * Gets top offset of this image in pixels.
	 * 
	 * @return int.
	 */
	public int getTopOffset()
	{
		verifyNotDisposed();
		return topOffset;
	}
	/**
	 * Sets top offset of this image in pixels.
	 * 
	 * @param value value.
	 */
	public void setTopOffset(int value)
	{
		verifyNotDisposed();
		topOffset = value;
	}

	/**
	 * Gets the top of the frame relative to the top scan line.
	 * 
	 * @return The frame top.
	 */
	@Override
	public final int getFrameTop()
	{
		return getTopOffset() & 0xFFFF;
	}

	/**
	 * Gets the left of the frame relative to the left scan line.
	 * 
	 * @return The frame left.
	 */
	@Override
	public final int getFrameLeft()
	{
		return getLeftOffset() & 0xFFFF;
	}

	/**
	 * Method used to specify how the graphic is treated after it is displayed.
	 * 
	 * @return The disposal method.
	 */
	@Override
	public final int getDisposalMethod()
	{
		GraphicControlExtension gce = getGraphicControl();
		if (gce == null)
		{
			return 1;
		}
		// The GIF disposal code is translated into the value this method returns: 0 and 2 give 1,
		// 3 gives 2, and any other code gives 0. A frame without a control extension reports 1.
		switch (gce.getDisposalMethod())
		{
			case 0:
			case 2:
				return 1;
			case 3:
				return 2;
			default:
				return 0;
		}
	}

	/**
	 * Gets the packed settings.
	 * 
	 * @return byte.
	 */
	public byte getPackedFlags()
	{
		verifyNotDisposed();
		return packedFlags;
	}
	/**
	 * Sets the packed settings.
	 * 
	 * @param value value.
	 * @throws ArgumentOutOfRangeException The flags are incorrect since palette is not present but flags indicate it is.The flags are incorrect since palette is present but flags indicate it is not.The flags are incorrect since palette entries count do not correspond to flags entries count.
	 */
	public void setPackedFlags(byte value)
	{
		verifyNotDisposed();
		// Validation runs only when the value actually changes. Writing back the current flags is
		// always accepted, even if the palette has changed since they were built.
		if ((packedFlags & 0xFF) != (value & 0xFF))
		{
			if ((value & 0x80) > 0 && getPalette() == null)
			{
				throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is not present but flags indicate it is.");
			}
			if ((value & 0x80) == 0 && getPalette() != null)
			{
				throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette is present but flags indicate it is not.");
			}
			// The low three bits encode the entry count as 2 << n. For example, n = 3 requires a
			// 16-entry palette and n = 7 requires 256.
			if (getPalette() != null && getPalette().getEntriesCount() != (2 << (value & 0x7)))
			{
				throw new ArgumentOutOfRangeException("value", "The flags are incorrect since palette entries count do not correspond to flags entries count.");
			}
			packedFlags = value;
		}
	}

	/**
	 * Gets the graphic control extension block if it exists.
	 * 
	 * @return The graphic control extension or null.
	 */
	public GraphicControlExtension getGraphicControl()
	{
		GraphicControlExtension gce = null;
		if (getContainer() instanceof GifImage)
		{
			// A control extension assigned directly to this frame takes precedence over the block
			// list. It is only consulted while the container is a GifImage.
			if (graphicControl != null)
			{
				gce = graphicControl;
				return gce;
			}
			GifImage gifImage = (GifImage)getContainer();
			IGifBlock[] blocks = gifImage.getBlocks();
			for (int i = 0; i < blocks.length; i++)
			{
				if (blocks[i] == this)
				{
					if (i > 0)
					{
						// Look back for the nearest control extension before reaching a previous frame.
						for (int y = i - 1; y >= 0; y--)
						{
							IGifBlock block = blocks[y];
							if (TypeCast.isInstanceOf(block, GraphicControlExtension.class))
							{
								gce = (GraphicControlExtension)block;
								return gce;
							}
							else if (block instanceof GifFrame)
							{
								return gce;
							}
						}
					}
					break;
				}
			}
		}
		return gce;
	}

	/**
	 * Gets a value indicating whether transparent color is defined for this instance.
	 * 
	 * @return 
	 * <c>true</c> if this instance has transparent color; otherwise,
	 * <c>false</c>.
	 */
	@Override
	public boolean hasTransparentColor()
	{
		GraphicControlExtension gce = getGraphicControl();
		if (gce == null)
		{
			return false;
		}
		return gce.hasTransparency();
	}
	/**
	 * Sets a value indicating whether transparent color is defined for this instance.
	 * 
	 * @param value value.
	 * @throws InvalidDataException The block does not belong to any image.
	 */
	@Override
	public void setTransparentColor(boolean value)
	{
		GraphicControlExtension gce = getGraphicControl();
		if (gce != null)
		{
			gce.setTransparency(value);
		}
		else
		{
			if (getContainer() instanceof GifImage)
			{
				IGifBlock[] gifBlocks = ((GifImage)getContainer()).getBlocks();
				for (int i = 0; i < gifBlocks.length; i++)
				{
					if (gifBlocks[i] == this)
					{
						GifImage gifImage = TypeCast.tryCast(getContainer(), GifImage.class);
						gce = new GraphicControlExtension();
						gce.setTransparency(value);
						// The new extension is inserted at the frame's own position, which places
						// it directly before the frame. getGraphicControl then finds it on its
						// backward scan.
						gifImage.insertBlockAt(i, gce);
					}
				}
			}
			else
			{
				throw new InvalidDataException("The block does not belong to any image and transparent color could not be set.");
			}
		}
	}

	/**
	 * Gets the transparent color of the image.
	 * 
	 * @return The transparent color.
	 */
	@Override
	public Color2 getTransparentColor()
	{
		GraphicControlExtension gce = getGraphicControl();
		if (gce == null)
		{
			return Color2.getEmpty();
		}
		Palette gifPalette = getEffectivePalette();
		int index = (gce.getTransparentIndex() & 0xFF);
		// A transparent index that points past the end of the palette yields the empty color
		// rather than an error.
		if (index < gifPalette.getEntriesCount())
		{
			return Color2.fromArgb(gifPalette.getArgb32Color(index));
		}
		return Color2.getEmpty();
	}
	/**
	 * Sets the transparent color of the image.
	 * 
	 * @param value The value.
	 */
	@Override
	public void setTransparentColor(Color2 value)
	{
		Palette gifPalette = getEffectivePalette();
		setTransparentIndex(value.toArgb(), gifPalette);
	}

	/**
	 * A memory manager associated with this image.
	 * 
	 * @return MemoryScope.
	 */
	@Override
	public MemoryScope getMemoryScope()
	{
		return getContainer() != null ? getContainer().getMemoryScope() : super.getMemoryScope();
	}

	/**
	 * Adjusts the brightness of the source image.
	 * 
	 * @param brightness Brightness.
	 */
	@Override
	public void adjustBrightness(int brightness)
	{
		if (getPalette() != null)
		{
			int[] paletteEntries = getPalette().getArgb32Entries();
			ColorBalance.adjust(paletteEntries, brightness);
			setPalette(new ArgbPalette(paletteEntries));
		}
	}

	/**
	 * Replaces specified color using tolerance value.
	 * 
	 * @param color Color to replace.
	 * @param index Index of color in palette.
	 * @param tolerance Color tolerance.
	 */
	@Override
	public void replaceColor(int color, byte index, int tolerance)
	{
		Image2 frame = getContainer();
		DxfTableCollection replacer = new DxfTableCollection(color, index, tolerance, this, !TypeCast.tryCast(frame, GifImage.class).hasTransparentColor());
		DrawingUtils.processRegion(getBounds(), replacer, frame);
	}

	/**
	 * Replaces non-transparent color.
	 * 
	 * @param color New color.
	 */
	@Override
	public void replaceNonTransparentColors(int color)
	{
		NonTransparentReplacer replacer = new NonTransparentReplacer(color, this, !TypeCast.tryCast(getContainer(), GifImage.class).hasTransparentColor());
		DrawingUtils.processRegion(getBounds(), replacer);
	}

	/**
	 * Returns full frame image with applied disposal method.
	 * Recursively composes previous frames starting from the key frame.
	 * 
	 * @return The full frame.
	 */
	@Override
	public final ImageSource getFullFrame()
	{
		GifFrame fullFrame = composeFullFrame(true);
		// The composed frame gets a fresh extension with transparency off. It then covers the
		// whole logical screen and is not treated as transparent by later consumers.
		fullFrame.graphicControl = new GraphicControlExtension();
		fullFrame.graphicControl.setPackedFlags(GraphicControlExtension.packFlags(false, false, 0));
		fullFrame.graphicControl.setTransparency(false);
		return fullFrame;
	}

	@Override
	public Palette getSharedPalette()
	{
		return getContainer() != null ? getContainer().getPalette() : getPalette();
	}

	@Override
	public boolean trySetPalette(Palette value)
	{
		// Without a container the palette is left unchanged and false is returned.
		boolean canUpdate = getContainer() != null;
		if (canUpdate)
		{
			getContainer().setPalette(value);
		}
		return canUpdate;
	}

	/**
	 * Applies the placement to this frame.
	 * 
	 * @param placement The placement.
	 * @param desiredSize Desired size.
	 */
	public final void applyPlacement(int placement, Size2 desiredSize)
	{
		int frameX = 0;
		int frameY = 0;
		switch (placement)
		{
			case 1:
			case 15:
				// Transposing placements swap the roles of the offsets. The new X is computed from
				// the old top offset and the new height extent, and vice versa.
				frameX = desiredSize.getHeight() - height - (this.getTopOffset() & 0xFFFF);
				frameY = this.getLeftOffset() & 0xFFFF;
				break;
			case 2:
			case 12:
				frameX = desiredSize.getWidth() - width - (this.getLeftOffset() & 0xFFFF);
				frameY = desiredSize.getHeight() - height - (this.getTopOffset() & 0xFFFF);
				break;
			case 3:
			case 13:
				frameX = this.getTopOffset() & 0xFFFF;
				frameY = desiredSize.getWidth() - width - (this.getLeftOffset() & 0xFFFF);
				break;
			case 4:
			case 10:
				frameX = desiredSize.getWidth() - width - (this.getLeftOffset() & 0xFFFF);
				frameY = this.getTopOffset() & 0xFFFF;
				break;
			case 5:
			case 11:
				frameX = this.getTopOffset() & 0xFFFF;
				frameY = this.getLeftOffset() & 0xFFFF;
				break;
			case 6:
			case 8:
				frameX = this.getLeftOffset() & 0xFFFF;
				frameY = desiredSize.getHeight() - height - (this.getTopOffset() & 0xFFFF);
				break;
			case 7:
			case 9:
				frameX = desiredSize.getHeight() - height - (this.getTopOffset() & 0xFFFF);
				frameY = desiredSize.getWidth() - width - (this.getLeftOffset() & 0xFFFF);
				break;
			// Unknown placement values leave both offsets unchanged.
			default:
				return;
		}
		// Offsets are stored as 16-bit values, so a negative result such as -1 becomes 65535.
		this.setLeftOffset((frameX & 0xFFFF));
		this.setTopOffset((frameY & 0xFFFF));
	}

	/**
	 * Loads the image source data.
	 * 
	 * @param stream The stream.
	 */
	@Override
	public void loadData(Stream stream)
	{
	}

	/**
	 * Saves the image source data.
	 * 
	 * @param stream The stream.
	 */
	@Override
	protected void saveData(Stream stream)
	{
		verifyNotDisposed();
		DataStream writer = new DataStream(stream);
		try
		{
			writeImageDescriptor(writer, new Rectangle2(leftOffset & 0xFFFF, topOffset & 0xFFFF, width, height), packedFlags);
			Palette palette = getPalette();
			if (palette != null)
			{
				PaletteWriter.writeColorTable(writer, palette);
			}
			writeFrame(this, writer, getEffectivePalette(), this.bitsPerPixel, getInterlaceFlag(), getBounds(), 0);
		}
		finally
		{
			writer.close();
		}
	}

	@Override
	protected void updateDimensions(int newWidth, int newHeight)
	{
		this.width = newWidth;
		this.height = newHeight;
	}

	@Override
	protected void onPaletteChanging(Palette oldPalette, Palette newPalette)
	{
		if (hasTransparentColor())
		{
			// The transparent index is remapped before the palette is swapped.
			// getTransparentColor() still reads the old palette here, and its color is then
			// matched to the nearest entry of the new (or effective) palette. Doing this after the
			// change would resolve the old index against the new colors.
			setTransparentIndex(getTransparentColor().toArgb(), newPalette != null ? newPalette : getEffectivePalette());
		}
		super.onPaletteChanging(oldPalette, newPalette);
	}

	@Override
	protected void onPaletteChanged(Palette oldPalette, Palette newPalette)
	{
		// The flags are rebuilt from the new palette so the local-palette bit and size field
		// always match it. Only the sort (0x20) and interlace (0x40) bits carry over from the old
		// value. A null palette clears the local-palette bit and the size field.
		packedFlags = buildPackedFlags(newPalette, (packedFlags & 0x20) > 0, (packedFlags & 0x40) > 0);
		if (isAutoAdjustInherited())
		{
			setBitDepth((byte)BitDepthTable.getBitsFor(newPalette != null ? newPalette : getEffectivePalette()));
		}
		super.onPaletteChanged(oldPalette, newPalette);
	}

	private Palette getEffectivePalette()
	{
		Palette imagePalette = null;
		if (getContainer() != null)
		{
			imagePalette = getContainer().getPalette();
		}
		return GifFrame.resolvePalette(getPalette(), imagePalette);
	}

	private void setTransparentIndex(int argb, Palette paletteReference)
	{
		GraphicControlExtension gce = getGraphicControl();
		if (gce == null)
		{
			if (getContainer() instanceof GifImage)
			{
				IGifBlock[] gifBlocks = ((GifImage)getContainer()).getBlocks();
				for (int i = 0; i < gifBlocks.length; i++)
				{
					IGifBlock block = gifBlocks[i];
					if (block == this)
					{
						GifImage gifImage = (GifImage)getContainer();
						gce = new GraphicControlExtension();
						// The requested color is matched to the nearest palette entry, so the
						// stored transparent color may differ from the one passed in.
						gce.setTransparentIndex((byte)paletteReference.getNearestColorIndex(argb));
						gce.setTransparency(true);
						gifImage.insertBlockAt(i, gce);
						break;
					}
				}
			}
			else
			{
				throw new InvalidDataException("The block does not belong to any image and transparent color could not be set.");
			}
		}
		else
		{
			gce.setTransparentIndex((byte)paletteReference.getNearestColorIndex(argb));
			gce.setTransparency(true);
		}
	}

	private void updatePageIndices()
	{
		GifImage gifImage = (GifImage)getContainer();
		int keyIndex = 0;
		int pageIndex = 0;
		Image2[] frames = gifImage.getPages();
		for (Image2 image2 : frames)
		{
			GifFrame frame = (GifFrame)image2;
			// The first page is always its own key frame. Later pages move the key index according
			// to their disposal code, so composeFullFrame knows where composition can start.
			if (pageIndex > 0)
			{
				GraphicControlExtension gce = frame.getGraphicControl();
				if (gce != null)
				{
					switch (gce.getDisposalMethod())
					{
						case 0:
						case 2:
							keyIndex = pageIndex;
							break;
						case 3:
							keyIndex = MathUtils.minPositive(0, pageIndex - 2);
							break;
						default:
							break;
					}
				}
			}
			frame.keyFrameIndex = keyIndex;
			frame.frameIndex = pageIndex;
			++pageIndex;
		}
	}

	private GifFrame composeFullFrame(boolean updateIndices)
	{
		if (updateIndices)
		{
			updatePageIndices();
		}
		GifImage gifImage = (GifImage)getContainer();
		// A single-page image needs no composition, so the frame itself is returned rather than a
		// copy.
		if (gifImage.getPageCount() < 2)
		{
			return this;
		}
		GraphicControlExtension gce = getGraphicControl();
		GifFrame resultFrame = null;
		// With disposal code 2 the canvas starts filled with the background color, one row at a
		// time, instead of from the previous frames.
		if (gce != null && gce.getDisposalMethod() == 2)
		{
			resultFrame = new GifFrame(0, 0, gifImage.getWidth() & 0xFFFF, gifImage.getHeight() & 0xFFFF);
			int[] backColors = new int[resultFrame.width];
			Arrays.fill(backColors, this.getBackgroundColor().toArgb());
			for (int y = 0; y < resultFrame.height; y++)
			{
				resultFrame.saveArgb32Pixels(new Rectangle2(0, y, resultFrame.width, 1), backColors);
			}
		}
		else if (keyFrameIndex == frameIndex)
		{
			resultFrame = new GifFrame(0, 0, gifImage.getWidth() & 0xFFFF, gifImage.getHeight() & 0xFFFF);
		}
		else
		{
			// The canvas is built recursively from the previous page. Indices were refreshed once
			// by the outer call, so they are not recomputed at each level.
			resultFrame = ((GifFrame)gifImage.getPages()[frameIndex - 1]).composeFullFrame(false);
		}
		// The canvas is standalone here, so trySetPalette changes nothing unless a container has
		// already been set.
		resultFrame.trySetPalette(getOwnPalette());
		copyPreviousFrame(resultFrame, this);
		return resultFrame;
	}

	private void copyPreviousFrame(ImageSource result, ImageSource sourceFrameImage)
	{
		GifFrame parent = (GifFrame)sourceFrameImage;
		// Offsets are masked to 16 bits, matching the unsigned fields of the image descriptor.
		Rectangle2 bounds = new Rectangle2(parent.getLeftOffset() & 0xFFFF, parent.getTopOffset() & 0xFFFF, parent.width, parent.height);
		PartialPixelCopier partialPixelCopier = new PartialPixelCopier(sourceFrameImage, bounds, result);
		// The container and control extension are set before the pixels are copied. The copy then
		// resolves the same palette and transparency as this frame.
		result.setContainer(this.getContainer());
		((GifFrame)result).graphicControl = getGraphicControl();
		result.loadPartialArgb32Pixels(bounds, partialPixelCopier);
	}

	private void loadFromSource(ImageHolder image, int left, int top, boolean sort, boolean interlaced, byte bitsPerPixel)
	{
		// If initialization throws, the holder is disposed here, because ownership passes to the
		// frame only through setDataLoader.
		boolean initialized = false;
		try
		{
			initialize(image.getImage().getPalette(), left, top, image.getImage().getWidth(), image.getImage().getHeight(), sort, interlaced, bitsPerPixel);
			this.setPalette(image.getImage().getPalette());
			setDataLoader(image);
			initialized = true;
		}
		finally
		{
			if (!initialized)
			{
				image.dispose();
			}
		}
	}

	private void initialize(Palette framePalette, int left, int top, int width, int height, boolean sortFlag, boolean interlaceFlag, byte bitsPerPixel)
	{
		packedFlags = GifFrame.buildPackedFlags(framePalette, sortFlag, interlaceFlag);
		this.leftOffset = left;
		this.topOffset = top;
		// Bit depth is clamped rather than rejected: 1 becomes 2 and 12 becomes 8. Values are
		// compared as unsigned bytes, so a negative byte counts as large and becomes 8.
		if ((bitsPerPixel & 0xFF) > 8)
		{
			this.bitsPerPixel = 8;
		}
		else if ((bitsPerPixel & 0xFF) < 2)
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

	/**
	 * Converts ARGB pixels to palette indices and feeds them to the LZW row writer, tracking how
	 * many pixels of the frame rectangle are still expected. When memory is limited, a buffer is
	 * allocated per region and the color cache is skipped. Otherwise a single buffer covering the
	 * whole rectangle is used.
	 */
	private static class GifPixelWriter extends DisposableBase implements FillRenderer, RowSink, PixelProcessor, BytePixelProcessor
	{
		private final DataStream stream;
		private final Palette palette;
		private final CachedPalette colorMapper;
		private final RowWriter lzwEncoder;
		private final Rectangle2 bounds = new Rectangle2();
		private final ImageSource image;
		private final ValueProvider<Byte> bufferPool;
		private byte[] buffer;
		private int bufferPos;
		private int remainingPixels;
		private final PixelRowLoader pixelLoader;

		public GifPixelWriter(ImageSource image, DataStream baseStream, Palette colorPalette, int bitsPerPixel, Rectangle2 frameRectangle, int maxDiff)
		{
			this.image = image;
			this.palette = colorPalette;
			// The writer uses its own view of the base stream, positioned at its start.
			this.stream = new DataStream(baseStream.getBaseStream());
			this.stream.seekBegin();
			if (maxDiff > 0)
			{
				int transparentIndex = -1;
				GifFrame imageFrame = TypeCast.tryCast(image, GifFrame.class);
				if (imageFrame != null)
				{
					GraphicControlExtension transpSettings = imageFrame.getGraphicControl();
					if (transpSettings != null)
					{
						// The transparent index is read as unsigned, so 255 stays 255 rather than
						// becoming -1.
						transparentIndex = (transpSettings.getTransparentIndex() & 0xFF);
					}
				}
				lzwEncoder = new InterlacedRowWriter(this, bitsPerPixel, maxDiff, colorPalette, transparentIndex);
			}
			else
			{
				lzwEncoder = new RowWriter(this, bitsPerPixel);
			}
			lzwEncoder.start();
			frameRectangle.CloneTo(bounds);
			// This count decides when the encoder is finished. For a 10×4 rectangle, encoding
			// finishes once 40 pixels have been processed.
			remainingPixels = frameRectangle.getWidth() * frameRectangle.getHeight();
			if (image.getMemoryScope().isLimited())
			{
				bufferPool = ArrayStrategy.create(byte.class, 1);
				colorMapper = null;
			}
			else
			{
				buffer = (byte[])AllocatorFactory.get(0).allocate(byte.class, (long)frameRectangle.getWidth()*frameRectangle.getHeight());
				colorMapper = new CachedPalette(colorPalette);
				bufferPool = null;
			}
			pixelLoader = new PixelRowLoader(image, this.bounds, this, palette, true);
		}

		@Override
		public void process(Rectangle2 rectangle, int[] argb32Pixels, Point2 pixelOffset, Point2 lastPoint)
		{
			if (bufferPool != null)
			{
				encodePixels(rectangle, argb32Pixels);
				return;
			}
			byte[] bufferArray = this.buffer;
			int bufferIndex = this.bufferPos;
			CachedPalette colorMapper = this.colorMapper;
			int count = MathUtils.minPositive(bufferArray.length - bufferIndex, argb32Pixels.length);
			int pixelIndex = 0;
			int transpIndex = -1;
			GifFrame frame = TypeCast.tryCast(image, GifFrame.class);
			if (frame != null)
			{
				GraphicControlExtension transpSettings = frame.getGraphicControl();
				if (transpSettings != null)
				{
					transpIndex = (transpSettings.getTransparentIndex() & 0xFF);
				}
			}
			CancellationToken cancellationToken = Cancellation.getToken();
			do
			{
				if (transpIndex == -1)
				{
					for (int i = 0; i < count; i++)
					{
						// Cancellation is polled periodically inside the loop rather than on every
						// pixel.
						if ((i & 0x270f) == 0 && cancellationToken.isCancelled())
						{
							throw new OperationInterruptedException2("The operation has been interrupted.");
						}
						int argb = argb32Pixels[pixelIndex++];
						(bufferArray[bufferIndex++]) = (byte)colorMapper.getNearestColorIndex(argb);
					}
				}
				else
				{
					for (int i = 0; i < count; i++)
					{
						if ((i & 0x270f) == 0 && cancellationToken.isCancelled())
						{
							throw new OperationInterruptedException2("The operation has been interrupted.");
						}
						int argb = argb32Pixels[pixelIndex++];
						// Only a fully zero ARGB value maps to the transparent index. Other
						// colors, including other fully transparent ones, go through nearest-color
						// matching.
						bufferArray[bufferIndex++] = (byte)(argb == 0 ? transpIndex : colorMapper.getNearestColorIndex(argb));
					}
				}
				// When the buffer is full, its rows go to the encoder and filling restarts at 0.
				// The loop then continues with any pixels left in the input.
				if (bufferArray.length - bufferIndex == 0)
				{
					lzwEncoder.writeRows(bufferArray, bufferIndex);
					bufferIndex = 0;
				}
				count = MathUtils.minPositive(bufferArray.length - bufferIndex, argb32Pixels.length - pixelIndex);
			} while (count > 0);
			bufferPos = bufferIndex;
			// Reaching exactly zero triggers the final flush. Regions that overlap or exceed the
			// rectangle would skip past zero, and the flush would then come from flushBuffer(true)
			// instead.
			remainingPixels -= argb32Pixels.length;
			if (remainingPixels == 0)
			{
				flushBuffer(false);
			}
		}

		@Override
		public void process(Rectangle2 rectangle, byte[] bytePixels, Point2 pixelOffset, Point2 lastPoint)
		{
			// Pre-indexed bytes bypass color mapping and go straight to the encoder.
			lzwEncoder.writeRows(bytePixels, bytePixels.length);
			remainingPixels -= bytePixels.length;
			if (remainingPixels == 0)
			{
				lzwEncoder.finish(bounds.getHeight());
			}
		}

		@Override
		public void process(Rectangle2 rectangle, byte[] spixels, Point2 pixelOffset, Point2 lastPoint, LoadOptions2 options)
		{
			throw new NotImplementedException();
		}

		@Override
		public void processBuffer(byte[] buffer, int count)
		{
			stream.write(buffer, 0, count);
		}

		@Override
		public void finishRow()
		{
		}

		@Override
		public void finishRows(int count)
		{
		}

		@Override
		public void loadRegion(Rectangle2 rectangle)
		{
			image.loadPartialArgb32Pixels(rectangle, pixelLoader);
		}

		public void flushBuffer(boolean finalize)
		{
			// This runs when called from the region path (false), or at the end while pixels are
			// still missing. A finished writer is not finished twice.
			if (!finalize || remainingPixels > 0)
			{
				pixelLoader.flush();
				lzwEncoder.writeRows(buffer, bufferPos);
				lzwEncoder.finish(bounds.getHeight());
			}
		}

		@Override
		protected void releaseManagedResources()
		{
			pixelLoader.dispose();
			stream.dispose();
			super.releaseManagedResources();
		}

		private void encodePixels(Rectangle2 rectangle, int[] argb32Pixels)
		{
			// In limited-memory mode each region gets a buffer sized to that region. Its contents
			// are written to the encoder at the end of the call rather than kept.
			buffer = (byte[])bufferPool.provide(rectangle.getWidth() * rectangle.getHeight());
			bufferPos = 0;
			byte[] bufferArray = this.buffer;
			int bufferIndex = this.bufferPos;
			Palette palette = this.palette;
			int count = MathUtils.minPositive(bufferArray.length - bufferIndex, argb32Pixels.length);
			int pixelIndex = 0;
			int transpIndex = -1;
			GifFrame frame = TypeCast.tryCast(image, GifFrame.class);
			if (frame != null)
			{
				GraphicControlExtension transpSettings = frame.getGraphicControl();
				if (transpSettings != null)
				{
					transpIndex = (transpSettings.getTransparentIndex() & 0xFF);
				}
			}
			CancellationToken cancellationToken = Cancellation.getToken();
			do
			{
				if (transpIndex == -1)
				{
					for (int i = 0; i < count; i++)
					{
						if ((i & 0x270f) == 0 && cancellationToken.isCancelled())
						{
							throw new OperationInterruptedException2("The operation has been interrupted.");
						}
						int argb = argb32Pixels[pixelIndex++];
						bufferArray[bufferIndex++] = (byte)palette.getNearestColorIndex(argb);
					}
				}
				else
				{
					for (int i = 0; i < count; i++)
					{
						if ((i & 0x270f) == 0 && cancellationToken.isCancelled())
						{
							throw new OperationInterruptedException2("The operation has been interrupted.");
						}
						int argb = argb32Pixels[pixelIndex++];
						bufferArray[bufferIndex++] = (byte)(argb == 0 ? transpIndex : palette.getNearestColorIndex(argb));
					}
				}
				if (bufferArray.length - bufferIndex == 0)
				{
					lzwEncoder.writeRows(bufferArray, bufferIndex);
					bufferIndex = 0;
				}
				count = MathUtils.minPositive(bufferArray.length - bufferIndex, argb32Pixels.length - pixelIndex);
			} while (count > 0);
			bufferPos = bufferIndex;
			remainingPixels -= argb32Pixels.length;
			if (remainingPixels == 0)
			{
				flushBuffer(false);
			}
			else
			{
				lzwEncoder.writeRows(buffer, bufferPos);
			}
		}
	}
}
