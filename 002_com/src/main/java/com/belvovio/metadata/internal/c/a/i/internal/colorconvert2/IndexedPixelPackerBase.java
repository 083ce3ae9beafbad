package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 * Base class for converters that map pixels to palette indexes of targetBpc bits, packed
 * 8/targetBpc per byte.
 */
public abstract class IndexedPixelPackerBase extends PixelConverter {
    protected final int maxIndex;
    protected final ColorPalette destinationPalette;
    protected final int fallbackIndex;
    protected final int resetShift;
    protected final int indexesPerPixel;
    protected final int bytesPerPixel;
    protected final int pixelsPerByte;

    /**
     * Initializes a new instance of the {@link IndexedPixelPackerBase} class.
     *
     * @param width                   The width in pixels.
     * @param height                  The height in pixels.
     * @param alignedStride           The aligned stride.
     * @param sourceModel             The color information about the source pixels.
     * @param sourceBpc               The bits count per color channel of the source pixels.
     * @param destinationModel        The color information about the target pixels.
     * @param destinationBpc          The bits count per color channel of the target pixels.
     * @param destinationPalette      The destination palette.
     * @param destinationColor        The color used to replace unknown colors in the destination palette.
     */
    protected IndexedPixelPackerBase(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                                  ColorModel2 destinationModel, int destinationBpc, ColorPalette destinationPalette,
                                  int destinationColor) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc);

        // The palette is required whenever the target depth is 8 bits or fewer.
        if (targetBpc <= 8 && destinationPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        this.destinationPalette = destinationPalette;
        // The largest index that fits in the target depth. For example, targetBpc 4 gives 15.
        this.maxIndex = (int) MathHelper.pow(2, targetBpc) - 1;
        this.fallbackIndex = destinationColor;
        // These divisions assume targetBpc divides 8 and that sourceBitsPerPixel is a multiple of
        // 8. A targetBpc of 0 would throw.
        this.pixelsPerByte = 8 / targetBpc;
        this.indexesPerPixel = sourceBitsPerPixel / targetBpc;
        this.bytesPerPixel = sourceBitsPerPixel / 8;
        // The shift that puts an index in the top bits of a byte. For example, targetBpc 2 gives
        // 6.
        this.resetShift = 8 - targetBpc;
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target, int targetOffset,
                           int targetStride) {
        // Starts mid-byte when srcX is not aligned to a byte. For example, with pixelsPerByte 4,
        // targetBpc 2 and srcX/sourceBitsPerPixel equal to 1, the shift is (4-1-1)*2=4.
        int resetShift = (pixelsPerByte - ((srcX / sourceBitsPerPixel) % pixelsPerByte) - 1) * targetBpc;

        packRows(source, sourceOffset, srcX, width, height, target, targetOffset, targetStride, resetShift);
    }

    protected abstract void packRows(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target,
                            int targetOffset, int targetStride, int resetShift);
}
