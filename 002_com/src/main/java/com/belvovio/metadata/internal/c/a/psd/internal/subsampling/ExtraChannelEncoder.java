/*
 * Builds the block layout that ExtraChannelDecoder reads, for pixels of 3 + extraChannelCount
 * bytes. Each block takes two passes. The first pass averages the second and third bytes over the
 * block's in-image pixels. The second pass copies each pixel's first byte into the block's
 * first-channel run and its extra bytes into per-channel runs placed after the two chroma slots.
 * The averaged bytes are written last, between those runs.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.subsampling;

import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

/**
 * Optimized subsample encoder class for data with additional channels.
 */
class ExtraChannelEncoder extends SubsampleBase implements SubsampleEncoder {

    public ExtraChannelEncoder(TiffOptions options, int imageWidth, int imageHeight) {
        super(options, imageWidth, imageHeight);
    }


    @Override
    public byte[] encode(byte[] data) {
    	// This is the input stride; it must match the options' extra-sample count or the offsets
    	// below drift.
    	int channelCount = 3 + extraChannelCount;
        long expectedLength = (long) imageWidth * imageHeight * channelCount;
        int blockPixels = subsampleHorizontal * subsampleVertical;

        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length < expectedLength) {
            throw new ImageFormatException(StringFormatter.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, expectedLength}));
        }

        int outIndex = 0;
        byte[] result = new byte[bytesPerBlock() * blockCountX * blockCountY];

        for (int blockRow = 0; blockRow < blockCountY; blockRow++) {
            for (int blockCol = 0; blockCol < blockCountX; blockCol++) {
                short sumG = 0, sumB = 0, count = 0;

                for (int yInBlock = 0; yInBlock < subsampleVertical; yInBlock++)
                    for (int xInBlock = 0; xInBlock < subsampleHorizontal; xInBlock++) {
                    	
                        int x = subsampleHorizontal * blockCol + xInBlock;
                        int y = subsampleVertical * blockRow + yInBlock;
                        
                        // Positions outside the image are neither counted nor added, so they do
                        // not affect the average.
                        if (y >= imageHeight || x >= imageWidth)
                            continue;
                        
                        count++;

                        int index = channelCount * (x + imageWidth * y);
                        sumG += data[index + 1] & 0xff;
                        sumB += data[index + 2] & 0xff;
                    }

                // A divisor of 1 for an empty block leaves the zero sums as the written averages.
                // With values 100, 101, 102 and 103, the result is 406 / 4 = 101.
                short divisor = (count == 0) ? 1 : count;
                byte avgG = (byte) (sumG / divisor);
                byte avgB = (byte) (sumB / divisor);

                // write luma values
                for (int yInBlock = 0; yInBlock < subsampleVertical; yInBlock++)
                    for (int xInBlock = 0; xInBlock < subsampleHorizontal; xInBlock++) {
                    	
                        // This pass has no bounds check. The constructor's divisibility checks
                        // keep x and y inside the image.
                        int x = subsampleHorizontal * blockCol + xInBlock;
                        int y = subsampleVertical * blockRow + yInBlock;

                        int index = channelCount * (x + imageWidth * y);

                        // write Y
                        result[outIndex] = data[index];

                        // write More channels
                        for (int channel = 0; channel < extraChannelCount; channel++)
                            result[outIndex + (channel + 1) * blockPixels + 2] = data[index + 3 + channel];

                        // outIndex advances over the first-channel run only, and extra bytes are
                        // placed by offset from it. With 2x2 factors and one extra channel, the
                        // fourth pixel of a block at 0 has outIndex 3, and its extra byte goes to
                        // 3 + 4 + 2 = 9.
                        outIndex++;
                    }

                // write single value for each chroma channel
                result[outIndex++] = avgG;
                // After these two writes outIndex sits at the first extra run. Those runs were
                // already filled in the loop above, so the skip below only moves past them.
                result[outIndex++] = avgB;

                // skip for more channels
                outIndex += extraChannelCount * blockPixels;
            }
        }
        return result;
    }

    /**
     * This uses the same formula as ExtraChannelDecoder.bytesPerBlock, so both agree on the block
     * size.
     */
    public int bytesPerBlock() {
        return subsampleHorizontal * subsampleVertical * (1 + extraChannelCount) + 2;
    }
}
