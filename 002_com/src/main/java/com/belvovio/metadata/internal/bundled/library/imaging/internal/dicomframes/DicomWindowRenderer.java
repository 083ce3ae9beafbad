/*
 * Renders frames of 32-bit grayscale DICOM data as gray ARGB pixels through a window lookup table.
 * renderRegion asks the frame loader to decode a region into a PaletteProcessor, which either maps
 * palette indices through a fixed palette or calls back into buildColorPixels. That path rescales
 * each sample, inverts it for photometric 0, packs it into 16 bits while widening the renderer's
 * min/max range, and maps the result through a 65536-entry table built from the image's window
 * center and width. Before each such region, scanPixelMaximum rereads the whole image from the
 * stream to set the image's negative-value flag.
 */
package com.belvovio.metadata.internal.bundled.library.imaging.internal.dicomframes;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.PaletteFactory;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.frames.DicomFrameLoader;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.mapping.PixelMapping;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.arrays.NumberConverter;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.buffers.BlockCopier;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomDocument;
import com.belvovio.metadata.internal.bundled.library.imaging.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.bundled.library.imaging.system.Disposable;
import com.belvovio.metadata.internal.bundled.library.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.pixels.WrappedPixelSink;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.pixels.FrameSinkPolicy;
import com.belvovio.metadata.internal.imaging.pixels.RectangleUtil;

import java.util.Iterator;

public class DicomWindowRenderer extends DicomFrameRenderer
{
    /**
     * Range of the packed 16-bit values seen by updateRange. It is never reset, so it accumulates
     * over every region this renderer instance converts.
     */
    private int minPixel;
    private int maxPixel;
    private boolean rangeSeeded;
    
    public DicomWindowRenderer(Stream2 dataStream, DicomImage image, DicomFrameLoader frameLoader)
    {
        super(dataStream, image, frameLoader);
    }
    
    @Override
    protected void renderRegion(DicomDocument frame, Rectangle2 region, int frameIndex, IntPixelSink sink)
    {
        super.prepareRegion(region, frameIndex);
        if (FrameSinkPolicy.needsWrapper(frame))
        {
            sink = new WrappedPixelSink(frame, sink);
        }
        try {
            // The processor gets the base's photometric value and the image's palette mode;
            // palette mode 0 chooses fixed-palette conversion, any other value the windowing path.
            frameLoader.decode(region, frameIndex, null, new PaletteProcessor(this, sink, photometric, image.getPaletteMode()));
        } finally {
            // Runs in finally so a wrapper created above is disposed even when decoding throws; an
            // unwrapped caller sink is left alone.
            if (ObjectConverter.isInstanceOf(sink, WrappedPixelSink.class)) {
                ObjectConverter.castTo(sink, WrappedPixelSink.class).dispose();
            }
        }
    }
    
    /**
     * Example: values 500, 200 and 900 in turn leave minPixel 200 and maxPixel 900.
     */
    private void updateRange(int pixel)
    {
        // The first pixel seeds both bounds.
        if (!this.rangeSeeded)
        {
            this.rangeSeeded = true;
            this.minPixel = pixel;
            this.maxPixel = pixel;
            return;
        }
        
        if (this.minPixel > pixel)
        {
            this.minPixel = pixel;
        }
        if (this.maxPixel < pixel)
        {
            this.maxPixel = pixel;
        }
    }
    
    
  /**
   * Reads the full image from its data offset in tile-sized chunks of 4-byte samples, rescales
   * each one, inverts it for photometric 0, and keeps the largest value. Only the sign of that
   * maximum is used: with slope 1, intercept -1024 and a raw maximum of 1000 it is -24, so the
   * image is flagged as having negative values.
   */
  private void scanPixelMaximum()
  {
      try {
          DicomImage imageInfo = this.image;
          Rectangle2 imageBounds = new Rectangle2(0, 0, imageInfo.getWidth(), imageInfo.getHeight());
          // The tile allocation is keyed on this renderer and released in the outer finally even
          // if reading fails.
          Rectangle2 tileBounds = frameLoader.getTileAllocator().allocate(4, imageBounds.copy(), this).copy();
          // The caller's stream position is saved so it can be put back after the scan.
          long initialStreamPos = stream.getPosition();
          int imageDataOffset = imageInfo.getDataOffset();
          
          stream.setPosition(imageDataOffset);
          int maxPixel = 0;
          boolean hasSample = false;
          
          // The tile values are not used; each tile only triggers the next sequential read of one
          // buffer, and a short last read is handled through readCount.
          Iterator tiles = RectangleUtil.tile(imageBounds, tileBounds).iterator();
          byte[] buffer = new byte[tileBounds.getWidth() * tileBounds.getHeight() * 4];
          
          boolean isMonoChrome = photometric == 0;
          int readCount = 0;
          
          try {
              
              while (tiles.hasNext()) {
                  tiles.next();
                  readCount = stream.read(buffer, 0, buffer.length);
                  // The maximum is seeded by the first rescaled sample and kept across tiles.
                  
                  for (int i = 0; i < readCount; i += 4)
                  {
                      int pixel = ByteConverter.toInt32Unchecked(buffer, i);
                      pixel = ObjectConverter.doubleToInt(pixel * imageInfo.getRescaleSlope() + imageInfo.getRescaleIntercept());
                      if (isMonoChrome)
                      {
                          pixel = 0xFFFF - pixel; // 16-bit inverse
                      }
                      
                      maxPixel = hasSample ? Math.max(maxPixel, pixel) : pixel;
                      hasSample = true;
                  }
              }
          } finally {
              if (ObjectConverter.isIteratorOf(tiles, Disposable.class)) {
                  ((Disposable) tiles).dispose();
              }
          }
          
          stream.setPosition(initialStreamPos);
          // If no sample was read, maxPixel stays 0 and the flag is cleared.
          imageInfo.setHasNegativeValues(maxPixel < 0);
      } finally {
          frameLoader.getTileAllocator().release(this);
      }
  }
    
