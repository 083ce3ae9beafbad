package com.belvovio.metadata.internal.pdf.action2.pd.internal.png;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.exporting.ImageExporter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.DateTimeValue;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.loading.ImageDataLoader;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.raster.IRasterImage;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pngheader.PngImageHeader;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pngreader.PngRasterReader;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.errors.ImageException2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.core.ColorUtils;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.core.Palette;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.core.DataLoader;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.core.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.core.ResolutionSettings;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.core.Color2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.options.ImageInfo;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.xmp.ColorMapData;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.streams.DataStream;

import java.io.InputStream;

/**
 * Represents a buffer of a PNG raster image.
 */
public class RasterBuffer extends RasterImage3 implements IRasterImage {
	/**
	 * This header holds all image state under its own names. DataSize is the width, DataOffset the
	 * height, Flags equal to 1 means interlaced, Clipped and SavedTransform are the transparent
	 * color, Transparent and Transform are the background color, Quality is the filter type, and
	 * Name is the modify date text.
	 */
	private PngImageHeader image;

	/**
	 * Initializes a new instance of the <see cref="RasterBuffer"/> class.
	 *
	 * @param width  The width.
	 * @param height The height.
	 */
	public RasterBuffer(int width, int height) {
		this(width, height, ColorType.TRUECOLOR);
	}

	/**
	 * Initializes a new instance of the <see cref="RasterBuffer"/> class.
	 *
	 * @param fileName  The file name.
	 */
	public RasterBuffer(String fileName) {
		this(fileName, ColorType.TRUECOLOR);
	}

	/**
	 * Initializes a new instance of the <see cref="RasterBuffer"/> class.
	 *
	 * @param imageSource  The image source.
	 */
	public RasterBuffer(ImageSource imageSource) {
		this(imageSource, ColorType.TRUECOLOR);
	}

	/**
	 * Initializes a new instance of the <see cref="RasterBuffer"/> class.
	 *
	 * @param fileName  The file name.
	 * @param colorType The color type.
	 */
	public RasterBuffer(String fileName, int colorType) {
		if (fileName == null) {
			throw new ArgumentNullException("path");
		}

		ImageDataLoader loader = new ImageDataLoader(fileName);
		// If the source is an indexed-color buffer, the requested colorType is ignored and indexed
		// is kept, so the source palette header is reused.
		if (ValueConverter.isInstanceOf(loader.getSourceImage(), RasterBuffer.class)) {
			if (((RasterBuffer) loader.getSourceImage()).image.getColorType() == ColorType.INDEXED_COLOR) {
				initFromLoader(loader, loader.getSourceImage().getWidth(), loader.getSourceImage().getHeight(), ColorType.INDEXED_COLOR);
			} else {
				initFromLoader(loader, loader.getSourceImage().getWidth(), loader.getSourceImage().getHeight(), colorType);
			}

		} else {
			initFromLoader(loader, loader.getSourceImage().getWidth(), loader.getSourceImage().getHeight(), colorType);
		}
	}

	/**
	 * Initializes a new instance of the <see cref="RasterBuffer"/> class.
	 *
	 * @param imageSource  The image source.
	 * @param colorType The color type.
	 */
	public RasterBuffer(ImageSource imageSource, int colorType) {
		ImageDataLoader loader = new ImageDataLoader(imageSource);
		// Width and height come from imageSource itself, not from the loader.
		initFromLoader(loader, imageSource.getWidth(), imageSource.getHeight(), colorType);
	}

	/**
	 * Initializes a new instance of the <see cref="RasterBuffer"/> class.
	 *
	 * @param stream The stream.
	 */
	public RasterBuffer(InputStream stream) {
		this(DataStream.fromJava(stream));
	}

	private RasterBuffer(DataStream dataStream) {
		ImageDataLoader loader = new ImageDataLoader(dataStream);
		// TRUECOLOR only takes effect when the loader is not a PngRasterReader. A reader's own
		// header always wins.
		initFromLoader(loader, loader.getSourceImage().getWidth(), loader.getSourceImage().getHeight(), ColorType.TRUECOLOR);
	}

	public RasterBuffer(int width, int height, int colorType) {
		initBlank(width, height, colorType);
	}

