package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.color.ColorTransform;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Converts pixels using an {@link ColorTransform} object provided by a client.
 *
 *
 * @hidden
 */

public class ColorConverterPixelConverter extends PixelConverter {
    /**
     * Non-null after construction; every row is delegated to it.
     */
    private final ColorTransform colorConverter;

    /**
     * Constructor.
     *
     * @param sourceWidth           Width of the source image.
     * @param sourceHeight          Height of the source image.
     * @param sourcePixelBitOffset  Bit offset of the source image's first pixel of each row.
     * @param sourceFormat          Color format of the source image.
     * @param destinationSink        Sink which will receive the converted pixels.
     * @param targetFormat          Color format of the destination image.
     * @param targetSizeInBytes     Target size passed on to the base converter.
     * @param colorConverter        Provides methods to perform pixel color conversion.
     */
    public ColorConverterPixelConverter(int sourceWidth,
                                        int sourceHeight,
                                        int sourcePixelBitOffset,
                                        ColorFormat sourceFormat,
                                        ByteSink destinationSink,
                                        ColorFormat targetFormat,
                                        int targetSizeInBytes,
                                        ColorTransform colorConverter) {
        // The sink is read before the null check, so a null sink fails before the transform is
        // checked.
        super(sourceWidth, sourceHeight, sourcePixelBitOffset
                , sourceFormat, destinationSink.lineSize(),
                targetFormat, targetSizeInBytes);

        // Without this check, a null transform would fail only later, when the first row is
        // converted.
        if (colorConverter == null) {
            throw new ArgumentNullException("colorConverter");
        }
        this.colorConverter = colorConverter;
    }

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int sourcePixelBitOffset, int sourceWidth, int sourceHeight,
                              byte[] destination, int destinationOffset, int destinationLineSize) {
        // Passes the base class's source and destination state along with the row buffers, so the
        // transform sees both formats and the row geometry.
        this.colorConverter.convert(this.source, source, sourceOffset, sourcePixelBitOffset, sourceWidth, sourceHeight,
                this.destination, destination, destinationOffset);
    }
}
