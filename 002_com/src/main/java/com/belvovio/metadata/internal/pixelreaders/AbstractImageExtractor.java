/*
 * Fills a new byte buffer with the pixels of a rectangular region of a bitmap, laid out in a
 * target pixel format, and wraps the buffer as BitmapData. createBuffer validates the region and
 * the formats first. When the source and target formats match, a subclass copies the raw bytes.
 * Otherwise every pixel is read as RGB through the image's color model, passed through mapPixel
 * and encoded with writePixel. Subclasses supply the raw copy, the mapping and the byte encoding.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.PixelWalker.PixelAction;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractImageExtractor extends ImageConverter
		implements QrCodeLocator {
	protected AbstractImageExtractor(Bitmap image, PixelFormat targetFormat) {
		super(image, targetFormat);
	}

	/**
	 * Passing true for isEmpty returns a zeroed buffer of the right size without reading the
	 * image. The buffer holds stride times height bytes, so stride 12 and height 5 give 60 bytes.
	 */
	public BitmapData createBuffer(boolean isEmpty) {
		validate();
		
		byte[] buffer = new byte[stride * height];
		if (!isEmpty) {
			if (getSourceFormat() == getTargetFormat()) {
				fillBuffer(buffer);
			} else {
				copyFromImage(buffer);
			}
		}
		
		return new BitmapData(width, height, getTargetFormat(), stride, 0, buffer);
	}

	protected abstract void fillBuffer(byte[] buffer);

	protected void copyFromImage(byte[] buffer) {
		final BufferedImage source = getBufferedImage();
		final ColorModel colorModel = source.getColorModel();
		final WritableRaster raster = source.getRaster();
		// The data-element array is created once and reused by getDataElements for every pixel, so
		// the walk does not allocate per pixel.
		final Object elements = createDataElements(raster);

		createWalker(buffer).walk(new PixelAction() {
			public void accept(int sL, int sT, int x, int y, ByteBuffer row) {
				// getRGB turns the raster's native pixel layout into a packed int in the default
				// ARGB layout, which is the input mapPixel expects.
				int pixel = colorModel.getRGB(raster.getDataElements(x, y, elements));
				int rgbPixel = mapPixel(pixel);
				writePixel(rgbPixel, row);
			}
		});
	}

	protected abstract void writePixel(int pixel, ByteBuffer row);

	protected abstract int mapPixel(int pixel);

	protected void validate() {
		// Rejects a region that starts at a negative coordinate, is empty, or runs past the
		// bitmap. For example, x 10 with width 20 on a 25-pixel-wide image fails because 30 > 25.
		if (x < 0 || y < 0 || width < 1 || height < 1
				|| x + width > imageSource.getWidth()
				|| y + height > imageSource.getHeight()) {
			throwInvalidFormat();
		}

		final int format = getTargetFormat();
		// A conversion into target format 1052676 from a different source format is refused when
		// the pixel format is packed.
		if (getSourceFormat() != 1052676
				&& format == 1052676
				&& isPackedFormat(getPixelFormat()))
			throwInvalidFormat();

		// Pixel format 4 is refused whatever the target is.
		if (getPixelFormat() == 4) {
			throwInvalidFormat();
		}
		// Each target format code listed here throws; any other code passes validation.
		switch(format) {
		case 2097152:
			throwInvalidFormat();
			break;
		case 524288:
			throwInvalidFormat();
			break;
		case 0:
			throwInvalidFormat();
			break;
		case 131072:
			throwInvalidFormat();
			break;
		case 15:
			throwInvalidFormat();
			break;
		case 65536:
			throwInvalidFormat();
			break;
		case 262144:
			throwInvalidFormat();
			break;
		case 1048576:
			throwInvalidFormat();
			break;
		}
	}

	private void throwInvalidFormat() {
		throw new ArgumentException("Parameter 'format' is not valid");
	}
}
