/*
 * Picks a pixel decoder from the image's colour type and the frame's colour model. It also
 * supplies one of those decoders, Rgb48Loader, which writes 6 bytes per pixel. Any combination
 * other than the two checked cases is rejected with an ImageException.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.loaders;

public class LoaderFactory {
	public static com.belvovio.metadata.internal.c.a.b.internal.inflate.BaseDecoder.Decoder create(com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo imageInfo, int bpp, int curOffset, int blockLen, com.belvovio.metadata.internal.imaging.engine.core.internal.frames.FrameContext frameContext) {
		// The && short-circuits, so frameContext is only dereferenced when the colour type is 5 or
		// 2. Colour type 5 accepts either the primary or the secondary format.
		if ((imageInfo.getColorType() == 5) && (com.belvovio.metadata.internal.imaging.engine.core.internal.frames.ColorModel2.areEqual(frameContext.getColorModel(), com.belvovio.metadata.internal.imaging.engine.core.internal.frames.ColorModel2.getPrimaryFormat()) ||
			com.belvovio.metadata.internal.imaging.engine.core.internal.frames.ColorModel2.areEqual(frameContext.getColorModel(), com.belvovio.metadata.internal.imaging.engine.core.internal.frames.ColorModel2.getSecondaryFormat())))
			return new com.belvovio.metadata.internal.imaging.engine.core.internal.colorspace.ycbcr(imageInfo, bpp, curOffset, blockLen, frameContext);
		else if ((imageInfo.getColorType() == 2) && com.belvovio.metadata.internal.imaging.engine.core.internal.frames.ColorModel2.areEqual(frameContext.getColorModel(), com.belvovio.metadata.internal.imaging.engine.core.internal.frames.ColorModel2.fromBitDepth(16)))
			return new Rgb48Loader(imageInfo, bpp, curOffset, blockLen);
		else
			throw new com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ImageException("Color format not supported of the raw loader");
	}

	/**
	 * Both overrides fill the inherited buffer from bufferPos at 6 bytes per pixel, so the buffer
	 * must have room for that many bytes.
	 */
	public static class Rgb48Loader extends com.belvovio.metadata.internal.c.a.b.internal.inflate.BaseDecoder.Rgb48Writer {

		public Rgb48Loader(com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo imageInfo, int bpp, int curOffset, int blockLen) {
			super(imageInfo, bpp, curOffset, blockLen);
		}

		// Writes each 8-bit channel as a 16-bit sample whose second byte is zero.
		@Override
		protected void writeSamples(int[] data, int i, int count) {
			byte[] byA = this.buffer;
			int index = this.bufferPos;

			for (int loc2 = 0; loc2 < count; loc2++) {
				// Only bits 0 to 23 of each int are read, and the top byte is dropped. Example:
				// 0x00123456 becomes 12 00 34 00 56 00.
				int val = data[i++];
				int r = (val >> 16) & 0xFF;
				int g = (val >> 8) & 0xFF;
				int b = (val) & 0xFF;

				byA[index + 0] = (byte) r;
				byA[index + 1] = 0;
				byA[index + 2] = (byte) g;
				byA[index + 3] = 0;
				byA[index + 4] = (byte) b;
				byA[index + 5] = 0;
				index += 6;
			}

			this.bufferPos = index;
		}

		@Override
		protected void writeRawBytes(byte[] byA2, int index2, int i) {
			byte[] byA1 = this.buffer;
			int index1 = this.bufferPos;
			int size = 3 * 2;
			// index2 counts pixels, not bytes. Example: index2 2 and i 3 copy source bytes 12 to
			// 29 and advance bufferPos by 18.
			System.arraycopy(byA2, index2 * size, byA1, index1, i * size);
			this.bufferPos = index1 + i * size;
		}
	}

}