	public RasterBuffer(ImageInfo imageInfo, int width, int height) {
		this.setImage(new PngImageHeader(imageInfo));
		// Width goes into DataSize and height into DataOffset, matching getWidth and getHeight.
		image.setDataSize(ValueConverter.convertTo(Integer.valueOf(width), 9));
		image.setDataOffset(ValueConverter.convertTo(Integer.valueOf(height), 9));
		initialize(image);
	}

	private RasterBuffer(PngImageHeader image, DataLoader dataLoader) {
		setDataLoader(dataLoader);
		initialize(image);
	}

	/**
	 * Gets the number of bits per pixel.
	 *
	 * @return The number of bits per pixel.
	 */
	@Override
	public int getBitsPerPixel() {
		// The mask reads the byte as unsigned. For example, depth 16 with TRUECOLOR_ALPHA gives 16
		// * 4 = 64 bits. Indexed and unknown types count as one sample per pixel.
		int bitDepth = image.getBitDepth() & 255;
		switch (image.getColorType()) {
			case ColorType.GRAYSCALE:
				return bitDepth;
			case ColorType.TRUECOLOR:
				return bitDepth * 3;
			case ColorType.TRUECOLOR_ALPHA:
				return bitDepth * 4;
			case ColorType.GRAYSCALE_ALPHA:
				return bitDepth * 2;
			default:
				return bitDepth;
		}
	}

	/**
	 * Gets height of the stored image data.
	 *
	 * @return The height.
	 */
	@Override
	public int getHeight() {
		return (int) image.getDataOffset();
	}

	/**
	 * Gets the horizontal resolution.
	 *
	 * @return The horizontal resolution.
	 */
	@Override
	public double getHorizontalResolution() {
		if (image.hasResolution()) {
			return image.getHorizontalResolution();
		}

		return super.getHorizontalResolution();
	}

	/**
	 * Sets the horizontal resolution.
	 *
	 * @param value The horizontal resolution.
	 */
	@Override
	public void setHorizontalResolution(double value) {
		image.setHorizontalResolution(value);
		image.setHasResolution(true);
	}

	/**
	 * Gets the file format supported by this instance.
	 *
	 * @return The file format.
	 */
	@Override
	public long getFileFormat()
	{
		return 16L;
	}

