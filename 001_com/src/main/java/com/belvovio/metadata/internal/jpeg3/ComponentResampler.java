/*
 * Converts between one interleaved byte frame and separate per-component planes. decodeComponents
 * pulls each component out of the interleaved source within a rectangle and pads it to multiples
 * of the largest sampling factors by repeating the last column and row. It reduces samples below 8
 * bits of precision, then box-averages subsampled components. resampleComponents does the reverse,
 * copying each plane sample back to every pixel it covers. All buffers come from the processor's
 * context, so the context must be set before either call.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster2.core.ByteRange;
import com.belvovio.metadata.internal.imaging.raster2.core.Point2;
import com.belvovio.metadata.internal.imaging.raster2.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.allocation.ContextProcessor;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffer.ByteBlock;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffer.ByteSequence;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.numeric.IntMath;

public final class ComponentResampler extends ContextProcessor {
	public final ByteBlock[] decodeComponents(
		ByteSequence srcBuf, int offset, FrameHeader header, Rectangle2 r) {
		int cc = header.getComponentCount();

		ByteBlock[] targets = new ByteBlock[cc];

		// Padding to the largest factors makes every averaging block complete: width 13 with a
		// largest factor of 2 pads to 14.
		int widthPadded = IntMath.alignUp(r.getWidth(), header.getMaxHSampling() & 255);
		int heightPadded = IntMath.alignUp(r.getHeight(), header.getMaxVSampling() & 255);

		ByteBlock temp = this.getContext().allocate((long) widthPadded * heightPadded);

		try {
			int paddedLength = temp.getLength();

			// Start of the rectangle in the source, which treats hScale as the row length in
			// pixels. With offset 0, top 2, left 3, hScale 10 and 3 components it is (2×10+3)×3 =
			// 69, and component c starts c bytes later.
			int aptScanStride = offset + ((r.getTop() * header.getHScale() + r.getLeft()) * cc);
			// After width samples, this skip lands k1 on the same component at the start of the
			// next row; hScale 10 with width 4 and 3 components skips 18 bytes.
			int arScanStride = (header.getHScale() - r.getWidth()) * cc;

			for (int c = 0; c < cc; c++) {
				int k1 = aptScanStride + c;
				int l1 = 0;

				for (int n1 = 0; n1 < r.getHeight(); n1++) {
					for (int m = 0; m < r.getWidth(); m++) {
						temp.set(l1++, srcBuf.get(k1));
						k1 += cc;
					}

					// Right padding repeats the row's last real sample, which needs a rectangle
					// width of at least 1.
					byte last = temp.get(l1 - 1);
					for (int x = r.getWidth(); x < widthPadded; x++) {
						temp.set(l1++, last);
					}

					k1 += arScanStride;
				}

				// Rows below the rectangle are filled with copies of the last real row, starting
				// at k2.
				int k2 = (r.getHeight() - 1) * widthPadded;
				int l2 = k2 + widthPadded;
				for (int n2 = r.getHeight(); n2 < heightPadded; n2++) {
					ByteBlock.copyRange(
						temp, k2,
						temp, l2,
						widthPadded);
					l2 += widthPadded;
				}

				if (header.getPrecision() < 8) {
					switch (header.getResetIndex()) {
						case 0:
							// Case 0 keeps the high bits, so precision 6 shifts by 2 and 255
							// becomes 63. Case 1 keeps the low bits by masking with 63.
							int shift2 = 8 - header.getPrecision();
							for (int j1 = 0; j1 < paddedLength; j1++) {
								temp.set(j1, ((byte) ((temp.get(j1) & 0xFF) >> shift2)));
							}

							break;
						case 1:
							int v = (1 << header.getPrecision()) - 1;
							for (int k1x = 0; k1x < paddedLength; k1x++) {
								temp.set(k1x, ((byte) ((temp.get(k1x) & 0xFF) & v)));
							}

							break;
						default:
							throw new ArgumentException2();
					}
				}

				// temp is reused for the next component, so downsampleComponent allocates its own
				// output and the result survives.
				targets[c] = this.downsampleComponent(temp, widthPadded, heightPadded, c, header);
			}

			return targets;
		} finally {
			// Only the scratch buffer is released here; the returned planes belong to the caller.
			if (temp != null) {
				(temp).dispose();
			}
		}
	}

	public final ByteBlock resampleComponents(ByteBlock[] comps, FrameHeader header, Rectangle2 aptRectangle) {
		int numComponents = header.getComponentCount();
		int height = aptRectangle.getHeight();
		int width = aptRectangle.getWidth();

		ByteBlock dst = this.getContext().allocateRegion(
			new Rectangle2(
				Point2.getEmpty(),
				new ByteRange(
					width * numComponents,
					height)));

		int[] y = new int[numComponents];
		int[] x = new int[numComponents];
		int[] offsets = new int[numComponents];
		byte[] hSampling = header.getHSampling();

		for (int i = 0; i < numComponents; i++) {
			// y holds the horizontal step and x the vertical step. offsets holds the plane row
			// length, width × factor / largest factor rounded up: width 13, factor 1 and largest
			// factor 2 give 7.
			y[i] = (header.getMaxHSampling() & 255) / (hSampling[i] & 255);
			x[i] = (header.getMaxVSampling() & 255) / (header.getVSampling()[i] & 255);
			offsets[i] = IntMath.divideRoundUp(width * (hSampling[i] & 255), header.getMaxHSampling() & 255);
		}

		for (int i2 = 0; i2 < height; i2++) {
			int index = i2 * width;

			for (int j2 = 0; j2 < width; j2++) {
				int pos = (index + j2) * numComponents;

				int component;
				for (int k2 = 0; k2 < numComponents; k2++) {
					// Plane index = (row / vertical step) × plane row length + column / horizontal
					// step. For row 3, column 5, both steps 2 and length 7, that is 1×7 + 2 = 9.
					component = i2 / x[k2] * offsets[k2];
					int srcIndex = component + j2 / y[k2];
					dst.set(pos + k2, comps[k2].getBuffer().get(srcIndex));
				}
			}
		}

		return dst;
	}

	private ByteBlock downsampleComponent(
		ByteSequence paddedBuf, int paddedWidth, int paddedHeight, int componentIndex, FrameHeader header) {
		ByteBlock output;

		// A component at full sampling in both directions is copied as is.
		if (
			header.getHSampling()[componentIndex] == header.getMaxHSampling() &&
				header.getVSampling()[componentIndex] == header.getMaxVSampling()) {
			output = this.getContext().allocate(paddedBuf.getLength());
			ByteBlock.copy(paddedBuf, output, paddedBuf.getLongLength());
		} else {
			int v = paddedWidth * (header.getHSampling()[componentIndex] & 255) / (header.getMaxHSampling() & 255);
			int w = paddedHeight * (header.getVSampling()[componentIndex] & 255) / (header.getMaxVSampling() & 255);
			output = this.getContext().allocate((long) v * w);
			// stepY is the horizontal block size and stepX the vertical one; area is the number of
			// samples averaged.
			int stepY = (header.getMaxHSampling() & 255) / (header.getHSampling()[componentIndex] & 255);
			int stepX = (header.getMaxVSampling() & 255) / (header.getVSampling()[componentIndex] & 255);
			int area = stepX * stepY;

			int index2 = 0;

			// runtime info saved before block iteration to extract
			// frequently used data evaluation from critical loops
			int[] vertTable = header.getVScaleTable();
			int[] horzTable = header.getHScaleTable();

			// The block counts per column and per row come from the scale tables. Each output byte
			// is the truncated mean of one stepX × stepY block, so 10, 20, 30 and 41 give 25.
			for (int yBlock = 0; yBlock < vertTable[componentIndex]; yBlock++) {
				int stBlock = (yBlock * stepX) * paddedWidth;

				for (int xBlock = 0; xBlock < horzTable[componentIndex]; xBlock++) {
					int average = 0;
					int blk1 = stBlock + (xBlock * stepY);

					for (int m = 0; m < stepX; m++) {
						int currBlk = blk1;

						for (int k = 0; k < stepY; k++) {
							average += paddedBuf.get(currBlk++) & 255;
						}

						blk1 += paddedWidth;
					}

					int v1 = average / area;
					output.set(index2++, ((byte) v1));
				}
			}
		}

		return output;
	}
}
