/*
 * Gathers 64-bit pixel fragments for one target rectangle into a single long array. The
 * constructor copies the target rectangle. Each call to the long overload of process either adopts
 * a fragment that matches the rectangle exactly, or copies the overlapping part of the fragment
 * into a buffer allocated on first need. getPixels returns the result. The int overload always
 * throws, so only 64-bit producers can feed it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.converted.imaging.core.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.converted.imaging.core.exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.converted.imaging.core.internal.errors.AllocationException;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.PartialInt64Processor;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.StringHelper;

class Int64PixelCollector implements PartialInt64Processor {

    private final Rectangle2 rectangle = new Rectangle2();
    private long[] pixels;

    public Int64PixelCollector(Rectangle2 rectangle) {
        rectangle.copyTo(this.rectangle);
    }

    public final Rectangle2 getRectangle() {
        return this.rectangle;
    }

    public final long[] getPixels() {
        return pixels;
    }

    @Override
    public final void process(Rectangle2 src, int[] pixels, IntPoint start, IntPoint end) {
        throw new ColorProfileException(StringHelper.concat("The processor ", ObjectUtil.getType(this).getName(), " doesn't work with 32-bit data."));
    }

    @Override
    public final void process(Rectangle2 src, long[] pixels, IntPoint start, IntPoint end) {
        // An exact match keeps the caller's array itself, not a copy, so later writes by the
        // caller to that array show up in getPixels.
        if (src.equals(getRectangle().copy())) {
            this.pixels = pixels;
            return;
        }

        Rectangle2 overlap = Rectangle2.intersect(getRectangle().copy(), src.copy()).copy();
        if (overlap.getWidth() > 0 && overlap.getHeight() > 0) {
            // The buffer is allocated on the first fragment that overlaps, and later fragments
            // fill their own rows of it; if no fragment overlaps, getPixels stays null. Running
            // out of memory or a size beyond int range becomes an AllocationException.
            if (this.pixels == null) {
                try {
                    // Width times height is computed in long so the product itself cannot wrap
                    // before the checked narrowing to int.
                    this.pixels = new long[Math.toIntExact(((long) getRectangle().getWidth()) * getRectangle().getHeight())];
                } catch (OutOfMemoryError ex) {
                    throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                } catch (OverflowException ex) {
                    throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                } catch (ArithmeticException ex) {
                    throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                }
            }

            // Offsets of the overlap's first row: with the target at top 10 and width 100 and a
            // fragment starting at top 20, srcStart is 0 and dstStart is 1000.
            int srcStart = (overlap.getTop() - src.getTop()) * src.getWidth();
            int dstStart = (overlap.getTop() - getRectangle().getTop()) * getRectangle().getWidth();

            // When both rectangles span the same columns, the rows are contiguous in both arrays,
            // so one copy moves the whole overlap.
            if (src.getLeft() == getRectangle().getLeft() && src.getRight() == getRectangle().getRight()) {
                System.arraycopy(pixels, srcStart, this.pixels, dstStart, overlap.getWidth() * overlap.getHeight());
                return;
            }

            int fragmentDataIndex = srcStart + (overlap.getLeft() - src.getLeft());
            int dataIndex = dstStart + (overlap.getLeft() - getRectangle().getLeft());
            int fragmentDataStride = src.getWidth();
            int dataStride = getRectangle().getWidth();
            for (int y = 0; y < overlap.getHeight(); y++) {
                System.arraycopy(pixels, fragmentDataIndex, this.pixels, dataIndex, overlap.getWidth());

                fragmentDataIndex += fragmentDataStride;
                dataIndex += dataStride;
            }
        }
    }
}
