package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dithering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.TileIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;

/// <summary>
/// Image data dithering using Floyd-Steinberg algorithm.
/// </summary>
public class ErrorDiffusionDitherer extends Ditherer {
	// The next packer in the chain
	private final PixelSink nextDitherer;
	private final int[] outputBuffer;
	private final int[] errorCurrent;
	private final int[] errorNext;
	private final int[] paletteLut;
	private int pendingRows;
	private Rectangle2 pendingRegion = new Rectangle2();

	// Current processed row
	private int rowCount;

	/// <summary>
	/// Initializes a new instance of the <see cref="ErrorDiffusionDitherer"/> class.
	/// </summary>
	/// <param name="width">Total image width.</param>
	/// <param name="height">Total image height.</param>
	/// <param name="region">Region to dither.</param>
	/// <param name="bits">Target bits per pixel.</param>
	/// <param name="palette">Target palette. Can be defined for color-to-gray operations.</param>
	/// <param name="nextDitherer">Sink for dithered data.</param>
	/// <param name="isTransparencyEnabled">If set to true, transparency is enabled.</param>
	/// <param name="transparentColor">Color of the transparent.</param>
	/// <param name="transparentColorReplacement">The transparent color replacement.</param>
	/// <exception cref="ImageException2">Thrown if cannot allocate buffer for pixels -  fatal error.</exception>
	public ErrorDiffusionDitherer(int width, int height, Rectangle2 region, int bits,
								  Palette palette, PixelSink nextDitherer, boolean isTransparencyEnabled,
								  int transparentColor, int transparentColorReplacement) {
		super(width, height, bits, region, nextDitherer, isTransparencyEnabled,
				transparentColor, transparentColorReplacement, palette);

		this.nextDitherer = nextDitherer;
		// The two extra slots pad each row on the left and right so the n-1 and n+1 neighbours in
		// diffuseError stay in bounds; pixel x lives at index x+1.
		errorCurrent = new int[width + 2];
		errorNext = new int[width + 2];
		TileIterator iter = ColorUtils.allocatePixelBuffer(region.copy());

		// An empty allocated region is treated as fatal because nothing could be buffered or
		// emitted.
		if (iter.getRegion().getHeight() < 1 || iter.getRegion().getWidth() < 1) {
			throw new ImageException2("Cannot allocate buffer. Fatal exception.");
		}

		outputBuffer = iter.getBuffer();
		iter.getRegion().copyTo(pendingRegion);
		paletteLut = new int[this.palette.getColorCount()];
		// Element count is shifted left by 2, so copyInts is taken to count in bytes, four per
		// int.
		ArrayHelper.copyInts(this.palette.getEntries(), 0, paletteLut, 0,
				this.palette.getColorCount() << 2);
	}

	/// <summary>
	/// Gets the next packer.
	/// </summary>
	public PixelSink getNextDitherer() {
		return nextDitherer;
	}

