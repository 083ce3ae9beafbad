/*
 * Fills a decoder's pixel buffer one row at a time. DataSourceFactory picks a source for the image
 * header. For each row, the write position is set to the start of that row, and bytes are pulled
 * from the source until the row's sample count is reached. The decoder, with its filled buffer, is
 * returned to the caller.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels;

import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.execution.ExecutionContext;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.images.ImageHeader;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixelsources.DataSourceFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixelsources.PixelSource;

public final class PixelDecodeRunner {

    public static PixelDecoder decodeImage(ExecutionContext context, ImageHeader imageHeader) {
        PixelSource dataSource = DataSourceFactory.create(imageHeader, context);
        PixelDecoder decoder = dataSource.getDecoder();

        int height = decoder.getHeight();

        // Rows are walked bottom-up only when the options ask for reversal and the header has
        // alpha, so the first source bytes land in the last row.
        boolean reversed = (context.getOptions().isReversed() && decoder.getAlphaFlag());

        if (reversed) {
            for (int h = height - 1; h >= 0; h--) {
                decodeRow(h, dataSource);
            }
        } else {
            for (int h = 0; h < height; h++) {
                decodeRow(h, dataSource);
            }
        }
        return decoder;
    }


    private static void decodeRow(int h, PixelSource dataSource) {
        PixelDecoder decoder = dataSource.getDecoder();
        int count = 0;
        decoder.setPosition(h * decoder.getRowStride());
        while (count < decoder.getRowSampleCount()) {
            int result = dataSource.decode(decoder.getRowSampleCount() - count);

            if (result != 0) {
                count += result;
            } else {
                break;
            }
        }
        // If the converter still holds a partial pixel, the row ended mid-pixel, and an
        // ArgumentException is thrown.
        if (!decoder.isComplete()) {
            throw new ArgumentException("Wrong byte queue! Last pixel is not stored in output.");
        }
    }
}