	@Override
	public PixelFormat2 getRawDataFormat() {
		switch (image.getColorType()) {
			case ColorType.GRAYSCALE:
				return PixelFormat2.getGrayscale();
			case ColorType.TRUECOLOR:
				return PixelFormat2.getRgb24BppPng();
			case ColorType.TRUECOLOR_ALPHA:
				return PixelFormat2.getRgba32Bpp();
			case ColorType.GRAYSCALE_ALPHA:
				return PixelFormat2.getGrayscaleAlpha();
			case ColorType.INDEXED_COLOR:
				return PixelFormat2.getRgbIndexed8Bpp();
			default:
				// Unlike getBitsPerPixel, an unknown color type is rejected here instead of
				// defaulting.
				throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * Gets the vertical resolution.
	 *
	 * @return The vertical resolution.
	 */
	@Override
	public double getVerticalResolution() {
		return image.hasResolution() ? image.getVerticalResolution() : super.getVerticalResolution();
	}

	/**
	 * Sets the vertical resolution.
	 *
	 * @param value The vertical resolution.
	 */
	@Override
	public void setVerticalResolution(double value) {
		image.setVerticalResolution(value);
		image.setHasResolution(true);
	}

	/**
	 * Gets width of the stored image data.
	 *
	 * @return The width.
	 */
	@Override
	public int getWidth() {
		return (int) image.getDataSize();
	}

    /**
	 * Gets value showing that image has transparent color.
	 *
	 * @return <c>true</c> if image has transparent color; otherwise, <c>false</c>.
	 */
	@Override
	public boolean hasTransparentColor() {
		return image.isClipped();
	}

	/**
	 * Sets value showing that image has transparent color.
	 *
	 * @param value <c>true</c> if image has transparent color; otherwise, <c>false</c>.
	 */
	@Override
	public void setTransparentColor(boolean value) {
		image.setClipped(value);
	}

	/**
	 * Gets value showing that image has alpha channel.
	 *
	 * @return <c>true</c> if image has alpha is supported; otherwise, <c>false</c>.
	 */
	@Override
	public boolean hasAlpha() {
		int colorType = image.getColorType();
		Palette palette = image.getPalette();
		// The literals are TRUECOLOR_ALPHA (6), GRAYSCALE_ALPHA (4) and INDEXED_COLOR (3). Indexed
		// images count as having alpha only when a palette exists and holds transparent entries.
		return (colorType == 6 || colorType == 4 || (colorType == 3 && palette != null && ColorUtils.hasTransparentColors(palette)));
	}

	/**
	 * Gets transparent color.
	 *
	 * @return Transparent color.
	 */
	@Override
	public Color2 getTransparentColor() {
		return image.getSavedTransform();
	}

	/**
	 * Sets transparent color.
	 *
	 * @param value Transparent color value.
	 */
	@Override
	public void setTransparentColor(Color2 value) {
		// A null value throws NullPointerException on Clone.
		image.setSavedTransform(value.Clone());
	}

	/**
	 * Gets value showing that image has background color.
	 *
	 * @return <c>true</c> if image has background color; otherwise, <c>false</c>.
	 */
	@Override
	public boolean hasBackgroundColor() {
		return image.isTransparent();
	}

	/**
	 * Sets value showing that image has background color.
	 *
	 * @param value <c>true</c> if image has background color; otherwise, <c>false</c>.
	 */
	@Override
	public void setBackgroundColor(boolean value) {
		image.setTransparent(value);
	}

	/**
	 * Gets background color.
	 *
	 * @return Background color.
	 */
	@Override
	public Color2 getBackgroundColor() {
		return image.getTransform();
	}

	/**
	 * Sets background color.
	 *
	 * @param value Background color value.
	 */
	@Override
	public void setBackgroundColor(Color2 value) {
		image.setTransform(value.Clone());
	}

	/**
	 * Gets a value indicating whether this instance is interlaced.
	 *
	 * @return <c>true</c> if this instance is interlaced; otherwise, <c>false</c>.
	 */
	public boolean checkInterlaced(){
		// Only a flag value of exactly 1 counts as interlaced. getOriginalOptions compares just
		// the low byte.
		return image.getFlags() == 1;
	}
	@Override
	public final boolean isInterlaced() {
		return checkInterlaced();
	}

	@Override
	public ColorMapData getXmpData() {
		return image.getXmpData();
	}

	@Override
	public void setXmpData(ColorMapData value) {
		image.setXmpData(value);
	}

	@Override
	protected boolean doUseRecursion(int recursionType) {
		// Recursion types 1 and 2 are always accepted; all others defer to the base class.
		return recursionType == 2 || recursionType == 1 || super.doUseRecursion(recursionType);
	}

	/**
	 * Sets the image.
	 *
	 * @param image The image data.
	 */
	public void setImage(PngImageHeader image) {
		this.image = image;
		// This keeps the base-class palette in step with the header's palette.
		setPalette(this.image.getPalette());
	}

	/**
	 * Gets the image palette.
	 *
	 * @return The image palette.
	 */
	@Override
	public Palette getPaletteOrNull() {
		// A palette held by the base class takes precedence. The header palette is only a
		// fallback.
		Palette pal = super.getPaletteOrNull();
		if (pal == null && this.image != null) {
			return this.image.getPalette();
		}

		return pal;
	}

	@Override
	public boolean trySetPalette(Palette palette) {
		// If the base class refuses the palette, it is still stored in the header, but only when
		// the header already had one. The result reports whether either store took it.
		boolean res = super.trySetPalette(palette);
		if (!res) {
			res = this.image.getPalette() != null;
			if (res) {
				this.image.setPalette(palette);
			}
		}

		return res;
	}

	/**
	 * Reads or creates a modification datetime of the underlying metadata structure.
	 *
	 * @param asOriginalDate The flag indicating whether to return the original date or as changed by current instance data.
	 * @return The modification date and time value.
	 */
	@Override
	public DateTimeValue resolveModifyDate(boolean asOriginalDate) {
		// The modify date lives in the header Name. It is parsed only for the current date and
		// only when non-empty; otherwise the base class decides.
		String modifyDate = image.getName();
		if (!asOriginalDate && !StringHelper.isNullOrEmpty(modifyDate)) {
			return DateTimeValue.parse(modifyDate);
		}

		return super.resolveModifyDate(asOriginalDate);
	}

	@Override
	protected void onPaletteChanged(Palette oldPal, Palette newPal) {
		// The header is updated before the base class is notified, so listeners see the new
		// palette there.
		image.setPalette(newPal);
		super.onPaletteChanged(oldPal, newPal);
	}

	@Override
	public ExportOptions getDefaultOptions(Object[] arguments) {
		return new ImageInfo();
	}

	@Override
	public ExportOptions getOriginalOptions() {
		PngImageHeader header = image;
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setBitDepth(header.getBitDepth());
		imageInfo.setColorType(header.getColorType());
		imageInfo.setXmpData(header.getXmpData());
		// Only the low byte of Flags is compared here.
		imageInfo.setInterlaced((int) (header.getFlags() & 255L) == 1);
		imageInfo.setFilterType(header.getQuality());
		if (header.hasResolution()) {
			imageInfo.setResolutionSettings(new ResolutionSettings(header.getHorizontalResolution(), header.getVerticalResolution()));
		}

		// A palette is exported only for indexed color; other types never carry one.
		if (imageInfo.getColorType() == ColorType.INDEXED_COLOR) {
			imageInfo.setPalette(header.getPalette());
		}

		return imageInfo;
	}

	/**
	 * Method for updating the underlying metadata structure.
	 */
	@Override
	protected void updateMetadata() {
		if (getUpdateXmpData()) {
			try {
				// An existing Name is kept. Only an empty one is filled with the current time in
				// "G" format.
				String oldtime = StringHelper.isNullOrEmpty(image.getName()) ? DateTimeValue.now().format("G") : image.getName();
				image.setName(oldtime);
			} catch (RuntimeException e) {
				Trace.error(StringHelper.concatAll(new String[]{"Exception on PngImage.UpdateMetadata: ", e.toString()}));
			}

		}

		super.updateMetadata();
	}

	public static RasterBuffer create(PngImageHeader header, DataLoader dataLoader) {
		return new RasterBuffer(header, dataLoader);
	}

	@Override
	protected void saveData(DataStream dataStream) {
		// This must run first so that the Name passed to the exporter below is filled in.
		updateMetadata();
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setColorType(image.getColorType());
		imageInfo.setXmpData(image.getXmpData());
		imageInfo.setFilterType(image.getQuality());

		if (image.hasResolution()) {
			imageInfo.setResolutionSettings(new ResolutionSettings(image.getHorizontalResolution(), image.getVerticalResolution()));
		}

		imageInfo.setInterlaced(image.getFlags() == 1);
		if (imageInfo.getColorType() == ColorType.INDEXED_COLOR) {
			imageInfo.setPalette(image.getPalette());
		}

		ImageExporter.save(dataStream, this, imageInfo, getBounds(), false, image.getName());
	}

	@Override
	protected void updateDimensions(int width, int height) {
		// Masking keeps the value as unsigned 32 bits. For example, -1 is stored as 4294967295,
		// and getWidth casts it back to -1.
		image.setDataOffset((long) height & 4294967295L);
		image.setDataSize((long) width & 4294967295L);
	}

	private void initFromLoader(DataLoader loader, int width, int height, int colorType) {
		setDataLoader(loader);
		// A PngRasterReader supplies a parsed header, so width, height and colorType are ignored
		// on this path.
		if (ValueConverter.isInstanceOf(loader, PngRasterReader.class)) {
			this.setImage(((PngRasterReader) loader).getHeader());
		} else {
			// For indexed color, the loader must be an ImageDataLoader whose source is a
			// RasterBuffer, or the casts throw ClassCastException. The header object is then
			// shared with that source, not copied.
			if (colorType == ColorType.INDEXED_COLOR) {
				this.setImage(((RasterBuffer) ((ImageDataLoader) loader).getSourceImage()).image);
			}

			initBlank(width, height, colorType);
		}
	}

	private void initBlank(int width, int height, int colorType) {
		// Height is checked before width, so an input with both invalid reports the height.
		if (height <= 0) {
			throw new ImageException2("The height should be positive.");
		} else if (width <= 0) {
			throw new ImageException2("The width should be positive.");
		} else {
			// Indexed color keeps a header already set, which supplies the palette; without one
			// a new header is made as for the other types.
			if (colorType != ColorType.INDEXED_COLOR || image == null) {
				setImage(new PngImageHeader());
				image.setColorType(colorType);
				image.setDataOffset(ValueConverter.convertTo(Integer.valueOf(height), 9));
				image.setDataSize(ValueConverter.convertTo(Integer.valueOf(width), 9));
				// New blank headers always use 8 bits per sample.
				image.setBitDepth((byte) 8);
			}
			initialize(image);
		}
	}

	private void initialize(PngImageHeader image) {
		this.setImage(image);
	}
}
