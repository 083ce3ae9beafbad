/*
 * Serves the pixels of one animation frame to pixel processors by walking the segments of the
 * frame's buffer that cover a requested rectangle. Each load method fetches the segments with
 * getBlocks(region, true) and passes every segment to the processor. With it go the segment's
 * bounds, its top-left point and its (right, bottom) point. The iterator is disposed afterwards if
 * it implements Disposable. The three loaders differ only in the pixel form they hand over: Color2
 * objects, ARGB ints, or four bytes per pixel. Transparency comes from the frame itself, and
 * raw-data settings are refused.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.AnimationFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ColorPixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RawDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class AnimatedFrameSource extends DisposableBase implements RawDataSource {
    private final AnimationFrame frameSource;

    public AnimatedFrameSource(AnimationFrame frameSource) {
        this.frameSource = frameSource;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // no raw data
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        // no raw data
        throw new NotSupportedException();
    }

    /**
     * Always 32, matching the one int per pixel held by each buffer segment.
     */
    public static int getBitsPerPixel() {
        return 32;
    }

    public final boolean hasTransparency() {
        return this.frameSource.hasAlpha();
    }

    public final void loadPartialPixels(Rectangle2 region, ColorPixelProcessor pixels) {
        // The processor is called once per segment, not once per region, so a region that spans
        // several segments arrives in several calls.
        Iterator iterator = this.frameSource.getBuffer().getBlocks(region, true).iterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment segment = (BufferSegment) iterator.next();
                // Each ARGB int of the segment is turned into a Color2 before the processor sees
                // it.
                Color2[] data = ArgbColorUtils.fromArgbArray(segment.getInts());
                pixels.process(segment.bounds, data, segment.bounds.getLocation(),
                        new Point2(segment.bounds.getRight(), segment.bounds.getBottom()));
            }
        } finally {
            // Runs even when the processor throws, so a disposable iterator is always released;
            // other iterators are left alone.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 region, PixelProcessor pixels) {
        Iterator iterator = this.frameSource.getBuffer().getBlocks(region, true).iterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment segment = (BufferSegment) iterator.next();
                pixels.process(segment.bounds, segment.getInts(), segment.bounds.getLocation(),
                        new Point2(segment.bounds.getRight(), segment.bounds.getBottom()));
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings,
                                  BytePixelProcessor pixels) {
        // Unlike the other two loaders, this one hands getBlocks a clone of the rectangle rather
        // than the caller's instance.
        Iterator iterator = this.frameSource.getBuffer().getBlocks(rectangle.Clone(), true).iterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment segment = (BufferSegment) iterator.next();
                // Four bytes per pixel; the product is formed as a long and then narrowed to an
                // int for the array size.
                final byte[] bytes = new byte[(int) (segment.length * 4L)];
                final int[] data = segment.getInts();
                int byteInd = 0;
                for (int itemInd = 0; itemInd < segment.length; itemInd++) {
                    final int argb = data[itemInd];
                    // Bytes are written highest first, so 0x80FF2000 becomes 0x80, 0xFF, 0x20,
                    // 0x00.
                    bytes[byteInd++] = (byte) (argb >> 24);
                    bytes[byteInd++] = (byte) (argb >> 16);
                    bytes[byteInd++] = (byte) (argb >> 8);
                    bytes[byteInd++] = (byte) argb;
                }
                // Only the first segment.length ints of getInts() are converted, so a longer
                // backing array adds no bytes.
                pixels.process(segment.bounds, bytes, segment.bounds.getLocation(),
                        new Point2(segment.bounds.getRight(), segment.bounds.getBottom()));
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
