/*
 * Expands blocks of the three-channel layout made by AveragingEncoder into interleaved three-byte
 * pixels. decode wraps the raw bytes in a ByteBuffer2. decodeData then reads each block's
 * first-channel run and its two trailing chroma bytes, copying the chroma pair into every pixel of
 * the block. The output collection comes from the memory scope that createDecoder sets.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.subsampling;

import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.core.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.collections.ByteCollection;
import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

///<summary>
///Implements optimized decoding algorithm.
///</summary>        
class PlainDecoder extends SubsampleBase implements BlockDecoder {
	
    public PlainDecoder(TiffOptions options, int imageWidth, int imageHeight) {
        super(options, imageWidth, imageHeight);
    }

    @Override
    public final ByteCollection decode(byte[] data) {
    	
        return decodeData(new ByteBuffer2(data));
    }

    public final ByteCollection decodeData(ByteCollection source) {
        final int channelCount = 3;
        int blockPixels = subsampleHorizontal * subsampleVertical;
        int inIndex = 0;
        // The size is computed as a long so that oversized images are rejected before the cast to
        // int.
        long totalLength = (long) channelCount * imageWidth * imageHeight;
        if (totalLength > Integer.MAX_VALUE) {
            throw new ImageFormatException(StringFormatter.format("Invalid image size {0}x{1}. The decoded data length {2} exceeds the supported maximum.",
            		new Object[]{imageWidth, imageHeight, totalLength}));
        }
        ByteCollection result = getMemoryScope().createByteCollection((int) totalLength);
        
        // chroma values follow the luma values of each block
        int chromaGOffset = blockPixels, chromaBOffset = chromaGOffset + 1;

        for (int blockRow = 0; blockRow < blockCountY; blockRow++) {
            for (int blockCol = 0; blockCol < blockCountX; blockCol++) {

                // The chroma pair is read before the loop advances inIndex. For 2x2 blocks, a
                // block starting at 0 has its chroma bytes at 4 and 5.
                byte chromaG = source.getByte(inIndex + chromaGOffset);
                byte chromaB = source.getByte(inIndex + chromaBOffset);

                for (int yInBlock = 0; yInBlock < subsampleVertical; yInBlock++)
                    for (int xInBlock = 0; xInBlock < subsampleHorizontal; xInBlock++) {
                    	
                        int x = subsampleHorizontal * blockCol + xInBlock;
                        int y = subsampleVertical * blockRow + yInBlock;

                        // write pixel values
                        int index = channelCount * (x + imageWidth * y);

                        // The post-increment walks the first-channel bytes in the same row-major
                        // order the encoder wrote them. After the loop, the skip of 2 steps over
                        // the chroma pair to the next block.
                        result.setByte(index, source.getByte(inIndex++));
                        result.setByte(index + 1, chromaG);
                        result.setByte(index + 2, chromaB);
                    }
                
                // skip chroma values
                inIndex += 2;
            }
        }
        return result;
    }

    @Override
    public int bytesPerBlock() {
        // For 2x2 subsampling this is 4 + 2 = 6 bytes per block.
        return subsampleHorizontal * subsampleVertical + 2;
    }

    @Override
    public long totalBytes() {
        // The multiplication is done in long so a large block count cannot overflow int.
        return (long) blockCountX * blockCountY * bytesPerBlock();
    }
}