    private int[] buildColorPixels(Rectangle2 region, byte[] buffer)
    {
        // The whole-image scan runs again for every region passed here.
        scanPixelMaximum();
        DicomImage imageInfo = this.image;
        boolean monochrome1 = photometric == 0;
        double rescaleSlope = imageInfo.getRescaleSlope();
        double rescaleIntercept = imageInfo.getRescaleIntercept();
        
        int[] buffer32Bpp = new int[region.getWidth() * region.getHeight()];
        // Copies buffer.length bytes of decoded data into an int array with one entry per region
        // pixel.
        BlockCopier.INSTANCE.copy(buffer, 0, buffer32Bpp, 0, buffer.length);
        
        // 16-bit output
        for (int i = 0; i < buffer32Bpp.length; i++) {
            int pixel = buffer32Bpp[i];
            // Example: slope 2, intercept -100 and raw 300 give 500, which photometric 0 turns
            // into 65535 - 500 = 65035.
            pixel = ObjectConverter.doubleToInt(pixel * rescaleSlope + rescaleIntercept);
            if (monochrome1) {
                pixel = 0xFFFF - pixel; // 16-bit inverse
            }
            
            buffer32Bpp[i] = pixel;
        }
        
        // Two bytes per pixel are kept from each int. Signed data is shifted up by 0x7FFF first,
        // so -1000 becomes 31767. The range is tracked on the shifted int before it is cut to two
        // bytes.
        byte[] bufferData = new byte[buffer32Bpp.length * 2];
        for (int i = 0; i < buffer32Bpp.length; i++) {
            int pixel = buffer32Bpp[i];
            if (imageInfo.isSigned()) {
                pixel += 0x7FFF;
            }
            
            System.arraycopy(ByteConverter.getBytesInt32(pixel), 0, bufferData, i * 2, 2);
            this.updateRange(pixel);
        }
        
        return expandGrayscale(region.getWidth(), region.getHeight(), bufferData);
    }
    
    /**
     * Each 2-byte value is read as an unsigned index into the lookup table, and the mapped byte is
     * written to red, green and blue of an opaque pixel, so 128 becomes 0xFF808080.
     */
    private int[] expandGrayscale(int width, int height, byte[] data) {
        byte[] mapping = buildWindowLut();
        int[] cData = new int[width * height];
        for (int i = 0, j = 0; i < data.length; i += 2) {
            int pixel = ByteConverter.toUInt16(data, i) & 0xffff;
            byte mapped = mapping[pixel];
            cData[j++] = 0xff000000 | (mapped & 0xFF) << 16 | (mapped & 0xFF) << 8 | mapped & 0xFF;
        }
        return cData;
    }
    
