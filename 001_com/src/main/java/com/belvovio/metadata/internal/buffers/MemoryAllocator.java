/*
 * Allocates byte arrays under an optional static size limit, retrying with smaller sizes when
 * memory runs out, so callers may receive a shorter array than they asked for. Also copies a
 * rectangle out of a row-major buffer with one byte per pixel, and checks whether a given total
 * can currently be allocated.
 */
package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.shared.vendor.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.Exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.arrays.ByteArrays;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.shared.vendor.imaging.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.shared.vendor.imaging.system.collections.Generic.ObjectList;

/// Allocates byte arrays and copies pixel rectangles between them
public class MemoryAllocator {
	private static int limit = 0;

	// Limits memory allocation size.
	// Value equal or less than zero means no limits.
	public static int getLimit() {
		return limit;
	}

	/// Allocates memory for array with specified size; on out-of-memory retries with smaller sizes
	public static byte[] allocateBytes(long count) {
		if (count <= 0)
			throw new ArgumentException2("bytesCount", "Expected positive number of bytes.");
		// Capped at 0x7ffffffe so the cast to int below stays valid.
		long lengthLeft = Math.min(count, 0x7ffffffe);
		byte[] result = null;
		int logFactor = 2;
		while (result == null) {
			try {
				// This exception is not an OutOfMemoryError, so it escapes the loop instead of
				// triggering a retry.
				if (getLimit() > 0 && lengthLeft > getLimit())
					throw new InvalidOperationException2();

				result = new byte[(int) lengthLeft];
			} catch (java.lang.OutOfMemoryError err) {
				// The divisor doubles after each failure: 1000 becomes 500, then 125, then 15;
				// from 1 the result is 0 and the error is rethrown.
				long reducedLength = lengthLeft / logFactor;
				if (lengthLeft > 1 && reducedLength == 0) {
					reducedLength = 1;
				}
				lengthLeft = reducedLength;

				logFactor <<= 1;
				if (lengthLeft == 0)
					throw err;
			}
		}
		return (result);
	}

	/// Gets rectangle by copying pixels row-by-row.
	public static byte[] copyRectangle(byte[] data, int width, int height, byte[] destinationData, RasterImage2 rect, boolean checkMargins) {
		int w = rect.getRight();
		int x = rect.getLeft();
		int y = rect.getTop();
		int h = rect.getBottom();
		int destWidth = rect.getWidth();
		int destHeight = rect.getHeight();

		boolean fullRectangle = x == 0 && w == width && y == 0
				&& h == height;

		if (fullRectangle) {
			if (checkMargins) {
				ByteArrays.copy(data, 0, destinationData, 0, width * height);
			} else {
				// Without checkMargins, a full-size rectangle returns the source array itself
				// rather than a copy.
				destinationData = data;
			}
		} else {
			boolean drawHorizontalStripe = x == 0 && w == width;
			if (drawHorizontalStripe) {
				// Whole-width rows are contiguous, so one copy starting at row y covers them all.
				ByteArrays.copy(data, y * width, destinationData, 0, destWidth * destHeight);
			} else {
				int length = destWidth;
				int sourcePointer = y * width + x;
				int destinationPointer = 0;
				// Row i starts at (y+i)*width + x; example: width 10, x 2, y 3, destWidth 4 copies
				// from 32 to 0, then from 42 to 4.
				for (int i = 0; i < destHeight; i++) {
					ByteArrays.copy(data, sourcePointer + i * width,
							destinationData, destinationPointer + i * destWidth, length);
				}
			}
		}
		return destinationData;
	}

	public static boolean canAllocate(long length) {
		boolean lengthLeft = false;
		GenericList segments = new ObjectList<byte[]>();
		try {
			for (long i = length; i > 0; ) {
				long bitsToAllocate = i;
				// The int expression wraps around to 2147483646, the same cap used by
				// allocateBytes.
				if (bitsToAllocate > ((1 << 30) * 2) - 2) {
					bitsToAllocate = ((1 << 30) * 2) - 2;
				}
				i -= bitsToAllocate;
				segments.addItem(new byte[(int) bitsToAllocate]);
			}
			// Reached only if every chunk was allocated; a length of zero or less skips the loop
			// and returns true.
			lengthLeft = true;
		} catch (java.lang.OutOfMemoryError err) {
		} finally {
			// Clears every slot so the probe arrays become unreachable; an OutOfMemoryError is
			// swallowed and yields false.
			if (!ObjectTypes.referenceEquals(segments, null)) {
				for (int i = (segments.size() - 1); i >= 0; i--)
					segments.set_Item(i, null);
				segments = null;
			}
		}
		return lengthLeft;
	}
}
