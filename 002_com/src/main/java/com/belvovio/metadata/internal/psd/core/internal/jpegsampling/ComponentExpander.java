/*
 * Upsamples one decoded component plane in place. Each source line's blocksPerLine*8 samples are
 * widened by xStride into a new buffer. When yStride exceeds 1, the widened line is also copied
 * into the lines after it. At the end, the new buffer replaces decodeResult[0][componentIndex].
 */
package com.belvovio.metadata.internal.psd.core.internal.jpegsampling;

import com.belvovio.metadata.internal.psd.core.internal.jpeg.DecodeResult;
import com.belvovio.metadata.internal.psd.core.internal.jpeg.ColorComponent;

/**
 * Repeats each sample xStride times along the line, and copies expanded lines forward
 * when yStride is above 1.
 */
public class ComponentExpander implements ComponentUpsampler {

	private final ColorComponent component;
	private final int componentIndex;
	private final int imageWidth;
	private final int imageHeight;

	public ComponentExpander(ColorComponent component, int componentIndex, int imageWidth,
	                         int imageHeight) {
		this.component = component;
		this.componentIndex = componentIndex;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	@Override
	public void upsample(byte[][][] decodeResult) {
		// Each stride is an image dimension divided by the component's unsigned sampling factor:
		// an image width of 2 with horizontal sampling 1 gives xStride 2. A sampling factor of
		// zero throws ArithmeticException.
		int xStride = this.imageWidth / (this.component.getHorizontalSampling() & 0xFF);
		int yStride = this.imageHeight / (this.component.getVerticalSampling() & 0xFF);

		// row is the widened line length in bytes and also the stride for reading source lines;
		// blocksPerLine 2 with xStride 2 gives 32.
		int row = this.component.blocksPerLine * xStride * 8;
		int scanLinesCount = (decodeResult[0][this.componentIndex].length / row);
		byte[] scanLine = new byte[row * scanLinesCount];
		int lineIx = 0;
		for (int line = 0; line < scanLinesCount; line++) {
			int lineItem = 0;
			for (int index = 0; index < this.component.blocksPerLine * 8; index++) {
				byte sample = decodeResult[0][this.componentIndex][(row * lineIx + index)];
				// One sample becomes xStride consecutive bytes: with xStride 2, 16 source
				// samples fill 32 bytes.
				for (int j = xStride; j > 0; j--) {
					scanLine[(row * line + lineItem)] = sample;
					lineItem++;
				}
			}
			if (yStride > 1) {
				// repeat the expanded line for the vertical sampling
				for (int i = 1; i < yStride; i++) {
					DecodeResult.blockCopy(scanLine, row * line, scanLine, row * (line + 1),
							this.component.blocksPerLine * 8 * xStride);
					line++;
				}
			}
			// lineIx counts source lines, so it advances once per pass even when line has also
			// advanced for copied lines.
			lineIx++;
		}
		decodeResult[0][this.componentIndex] = scanLine;
	}
}
