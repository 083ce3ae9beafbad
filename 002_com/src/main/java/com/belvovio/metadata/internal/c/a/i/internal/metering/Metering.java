/*
 * Meters stream and save activity: four static listeners are attached to handler lists on Bitmap
 * and CachedDataSource, and each forwards to meterStream, meterLength or meterCount. The static
 * initializer fills in the Image2 singleton's product name and version and then registers the
 * listeners, so loading the class is enough to start metering. Length metering charges only growth
 * beyond a caller-held high-water mark, converts it with toMegabytes, and adds it to the
 * MemoryStream instance and a running total. Count metering adds counts the same way. Both do
 * nothing unless the lowest bit of getFlags is set, and both throw when no MemoryStream instance
 * exists.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metering;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.CachedDataSource;
import com.belvovio.metadata.internal.streams2.ChartShape;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.c.a.i.internal.metered.MemoryStream;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.Image2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.LoadHandler;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelDataHandler;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.SaveHandler;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StreamChangeHandler;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.VersionInfo;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.math.BigDecimal;

public final class Metering {
    /**
     * Public, so outside code can hold the same monitor; it guards listener registration and
     * length metering.
     */
    public static final Object lock = new Object();
    private static final Object intLock = new Object();
    /**
     * Set once the listeners are added; later registerListeners calls then do nothing.
     */
    private static boolean initialized = false;
    /**
     * Running sum of metered megabytes, kept as BigDecimal so each addition adds no further
     * rounding.
     */
    private static BigDecimal totalBytes = BigDecimal.ZERO;
    private static BigDecimal totalCalls = BigDecimal.ZERO;
    /**
     * Pixel-data and stream-change events both carry the stream and its one-element high-water
     * mark, and are charged by the stream's current length.
     */
    private static final PixelDataHandler streamListener = new PixelDataHandler() {
        @Override
        public void invoke(long[] lengths, Stream2 stream) {
            Metering.meterStream(lengths, stream);
        }
    };
    private static final StreamChangeHandler streamEventListener = new StreamChangeHandler() {
        @Override
        public void invoke(long[] lengths, Stream2 stream) {
            Metering.meterStream(lengths, stream);
        }
    };
    /**
     * Save events carry a count rather than a length, so they go to the call counter.
     */
    private static final SaveHandler countListener = new SaveHandler() {
        @Override
        public void invoke(int count) {
            Metering.meterCount(count);
        }
    };
    private static final LoadHandler lengthListener = new LoadHandler() {
        @Override
        public void invoke(long[] lengths, long length) {
            Metering.meterLength(lengths, length);
        }
    };

    static {
        // Runs once on class load, before any listener can fire, and ends by registering the
        // listeners.
        Image2 image = Image2.getInstance();
        image.productName = "Aspose.Imaging for Java";
        image.version = VersionInfo.VERSION;
        registerListeners();
    }

    public static int getFlags() {
        return ChartShape.getFlags();
    }

    public static void registerListeners() {
        synchronized (lock) {
            if (!initialized) {
                // Remove first so that a listener is never registered twice.
                Bitmap.pixelDataHandlers.remove(streamListener);
                Bitmap.loadHandlers.remove(lengthListener);
                CachedDataSource.changeHandlers.remove(streamEventListener);
                CachedDataSource.saveHandlers.remove(countListener);
                Bitmap.pixelDataHandlers.add(streamListener);
                Bitmap.loadHandlers.add(lengthListener);
                CachedDataSource.changeHandlers.add(streamEventListener);
                CachedDataSource.saveHandlers.add(countListener);
                initialized = true;
            }
        }
    }

    private static void meterStream(long[] lengths, Stream2 stream) {
        meterLength(lengths, stream.getLength());
    }

    private static void meterLength(long[] lengths, long length) {
        if ((getFlags() & 1) != 0) {
            synchronized (lock) {
                // The caller owns lengths, a one-element mark. Only bytes past the mark are
                // charged, and the mark then moves up so the same growth is never charged twice.
                // Example: with a mark of 1000 and a length of 1500, 500 bytes are charged, about
                // 0.0019 after toMegabytes, and the mark becomes 1500; a later call with 1200
                // charges nothing.
                if (length > lengths[0]) {
                    double megabytes = toMegabytes(length - lengths[0]);
                    // The check runs before anything changes, so when it throws, neither the total
                    // nor the mark moves.
                    if (MemoryStream.getInstance() == null) {
                        throw new ConverterInstantiationException("Metered service is not ready for use");
                    }
                    MemoryStream.getInstance().addConsumption(megabytes);
                    totalBytes = totalBytes.add(BigDecimal.valueOf(megabytes));
                    lengths[0] = length;
                }
            }
        }
    }

    private static void meterCount(int count) {
        if ((getFlags() & 1) != 0) {
            // Uses its own lock, so counting never waits while length metering holds lock.
            synchronized (intLock) {
                if (MemoryStream.getInstance() == null) {
                    throw new ConverterInstantiationException("Metered service is not ready for use");
                }
                MemoryStream.getInstance().addCount(count);
                totalCalls = totalCalls.add(BigDecimal.valueOf(count));
            }
        }
    }

    public static double toMegabytes(long length) {
        // Scales the byte count by 4 and divides by 1,048,576; for example, 262,144 gives 262,144
        // × 4 / 1,048,576 = 1.0.
        return length * 4.0 / 1.048576E6;
    }
}