	/// <summary>
	/// Performs <see cref="ErrorDiffusionDitherer"/> dither specified data.
	/// </summary>
	/// <param name="region">Region to dither.</param>
	/// <param name="data">Data to dither.</param>
	/// <param name="entranceDataOffset">Entrance data offset.</param>
	/// <param name="targetDataOffset">Target data offset.</param>
	@Override
	public void dither(Rectangle2 region, int[] data, Point2 entranceDataOffset,
					   Point2 targetDataOffset) {
		int dataIndex = 0;
		int dataStride = region.getWidth();
		int dataOffset = region.getWidth() * region.getHeight();
		int srcOffset;
		int srcStride;
		int yLimit;
		int yStart;

		// Init parameters
		yStart = region.getTop();
		srcOffset = region.getLeft();
		yLimit = dataOffset;
		srcStride = dataStride;
		boolean isEndOfData = region.getRight() == getWidth();
		boolean isFinished = false;

		// process
		while (dataIndex < yLimit || isFinished) {
			int length = MathUtils.min(getWidth(), dataStride);
			int[] errors;
			if (rowCount == 0) {
				errors = errorCurrent;
			} else {
				errors = errorNext;
			}

			if (isFinished) {
				for (int i = 0; i < errors.length; i++) {
					errors[i] = replacementIndex;
				}
			} else {
				// Pads both border slots with the replacement value.
				errors[0] = replacementIndex;
				errors[getWidth() + 1] = replacementIndex;
				ArrayHelper.copyInts(data, dataIndex << 2, errors, (srcOffset + 1) << 2,
						length << 2);
			}

			dataIndex += length;

			// if the region does not reach the right edge, the row is not complete: skip this step
			if (!isEndOfData) {
				continue;
			}

			rowCount += 1;

			// If we haven't got two rows yet, just skip this step
			if (rowCount < 2) {
				int loadedRow = (dataIndex / srcStride) - 1 + yStart;
				isFinished = loadedRow == this.region.getBottom() - 1 || loadedRow == getHeight() - 1;
				continue;
			}

			// diffuse error through the rows
			diffuseError(errorCurrent, errorNext);
			// The row just finalized is two rows behind the rows consumed. For example, with a
			// stride of 10, dataIndex 30 and yStart 0, the finished row is row 1.
			int row = (dataIndex / srcStride) - 2 + yStart;
			emitRows(row);

			// check, whether we have the last row
			if (row == this.region.getBottom() - 1 || row == getHeight() - 1) {
				break;
			}

			// The next row becomes current so the following input row can land in errorNext.
			System.arraycopy(errorNext, 0, errorCurrent, 0, errorCurrent.length);

			// At the second-to-last row of the image or region, one more pass is forced to pad and
			// diffuse into the final row.
			isFinished = row == getHeight() - 2 || row == this.region.getBottom() - 2;
		}

		// Emits any full batch left after the loop ends.
		flushPending();
	}

	/// <summary>
	/// Emits pending rows to nested packer.
	/// </summary>
	private void emitRows(int row) {
		// check, whether row is contained by region
		Rectangle2 interJointRegion = new Rectangle2(0, row, getWidth(), 1);
		interJointRegion = Rectangle2.intersect(this.region, interJointRegion);

		if (interJointRegion.getWidth() <= 0 || interJointRegion.getHeight() <= 0) {
			return;
		}

		// check, whether we have the same width
		if (this.pendingRegion.getWidth() == this.region.getWidth()) {
			flushPending();
			int offset = pendingRows * pendingRegion.getWidth();
			int left = this.region.getLeft() + 1;
			int width = pendingRegion.getWidth();
			ArrayHelper.copyInts(errorCurrent, left << 2, outputBuffer, offset << 2, width << 2);
			pendingRows++;
		} else {
			int left = this.region.getLeft();
			int right = this.region.getRight();
			int width = pendingRegion.getWidth();

			// Put data throught the offsets list
			for (int w = MathUtils.min(right - left, width); w > 0; w =
					MathUtils.min(right - left, width)) {
				ArrayHelper.copyInts(errorCurrent, (left + 1) << 2, outputBuffer, 0, w << 2);

				Rectangle2 segment = new Rectangle2(left, pendingRegion.getTop(), w, 1);
				nextDitherer.dither(segment, outputBuffer, segment.getLocation(),
						new Point2(segment.getRight(), segment.getBottom()));
				left += w;
			}

			pendingRegion.offset(0, 1);
		}
	}

	/// <summary>
	/// Flushes pending rows to nested packer.
	/// </summary>
	private void flushPending() {
		// Put data to nested packer
		if (pendingRows < pendingRegion.getHeight()) {
			return;
		}

		Rectangle2 segment =
				new Rectangle2(this.region.getLeft(), pendingRegion.getTop(),
						pendingRegion.getWidth(), pendingRegion.getHeight());
		this.nextDitherer.dither(segment, outputBuffer, segment.getLocation(),
				new Point2(pendingRegion.getRight(), pendingRegion.getBottom()));
		pendingRegion.offset(0, pendingRows);
		// Clamps the next batch so it never extends below the dithered region.
		if (pendingRegion.getBottom() > this.region.getBottom()) {
			Rectangle2.fromLTRB(pendingRegion.getLeft(), pendingRegion.getTop(),
					pendingRegion.getRight(), this.region.getBottom()).copyTo(pendingRegion);
		}
		pendingRows = 0;
	}

