/*
 * Resizes an image by area averaging: each source pixel adds to each target pixel in proportion to
 * how much of that target pixel's area it covers. scale first runs buildRowMap and buildColumnMap,
 * which split rows and columns into overlapping pieces. It then walks the row pieces in order and
 * accumulates premultiplied ARGB per target column. Whenever the next piece belongs to another
 * target row, it writes the finished row. The target must be backed by a DataBufferByte with four
 * bytes per pixel, stored as alpha, blue, green, red.
 */
package com.belvovio.metadata.internal.c.a.i.internal.areascale;

import com.belvovio.metadata.internal.c.a.i.internal.collections.BlobFunction;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class AreaAverageScaler {
	private final BufferedImage source;
	private final BufferedImage target;
	private final int sourceWidth;
	private final int sourceHeight;
	private final int targetWidth;
	private final int targetHeight;

	/**
	 * Parallel lists filled by buildRowMap: piece i puts a weight of rowSizes.get(i) units of
	 * source row rowSources.get(i) into target row rowTargets.get(i); the column lists work the
	 * same way across widths.
	 */
	BlobFunction rowSizes;
	BlobFunction rowSources;
	BlobFunction rowTargets;

	BlobFunction columnSizes;
	BlobFunction columnSources;
	BlobFunction columnTargets;

	public AreaAverageScaler(BufferedImage src, BufferedImage dst) {
		this.source = src;
		this.target = dst;
		this.sourceWidth = src.getWidth();
		this.sourceHeight = src.getHeight();
		this.targetWidth = dst.getWidth();
		this.targetHeight = dst.getHeight();
	}

	public void scale() {
		this.buildRowMap();
		this.buildColumnMap();

		int sourceRowBlock;
		int sourceRowBlockSize;
		int targetRow;

		int sourceColumnBlock;
		int sourceColumnBlockSize;
		int targetColumn;

		// Each target pixel receives a total weight of sourceWidth * sourceHeight, because its row
		// pieces sum to sourceHeight and its column pieces sum to sourceWidth.
		float factor = this.sourceWidth * this.sourceHeight;

		float[] a = new float[this.targetWidth];
		float[] r = new float[this.targetWidth];
		float[] g = new float[this.targetWidth];
		float[] b = new float[this.targetWidth];

		float _r;
		float _g;
		float _b;
		float _a;

		byte[] dpixels = ((DataBufferByte) this.target.getRaster().getDataBuffer()).getData();

		int nextTargetRow;
		int k;
		int rows = this.rowSources.size();
		int columns = this.columnSources.size();
		int pixel;

		int[] sourcePixels = null;

		for (int row = 0; row < rows; row++) {
			sourceRowBlockSize = this.rowSizes.get(row);
			sourceRowBlock = this.rowSources.get(row);
			targetRow = this.rowTargets.get(row);

			nextTargetRow = row < rows - 1 ? this.rowTargets.get(row + 1) : -1;

			// Consecutive pieces often share a source row, so the row is read only when the source
			// row changes.
			if (row < 1 || sourceRowBlock != this.rowSources.get(row - 1)) {
				sourcePixels = PixelReader.readRow(this.source, sourceRowBlock);
			}

			for (int column = 0; column < columns; column++) {
				sourceColumnBlockSize = this.columnSizes.get(column);
				sourceColumnBlock = this.columnSources.get(column);
				targetColumn = this.columnTargets.get(column);

				k = sourceColumnBlockSize * sourceRowBlockSize;

				// sourcePixels is indexed by source column and unpacked below as one ARGB int per
				// pixel.
				pixel = sourcePixels[sourceColumnBlock];

				_a = (pixel >> 24) & (0xFF);
				_r = (pixel >> 16) & (0xFF);
				_g = (pixel >> 8) & (0xFF);
				_b = (pixel) & (0xFF);

				// Colors are premultiplied by alpha before weighting, so transparent pixels add no
				// color; fully opaque pixels skip the multiply.
				if (_a != (0xFF)) {
					float v = _a / 255.0f;
					_r *= v;
					_g *= v;
					_b *= v;
				}

				a[targetColumn] += _a * k;
				r[targetColumn] += _r * k;
				g[targetColumn] += _g * k;
				b[targetColumn] += _b * k;
			}

			// The last piece is compared against -1, so the final target row is always flushed.
			if (targetRow != nextTargetRow) {
				int r2 = this.targetWidth;
				// Byte offset of the row's first pixel, at four bytes per pixel.
				int g2 = targetRow * r2 * 4;

				int b2;
				int v;
				for (int i = 0; i < this.targetWidth; i++) {
					float divisor = factor;

					int alpha = Math.round(a[i] / divisor);

					// Partially transparent pixels are un-premultiplied by their accumulated alpha
					if (alpha <= 0) {
						alpha = 0;
					} else if (alpha >= 255) {
						alpha = 255;
					} else {
						// Dividing by a[i]/255 instead of factor yields
						// sum(color*alpha*k)/sum(alpha*k). For example, two equal pieces, one
						// opaque with red 200 and one transparent, give alpha round(127.5) = 128
						// and red 200 rather than 100.
						divisor = a[i] / 255.0f;
					}

					// b2 holds red and pixel holds blue; the stores below write alpha, blue,
					// green, red.
					b2 = Math.round(r[i] / divisor);
					v = Math.round(g[i] / divisor);
					pixel = Math.round(b[i] / divisor);

					if (b2 < 0) {
						b2 = 0;
					} else if (b2 > 255) {
						b2 = 255;
					}

					if (v < 0) {
						v = 0;
					} else if (v > 255) {
						v = 255;
					}

					if (pixel < 0) {
						pixel = 0;
					} else if (pixel > 255) {
						pixel = 255;
					}

					dpixels[g2++] = (byte) alpha;
					dpixels[g2++] = (byte) pixel;
					dpixels[g2++] = (byte) v;
					dpixels[g2++] = (byte) b2;
				}

				// The accumulators are cleared only after a flush, so pieces of the same target
				// row keep adding up across several source rows.
				for (int i = 0; i < this.targetWidth; i++) {
					b[i] = 0f;
					g[i] = 0f;
					r[i] = 0f;
					a[i] = 0f;
				}
			}
		}
	}

	/**
	 * Gives each source row a budget of targetHeight units and each target row a budget of
	 * sourceHeight units, and emits a piece of the smaller remaining budget. Scaling a height of 3
	 * to 2 gives pieces (2, row 0 to 0), (1, row 1 to 0), (1, row 1 to 1) and (2, row 2 to 1), so
	 * each target row gets weight 3.
	 */
	private void buildRowMap() {
		this.rowSizes = new BlobFunction();
		this.rowSources = new BlobFunction();
		this.rowTargets = new BlobFunction();

		int targetScan0 = this.sourceHeight;
		int sourceScan0 = this.targetHeight;

		// Counts target rows, despite its name.
		int targetColumn = 0;
		int sourceRow = 0;

		while (sourceRow < this.sourceHeight) {
			int n = Math.min(sourceScan0, targetScan0);

			this.rowSizes.add(n);
			this.rowSources.add(sourceRow);
			this.rowTargets.add(targetColumn);

			sourceScan0 -= n;
			targetScan0 -= n;

			if (sourceScan0 == 0) {
				sourceScan0 = this.targetHeight;
				sourceRow++;
			}

			if (targetScan0 == 0) {
				targetColumn++;
				targetScan0 = this.sourceHeight;
			}
		}
	}

	/**
	 * Same walk as buildRowMap, but across widths: x is the source column with a budget of
	 * targetWidth units, and y is the target column with a budget of sourceWidth units.
	 */
	private void buildColumnMap() {
		this.columnSizes = new BlobFunction();
		this.columnSources = new BlobFunction();
		this.columnTargets = new BlobFunction();

		int scan0 = this.targetWidth;
		int scanX = this.sourceWidth;

		int x = 0;
		int y = 0;

		while (x < this.sourceWidth) {
			int n = Math.min(scan0, scanX);

			this.columnSizes.add(n);
			this.columnSources.add(x);
			this.columnTargets.add(y);

			scan0 -= n;
			scanX -= n;

			if (scan0 == 0) {
				x += 1;
				scan0 = this.targetWidth;
			}

			if (scanX == 0) {
				y += 1;
				scanX = this.sourceWidth;
			}
		}
	}
}
