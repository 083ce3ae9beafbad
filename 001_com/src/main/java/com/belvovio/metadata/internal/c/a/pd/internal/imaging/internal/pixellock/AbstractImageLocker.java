package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.AccessViolationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.RegionTransfer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.BlockWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/// <summary>
/// <para>
/// Provides access to transfer pixels between the image and the intermediate 
/// representation in the memory into.
/// </para>
/// </summary>
public abstract class AbstractImageLocker extends RegionTransfer implements RowWriter {
	protected ColorPalette rasterInfo;

	protected AbstractImageLocker(Bitmap bmp, ImageRegion imageRegion, ColorPalette rasterInfo) {
		super(bmp, imageRegion);
		this.rasterInfo = rasterInfo;
	}

	/// <summary>
	/// Writes the locked region back into the image when required.
	/// </summary>
	@Override
	public void lock() {
		this.validateAccess(this.rasterInfo);
		if (!this.needsConversion()) {
			return;
		}

		// With equal formats the bytes can be copied directly. Otherwise each pixel is decoded,
		// mapped and encoded through the image color model.
		if (this.getSourceFormat() == this.getTargetFormat()) {
			this.copyToImage();
        } else {
            this.convertIntoRaster();
        }
	}

	protected abstract void copyToImage();

	protected void convertIntoRaster() {
		BufferedImage image = this.getBitmap();
		WritableRaster raster = this.getRaster();
		ColorModel colorModel = image.getColorModel();
		Object rowArray = this.createRowArray(raster);

		// The anonymous visitor reads the captured raster, color model and row array on every
		// block, and the row array is reused as scratch for getDataElements.
		BlockWalker walker = this.createRegion(this.getSourceBytes());
		walker.forEachBlock(new BlockWalker.BlockAction() {
			@Override
			public void visit(int bx, int by, int x, int y, PixelReader reader) {
				int pixel = readPixel(reader);
				int color = mapColor(pixel);

				raster.setDataElements(x, y, colorModel.getDataElements(color, rowArray));
			}
		});
	}

	/**
	 * By default a pixel is one signed byte. Subclasses with wider or unsigned pixels override
	 * this.
	 */
	protected int readPixel(PixelReader reader) {
		return reader.readByte();
	}

	protected abstract int mapColor(int paletteIndex);

	/**
	 * The cast assumes the buffer storage is a byte array. Any other storage throws
	 * ClassCastException.
	 */
	protected byte[] getSourceBytes() {
		Object pixels = this.rasterInfo.getBuffer().getStorage().getArray();
		return (byte[]) pixels;
	}

	/// <summary>
	/// Validates the raster information against the source bitmap and the requested format.
	/// </summary>
	/// <param name = "rasterInfo">Raster information, including format and buffer data.</param>
	private void validateAccess(ColorPalette rasterInfo) {
		// The size check applies only when bit 1 of the lock mode is set. A wider region is
		// accepted for pixel format 197634, but a taller one never is.
		if (this.hasBit1(this.getLockMode())) {
			if ((rasterInfo.getWidth() > this.source.getWidth()
					&& this.source.getPixelFormat() != 197634)
					|| rasterInfo.getHeight() > this.source.getHeight()) {
				throw new AccessViolationException();
			}
		}

		// Target format 1052676 can't be combined with a format change when bit 1 is set.
		if (this.getTargetFormat() == 1052676
				&& this.getSourceFormat() != this.getTargetFormat()
				&& this.hasBit1(getLockMode())) {
			throw new ArgumentException("Parameter 'format' is not valid");
		}
	}

	/// <summary>
	/// Indicates whether the lock mode flag is set or the source and target formats match.
	/// </summary>
	/// <returns><c>true</c> if the region has to be written back; otherwise, <c>false</c>.</returns>
	private boolean needsConversion() {
		return this.hasBit1(this.getLockMode())
				|| this.getSourceFormat() == this.getTargetFormat();
	}
}
