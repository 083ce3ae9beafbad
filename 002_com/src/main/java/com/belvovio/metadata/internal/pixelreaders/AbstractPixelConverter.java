/*
 * Writes pixels from a source BitmapData back into a bitmap region. convert first checks the
 * source against the bitmap and returns early unless conversion is required. It then calls
 * fillPixels when the source and target formats match. Otherwise copyPixels reads each pixel from
 * the source bytes, maps it and stores it through the raster's color model. Subclasses decide how
 * raw bytes are read and mapped.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.PixelWalker.PixelAction;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractPixelConverter extends ImageConverter implements
		ScalingAwareElement {
	/**
	 * Source pixel data whose bytes getBuffer exposes. It is set once in the constructor and read
	 * on every call to convert.
	 */
	protected BitmapData sourceImage;

	protected AbstractPixelConverter(Bitmap bitmap, PixelFormat targetFormat,
			BitmapData sourceImage) {
		super(bitmap, targetFormat);
		this.sourceImage = sourceImage;
	}

	public void convert() {
		// checkSource runs before the early return, so size and format errors are raised even when
		// no pixels are written.
		checkSource(sourceImage);
		// requiresConversion holds only for an indexed pixel format or for matching formats. As a
		// result, copyPixels is reached only for an indexed pixel format whose source and target
		// formats differ.
		if (!requiresConversion())
			return;
		if (getSourceFormat() == getTargetFormat())
			fillPixels();
		else
			copyPixels();
	}

	protected abstract void fillPixels();

	protected void copyPixels() {
		final BufferedImage source = getBufferedImage();
		final WritableRaster raster = getRaster();

		final ColorModel colorModel = source.getColorModel();
		final Object elements = createDataElements(raster);
		createWalker(getBuffer()).walk(new PixelAction() {
			public void accept(int sL, int sT, int x, int y, ByteBuffer row) {
				int pixel = readPixel(row);
				final int mapPixel = mapPixel(pixel);

				// getDataElements turns the mapped ARGB value back into the raster's native
				// layout, filling the same reused array for every pixel.
				raster.setDataElements(x, y, colorModel.getDataElements(mapPixel, elements));
			}
		});
	}

	/**
	 * By default each pixel is read as a single byte; subclasses override this for wider pixels.
	 */
	protected int readPixel(ByteBuffer cell) {
		return cell.read();
	}

	private void checkSource(BitmapData source) {
		// For an indexed pixel format, a source taller than the bitmap throws
		// ImageTooLargeException. A source wider than the bitmap also throws, unless the frame
		// count is 197634; because && binds tighter than ||, the frame count relaxes only the
		// width check.
		if (isIndexedFormat(getPixelFormat()))
			if (source.getWidth() > imageSource.getWidth()
					&& imageSource.getFrameCount() != 197634
					|| source.getHeight() > imageSource.getHeight()) {
				throw new ImageTooLargeException();
			}

		// Target format 1052676 with a different source format is refused for indexed pixel
		// formats.
		if (getTargetFormat() == 1052676
				&& getSourceFormat() != getTargetFormat()) {
			if (isIndexedFormat(getPixelFormat())) {
				throw new ArgumentException("Parameter 'format' is not valid");
			}
		}
	}

	protected abstract int mapPixel(int pixel);

	protected byte[] getBuffer() {
		// The cast requires the sample store to hold a byte array; any other type fails with
		// ClassCastException.
		return (byte[]) sourceImage.getPixelData().getSamples().getBytes();
	}

	private boolean requiresConversion() {
		return (isIndexedFormat(getPixelFormat()))
				|| getSourceFormat() == getTargetFormat();
	}
}
