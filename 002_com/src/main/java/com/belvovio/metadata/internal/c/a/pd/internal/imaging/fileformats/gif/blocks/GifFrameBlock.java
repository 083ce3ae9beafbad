package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.DisposableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IAdvancedBufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.GifImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.GifImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.IGifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifcodec.ImageFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifcodec.PaletteWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TransformLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.NonTransparentColorReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ColorReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.RegionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ColorIndexMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lzw.LzwEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lzw.TransparentLzwEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.LittleEndianWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numeric.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettehelpers.PaletteBits;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.multithreading.InterruptMonitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

/**
 * A GIF frame block.
 */
public final class GifFrameBlock extends RasterCachedImage implements IGifBlock {
	/**
	 * The byte that starts an image descriptor
	 */
	public static final int EXTENSION_LABEL = 0x2C;
	/**
	 * Size of the image descriptor in bytes
	 */
	public static final int IMAGE_DESCRIPTOR_SIZE = 10;

	private byte bitsPerPixel;
	private int width;
	private int height;

	private int left;
	private int top;
	private byte flags;

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="width">The frame width.</param>
	// <param name="height">The frame height.</param>
	public GifFrameBlock(int width, int height) {
		this(0, 0, width, height);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="left">The left.</param>
	// <param name="top">The top.</param>
	// <param name="width">The width.</param>
	// <param name="height">The height.</param>
	public GifFrameBlock(int left, int top, int width, int height) {
		this(null, left, top, width, height, null, false, false, (byte) 8);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="left">The left.</param>
	// <param name="top">The top.</param>
	// <param name="width">The width.</param>
	// <param name="height">The height.</param>
	// <param name="colorPalette">The color palette.</param>
	// <param name="isPaletteSorted">if set to <c>true</c> [is palette sorted].</param>
	// <param name="isInterlaced">if set to <c>true</c> [is interlaced].</param>
	// <param name="gifFrameBitsPerPixel">The GIF image bits per pixel.</param>
	public GifFrameBlock(int left, int top, int width, int height, IColorPalette colorPalette,
			boolean isPaletteSorted, boolean isInterlaced, byte gifFrameBitsPerPixel) {
		this(null, left, top, width, height, colorPalette, isPaletteSorted, isInterlaced, gifFrameBitsPerPixel);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="rasterImage">The resource.</param>
	public GifFrameBlock(RasterImage rasterImage) {
		this(rasterImage, 0, 0, false, false, (byte) 8);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="rasterImage">The resource.</param>
	// <param name="left">Left offset.</param>
	// <param name="top">Top offset.</param>
	public GifFrameBlock(RasterImage rasterImage, int left, int top) {
		this(rasterImage, left, top, false, false, (byte) 8);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="rasterImage">The resource.</param>
	// <param name="left">Left offset.</param>
	// <param name="top">Top offset.</param>
	// <param name="isPaletteSorted">Flag indicates whether the palette is
	// sorted.</param>
	// <param name="isInterlaced">Flag indicates whether the frame is
	// interlaced.</param>
	// <param name="gifFrameBitsPerPixel">GIF frame bits per pixel (in range 2 to
	// 8).</param>
	public GifFrameBlock(RasterImage rasterImage, int left, int top, boolean isPaletteSorted, boolean isInterlaced,
			byte gifFrameBitsPerPixel) {
		if (rasterImage == null) {
			throw new ArgumentNullException("image");
		}

		initFromSource(new ImageDataSource(rasterImage), left, top, isPaletteSorted, isInterlaced, gifFrameBitsPerPixel);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="stream">The stream contains GIF frame block.</param>
	public GifFrameBlock(InputStream stream) {
		this(Stream.fromJava(stream));
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="stream">The stream contains GIF frame block.</param>
	public GifFrameBlock(Stream stream) {
		this(stream, 0, 0, false, false, (byte) 8);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="stream">The stream contains GIF frame block.</param>
	// <param name="left">Left offset.</param>
	// <param name="top">Top offset.</param>
	public GifFrameBlock(InputStream stream, int left, int top) {
		this(Stream.fromJava(stream), left, top);
	}

	GifFrameBlock(Stream stream, int left, int top) {
		this(stream, left, top, false, false, (byte) 8);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="stream">The stream contains GIF frame block.</param>
	// <param name="left">Left offset.</param>
	// <param name="top">Top offset.</param>
	// <param name="isPaletteSorted">Flag indicates whether the palette is
	// sorted.</param>
	// <param name="isInterlaced">Flag indicates whether the frame is
	// interlaced.</param>
	// <param name="gifFrameBitsPerPixel">GIF frame bits per pixel (in range 2 to
	// 8).</param>
	public GifFrameBlock(InputStream stream, int left, int top, boolean isPaletteSorted, boolean isInterlaced,
			byte gifFrameBitsPerPixel) {
		this(Stream.fromJava(stream), left, top, isPaletteSorted, isInterlaced, gifFrameBitsPerPixel);
	}

	GifFrameBlock(Stream stream, int left, int top, boolean isPaletteSorted, boolean isInterlaced,
			byte gifFrameBitsPerPixel) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		initFromSource(new ImageDataSource(stream), left, top, isPaletteSorted, isInterlaced, gifFrameBitsPerPixel);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="filePath">The file path of GIF image.</param>
	public GifFrameBlock(String filePath) {
		this(filePath, 0, 0, false, false, (byte) 8);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="filePath">The file path of GIF image.</param>
	// <param name="left">Left offset.</param>
	// <param name="top">Top offset.</param>
	public GifFrameBlock(String filePath, int left, int top) {
		this(filePath, left, top, false, false, (byte) 8);
	}

	// <summary>
	// Initializes a new instance of the
	// <see cref="GifFrameBlock">GifFrameBlock</see>
	// class.
	// </summary>
	// <param name="filePath">The file path of GIF image.</param>
	// <param name="left">Left offset.</param>
	// <param name="top">Top offset.</param>
	// <param name="isPaletteSorted">Flag indicates whether the palette is
	// sorted.</param>
	// <param name="isInterlaced">Flag indicates whether the frame is
	// interlaced.</param>
	// <param name="gifFrameBitsPerPixel">GIF frame bits per pixel (in range 2 to
	// 8).</param>
	public GifFrameBlock(String filePath, int left, int top, boolean isPaletteSorted, boolean isInterlaced,
			byte gifFrameBitsPerPixel) {
		if (filePath == null) {
			throw new ArgumentNullException("path");
		}

		initFromSource(new ImageDataSource(filePath), left, top, isPaletteSorted, isInterlaced, gifFrameBitsPerPixel);
	}

	private GifFrameBlock(ImageFrameSource source, int left, int top, int width, int height, IColorPalette palette,
			boolean isPaletteSorted, boolean isInterlaced, byte gifFrameBitsPerPixel) {
		super(palette);

		// Initializes private fields without calling setters.
		initialize(palette, left, top, width & 0xffff, height & 0xffff, isPaletteSorted, isInterlaced, gifFrameBitsPerPixel);

		// Frames created without a source, as in the width/height constructors, start with no
		// attached data.
		if (source != null) {
			setSource(source);
			source.attach(this);
		}
	}

	public static IColorPalette getColorPalette(IColorPalette palette, IColorPalette defaultPalette) {
		IColorPalette result = null;
		if (palette != null) {
			result = palette;
		} else if (defaultPalette != null) {
			result = defaultPalette;
		}

		if (result == null) {
			throw new GifImageException(
					"Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
		}

		return result;
	}

	public static byte createFlags(IColorPalette palette, boolean isPaletteSorted, boolean isInterlaced) {
		byte temp = 0;
		if (palette != null) {
			if (palette.getEntriesCount() == 1) {
				throw new ArgumentOutOfRangeException("colorPalette",
						"The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
			}

			byte num = 0;
			int count = palette.getEntriesCount();
			// num ends at log2(count) - 1, the 3-bit size field of the descriptor. For example 256
			// entries halve down to 2 in seven steps, giving 7, and 2 << 7 = 256 again. Any odd
			// count above 2, such as 3 or 6 (which halves to 3), is rejected.
			while (count > 2) {
				if ((count & 1) == 1) {
					throw new ArgumentOutOfRangeException("colorPalette",
							"The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
				}

				count = count >> 1;
				num++;
			}

			// bit 7: indicates if the local palette is present
			temp = (byte) ((byte) (temp & 0xff | (num & 0xff)) & 0xff | 0x80);
		}

		if (isPaletteSorted) {
			// bit 5: if set, indicates that colors in the local palette are sorted;
			temp = (byte) (temp & 0xff | 0x20);
		}

		if (isInterlaced) {
			// bit 6: if set, indicates that the image is interlaced.
			temp = (byte) (temp & 0xff | 0x40);
		}

		return temp;
	}

	public static GifFrameBlock create(ImageFrameSource source, int left, int top, int width, int height,
			IColorPalette palette, boolean isPaletteSorted, boolean isInterlaced, byte gifFrameBitsPerPixel) {
		return new GifFrameBlock(source, left, top, width, height, palette, isPaletteSorted, isInterlaced,
				gifFrameBitsPerPixel);
	}

	/**
	 * Label byte, four 16-bit fields and the flags byte make up the 10 bytes of
	 * IMAGE_DESCRIPTOR_SIZE.
	 */
	public static void writeImageDescriptor(StreamContainer output, Rectangle rectangle, byte flags) {
		output.writeByte((byte) EXTENSION_LABEL);
		LittleEndianWriter wr = new LittleEndianWriter(output);
		// left, top, width, height in little endian bytes order
		wr.write(rectangle.getLeft());
		wr.write(rectangle.getTop());
		wr.write(rectangle.getWidth());
		wr.write(rectangle.getHeight());
		// write specific flags
		output.writeByte(flags);
	}

	/**
	 * maxDiff 0 selects the plain LZW encoder. Any value up to 1000 selects the transparent-aware
	 * encoder.
	 */
	public static void writeImageData(RasterImage rasterImage, StreamContainer output, IColorPalette palette,
			byte gifFrameBitsPerPixel, boolean isInterlaced, Rectangle rectangle, int maxDiff) {
		if (palette == null) {
			throw new ArgumentNullException("palette");
		}

		if (maxDiff < 0 || maxDiff > 1000) {
			throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
		}

		// write lzw code size
		output.writeByte(gifFrameBitsPerPixel);
		encodePixels(rasterImage, output, palette, gifFrameBitsPerPixel, isInterlaced, rectangle.Clone(), maxDiff);
	}

	private static void encodePixels(RasterImage rasterImage, StreamContainer output, IColorPalette palette,
			byte gifFrameBitsPerPixel, boolean isInterlaced, Rectangle rectangle, int maxDiff) {
		FramePixelWriter writer = new FramePixelWriter(rasterImage, output, palette, gifFrameBitsPerPixel & 0xff,
				rectangle, maxDiff);
		try {
			Rectangle intersection = Rectangle.intersect(rasterImage.getBounds(), rectangle);
			// When the rectangle misses the image, no pixels are loaded. The disposeInternal(true)
			// call below still finishes the encoder, because remainingPixels stays above zero.
			if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
				if (isInterlaced) {
					TransformLoader.transform(intersection, rasterImage.getWidth(), rasterImage.getHeight(), writer,
							rasterImage);
				} else {
					TransformLoader.transform(intersection, writer, rasterImage);
				}
			}

			// Finishes the LZW stream only if process has not already done so after the last
			// pixel.
			writer.disposeInternal(true);
		} finally {
			writer.close();
		}
	}

	// <summary>
	// Gets the file format.
	// </summary>
	// <value>The format of the file.</value>
	@Override
	public long getFileFormat() {
		return 4L;
	}

	// <summary>
	// Gets the width.
	// </summary>
	// <value>The width.</value>
	@Override
	public int getWidth() {
		return width;
	}

	// <summary>
	// Gets the height.
	// </summary>
	// <value>The height.</value>
	@Override
	public int getHeight() {
		return height;
	}

	// <summary>
	// Gets the number of bits per pixel.
	// </summary>
	// <value>The bits per pixel.</value>
	@Override
	public int getBitsPerPixel() {
		checkNotDisposed();
		return bitsPerPixel & 0xff;
	}

	// <summary>
	// Gets a value indicating whether this <see cref="GifFrameBlock">frame</see>
	// gif image is interlaced.
	// </summary>
	// <value><c>true</c> if interlaced; otherwise, <c>false</c>.</value>
	public boolean getInterlaced() {
		checkNotDisposed();
		return (flags & 0xff & 0x40) != 0;
	}

	public void setInterlaced(boolean value) {
		checkNotDisposed();
		// 0xBF clears only bit 6 (interlaced) and leaves the palette and sorted bits unchanged.
		this.flags = value ? (byte) (flags & 0xff | 0x40) : (byte) (flags & 0xff & 0xBF);
	}

	// <summary>
	// Gets a value indicating whether this instance is palette sorted.
	// </summary>
	// <value><c>true</c> if palette sorted; otherwise, <c>false</c>.</value>
	public boolean isPaletteSorted() {
		checkNotDisposed();
		return (flags & 0xff & 0x20) != 0;
	}

	public void setPaletteSorted(boolean value) {
		checkNotDisposed();
		// 0xDF clears only bit 5 (sorted) and leaves the other flag bits unchanged.
		this.flags = value ? (byte) (flags & 0xff | 0x20) : (byte) (flags & 0xff & 0xDF);
	}

	// <summary>
	// Gets the GIF frame bits per pixel.
	// </summary>
	// <value>The GIF frame bits per pixel.</value>
	public byte getGifFrameBitsPerPixel() {
		checkNotDisposed();
		return this.bitsPerPixel;
	}

	public void setGifFrameBitsPerPixel(byte bitsPerPixel) {
		checkNotDisposed();

		// The byte is compared unsigned, so negative values count as 128..255 and are rejected as
		// too big.
		if ((bitsPerPixel & 0xff) > 8) {
			throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
		}

		if ((bitsPerPixel & 0xff) < 2) {
			throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
		}

		this.bitsPerPixel = bitsPerPixel;
	}

	// <summary>
	// Gets the left.
	// </summary>
	// <value>The left.</value>
	public int getLeft() {
		checkNotDisposed();
		return left;
	}

	public void setLeft(int left) {
		checkNotDisposed();
		this.left = left;
	}

	// <summary>
	// Gets the top.
	// </summary>
	// <value>The top.</value>
	public int getTop() {
		checkNotDisposed();
		return top;
	}

	public void setTop(int top) {
		checkNotDisposed();
		this.top = top;
	}

	// <summary>
	// Gets the flags.
	// </summary>
	// <value>The flags.</value>
	public byte getFlags() {
		checkNotDisposed();
		return flags;
	}

	public void setFlags(byte value) {
		checkNotDisposed();

		if ((this.flags & 0xff) != (value & 0xff)) {
			if ((value & 0x80) > 0 && getPalette() == null) {
				throw new ArgumentOutOfRangeException("value",
						"The flags are incorrect since palette is not present but flags indicate it is.");
			}

			if ((value & 0x80) == 0 && getPalette() != null) {
				throw new ArgumentOutOfRangeException("value",
						"The flags are incorrect since palette is present but flags indicate it is not.");
			}

			// The low three bits encode the palette size as 2 << n, so 0x07 means 256 entries and
			// 0x00 means 2. The checks run only when the value actually changes, so setting the
			// current flags again never throws.
			if (getPalette() != null && getPalette().getEntriesCount() != (2 << (0x07 & value))) {
				throw new ArgumentOutOfRangeException("value",
						"The flags are incorrect since palette entries count do not correspond to flags entries count.");
			}

			flags = value;
		}
	}

	// <summary>
	// Gets the control block.
	// </summary>
	// <value>The control block.</value>
	public GifGraphicsControlBlock getControlBlock() {
		// A graphics control block belongs to a frame only if it sits directly before it in the
		// container's block array. A frame with no GifImage container, or first in the array, has
		// none.
		GifGraphicsControlBlock result = null;

		if (TypeHelper.isInstance(getContainer(), GifImage.class)) {
			IGifBlock[] blocks = TypeHelper.cast(getContainer(), GifImage.class).getBlockArray();
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i] == this) {
					// previous block
					if (i > 0) {
						IGifBlock prevBlock = blocks[i - 1];
						if (TypeHelper.isInstance(prevBlock, GifGraphicsControlBlock.class)) {
							result = (GifGraphicsControlBlock) prevBlock;
						}
					}

					break;
				}
			}
		}

		return result;
	}

	// <summary>
	// Gets a value indicating whether this instance has transparent color.
	// </summary>
	// <value>
	// <c>true</c> if this instance has transparent color; otherwise,
	// <c>false</c>.
	// </value>
	@Override
	public boolean hasTransparentColor() {
		GifGraphicsControlBlock controlBlock = getControlBlock();
		if (controlBlock == null) {
			return false;
		}

		return controlBlock.hasTransparentColor();
	}

	// <summary>
	// Gets/sets a value indicating whether this instance has transparent color.
	// </summary>
	@Override
	public void setTransparentColor(boolean value) {
		// Any new control block is inserted at the frame's own index, which shifts the frame
		// forward by one. That places the block directly before the frame, where getControlBlock
		// looks for it.
		if (getControlBlock() != null) {
			// control block is present
			getControlBlock().setTransparentColor(value);
		} else {
			// control block is absent, insert a new block
			if (!TypeHelper.isInstance(getContainer(), GifImage.class)) {
				throw new FrameworkException(
						"The block does not belong to any image and transparent color could not be set.");
			}

			IGifBlock[] blocks = TypeHelper.cast(getContainer(), GifImage.class).getBlockArray();
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i] == this) {
					GifImage image = TypeHelper.cast(getContainer(), GifImage.class);
					GifGraphicsControlBlock block = new GifGraphicsControlBlock();
					block.setTransparentColor(value);
					image.insertBlockInternal(i, block);
				}
			}
		}
	}

	// <summary>
	// Gets transparent color of this instance.
	// </summary>
	// <returns>Transparent color.</returns>
	@Override
	public Color getTransparentColor() {
		GifGraphicsControlBlock controlBlock = getControlBlock();
		if (controlBlock == null) {
			return Color.getEmpty();
		}

		// Throws GifImageException when neither the frame nor its container has a palette.
		IColorPalette palette = cachePixels();

		// The stored index is read unsigned. An index past the end of the palette yields the empty
		// color rather than an exception.
		int transparentColorIndex = controlBlock.getTransparentColorIndex() & 0xff;
		if (palette != null && transparentColorIndex < palette.getEntriesCount()) {
			return Color.fromArgb(palette.getArgb32Color(transparentColorIndex));
		}

		return Color.getEmpty();
	}

	// <summary>
	// Sets transparent color to this instance.
	// </summary>
	// <param name="value">Transparent color to set.</param>
	@Override
	public void setTransparentColor(Color value) {
		IColorPalette pal = cachePixels();
		applyTransparentIndex(value.toArgb(), pal);
	}

	// <summary>
	// Replaces the color pixel in frame.
	// </summary>
	// <param name="argb32Color">Color to replace with.</param>
	// <param name="tolerance">Color difference threshold.</param>
	// <param name="argb32NewColor">New color for replaced pixels.</param>
	@Override
	public void replaceColor(int argb32Color, byte tolerance, int argb32NewColor) {
		final Image container = this.getContainer();
		ColorReplacer pixelLoader = new ColorReplacer(argb32Color, tolerance, argb32NewColor, this,
				!TypeHelper.cast(container, GifImage.class).hasTransparentColor());
		TransformLoader.transform(this.getBounds(), pixelLoader, container);
	}

	// <summary>
	// Replaces all non-transparent colors pixels in image to the <paramref
	// name="argb32NewColor"/>
	// </summary>
	// <param name="argb32NewColor">New color for replaced pixels.</param>
	@Override
	public void replaceNonTransparentColors(int argb32NewColor) {
		NonTransparentColorReplacer loader = new NonTransparentColorReplacer(argb32NewColor, this,
				!TypeHelper.cast(this.getContainer(), GifImage.class).hasTransparentColor());
		TransformLoader.transform(this.getBounds(), loader);
	}

	// <summary>
	// Gets the color palette.
	// </summary>
	// <returns>The color palette.</returns>
	@Override
	public IColorPalette getActivePalette() {
		// The container's palette takes precedence here, the reverse of the order used by
		// cachePixels.
		return getContainer() != null ? getContainer().getPalette() : getPalette();
	}

	// <summary>
	// Tries to set the palette.
	// </summary>
	// <returns><c>true</c> if setting of the palette has passed successfully;
	// otherwise <c>false</c>.</returns>
	@Override
	public boolean trySetPalette(IColorPalette value) {
		// Only the container's palette is changed. A frame without a container reports false and
		// keeps its own palette.
		boolean hasContainer = getContainer() != null;
		if (hasContainer) {
			getContainer().setPalette(value);
		}

		return hasContainer;
	}

	// <summary>
	// Writes this block into specified stream.
	// </summary>
	@Override
	public void writeBlock(Stream stream) {
		// empty since the frame is written by saveData
	}

	@Override
	protected void saveData(Stream stream) {
		checkNotDisposed();

		StreamContainer sc = new StreamContainer(stream);
		try {
			// Left and top are truncated to 16 bits, the same as width and height are at
			// construction.
			writeImageDescriptor(sc, new Rectangle(left & 0xffff, top & 0xffff, width, height), flags);
			IColorPalette colorPalette = getPalette();
			// A local palette is written only when the frame has its own. Otherwise the pixels are
			// still encoded against the container's palette, obtained from cachePixels.
			if (colorPalette != null) {
				// write color palette
				PaletteWriter.write(sc, colorPalette);
			}

			IColorPalette pal = cachePixels();
			writeImageData(this, sc, pal, bitsPerPixel, getInterlaced(), getBounds(), 0);
		} finally {
			sc.close();
		}
	}

	@Override
	protected void setCachedSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected void validatePaletteSize(IColorPalette oldPalette, IColorPalette newPalette) {
		// The transparent color is read through the old palette before super replaces it. It is
		// then re-pointed to the nearest entry of the new palette, so the same color stays
		// transparent.
		if (hasTransparentColor()) {
			// keep transparent color
			int transparentColor = getTransparentColor().toArgb();
			IColorPalette pal = newPalette;
			if (pal == null) {
				pal = this.cachePixels();
			}

			applyTransparentIndex(transparentColor, pal);
		}

		super.validatePaletteSize(oldPalette, newPalette);
	}

	@Override
	protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
		// The palette-present and size bits are rebuilt from the new palette, while the sorted
		// (0x20) and interlaced (0x40) bits are carried over. createFlags throws if the new
		// palette size is not a power of two.
		flags = createFlags(newPalette, (byte) (flags & 0xff & 0x20) > 0, (byte) (flags & 0xff & 0x40) > 0);

		if (isPaletteBased()) {
			IColorPalette pal = newPalette;
			if (pal == null) {
				pal = this.cachePixels();
			}

			// setGifFrameBitsPerPixel throws outside 2..8, so the computed bit depth must fall in
			// that range.
			this.setGifFrameBitsPerPixel((byte) PaletteBits.getBitsPerPixel(pal));
		}

		super.onPaletteChanged(oldPalette, newPalette);
	}

	/**
	 * The frame's own palette takes precedence, then the container's. The result is never null:
	 * the GifImageException is thrown instead.
	 */
	private IColorPalette cachePixels() {
		IColorPalette pal = null;
		if (getContainer() != null) {
			pal = getContainer().getPalette();
		}

		return getColorPalette(getPalette(), pal);
	}

	/**
	 * The color is stored as the index of the nearest palette entry, so it may not be reproduced
	 * exactly. If the frame is not found in its container's block array, nothing is inserted.
	 */
	private void applyTransparentIndex(int transparentColor, IColorPalette pal) {
		final GifGraphicsControlBlock controlBlock = this.getControlBlock();
		if (controlBlock == null) {
			// control block is absent, insert a new block
			if (!(getContainer() instanceof GifImage)) {
				throw new FrameworkException(
						"The block does not belong to any image and transparent color could not be set.");
			}

			IGifBlock[] blocks = ((GifImage) getContainer()).getBlockArray();
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i] == this) {
					final GifImage container = (GifImage) getContainer();
					GifGraphicsControlBlock block = new GifGraphicsControlBlock();
					block.setTransparentColorIndex((byte) pal.getNearestColorIndex(transparentColor));
					block.setTransparentColor(true);
					// insert before this block
					container.insertBlockInternal(i, block);
					return;
				}
			}
		} else {
			controlBlock.setTransparentColorIndex((byte) pal.getNearestColorIndex(transparentColor));
			controlBlock.setTransparentColor(true);
		}
	}

	private void initialize(IColorPalette palette, int left, int top, int width, int height, boolean isPaletteSorted,
			boolean isInterlaced, byte gifFrameBitsPerPixel) {
		this.flags = createFlags(palette, isPaletteSorted, isInterlaced);
		this.left = left;
		this.top = top;
		// Unlike setGifFrameBitsPerPixel, which throws, construction clamps an out-of-range value
		// into 2..8. The byte is read unsigned, so (byte) -1 counts as 255 and becomes 8.
		if ((gifFrameBitsPerPixel & 0xff) > 8) {
			this.bitsPerPixel = (byte) 8;
		} else if ((gifFrameBitsPerPixel & 0xff) < 2) {
			this.bitsPerPixel = (byte) 2;
		} else {
			this.bitsPerPixel = gifFrameBitsPerPixel;
		}

		this.width = width;
		this.height = height;
	}

	private void initFromSource(ImageDataSource gifImageDataSource, int left, int top, boolean isPaletteSorted,
			boolean isInterlaced, byte gifFrameBitsPerPixel) {
		// The data source is disposed here only if something throws before setSource takes it
		// over. Once contWork is false the frame owns it.
		boolean contWork = true;
		try {
			initialize(gifImageDataSource.getImage().getPalette(), left, top, gifImageDataSource.getImage().getWidth(),
					gifImageDataSource.getImage().getHeight(), isPaletteSorted, isInterlaced, gifFrameBitsPerPixel);

			// load whole image palette
			this.setPalette(gifImageDataSource.getImage().getPalette());
			this.setSource(gifImageDataSource);
			contWork = false;
		} finally {
			if (contWork) {
				gifImageDataSource.dispose();
			}
		}
	}

	private static class FramePixelWriter extends DisposableObject
			implements IAdvancedBufferProcessor, IPartialArgb32PixelLoader, IPartialRawDataLoader, RegionLoader {
		private final StreamContainer output;
		private final IColorPalette palette;
		private final ColorIndexMapper quantizer;
		private final LzwEncoder encoder;
		private final Rectangle bounds = new Rectangle();
		private final byte[] buffer;
		private final RasterImage image;
		private int bufferPos;
		private int remainingPixels;
		private PixelLoader loader;

		public FramePixelWriter(RasterImage image, StreamContainer output, IColorPalette palette,
				int gifFrameBitsPerPixel, Rectangle rect, int maxDiff) {
			this.image = image;
			this.palette = palette;
			this.quantizer = new ColorIndexMapper(palette);
			this.output = new StreamContainer(output.getBaseStream());
			this.output.seekBegin();

			// The transparent index is taken from the frame's control block when one exists. It
			// stays -1 when the image is not a GifFrameBlock or has no control block.
			if (maxDiff > 0) {
				int transparentColorIndex = -1;
				GifFrameBlock frame = TypeHelper.cast(this.image, GifFrameBlock.class);
				if (frame != null && frame.getControlBlock() != null) {
					transparentColorIndex = frame.getControlBlock().getTransparentColorIndex() & 255;
				}

				this.encoder = new TransparentLzwEncoder(this, gifFrameBitsPerPixel, maxDiff, palette,
						transparentColorIndex);
			} else {
				this.encoder = new LzwEncoder(this, gifFrameBitsPerPixel);
			}

			this.encoder.start();

			rect.CloneTo(this.bounds);

			// Counts down as pixel batches arrive. Reaching exactly zero triggers finishing the
			// encoder.
			this.remainingPixels = rect.getWidth() * rect.getHeight();
			// The buffer holds the whole rectangle, so a full flush normally happens once, after
			// the last pixel.
			this.buffer = (byte[]) ArrayAllocator.getInstance(0).newArray(byte.class, rect.getWidth() * rect.getHeight());

			this.loader = new PixelLoader(this.image, this.bounds, this, palette, true);
		}

		@Override
		public void process(Rectangle rectangle, int[] pixels, Point target, Point sourcePoint) {
			int offs = 0;

			final byte[] buffer = this.buffer;
			int bufferPos = this.bufferPos;
			final ColorIndexMapper quantizer = this.quantizer;

			// The transparent index is read again on every batch, because the control block can
			// differ from the one seen in the constructor.
			int transparentColorIndex = -1;
			GifFrameBlock frame = TypeHelper.cast(this.image, GifFrameBlock.class);

			if (frame != null && frame.getControlBlock() != null) {
				transparentColorIndex = frame.getControlBlock().getTransparentColorIndex() & 255;
			}

			final InterruptMonitor monitor = InterruptMonitor.getThreadLocalInstance();

			// number of pixels that fit into the free part of the buffer
			int count = BitUtils.min(buffer.length - bufferPos, pixels.length);

			// Fills the free part of the buffer, hands it to the encoder when it is full, and
			// repeats until the batch is used up. For example, with 10 free bytes and 30 pixels,
			// 10 are mapped, the buffer is flushed, then the other 20 are mapped.
			do {
				if (transparentColorIndex == -1) {
					for (int n = 0; n < count; n++) {
						// Checked per pixel, so an interrupt stops encoding mid-batch and leaves
						// the output partial.
						if (monitor != null && monitor.isInterrupted()) {
							throw new OperationInterruptedException("The operation has been interrupted.");
						}

						int pixel = pixels[offs++];
						buffer[bufferPos++] = (byte) quantizer.getNearestColorIndex(pixel);
					}
				} else {
					for (int n = 0; n < count; n++) {
						if (monitor != null && monitor.isInterrupted()) {
							throw new OperationInterruptedException("The operation has been interrupted.");
						}

						int pixel = pixels[offs++];
						// Only an ARGB value of exactly 0 is treated as transparent. Any other
						// pixel, even with alpha 0, is mapped to the nearest palette entry.
						buffer[bufferPos++] = pixel == 0 ? (byte) transparentColorIndex
								: (byte) quantizer.getNearestColorIndex(pixel);
					}
				}

				if (buffer.length - bufferPos == 0) {
					this.encoder.write(buffer, bufferPos);
					bufferPos = 0;
				}

				count = BitUtils.min(buffer.length - bufferPos, pixels.length - offs);
			} while (count > 0);

			this.bufferPos = bufferPos;
			this.remainingPixels -= pixels.length;

			// Flushes and finishes once the last pixel arrives. The later disposeInternal(true)
			// then sees zero remaining pixels and does not finish a second time.
			if (this.remainingPixels == 0) {
				this.disposeInternal(false);
			}
		}

		@Override
		public void process(Rectangle rectangle, byte[] buffer, Point point, Point point2) {
			// Raw data is taken as palette indices and bypasses the quantizing buffer, going
			// straight to the encoder.
			this.encoder.write(buffer, buffer.length);
			this.remainingPixels -= buffer.length;

			if (this.remainingPixels == 0) {
				this.encoder.finish(this.bounds.getHeight());
			}
		}

		@Override
		public void process(Rectangle rectangle, byte[] buffer, Point point, Point point2, LoadOptions loadOptions) {
			throw new NotImplementedException();
		}

		@Override
		public void processBuffer(byte[] data, int length) {
			this.output.write(data, 0, length);
		}

		@Override
		public void finishRow() {
		}

		@Override
		public void finishRows(int numRows) {
		}

		@Override
		public void loadRegion(Rectangle region) {
			image.loadPartialArgb32Pixels(region, this.loader);
		}

		/**
		 * Called with false when every pixel has been seen, and with true at the end of encoding.
		 * With true and no pixels remaining, the stream was already finished, so nothing is
		 * written.
		 */
		public void disposeInternal(boolean full) {
			if (!full || remainingPixels > 0) {
				// last rows
				this.loader.flush();

				//write chunk
				this.encoder.write(buffer, bufferPos);

				// end segment
				this.encoder.finish(this.bounds.getHeight());
			}
		}

		@Override
		protected void disposeManaged() {
			// The loader and the output container were created by this writer, so they are
			// disposed with it. The caller's container is left open.
			loader.dispose();
			output.dispose();
			super.disposeManaged();
		}
	}
}
