/*
 * Copies source bytes to the output unchanged: interleaved data as one contiguous block, and
 * planar data by interleaving the channel planes pixel by pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.streams2.Rectangle2;

public class RawCopyConverter extends PixelConverterBase {
	@Override
	protected void convertRow(byte[] data, int dataOffset, int bitDataOffset, int width, int rowCount, byte[] outputData,
			int outputDataOffset, int outputLineSize) {
		// A single copy of outputLineSize × rowCount bytes places the rows correctly only when the
		// source rows are spaced by the same stride as the output.
		System.arraycopy(data, dataOffset, outputData, outputDataOffset, outputLineSize * rowCount);
	}

	@Override
	protected void convertPlanarRegion(Rectangle2 srcRegion, byte[][] data, int dataOffset,
			int bitDataOffset, int width, int rowCount, byte[] outputData, int outputDataOffset, int outputLineSize,
			int lineSize) {
		// Writes start at outputDataOffset, and the rows of the source rectangle
		// are interleaved back to back with no row padding.
		int outputIndex = outputDataOffset;
		int srcChannels = this.srcFormat.getChannelsCount();
		int bottom = srcRegion.getBottom();
		int right = srcRegion.getRight();
		int left = srcRegion.getLeft();
		// Rows and columns are the region's absolute coordinates, and outputLineSize is not used;
		// for example, 3 channels over a region 2 pixels wide emit 6 bytes per row.
		for (int row = srcRegion.getTop(); row < bottom; row++) {
			int index = dataOffset + row * lineSize;
			for (int column = left; column < right; column++) {
				for (int channelIndex = 0; channelIndex < srcChannels; channelIndex++) {
					outputData[outputIndex++] = data[channelIndex][index + column];
				}
			}
		}
	}

}