	/// <summary>
	/// Applies diffused error to pixels.
	/// </summary>
	/// <param name="current">Current error data.</param>
	/// <param name="nextData">Error data for next row.</param>
	private void diffuseError(int[] current, int[] nextData) {
		// Iterates over the padded indices 1..width, each entry being one image pixel.
		for (int n = 1; n < getWidth() + 1; n++) {
			// source color
			int srcColorValue = current[n];

			// next color in the same row
			int leftColorValue = current[n + 1];

			// pixels in next row
			int bottom = nextData[n - 1];
			int bottomCenter = nextData[n];
			int bottomRight = nextData[n + 1];

			// check transparent color index
			if (isTransparencyEnabled && (srcColorValue == transparentIndex
					|| leftColorValue == transparentIndex || bottom == transparentIndex
					|| bottomCenter == transparentIndex || bottomRight == transparentIndex)) {
				continue;
			}

			int ix = colorIndexer.indexOfArgb(srcColorValue);
			int src = paletteLut[ix];
			src = mapIndex(src);

			// Source components
			double sr = (src >> 16) & 0xFF;
			double sg = (src >> 8) & 0xFF;
			double sb = (src & 0xFF);

			// source data unpacking
			int color = srcColorValue;
			double r = (color >> 16) & 0xFF;
			double g = (color >> 8) & 0xFF;
			double b = (color & 0xFF);

			// compute error
			double re = 0.0625d * (r - sr);
			double ge = 0.0625d * (g - sg);
			double be = 0.0625d * (b - sb);
			current[n] = src;

			// distribute error blending in adjoining pixels
			int pixel;
			// pixels in same row
			pixel = leftColorValue;
			r = ((pixel >> 16) & 0xFF) + (7 * re);
			g = ((pixel >> 8) & 0xFF) + (7 * ge);
			b = ((pixel) & 0xFF) + (7 * be);
			r = clampChannel(ValueConverter.doubleToInt(r));
			g = clampChannel(ValueConverter.doubleToInt(g));
			b = clampChannel(ValueConverter.doubleToInt(b));
			// Alpha is forced to opaque on every diffused neighbour.
			color = (0xFF000000 | ((int) b | ((int) g << 8) | ((int) r << 16)));
			current[n + 1] = mapIndex(color);

			// pixels in next row
			pixel = bottom;
			r = ((pixel >> 16) & 0xFF) + (3 * re);
			g = ((pixel >> 8) & 0xFF) + (3 * ge);
			b = ((pixel) & 0xFF) + (3 * be);
			r = clampChannel(ValueConverter.doubleToInt(r));
			g = clampChannel(ValueConverter.doubleToInt(g));
			b = clampChannel(ValueConverter.doubleToInt(b));
			color = (0xFF000000 | ((int) b | ((int) g << 8) | ((int) r << 16)));
			nextData[n - 1] = mapIndex(color);

			pixel = bottomCenter;
			r = ((pixel >> 16) & 0xFF) + (5 * re);
			g = ((pixel >> 8) & 0xFF) + (5 * ge);
			b = ((pixel) & 0xFF) + (5 * be);
			r = clampChannel(ValueConverter.doubleToInt(r));
			g = clampChannel(ValueConverter.doubleToInt(g));
			b = clampChannel(ValueConverter.doubleToInt(b));
			color = (0xFF000000 | ((int) b | ((int) g << 8) | ((int) r << 16)));
			nextData[n] = mapIndex(color);

			pixel = bottomRight;
			r = ((pixel >> 16) & 0xFF) + re;
			g = ((pixel >> 8) & 0xFF) + ge;
			b = ((pixel) & 0xFF) + be;
			r = clampChannel(ValueConverter.doubleToInt(r));
			g = clampChannel(ValueConverter.doubleToInt(g));
			b = clampChannel(ValueConverter.doubleToInt(b));
			color = (0xFF000000 | ((int) b | ((int) g << 8) | ((int) r << 16)));
			nextData[n + 1] = mapIndex(color);
		}
	}

	// Clamps color component.
	private int clampChannel(int value) {
		return MathUtils.max(0, MathUtils.min(255, value));
	}
}
