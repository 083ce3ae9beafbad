/*
 * Writes 8bpp indexed data back into a byte-backed image. When the formats match, copyToImage
 * blits each row of the lock buffer straight into the image's byte array. The converting path
 * inherited from AbstractImageLocker maps each index through NibbleTables.levelTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.NibbleTables;

import java.awt.image.DataBufferByte;

/// <summary>
/// Provides access to transfer 8bpp indexed pixel data with blitting between the image and the intermediate representation in the memory into.
/// </summary>
public class IndexedCopyLocker extends AbstractImageLocker {
	public IndexedCopyLocker(Bitmap bmp, ImageRegion imageRegion, ColorPalette rasterInfo) {
		super(bmp, imageRegion, rasterInfo);
	}

	@Override
	protected void copyToImage() {
		byte[] sourcePixelBytes = this.getSourceBytes();
		byte[] targetImageBytes = ((DataBufferByte)this.getDataBuffer()).getData();

		// Rows in the image array are taken to be exactly width bytes long, at one byte per pixel.
		int scanStride = this.getBitmap().getWidth();
		int imageIndex = this.xOffset + this.yOffset * scanStride;
		int pixBytIdx = 0;
		for (int row = 0; row < this.height; row++) {
			System.arraycopy(sourcePixelBytes, pixBytIdx, targetImageBytes, imageIndex, this.width);

			// Each source row is width bytes followed by alignedStride padding bytes. For example,
			// width 5 and alignedStride 3 place row 2 at offset 16.
			pixBytIdx += this.width + this.alignedStride;
			imageIndex += scanStride;
		}
	}

	@Override
	protected int mapColor(int paletteIndex) {
		// Masking with 0xFF turns a negative byte such as -1 into index 255.
		return NibbleTables.levelTable[paletteIndex & 0xFF];
	}
}
