package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

/**
 * Maps each BGR pixel to its nearest palette index and packs several indices per byte, starting at
 * the high bits.
 */
class IndexedBitPackConverter extends PackedPaletteRowWriter {

	/**
	 * Because this is a field, a partially filled byte carries over between calls only if a row
	 * ends without flushing, which the x + 1 == width check prevents.
	 */
	private byte packedByte = 0;

	/**
	 * Packs row to indexed format
	 * 
	 * @param data         data to convert
	 * @param dataOffset   data offset
	 * @param bitOffset    bit offset
	 * @param width        width
	 * @param rowCount     row count
	 * @param outputData   The output data.
	 * @param outputOffset The output offset.
	 * @param outputStride The output stride.
	 * @param startShift   The startShift
	 */
	@Override
	protected void packRow(byte[] data, int dataOffset, int bitOffset, int width, int rowCount, byte[] outputData,
			int outputOffset, int outputStride, int startShift) {
		for (int y = 0; y < rowCount; y++) {
			int line = dataOffset + srcLineSize * y;
			int outputIndex = y * outputStride + outputOffset;
			int shift = startShift;
			int index = line;
			for (int x = 0; x < width; x++) {
				int pixel = index;
				byte color0 = data[pixel++];
				byte color1 = data[pixel++];

				int argb = 0xFF << 24;
				argb |= (data[pixel] & 0xFF) << 16;
				argb |= (color1 & 0xFF) << 8;
				argb |= (color0 & 0xFF);

				int color = this.colorMatcher.getNearestColorIndex(argb);
				// Indices wider than the destination bit depth fall back to defaultIndex instead
				// of spilling into neighbouring packed fields.
				if (color > indexMask) {
					color = defaultIndex;
				}

				// Shifting places the index in its slot; for example, at 2 bpp with startShift 6,
				// successive indices go to bits 6, 4, 2 and 0.
				this.packedByte = (byte) ((this.packedByte & 0xFF) | ((byte) ((color << shift)) & 0xFF));

				shift -= this.destBitsPerPixel;
				// The byte is flushed when full or at the end of the row, and each new row
				// restarts at startShift.
				if (shift < 0 || x + 1 == width) {
					// After a flush, shift is reset to unusedBits, not to startShift.
					shift = this.unusedBits;
					outputData[outputIndex++] = this.packedByte;
					this.packedByte = 0;
				}

				index += bytesPerPixel;
			}
		}

	}
}
