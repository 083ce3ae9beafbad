/*
 * Turns the extra-channel block layout back into interleaved pixels of 3 + extraChannelCount
 * bytes. decode wraps the raw bytes in a ByteBuffer2, and decodeData walks the blocks in order.
 * For each block it reads a run of first-channel bytes, then the two shared chroma bytes, then one
 * run per extra channel. Output goes into a collection allocated from the memory scope, which
 * createDecoder sets before returning the decoder. Every pixel of a block receives the same two
 * chroma bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.subsampling;

import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.core.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.collections.ByteCollection;
import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

/**
 * Optimized subsample decoder for data with additional channels.
 */
class ExtraChannelDecoder extends SubsampleBase implements BlockDecoder {

    public ExtraChannelDecoder(TiffOptions options, int imageWidth, int imageHeight) {
        super(options, imageWidth, imageHeight);
    }

    @Override
    public final ByteCollection decode(byte[] data) {
    	
        return decodeData(new ByteBuffer2(data));
    }

    public final ByteCollection decodeData(ByteCollection source) {
    	
    	// This is the output stride: three colour bytes plus one byte per extra channel.
    	int channelCount = 3 + extraChannelCount;
        int blockPixels = subsampleHorizontal * subsampleVertical;
        int inIndex = 0;
        // The product is computed as a long so the check below sees the true size before it is
        // narrowed to int.
        long totalLength = (long) channelCount * imageWidth * imageHeight;
        if (totalLength > Integer.MAX_VALUE) {
            throw new ImageFormatException(StringFormatter.format("Invalid image size {0}x{1}. The decoded data length {2} exceeds the supported maximum.",
            		new Object[]{imageWidth, imageHeight, totalLength}));
        }
        // The memory scope must already be set, as createDecoder does, or there is nothing to
        // allocate from.
        ByteCollection result = getMemoryScope().createByteCollection((int) totalLength);
        
        // chroma values follow the luma values of each block
        int chromaGOffset = blockPixels, chromaBOffset = chromaGOffset + 1;

        for (int blockRow = 0; blockRow < blockCountY; blockRow++) {
            for (int blockCol = 0; blockCol < blockCountX; blockCol++) {

                // inIndex marks the start of the block here. With 2x2 factors and one extra
                // channel, a block starting at 0 holds first-channel bytes 0 to 3, chroma at 4 and
                // 5, and extra bytes 6 to 9.
                byte chromaG = source.getByte(inIndex + chromaGOffset);
                byte chromaB = source.getByte(inIndex + chromaBOffset);

                for (int yInBlock = 0; yInBlock < subsampleVertical; yInBlock++)
                    for (int xInBlock = 0; xInBlock < subsampleHorizontal; xInBlock++) {
                    	
                        int x = subsampleHorizontal * blockCol + xInBlock;
                        int y = subsampleVertical * blockRow + yInBlock;

                        // write pixel values
                        int index = channelCount * (x + imageWidth * y);

                        // Source pixels are read in row-major order within the block, matching the
                        // order ExtraChannelEncoder writes them.
                        result.setByte(index, source.getByte(inIndex));
                        result.setByte(index + 1, chromaG);
                        result.setByte(index + 2, chromaB);

                        // write More channels
                        for (int channel = 0; channel < extraChannelCount; channel++)
                            result.setByte(index + 3 + channel, source.getByte(inIndex + (channel + 1) * blockPixels + 2));

                        // inIndex steps only through the first-channel run, so each extra byte is
                        // found at the same position inside its own run. For the second pixel of
                        // that 2x2 block, inIndex is 1 and the extra byte is at 1 + 4 + 2 = 7.
                        // After the block, inIndex equals block start + blockPixels, and the skip
                        // below jumps past the chroma bytes and the extra runs.
                        inIndex++;
                    }

                // skip chroma values and more channels
                inIndex += extraChannelCount * blockPixels + 2;
            }
        }
        return result;
    }

    @Override
    public int bytesPerBlock() {
        // With 2x2 factors and one extra channel this is 4 * 2 + 2 = 10 bytes.
        return subsampleHorizontal * subsampleVertical * (1 + extraChannelCount) + 2;
    }

    @Override
    public long totalBytes() {
        // The multiplication is done in long so a large block count cannot overflow int.
        return (long) blockCountX * blockCountY * bytesPerBlock();
    }
}
