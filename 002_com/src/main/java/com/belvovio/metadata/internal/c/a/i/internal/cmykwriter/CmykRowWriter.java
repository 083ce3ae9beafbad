package com.belvovio.metadata.internal.c.a.i.internal.cmykwriter;

import com.belvovio.metadata.internal.streams2.TableReader;
import com.belvovio.metadata.internal.streams2.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.common.StreamProvider;
import com.belvovio.metadata.internal.streams2.internal.pixelwriters.TiffPixelWriters;
import com.belvovio.metadata.internal.c.a.i.internal.tiling.PixelRow;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * The Scanline CMYK Writer.
 */
public class CmykRowWriter extends TiffPixelWriters.ScanlineWriter {
    private final Stream2 pixelSource;

    /**
     * Selects the five-byte CMYKA encoding at 40 bits per pixel; any other depth is written as
     * four-byte CMYK.
     */
    private boolean isTiled() {
        return super.getBitsPerPixel2() == 40;
    }

    /**
     * Initializes a new instance of the {@link CmykRowWriter} class.
     *
     * @param imageOptions    The image options.
     * @param width           The width.
     * @param height          The height.
     * @param byteCount       The byte count.
     * @param streamsFactory  The buffer factory.
     */
    public CmykRowWriter(ImageOptions imageOptions, int width, int height, int byteCount, com.belvovio.metadata.internal.streams2.internal.memory.BufferFactory streamsFactory) {
        super(imageOptions, width, height, byteCount, imageOptions.getBitsPerPixel(), streamsFactory);
        // When an ICC profile is set, encoding converts from the default profile to it; a null
        // profile means the plain conversions are used.
        this.pixelSource = imageOptions.getIccProfile();
    }

    /**
     * Encodes source integers.
     *
     * @param source   The source.
     * @param srcPos   The source POS.
     * @param srcCount The source count.
     */
    @Override
    protected void encodeInts(int[] source, int srcPos, int srcCount) {
        // The length of dest depends on the chosen layout, so the offset below advances by
        // dest.length rather than by a fixed per-pixel size.
        byte[] dest = isTiled()
                ?
                pixelSource == null
                        ? TableReader.toCmykaBytes(source, srcPos, srcCount)
                        : TableReader.toCmykaBytesWithProfile(source, srcPos, srcCount, StreamProvider.getInstance().getDefaultProfile(), pixelSource)
                :
                pixelSource == null
                        ? TableReader.toCmykBytes(source, srcPos, srcCount)
                        : TableReader.toCmykBytesWithProfile(source, srcPos, srcCount, StreamProvider.getInstance().getDefaultProfile(), pixelSource);

        // The caller must size buffer so that bufferOffset plus dest.length fits, or arraycopy
        // throws IndexOutOfBoundsException.
        System.arraycopy(dest, 0, buffer, bufferOffset, dest.length);
        bufferOffset += dest.length;
    }

    /**
     * Encodes the pixels of the source row.
     *
     * @param source   The source to encode.
     * @param srcPos   The source POS.
     * @param srcCount The source count.
     */
    @Override
    protected void encodeSource(PixelRow source, int srcPos, int srcCount) {
        // Pixels are packed from index 0, so encodeInts always receives position 0 and the full
        // array length.
        int[] ints = new int[srcCount];

        for (int i = srcPos, j = 0; i < srcPos + srcCount; i++, j++) {
            ints[j] = source.getPixel(i);
        }

        encodeInts(ints, 0, ints.length);
    }
}
