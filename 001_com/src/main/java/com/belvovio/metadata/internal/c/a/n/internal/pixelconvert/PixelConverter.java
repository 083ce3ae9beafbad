/*
 * Base for converters that copy a rectangle of pixel rows from a source buffer into a destination
 * buffer in another format. The constructor derives bit and byte bounds from the stored region and
 * both formats, and it rejects line sizes too short for them. convert combines the caller's region
 * with the stored one, works out the read offset and destination stride, checks the free output
 * space, and leaves the per-pixel work to a subclass's convertRow. Two static helpers serve
 * palette formats.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.colormap.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.colormap.ColorMapper;
import com.belvovio.metadata.internal.c.a.n.internal.boxing.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public abstract class PixelConverter {
    public final ColorFormat destination;
    public final int destinationLastByte;
    public final int destinationLineSize;
    public final int height;
    public final int sourceBitEnd;
    public final int sourceBitsPerPixel;
    public final int sourceBitStart;
    public final int sourceByteEnd;
    public final int sourceByteStart;
    private final int sourceLastByte;
    public final ColorFormat source;

    public final int bitsPerPixel;
    public final int sourceLineSize;
    public final ByteSink sourceRegion = new ByteSink();
    public final int width;

    protected PixelConverter(int width, int height, int sourceLineSize, ColorFormat source, ByteSink region, ColorFormat destination, int destinationLineSize) {
        this.width = width;
        this.height = height;
        this.sourceLineSize = sourceLineSize;
        this.source = source;
        // The field keeps its own ByteSink instance, and region.d is called with it instead of the
        // argument being stored.
        region.d(this.sourceRegion);
        this.destinationLineSize = destinationLineSize;
        this.destination = destination;
        this.bitsPerPixel = destination.j();
        // These region bounds use the destination bitsPerPixel. With h() 3, j() 10 and 24 bits
        // they span bits 72 to 239, which is bytes 9 to 29, so destinationLineSize must be at
        // least 21.
        this.sourceBitStart = this.sourceRegion.h() * this.bitsPerPixel;
        this.sourceBitEnd = (this.sourceRegion.j() * this.bitsPerPixel) - 1;
        this.sourceByteStart = this.sourceBitStart / 8;
        this.sourceByteEnd = this.sourceBitEnd / 8;
        int minSize = (this.sourceByteEnd - this.sourceByteStart) + 1;
        if (destinationLineSize < minSize) {
            throw new ArgumentOutOfRangeException("destinationLineSize", StringUtils.a(new String[]{"Expected at least ", Equality.b(minSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }
        this.sourceBitsPerPixel = source.j();
        // The source row is rounded up to whole bytes, so width 3 at 4 bits needs (12 + 7) / 8 = 2
        // bytes.
        minSize = ((this.sourceBitsPerPixel * this.width) + 7) / 8;
        if (sourceLineSize < minSize) {
            throw new ArgumentOutOfRangeException("lineSize", StringUtils.a(new String[]{"Expected at least ", Equality.b(minSize), " bytes for the line size, otherwise the source data does not fit."}));
        }
        // This is the last byte of a full destination row; computeRowBytes compares against it to
        // spot full-row copies. Width 5 at 24 bits gives 14.
        this.destinationLastByte = ((width * this.bitsPerPixel) - 1) / 8;
        this.sourceLastByte = ((this.sourceRegion.j() * this.sourceBitsPerPixel) - 1) / 8;
    }

    public int convert(ByteSink region, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        } else if (outputData == null) {
            throw new ArgumentNullException("outputData");
        } else if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        } else {
            int outputDataSize = 0;
            ByteSink intersectedRegion = ByteSink.a(this.sourceRegion.n(), region.n()).n();
            int intersectedWidth = intersectedRegion.f();
            int intersectedHeight = intersectedRegion.g();
            int intersectedX = intersectedRegion.h();
            int regionX = region.h();
            // If there is no overlap, nothing is written and 0 is returned.
            if (intersectedWidth > 0 && intersectedHeight > 0) {
                int readStartBitIndex = this.sourceBitsPerPixel * intersectedX;
                int sourceRegionVerticalOffetBytes = (intersectedRegion.i() - region.i()) * this.sourceLineSize;
                // The read start is measured from where the caller's data begins. At 32 bits,
                // intersectedX 6 and regionX 4 give 24 - 16 = 8 bytes, plus sourceLineSize for
                // each row of i() difference.
                int intersectedHorizontalOffsetBytes = (readStartBitIndex / 8) - ((this.sourceBitsPerPixel * regionX) / 8);
                int readOffset = (sourceRegionVerticalOffetBytes + intersectedHorizontalOffsetBytes) + dataOffset;
                int writingStride = computeRowBytes(readStartBitIndex, intersectedWidth, intersectedHeight);
                outputDataSize = writingStride * intersectedHeight;
                if (outputData.length - outputDataOffset < outputDataSize) {
                    throw new ArgumentOutOfRangeException("outputData", StringUtils.a("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{Arithmetic.a(Integer.valueOf(outputDataSize)), Arithmetic.a(Integer.valueOf(outputData.length - outputDataOffset))}));
                }
                convertRow(data, readOffset, readStartBitIndex, intersectedWidth, intersectedHeight, outputData, outputDataOffset, writingStride);
            }
            return outputDataSize;
        }
    }

    // Pads the palette with zero entries up to 2^bits entries.
    protected static ColorConverter expandPalette(ColorConverter palette, int bits) {
        int expandedLength = (int) MathUtils.f(2.0d, bits);
        // The same instance is returned when palette.a() already reaches the target length.
        // Otherwise the palette.b() entries are copied to the front of a longer array.
        if (palette.a() >= expandedLength) {
            return palette;
        }
        int[] entries = palette.b();
        int[] expandedEntries = new int[expandedLength];
        System.arraycopy(entries, 0, expandedEntries, 0, entries.length);
        return new ColorPalette2(expandedEntries);
    }

    protected static byte[] convertIndexes(ColorMapper indexedConverter, ColorFormat source, ColorFormat destination, int count, int valuesCount) {
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }
        // The map is sized by count and filled by indexedConverter.a. Each value is then read
        // unsigned and must be below valuesCount, so with 16 entries a byte of 16 throws and names
        // its index.
        byte[] newIndexes = new byte[count];
        indexedConverter.a(newIndexes, source, destination);
        for (int i = 0; i < count; i++) {
            if ((newIndexes[i] & 0xFF) >= valuesCount) {
                throw new ArgumentOutOfRangeException("indexedConverter", StringUtils.a(new String[]{"The converted value at map index ", Equality.b(i), " is not valid since it goes out of destination entries range."}));
            }
        }
        return newIndexes;
    }

    protected abstract void convertRow(byte[] data, int dataOffset, int srcBitOffset, int width, int height, byte[] outputData, int outputOffset, int outputRowBytes);

    // Number of destination bytes per row for the given source bit start and region size.
    protected int computeRowBytes(int nextSourceBitsStart, int intersectedWidth, int intersectedHeight) {
        // The starting pixel index carries over to destination bits. A 32-bit source starting at
        // bit 192 is pixel 6, which at 24 bits starts at byte 18. Width 2 then ends at byte 23,
        // giving 6 bytes.
        int dstBitsStart = (nextSourceBitsStart / this.sourceBitsPerPixel) * this.bitsPerPixel;
        int dstByteStart = dstBitsStart / 8;
        int dstByteEnd = ((dstBitsStart + (this.bitsPerPixel * intersectedWidth)) - 1) / 8;
        int rowBytes = (dstByteEnd - dstByteStart) + 1;
        // A copy that spans the whole destination row over several rows uses destinationLineSize
        // as its stride, which keeps the row padding.
        if (dstByteStart == 0 && dstByteEnd == this.destinationLastByte && intersectedHeight > 1) {
            rowBytes = this.destinationLineSize;
        } else {
            // When the integer ratio of source to destination bits is above 1, one byte is dropped
            // if the last source byte falls before the end of its ratio-sized group and is not the
            // source's last byte.
            int srcBytesMultiplier = this.sourceBitsPerPixel / this.bitsPerPixel;
            if (srcBytesMultiplier > 1) {
                int srcByteEnd = ((nextSourceBitsStart + (this.sourceBitsPerPixel * intersectedWidth)) - 1) / 8;
                if (srcByteEnd % srcBytesMultiplier < srcBytesMultiplier - 1 && srcByteEnd != this.sourceLastByte) {
                    rowBytes--;
                }
            }
        }
        return rowBytes;
    }
}
