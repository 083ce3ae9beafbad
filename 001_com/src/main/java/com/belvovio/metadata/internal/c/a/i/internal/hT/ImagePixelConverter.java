/*
 * Expands a block-subsampled image, where each block stores its luma samples followed by two
 * shared chroma bytes, into a full image of interleaved 3-byte pixels. convert wraps a byte array
 * as a ByteBlock and hands it to convertBlocks, which walks the blocks in row order and places
 * every luma sample at its image position beside the block's chroma pair. getBlockSize and
 * getTotalSize report the source layout that convertBlocks walks.
 */
package com.belvovio.metadata.internal.c.a.i.internal.hT;

import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.jq.ByteBlock;
import com.belvovio.metadata.internal.c.a.i.internal.ls.ArrayByteBlock;

class ImagePixelConverter extends PixelConverterBase implements PixelConverter {
   public ImagePixelConverter(ImageOptions options, int width, int height) {
      super(options, width, height);
   }

   @Override
   public final ByteBlock convert(byte[] data) {
      return this.convertBlocks(new ArrayByteBlock(data));
   }

   // Each block holds its luma samples followed by two chroma bytes; the output is interleaved 3-byte pixels.
   public final ByteBlock convertBlocks(ByteBlock source) {
      // Luma samples per block; with 2x2 subsampling this is 4, so the chroma pair sits at block
      // offsets 4 and 5.
      int lumaCount = horizontalSubsampling * verticalSubsampling;
      int sourceIndex = 0;
      // Output is sized from the image dimensions, three bytes per pixel, not from the block
      // counts.
      int outputSize = 3 * imageWidth * imageHeight;
      ByteBlock result = this.getBufferAllocator().allocate(outputSize);
      int firstChromaOffset = lumaCount;
      int secondChromaOffset = firstChromaOffset + 1;

      for (int blockRow = 0; blockRow < blockRows; blockRow++) {
         for (int blockColumn = 0; blockColumn < blocksPerRow; blockColumn++) {
            byte firstChroma = source.get(sourceIndex + firstChromaOffset);
            byte secondChroma = source.get(sourceIndex + secondChromaOffset);

            for (int row = 0; row < verticalSubsampling; row++) {
               for (int column = 0; column < horizontalSubsampling; column++) {
                  int x = horizontalSubsampling * blockColumn + column;
                  int y = verticalSubsampling * blockRow + row;
                  // Row-major pixel position times three, e.g. x=3, y=1 in a 10-pixel-wide image
                  // gives 3 * (3 + 10) = 39.
                  int target = 3 * (x + imageWidth * y);
                  result.set(target, source.get(sourceIndex++));
                  result.set(target + 1, firstChroma);
                  result.set(target + 2, secondChroma);
               }
            }

            // Steps over the two chroma bytes already read, so sourceIndex lands on the next
            // block's first luma; each block advances by exactly getBlockSize.
            sourceIndex += 2;
         }
      }

      return result;
   }

   @Override
   public int getBlockSize() {
      return horizontalSubsampling * verticalSubsampling + 2;
   }

   @Override
   public long getTotalSize() {
      // The long cast keeps the product of block counts and block size from overflowing int.
      return (long)blocksPerRow * blockRows * this.getBlockSize();
   }
}
