/*
 * Packs interleaved three-byte pixels into subsampled blocks. Each block keeps the first byte of
 * every pixel it covers, followed by one averaged second-channel byte and one averaged
 * third-channel byte. Image size, subsampling factors and block counts come from SubsampleBase.
 * Its constructor has already rejected dimensions that are not multiples of the factors, so every
 * block holds a full set of pixels.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.subsampling;

import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

/**
 * Implements subsampling algorithm.
 */
public class AveragingEncoder extends SubsampleBase implements SubsampleEncoder {

    public AveragingEncoder(TiffOptions options, int imageWidth, int imageHeight) {
        super(options, imageWidth, imageHeight);
    }

    @Override
    public byte[] encode(byte[] data) {
    	// The input stride is exactly three bytes per pixel in row-major order; extra channels are
    	// not handled by this encoder.
    	int channelCount = 3;
        long expectedLength = (long) imageWidth * imageHeight * channelCount;

        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length < expectedLength) {
            throw new ImageFormatException(StringFormatter.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, expectedLength}));
        }

        int outIndex = 0;
        // The output size is bytesPerBlock times the block count. For 2x2 subsampling on a 4x2
        // image that is (4 + 2) * 2 * 1 = 12 bytes.
        byte[] result = new byte[bytesPerBlock() * blockCountX * blockCountY];

        for (int blockRow = 0; blockRow < blockCountY; blockRow++) {
            for (int blockCol = 0; blockCol < blockCountX; blockCol++) {
                int sumG = 0, sumB = 0, count = 0;

                for (int yInBlock = 0; yInBlock < subsampleVertical; yInBlock++) {
                    int y = subsampleVertical * blockRow + yInBlock;
                    if (y >= imageHeight)
                        break;

                    for (int xInBlock = 0; xInBlock < subsampleHorizontal; xInBlock++) {
                        int x = subsampleHorizontal * blockCol + xInBlock;
                        if (x >= imageWidth)
                            break;

                        // The first byte is copied once per pixel in row-major order within the
                        // block, so the block's pixel bytes precede its two averaged bytes in the
                        // output.
                        int index = channelCount * (x + imageWidth * y);
                        result[outIndex++] = data[index];
                        sumG += data[index + 1] & 0xff;
                        sumB += data[index + 2] & 0xff;
                        count++;
                    }
                }

                // The count is zero only for a block with no pixels inside the image. In that case
                // the zero sums are written unchanged instead of being divided. Example with real
                // pixels: second-channel values 10, 20, 30 and 40 give 100 / 4 = 25.
                if (count != 0) {
                    result[outIndex++] = (byte) (sumG / count);
                    result[outIndex++] = (byte) (sumB / count);
                } else {
                    result[outIndex++] = (byte) sumG;
                    result[outIndex++] = (byte) sumB;
                }
            }
        }
        return result;
    }

    /**
     * One byte per pixel in the block plus the two averaged bytes. For 2x1 subsampling that is 4
     * bytes per block.
     */
    public int bytesPerBlock() {
        return subsampleHorizontal * subsampleVertical + 2;
    }
}
