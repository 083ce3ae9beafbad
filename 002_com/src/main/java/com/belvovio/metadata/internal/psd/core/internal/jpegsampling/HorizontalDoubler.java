/*
 * Doubles one decoded component plane horizontally: each sample of a line is written twice into a
 * new buffer with lines twice as long, which then replaces decodeResult[0][componentIndex].
 */
package com.belvovio.metadata.internal.psd.core.internal.jpegsampling;

import com.belvovio.metadata.internal.psd.core.internal.jpeg.ColorComponent;

public class HorizontalDoubler implements ComponentUpsampler {

	private final ColorComponent component;
	private final int componentIndex;

	public HorizontalDoubler(ColorComponent component, int componentIndex) {
		this.component = component;
		this.componentIndex = componentIndex;
	}

	@Override
	public void upsample(byte[][][] decodeResult) {
		// With blocksPerLine 2, row is 32: each line reads 16 samples starting at 32*lineIx and
		// fills all 32 bytes.
		int row = this.component.blocksPerLine * 8 * 2;
		int scanLinesCount = (decodeResult[0][this.componentIndex].length / row);
		byte[] scanLine = new byte[row * scanLinesCount];
		int lineIx = 0;
		for (int line = 0; line < scanLinesCount; line++) {
			int lineItem = 0;
			for (int index = 0; index < this.component.blocksPerLine * 8; index++) {
				byte sample = decodeResult[0][this.componentIndex][(row * lineIx + index)];
				scanLine[(row * line + lineItem)] = sample;
				scanLine[(row * line + lineItem + 1)] = sample;
				lineItem += 2;
			}
			lineIx++;
		}
		decodeResult[0][this.componentIndex] = scanLine;
	}
}
