/*
 * Wraps a BmpHeader and exposes its size, bit depth and resolution through the Brush image API,
 * converting the stored pixels-per-meter values to DPI and back. saveData first sets colors-used
 * and the pixel data offset from the palette, then saveImage writes the header, the palette and
 * the pixels in that order. Pixels are pushed region by region through RasterSource, which either
 * copies raw data or loads ARGB pixels, and then hands them to the codec through PixelWriter.
 * Palettes for 1, 4 and 8 bits per pixel must be present and non-empty.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp;

import com.belvovio.metadata.internal.imaging.core.psd.Brush;
import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.BmpHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmpcodec.BmpPixelCodec;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmpcodec.BmpPixelCodecFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmpcodec.BmpSourceData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.NumberConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.PixelLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RawDataLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RegionProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.ResolutionConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.TransparentColorFilter;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

public final class BmpImage extends Brush {
	private BmpHeader header;

	/**
	 * Passes a null info header to initialize, so the header starts from setDefaults values before
	 * the given dimensions, depth, data size and resolution are applied.
	 */
	public BmpImage(int width, int height, int bitsPerPixel, ColorPalette palette, long dataSize, double horizontalResolution, double verticalResolution) {
		initialize(width, height, bitsPerPixel, palette, dataSize, horizontalResolution, verticalResolution, null);
	}

	/**
	 * Used through fromHeader for an already built header; source data is attached only when raw
	 * is non-null.
	 */
	private BmpImage(BmpHeader header, ColorPalette palette, BmpSourceData raw) {
		super(palette);
		this.header = header;
		if (raw != null)
			setSourceData(raw);
	}

	public static BmpImage fromHeader(BmpHeader header, ColorPalette palette, BmpSourceData raw) {
		return new com.belvovio.metadata.internal.imaging.core.psd.internal.bmp.BmpImage(header, palette, raw);
	}

	/**
	 * The order of header, palette and then pixels matters, because the pixel data must land at
	 * the offset saveData computed past the palette.
	 */
	public static void saveImage(Element2 image, RandomAccessStream dataStream, BmpHeader bmpHeader, ColorPalette palette, Rectangle2 bounds) {
		bmpHeader.writeTo(dataStream);
		writePalette(bmpHeader, palette, dataStream);
		BmpPixelCodec encoder = BmpPixelCodecFactory.create(dataStream, bmpHeader, palette);
		DitheringFilter settings = new DitheringFilter();
		settings.setPixelFormat(bmpHeader.getPixelFormat());
		settings.setPalette(palette);
		settings.setColorConverter(image.getRawColorConverter());
		settings.setFallbackIndex(image.getRawFallbackIndex());
		settings.setIndexedConverter(image.getRawIndexedConverter());
		settings.setLineSize(bmpHeader.getLineSize());
		RasterSource source = new RasterSource(image, encoder, settings, bounds);
		// RegionRenderer walks the whole image bounds, and RasterSource clips each region to the
		// bounds passed in here.
		RegionRenderer.process(image.getBounds(), source, image);
		// Only uncompressed output of known size has a precomputed file size, and the stream
		// length is set to it as an unsigned 32-bit value; otherwise the stream is left as
		// written.
		if (!bmpHeader.isCompressed() && !bmpHeader.isSizeUnknown())
			dataStream.setLength(bmpHeader.getFileSize() & 0xFFFFFFFFL);
	}

	private static void writePalette(BmpHeader header, ColorPalette palette, RandomAccessStream dataStream) {
		// Other bit depths may omit the palette, and in that case nothing is written.
		if ((header.getBitsPerPixel() == 1 || header.getBitsPerPixel() == 4 || header.getBitsPerPixel() == 8) && palette == null)
			throw new ArgumentNullException("palette", "The palette must present for 1,4 and 8 bits per pixel.");
		if (palette != null) {
			// Each entry is written as blue, green, red and an opaque alpha byte
			byte[] entryData = new byte[4];
			int count = palette.getEntriesCount();
			for (int i = 0; i < count; i++) {
				// Alpha is always 0xFF; for example, an entry 0xFF336699 is written as the bytes
				// 0x99, 0x66, 0x33, 0xFF.
				entryData[3] = -1;
				int entry = palette.getArgb32Color(i);
				byte r = (byte) (entry >> 16 & 0xFF);
				byte g = (byte) (entry >> 8 & 0xFF);
				byte b = (byte) (entry & 0xFF);
				entryData[2] = r;
				entryData[1] = g;
				entryData[0] = b;
				dataStream.write(entryData);
			}
		}
	}

	@Override
	public long getFileFormat() {
		return 2L;
	}

	@Override
	public PixelFormat getRawDataFormat() {
		return this.header.getPixelFormat();
	}

	@Override
	public int getWidth() {
		return this.header.getWidth();
	}

	@Override
	public int getHeight() {
		// The stored height may be negative
		return MathUtil.abs(this.header.getHeight());
	}

	@Override
	public int getBitsPerPixel() {
		// The mask treats the bit count as an unsigned 16-bit value.
		return this.header.getBitsPerPixel() & 0xFFFF;
	}

	@Override
	public double getHorizontalResolution() {
		// Resolution is stored only in pixels per meter, so every DPI read converts it again.
		return ResolutionConverter.toDpi(this.header.getXPelsPerMeter());
	}

	@Override
	public void setHorizontalResolution(double value) {
		// The other axis is read back as DPI and stored again through the int conversion, so it
		// passes through a full round trip.
		setResolution(value, getVerticalResolution());
	}

	@Override
	public double getVerticalResolution() {
		return ResolutionConverter.toDpi(this.header.getYPelsPerMeter());
	}

	@Override
	public void setVerticalResolution(double value) {
		setResolution(getHorizontalResolution(), value);
	}

	@Override
	public void setResolution(double dpiX, double dpiY) {
		this.header.setXPelsPerMeter(NumberConverter.toInt32(ResolutionConverter.toPixelsPerMeter(dpiX)));
		this.header.setYPelsPerMeter(NumberConverter.toInt32(ResolutionConverter.toPixelsPerMeter(dpiY)));
	}

	@Override
	protected void saveData(Stream2 previewStream) {
		// A compact palette records its real entry count, and otherwise 2^bitsPerPixel is used;
		// for example, at 8 bits 256 colors with a 54-byte headers size give a data offset of 54 +
		// 256 × 4 = 1078. Without a palette the offset and count are left unchanged.
		ColorPalette colorPalette = getPalette();
		if (colorPalette != null) {
			if (colorPalette.isCompactPalette()) {
				this.header.setColorsUsed(colorPalette.getEntriesCount() & 0xFFFFFFFFL);
			} else {
				this.header.setColorsUsed(1L << getBitsPerPixel() & 0xFFFFFFFFL);
			}
			// Pixel data follows the headers and the 4-byte palette entries
			this.header.setDataOffset((this.header.getHeadersSize() & 0xFFFFFFFFL) + (this.header.getColorsUsed() & 0xFFFFFFFFL) * 4L & 0xFFFFFFFFL);
		}
		RandomAccessStream dataStream = new RandomAccessStream(previewStream);
		// The wrapping stream is closed even when saving throws.
		try {
			saveImage(this, dataStream, this.header, colorPalette, getBounds());
		} finally {
			dataStream.close();
		}
	}

	@Override
	protected void updateDimensions(int width, int height) {
		this.header.setWidth(width);
		this.header.setHeight(height);
	}

	@Override
	protected void onPaletteChanging(ColorPalette oldPalette, ColorPalette newPalette) {
		int bitsPerPixel = getBitsPerPixel();
		// Only these depths are checked here, so null or empty palettes are rejected before the
		// base class applies the change.
		if ((bitsPerPixel == 1 || bitsPerPixel == 4 || bitsPerPixel == 8)) {
			if (newPalette == null)
				throw new ArgumentNullException("newPalette", "The palette must present for 1,4 and 8 bits per pixel.");
			if (newPalette.getEntriesCount() == 0)
				throw new ArgumentException("newPalette", "The palette entries count should be more than 0 for 1,4 and 8 bits per pixel.");
		}
		super.onPaletteChanging(oldPalette, newPalette);
	}

	private void initialize(int width, int height, int bitsPerPixel, ColorPalette palette, long dataSize, double horizontalResolution, double verticalResolution, BitmapInfoHeader infoHeader) {
		// Negative heights are rejected here, so this path cannot create a header with a negative
		// stored height.
		if (height < 0)
			throw new ImageFormatException("The height should be positive.");
		if (bitsPerPixel <= 8 && palette == null)
			throw new InvalidValueException("Palette should be specified for images with 8 bits per pixel or less.", "palette");
		// Defaults are applied first, so the explicit dimensions, depth and data size that follow
		// override them.
		BmpHeader newHeader = new BmpHeader(infoHeader);
		newHeader.setDefaults();
		newHeader.setHeight(height);
		newHeader.setWidth(width);
		newHeader.setBitsPerPixel(bitsPerPixel);
		newHeader.setImageSize(dataSize);
		// Extended V4 and V5 fields are copied only when the supplied info header is of that type.
		if (infoHeader != null) {
			if (infoHeader instanceof BitmapV4Header)
				BitmapV4Header.copyFields((BitmapV4Header) infoHeader, (BitmapV4Header) newHeader.getInfoHeader());
			if (infoHeader instanceof BitmapV5Header) {
				BitmapV5Header.copyFields((BitmapV5Header) infoHeader, (BitmapV5Header) newHeader.getInfoHeader());
			}
		}
		newHeader.setXPelsPerMeter(NumberConverter.toInt32(ResolutionConverter.toPixelsPerMeter(horizontalResolution)));
		newHeader.setYPelsPerMeter(NumberConverter.toInt32(ResolutionConverter.toPixelsPerMeter(verticalResolution)));
		// The header is assigned before setPalette, so onPaletteChanging reads the new bit depth
		// through getBitsPerPixel.
		this.header = newHeader;
		setPalette(palette);
	}

	/**
	 * Adapts one save pass to RegionProcessor; it keeps its own copy of the bounds, so later
	 * changes to the caller's rectangle do not affect which pixels are written.
	 */
	private static class RasterSource implements RegionProcessor {
		private final Element2 image;
		private final BmpPixelCodec codec;
		private final DitheringFilter settings;
		private final Rectangle2 rectangle = new Rectangle2();

		public RasterSource(Element2 image, BmpPixelCodec codec, DitheringFilter settings, Rectangle2 rectangle) {
			this.image = image;
			this.codec = codec;
			this.settings = settings;
			rectangle.copyTo(this.rectangle);
		}

		@Override
		public final MemoryScope getMemoryScope() {
			return this.image.getMemoryScope();
		}

		@Override
		public final void setMemoryScope(MemoryScope value) {
			// The memory scope always comes from the image and cannot be replaced.
			throw new NotSupportedException();
		}

		@Override
		public void process(Rectangle2 rectangle) {
			// Regions outside the save bounds give an empty intersection and write nothing.
			Rectangle2 region = Rectangle2.intersect(rectangle, this.rectangle);
			if (region.getWidth() > 0 && region.getHeight() > 0) {
				PixelWriter writer = new PixelWriter(this.codec);
				// Raw data is copied directly when the codec and the image allow it
				if (!this.codec.isConversionRequired() && this.image.isRawDataAvailable() && this.image.getUseRawData() && this.codec.isRawWriteSupported()) {
					// The loader is closed in finally so it is released even if loading fails.
					RawDataLoader rowGetter = new RawDataLoader(this.image, this.settings, this.rectangle, writer);
					try {
						this.image.loadRawData(region, this.rectangle, this.settings, rowGetter);
					} finally {
						rowGetter.close();
					}
				} else {
					// The fallback path loads ARGB pixels and leaves the conversion to the codec.
					PixelLoader rowSource = new PixelLoader(this.image, this.rectangle.getSize(), writer,
							this.image.getPixelLoadOptions());
					try {
						// With a transparent color, pixels pass through a filter built from the
						// transparent and background colors before they reach the writer.
						if (this.image.hasTransparentColor()) {
							TransparentColorFilter alphaFilter = new TransparentColorFilter(this.image.getTransparentColor().toArgb(),
									this.image.getBackgroundColor().toArgb(), rowSource);
							this.image.loadArgbPixels(region, alphaFilter);
						} else {
							this.image.loadArgbPixels(region, rowSource);
						}
					} finally {
						rowSource.close();
					}
				}
			}
		}

		@Override
		public long getBufferSize(Rectangle2 rectangle) {
			// The cast to long happens before the multiplication, so large images cannot overflow
			// int; for example, a 1200-byte line over 100 rows gives 120000.
			return (long) this.codec.getLineLayout(rectangle).getLineSize() * rectangle.getHeight();
		}

		@Override
		public long getLineBufferSize(Rectangle2 rectangle) {
			return this.codec.getLineLayout(rectangle).getLineSize();
		}

		@Override
		public long getFixedBufferSize() {
			return 32L + 24L;
		}

		/**
		 * Forwards decoded rows to the codec, writing byte rows from offset 0; the variant that
		 * takes load options is not supported and throws.
		 */
		private static class PixelWriter implements ChangeListener, ClipMode {
			private final BmpPixelCodec codec;

			public PixelWriter(BmpPixelCodec codec) {
				this.codec = codec;
			}

			@Override
			public void processArgb(Rectangle2 rectangle, int[] argb, ChangeSource state, ChangeSource cachedState) {
				this.codec.writeArgb(rectangle, argb);
			}

			@Override
			public void processBytes(Rectangle2 rectangle, byte[] cmyk, ChangeSource state, ChangeSource cachedState) {
				this.codec.writeBytes(rectangle, cmyk, 0);
			}

			@Override
			public void processBytesWithOptions(Rectangle2 rectangle, byte[] cmyk, ChangeSource state, ChangeSource cachedState, LoadOptions2 loadOptions) {
				throw new UnsupportedFeatureException();
			}
		}
	}
}
