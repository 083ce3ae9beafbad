/*
 * Base for TIFF images stored as strips or tiles. Construction rejects pages whose offset and
 * byte-count arrays are missing or of unequal length. Subclasses decode pixels through readPixels,
 * and checkMemoryLimit compares a required byte size against the configured memory limit.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.tiffstructure;

import com.belvovio.metadata.internal.imaging.engine.core.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.limits.MemoryLimits;
import com.belvovio.metadata.internal.imaging.engine.core.internal.loading.ImageLoadException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.memory.MemoryLimitException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.sinks.PixelSink;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.StringFormatter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.TiffContainer;

public abstract class BaseStripImage extends TiffImage {
    protected BaseStripImage(TiffContainer tiff, int currentDirectoryIndex, int currentPage) {
        super(tiff, currentDirectoryIndex, currentPage);

        // These checks run right after super(...) returns. One offset per byte count is required,
        // so equal lengths let each strip or tile pair its position with its size.
        if (stripOffsets == null || stripByteCounts == null) {
            throw new ImageLoadException(
                            "Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }
        if (stripOffsets.length != stripByteCounts.length) {
            throw new ImageLoadException(
                            "Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
    }

    /// <summary>
    /// Read the pixel data.
    /// </summary>
    /// <param name="imageStream">The TIFF image's stream</param>
    /// <param name="pixelSink">A pixel sink receiving the pixels</param>
    public abstract void readPixels(BinaryStreamReader imageStream,
                                    PixelBuffer pixelBuffer,
                                    PixelSink pixelSink);

    public void checkMemoryLimit(long requiredByteSize) {
        // A factor above 1 means the required size exceeds the configured limit. The exception
        // carries both sizes in its message, plus the factor itself. A factor of 1 or less returns
        // without effect.
        long memoryLimitFactor = MemoryLimits.getRequiredFactor(requiredByteSize, getOptions().getMemoryLimit());
        if (memoryLimitFactor > 1) {
            throw new MemoryLimitException(StringFormatter.format("The required amount of memory {0} exceeds memory allocation limit {1} for TIFF reader",
                            new Object[]{requiredByteSize, getOptions().getMemoryLimit()}),
                            memoryLimitFactor);
        }
    }
}
