/*
 * Turns raster bytes into a PDF image XObject, compressed with a filter chosen by a numeric type.
 * The constructor may re-encode the bytes, then takes the filter from the settings or the
 * drawable, and when that is 0 tries the candidates and keeps the one with the fewest bytes.
 * Writing opens the image, stores JPEG or pixel data, and records the size, colour space and bit
 * depth that writeDictionary emits. Palette and soft-mask objects are written after the image.
 * createFilter, measureSize and chooseCompression all read filterType, imageHeader, colorSpace and
 * bitsPerComponent, so trial encodings save and restore those fields.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.PsdNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codec.RasterImage;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.CommonUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Color2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.PixelData;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.raster.ColorKeyMask;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.raster.ImageBounds;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.raster.ImageDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.raster.ImageFormatDetector;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Drawable;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.text.MessageFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.io.MemoryStream2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.io.Stream2;

class ImageResource extends StreamResource {
	private byte[] imageData;
	private ImageDecoder imageSource;
	/**
	 * Read by createFilter: 1 none, 2 run length, 3 Flate, 4 and 5 CategoryFunction, 6 JPEG, 7 and
	 * 8 Holder.
	 */
	private int filterType;
	private ImageBounds imageHeader;
	private PdfColorSpace colorSpace;
	private int bitsPerComponent;
	/**
	 * Created while writing only when the pixels have alpha outside PDF/A; written and dropped
	 * after the image object.
	 */
	private SoftMaskResource softMaskResource;
	private ByteStreamResource paletteResource;
	private int paletteEntryCount;
	private final ColorKeyMask maskInfo;

	ImageResource(PdfContext context, byte[] data, ImageDecoder imageSource, ColorKeyMask maskInfo,
			Drawable drawable) {
		super(context);
		// Runs before the filter is chosen, so chooseCompression measures the re-encoded bytes;
		// imageSource is also assigned first because openImageSource reads it.
		this.imageData = this.reencodeData(data);
		this.imageSource = imageSource;
		this.filterType = context.getPdfSettings().getImageCompression();
		this.maskInfo = maskInfo;
		// A drawable's index overrides the configured compression and may itself be 0, which still
		// triggers the automatic choice.
		if (drawable != null) {
			this.filterType = drawable.getIndex();
		}

		// No filter configured: pick the one giving the smallest output.
		if (this.filterType == 0) {
			this.filterType = this.chooseCompression();
		}

	}

	// Re-encodes the image data when the settings ask for it.
	private byte[] reencodeData(byte[] data) {
		PdfSettings settings = this.getSettings().getPdfSettings();
		PdfSettings colorSettings = this.getSettings().getPdfSettings();
		// With default settings compressed is false and the bytes pass through; otherwise the
		// image is re-saved over the colour model background, keeping format 4 and saving anything
		// else as format 5.
		if (settings.isCompressed() && colorSettings.getColorModel() != null) {
			RasterImage image = new RasterImage(data);
			try {
				image.setBackgroundColor(colorSettings.getColorModel());
				MemoryStream2 output = new MemoryStream2();
				try {
					if (image.getFormat() == 4) {
						image.save(output, 4);
					} else {
						image.save(output, 5);
					}

					data = output.toArray();
				} finally {
					output.dispose();
				}
			} finally {
				image.dispose();
			}
		}

		return data;
	}

	// Compares the encoded sizes of the candidate filters and returns the smallest one.
	private int chooseCompression() {
		// PDF/A skips the trials: detected format 4 gets filter 6, anything else filter 3, so
		// neither of the types 4 and 5 that validate rejects under PDF/A is picked.
		if (this.document.isPdfA()) {
			return ImageFormatDetector.detect(this.imageData) == 4 ? 6 : 3;
		} else {
			RasterImage image = this.openImageSource();
			try {
				// Types 4 and 5 in createFilter read header, colour space and bit depth, so they
				// are filled from this image for the trials and put back afterwards.
				ImageBounds savedHeader = this.imageHeader;
				PdfColorSpace savedColorSpace = this.colorSpace;
				int savedBitsPerComponent = this.bitsPerComponent;
				this.imageHeader = ImageBounds.of(image.getX(), image.getY(), image.getWidth(),
						image.getHeight());
				PixelData pixels = image.getPixelData(false, false);
				this.colorSpace = PdfColorSpace.fromType(pixels.getColorSpaceType());
				this.bitsPerComponent = pixels.getBitsPerComponent();
				// The JPEG size is the baseline; Flate and type 4 on the raw pixels then need a
				// strictly smaller size to win. Example: JPEG 12000, Flate 9000, type 4 8500 bytes
				// gives 4.
				int bestFilter = 6;
				MemoryStream2 jpegStream = new MemoryStream2();

				long bestSize;
				try {
					image.saveAsJpeg(jpegStream, this.document.getPdfSettings().getJpegQuality());
					bestSize = this.measureSize(jpegStream.toArray(), bestFilter);
				} finally {
					jpegStream.dispose();
				}

				long size = this.measureSize(pixels.getData(), 3);
				if (size < bestSize) {
					bestSize = size;
					bestFilter = 3;
				}

				size = this.measureSize(pixels.getData(), 4);
				if (size < bestSize) {
					bestFilter = 4;
				}

				this.imageHeader = savedHeader;
				this.colorSpace = savedColorSpace;
				this.bitsPerComponent = savedBitsPerComponent;
				return bestFilter;
			} finally {
				image.dispose();
			}
		}
	}

	// Returns the length of the data once encoded with the given filter type.
	private long measureSize(byte[] data, int type) {
		// createFilter reads filterType, so the trial type is swapped in and restored in finally
		// even when encoding throws.
		int savedFilterType = this.filterType;
		this.filterType = type;
		BlobFunction filter = this.createFilter();

		long length;
		try {
			MemoryStream2 output = new MemoryStream2();

			try {
				Stream2 encoder = filter.encode(output);

				try {
					encoder.write(data, 0, data.length);
				} finally {
					encoder.dispose();
				}

				length = output.toArray().length;
			} finally {
				output.dispose();
			}
		} finally {
			this.filterType = savedFilterType;
		}

		return length;
	}

	// Falls back to empty image data when the image cannot be written.
	@Override
	public void write(PdfWriter writer) {
		try {
			this.writeBody(writer);
		} catch (RuntimeException e) {
			// Retries once with empty bytes and no decoder; an exception from this second attempt
			// is not caught.
			byte[] emptyData = CommonUtils.emptyBytes();
			this.imageData = emptyData;
			this.imageSource = null;
			this.writeBody(writer);
		}

	}

	private void writeBody(PdfWriter writer) {
		RasterImage image = this.openImageSource();
		try {
			this.imageHeader = ImageBounds.of(image.getX(), image.getY(), image.getWidth(),
					image.getHeight());
			// Images of colour type 1 get a palette, and JPEG (6) becomes Flate (3), so
			// writeIndexedImage, which accepts only colour types 0 and 2, is not reached for them.
			if (image.getColorType() == 1) {
				this.writePalette(image.getPalette());
				if (this.filterType == 6) {
					this.filterType = 3;
				}
			}

			this.writeImageData(image);
		} finally {
			image.dispose();
		}

		// The palette and soft mask follow the image object, whose dictionary refers to them by
		// reference.
		super.write(writer);
		if (this.paletteResource != null) {
			this.paletteResource.write(writer);
			this.paletteResource = null;
		}

		if (this.softMaskResource != null) {
			this.softMaskResource.write(writer);
			this.softMaskResource = null;
		}

	}

	/**
	 * The decoder is used only when set and enabled; callers must dispose the returned image.
	 */
	private RasterImage openImageSource() {
		return this.imageSource != null && this.imageSource.isEnabled()
				? this.imageSource.load(this.imageData)
				: new RasterImage(this.imageData);
	}

	private void writeImageData(RasterImage image) {
		// Type 6 stores JPEG bytes, 7 and 8 ask getPixelData for its first flag set, and every
		// other type stores raw pixels for the filter createFilter returns.
		switch (this.filterType) {
		case 6:
			this.writeIndexedImage(image);
			break;
		case 7:
		case 8:
			this.writeStream(image, true);
			break;
		default:
			this.writeStream(image, false);
		}

	}

	private void writeIndexedImage(RasterImage image) {
		// The JPEG bytes are stored as they are; the pixel data is read here only for its alpha.
		image.saveAsJpeg(this.getDataStream(), this.document.getPdfSettings().getJpegQuality());
		// Soft masks are only written outside PDF/A.
		int softMaskAllowed = !this.document.isPdfA() ? 1 : 0;

		PixelData pixels = image.getPixelData(false, softMaskAllowed == 0);
		if (pixels.hasAlpha() && softMaskAllowed != 0) {
			this.softMaskResource = new SoftMaskResource(this.document, pixels.getAlpha(), this.imageHeader.getWidth(),
					this.imageHeader.getHeight());
		}

		switch (image.getColorType()) {
		case 0:
			this.colorSpace = PdfColorSpace.getDeviceGray();
			this.bitsPerComponent = 8;
			break;
		case 2:
			this.colorSpace = PdfColorSpace.getDeviceRgb();
			this.bitsPerComponent = 8;
			break;
		default:
			throw new PsdNullException("Unexpected color model.");
		}

	}

	private void writeStream(RasterImage image, boolean bilevel) {
		// Soft masks are only written outside PDF/A.
		int softMaskAllowed = !this.document.isPdfA() ? 1 : 0;

		PixelData pixels = image.getPixelData(bilevel, softMaskAllowed == 0);
		this.writeData(pixels.getData(), 0, pixels.getData().length);
		this.colorSpace = PdfColorSpace.fromType(pixels.getColorSpaceType());
		this.bitsPerComponent = pixels.getBitsPerComponent();
		if (pixels.hasAlpha() && softMaskAllowed != 0) {
			this.softMaskResource = new SoftMaskResource(this.document, pixels.getAlpha(),
					this.imageHeader.getWidth(), this.imageHeader.getHeight());
		}

	}

	private void writePalette(Color2[] palette) {
		this.paletteResource = new ByteStreamResource(this.document);
		// Each entry becomes three bytes, red then green then blue, each cast to a byte; 16
		// colours give 48 bytes and an /Indexed highest index of 15.
		this.paletteEntryCount = palette.length;

		for (int index = 0; index < this.paletteEntryCount; ++index) {
			this.paletteResource.writeByte((byte) palette[index].getRed());
			this.paletteResource.writeByte((byte) palette[index].getGreen());
			this.paletteResource.writeByte((byte) palette[index].getBlue());
		}

	}

	@Override
	BlobFunction createFilter() {
		// Type 1 returns null; any type outside 1 to 8 throws.
		switch (this.filterType) {
		case 1:
			return null;
		case 2:
			return new RunLengthFilter();
		case 3:
			return new FlateFilter();
		case 4:
		case 5:
			CategoryFunction lzwFilter = new CategoryFunction();
			lzwFilter.setBitsPerComponent(this.bitsPerComponent);
			lzwFilter.setColumns(this.imageHeader.getWidth());
			lzwFilter.setColors(this.colorSpace.getComponentCount());
			// Types 4 and 5 differ only here: 4 turns the baseline predictor on.
			lzwFilter.setBaselinePredictor(this.filterType == 4);
			return lzwFilter;
		case 6:
			return new JpegFilter();
		case 7:
		case 8:
			return new Holder(this.filterType, this.imageHeader);
		default:
			throw new PsdNullException("Unknown image compression filter type.");
		}
	}

	@Override
	void writeDictionary(PdfWriter writer) {
		writer.writeNameEntry("/Type", "/XObject");
		writer.writeNameEntry("/Subtype", "/Image");
		writer.writeIntEntry("/Width", this.imageHeader.getWidth());
		writer.writeIntEntry("/Height", this.imageHeader.getHeight());
		if (this.maskInfo != null) {
			// Min and max pair up per channel: min (10,20,30) and max (40,50,60) give [10 40 20 50
			// 30 60].
			writer.writeArrayEntry("/Mask", new int[]{this.maskInfo.getMinColor().getRed(),
					this.maskInfo.getMaxColor().getRed(), this.maskInfo.getMinColor().getGreen(), this.maskInfo.getMaxColor().getGreen(),
					this.maskInfo.getMinColor().getBlue(), this.maskInfo.getMaxColor().getBlue()});
		}

		if (this.colorSpace == PdfColorSpace.getIndexed()) {
			// The array names DeviceRGB as base, the highest palette index and the palette object;
			// 256 colours in object 7 give 255 and "7 0 R". This needs paletteResource, which only
			// writePalette sets.
			writer.writeNameEntry("/ColorSpace", MessageFormatter.format("[/{0}/DeviceRGB {1} {2}]",
					new Object[]{this.colorSpace.getName(), this.paletteEntryCount - 1, this.paletteResource.getReference()}));
		} else {
			writer.writeNameEntry("/ColorSpace", MessageFormatter.format("/{0}",
					new Object[]{this.colorSpace.getName()}));
		}

		writer.writeIntEntry("/BitsPerComponent", this.bitsPerComponent);
		if (this.softMaskResource != null) {
			writer.writeNameEntry("/SMask", this.softMaskResource.getReference());
		}

	}
}