    private byte[] buildWindowLut() {
        DicomImage imageInfo = this.image;
        double windowCenter = imageInfo.getWindowCenter();
        if (imageInfo.isSigned()) {
            // Moves the center by 32768 for signed data; only this copy moves, not the image's.
            windowCenter -= Short.MIN_VALUE;
        }
        
        // A width near zero is replaced by the observed range and written back into the image
        // info, so later calls see that width.
        if (MathHelper.abs(imageInfo.getWindowWidth()) < 0.001) {
            imageInfo.setWindowWidth(maxPixel - minPixel);
        }
        
        // A center of 0 or one outside the observed range is replaced by the midpoint of that
        // range.
        if (windowCenter == 0 || minPixel > windowCenter || maxPixel < windowCenter) {
            windowCenter = (maxPixel + minPixel) / 2f;
        }
        
        int startPixel;
        int endPixel;
        // Example: range 0 to 4000, center 1000 and width 400 give start 1200 - 400 = 800 and end
        // 1200. When the range fits inside the width, the window is the range itself.
        if (maxPixel - minPixel > imageInfo.getWindowWidth()) {
            startPixel = NumberConverter.toInt32(windowCenter + (.5 * imageInfo.getWindowWidth())) - NumberConverter.toInt32(imageInfo.getWindowWidth());
            endPixel = startPixel + NumberConverter.toInt32(imageInfo.getWindowWidth());
        } else {
            startPixel = minPixel;
            endPixel = maxPixel;
        }
        
        byte startColor = 0;
        // The max with 1 avoids dividing by zero when start equals end. Values at or below start
        // map to 0, above end to 255, and between them linearly: in the example, 1000 gives 200 ×
        // 0.6375 = 127.5 before byte conversion.
        double colorStep = 255 / (double) Math.max(endPixel - startPixel, 1);
        byte[] lut = new byte[65536];
        for (int i = 0; i < lut.length; i++) {
            if (i <= startPixel) {
                lut[i] = startColor;
            } else
                lut[i] = ObjectConverter.doubleToUnsignedByte(i > endPixel ? 255.0 : (i - startPixel) * colorStep);
        }
        
        return lut;
    }
    
    /**
     * Adapter that receives decoded bytes from the frame loader, turns them into ARGB pixels and
     * passes them to the wrapped sink. Offsets are scaled by 4 bytes per pixel.
     */
    private static class PaletteProcessor implements IntPixelSink, ByteSink, PixelMapping
    {
        private final DicomWindowRenderer owner;
        private final IntPixelSink source;
        
        private final int samplesPerPixel;
        private final int paletteMode;
        
        public PaletteProcessor(DicomWindowRenderer owner, IntPixelSink source, int samplesPerPixel, int paletteMode)
        {
            this.owner = owner;
            this.source = source;
            this.samplesPerPixel = samplesPerPixel;
            this.paletteMode = paletteMode;
        }
        
        @Override
        public final long toByteOffset(long offset)
        {
            return offset * 4;
        }
        
        @Override
        public final void forwardArgb(Rectangle2 region, int[] data, Point2 dataRange, Point2 outputDimensionSize)
        {
            this.source.forwardArgb(region, data, dataRange, outputDimensionSize);
        }
        
        @Override
        public final void processPaletteBytes(Rectangle2 region, byte[] bufferBytes, Point2 lineDims, Point2 pixDims)
        {
            // The field compared here holds the value passed as the third constructor argument.
            if (this.samplesPerPixel > 1)
            {
                throw new NotSupportedException2("DICOM image: { samples-per-pixel: 1, photometric: PALETTE } processing is not supported.");
            }
            
            int[] pixels;
            if (this.paletteMode == 0)
            {
                pixels = this.convertPaletteToArgb(bufferBytes);
            }
            else
            {
                pixels = this.owner.buildColorPixels(region, bufferBytes);
            }
            
            this.forwardArgb(region, pixels, lineDims, pixDims);
        }
        
        @Override
        public final void processPaletteBytesWithOptions(Rectangle2 region, byte[] bufferBytes, Point2 lineDims, Point2 pixDims, LoadOptions2 options)
        {
            this.processPaletteBytes(region, bufferBytes, lineDims, pixDims);
        }
        
        /**
         * Each 4-byte group gives one pixel. Bytes 2 and 3 form a big-endian word whose high byte
         * is the index, so 0x12 0x34 gives 18. When the field is 0 the index is flipped to 255 -
         * 18 = 237 before the palette lookup.
         */
        private int[] convertPaletteToArgb(byte[] bufferBytes)
        {
            int[] pixels;
            pixels = new int[bufferBytes.length / 4];
            int i = 0;
            int j = 0;
            boolean inverse = samplesPerPixel == 0;
            int[] palette = PaletteFactory.create(inverse).getArgb32Entries();
            while (i < bufferBytes.length)
            {
                int idx = (int) (((bufferBytes[i + 2] & 0xff) << 8 | bufferBytes[i + 3] & 0xff) & 0xFFFF) >> 8;
                if (inverse) {
                    idx = (byte) (255 - (idx & 0xffff)) & 0xff;
                }
                // convert index to palette (ARGB32) color
                int color = palette[idx & 0xffff];
                pixels[j] = color;
                i += 4;
                j++;
            }
            
            return pixels;
        }
    }
}
