/*
 * Writes JPEG images by extending the JDK's built-in JPEG writer. write reads the bit depth and an
 * optional quality entry from the image's properties and builds its own explicit-compression
 * parameters. It then passes the image through convertForJpegOutput before handing it to the
 * superclass. That conversion turns a SharedCmykColorSpace image into linear RGB and reshapes
 * direct or component colour models of 24 or more bits into a three-band packed-int image. Images
 * it cannot reshape go on unchanged.
 */
package com.belvovio.metadata.internal.imageio.jpeg;

import com.belvovio.metadata.internal.drawing.awt.imageio.internal.color.SharedCmykColorSpace;
import com.sun.imageio.plugins.jpeg.JPEGImageWriter;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.spi.ImageWriterSpi;

import sun.awt.image.ByteInterleavedRaster;

public class CompatibleJpegWriter extends JPEGImageWriter
{
  private final String ENCODER_PARAM_KEY = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

  public CompatibleJpegWriter(ImageWriterSpi originator)
  {
    super(originator);
  }
  
  public void reset()
  {
    super.reset();
  }
  
  public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param)
    throws IOException
  {
    RenderedImage renderedImage = image.getRenderedImage();
    
    // Bit depth comes from the "bitspPixel" property when that is defined and non-zero. Otherwise
    // it falls back to the colour model's pixel size, e.g. 32 for an int ARGB model.
    Object bitsPixObj = renderedImage.getProperty("bitspPixel");
    int bitsPerPixel;
    if (bitsPixObj.equals(BufferedImage.UndefinedProperty)) {
      bitsPerPixel = renderedImage.getColorModel().getPixelSize();
    } else {
      bitsPerPixel = ((Integer)bitsPixObj).intValue();
    }
    if (bitsPerPixel == 0) {
      bitsPerPixel = renderedImage.getColorModel().getPixelSize();
    }
    Object pixelFormObj = renderedImage.getProperty("pixelFormat");
    int pixelFormat;
    if (pixelFormObj.equals(BufferedImage.UndefinedProperty)) {
      pixelFormat = 0;
    } else {
      pixelFormat = ((Integer)pixelFormObj).intValue();
    }
    // Settings come from the image's properties, not from the param argument.
    JPEGImageWriteParam jpegParam = new JPEGImageWriteParam(Locale.getDefault());
    
    // Mode 2 is ImageWriteParam.MODE_EXPLICIT. setCompressionQuality and setCompressionType below
    // throw IllegalStateException unless the mode is explicit, so this call must come first.
    jpegParam.setCompressionMode(2);
    
    Object encoderParamsObj = renderedImage.getProperty("encoderParameters");
    if (!encoderParamsObj.equals(BufferedImage.UndefinedProperty))
    {
      Object[] encoderParams = (Object[])encoderParamsObj;
      // Each entry is read as an Object array with a key at index 0 and an Integer percentage at
      // index 1. A matching key sets quality to percent / 100, e.g. 85 becomes 0.85, and if
      // several entries match, the last one wins.
      for (Object param2 : encoderParams) {
        if (((Object[])param2)[0].toString().equals("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb")) {
          jpegParam.setCompressionQuality(((Integer)((Object[])param2)[1]).intValue() / 100.0F);
        }
      }
    }
    jpegParam.setOptimizeHuffmanTables(false);
    jpegParam.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
    jpegParam.setCompressionType("JPEG");
    
    renderedImage = convertForJpegOutput(renderedImage, pixelFormat, bitsPerPixel);
    
    // Thumbnails are kept, but null replaces the input's image metadata.
    super.write(streamMetadata, new IIOImage(renderedImage, image.getThumbnails(), null), jpegParam);
  }
  
  private RenderedImage convertForJpegOutput(RenderedImage ri, int pixelFormat, int bitsPerPixel)
  {
    ColorModel cm = ((BufferedImage)ri).getColorModel();
    ColorSpace cs = cm.getColorSpace();
    // The image is converted with ColorConvertOp into space 1004, ColorSpace.CS_LINEAR_RGB. A null
    // destination makes filter allocate a new image.
    if ((cs instanceof SharedCmykColorSpace)) {
      ri = new ColorConvertOp(cs, ColorSpace.getInstance(1004), null).filter((BufferedImage)ri, null);
    }
    Object converted = ri;
    
    Raster raster = null;
    DataBuffer buffer = null;
    SampleModel sm = null;
    if ((cm instanceof DirectColorModel))
    {
      buffer = ((BufferedImage)ri).getRaster().getDataBuffer();
      DirectColorModel dcm = (DirectColorModel)cm;
      // The same DataBuffer is rewrapped without copying, under a 24-bit model with the original
      // red, green and blue masks. The three-band sample model leaves out any alpha mask, so an
      // ARGB int is read as RGB with its top byte ignored.
      if ((dcm.getNumColorComponents() <= 3) && 
        (bitsPerPixel >= 24))
      {
        DirectColorModel cm2 = new DirectColorModel(24, dcm.getRedMask(), dcm.getGreenMask(), dcm.getBlueMask());
        
        int[] bandmasks = { cm2.getRedMask(), cm2.getGreenMask(), cm2.getBlueMask() };
        
        sm = new SinglePixelPackedSampleModel(3, ri.getWidth(), ri.getHeight(), bandmasks);
        
        return new BufferedImage(cm2, Raster.createWritableRaster(sm, buffer, null), ((BufferedImage)ri).isAlphaPremultiplied(), null);
      }
    }
    else if ((cm instanceof ComponentColorModel))
    {
      raster = ((BufferedImage)ri).getRaster();
      buffer = raster.getDataBuffer();
      ComponentColorModel jccm = (ComponentColorModel)cm;
      if ((jccm.getNumColorComponents() <= 3) && 
        (bitsPerPixel >= 24))
      {
        DirectColorModel cm2 = new DirectColorModel(24, 16711680, 65280, 255);
        
        int[] bandmasks = { cm2.getRedMask(), cm2.getGreenMask(), cm2.getBlueMask() };
        
        sm = new SinglePixelPackedSampleModel(3, ri.getWidth(), ri.getHeight(), bandmasks);
        
        // An int buffer is reused as it stands, and the byte repacking below is skipped. Otherwise
        // a new buffer with one int per pixel is allocated.
        DataBufferInt db2 = buffer instanceof DataBufferInt ? (DataBufferInt)buffer : new DataBufferInt(ri.getWidth() * ri.getHeight());
        if ((buffer instanceof DataBufferByte))
        {
          // Repack interleaved byte components into packed ARGB ints
          DataBufferByte db = (DataBufferByte)buffer;
          for (int nBanks = 0; nBanks < db.getNumBanks(); nBanks++)
          {
            byte[] pixels = db.getData(nBanks);
            int numComponents = jccm.getNumComponents();
            jccm.getNumColorComponents();
            for (int p = 0; p < ri.getWidth() * ri.getHeight() * numComponents; p += numComponents)
            {
              // p steps by one pixel's components, so p / numComponents is the pixel index. For
              // example, width 4 with 3 components turns p = 15 into pixel 5, at x 1, y 1.
              int px = (p / numComponents) % ri.getWidth();
              int py = (p / numComponents) / ri.getWidth();
              byte[] components = new byte[numComponents];
              if ((raster instanceof ByteInterleavedRaster))
              {
                // Reading through row stride, pixel stride and each band's data offset yields
                // components in colour-model order, whatever their byte order in memory.
                int[] offs = ((ByteInterleavedRaster)raster).getDataOffsets();
                int src = py * ((ByteInterleavedRaster)raster).getScanlineStride() + px * ((ByteInterleavedRaster)raster).getPixelStride();
                for (int c = 0; c < numComponents; c++) {
                  components[c] = pixels[(src + offs[c])];
                }
              }
              else
              {
                raster.getDataElements(px, py, components);
              }
              int r = jccm.getRed(components);
              int g = jccm.getGreen(components);
              int b = jccm.getBlue(components);
              int a = jccm.getAlpha(components);
              // For example, a 255, r 0x12, g 0x34, b 0x56 gives 0xFF123456, and the
              // 0xFF0000/0xFF00/0xFF masks read only 0x123456.
              int rgb = a << 24 | r << 16 | g << 8 | b;
              db2.setElem(0, p / numComponents, rgb);
            }
          }
        }
        return new BufferedImage(cm2, Raster.createWritableRaster(sm, db2, null), ((BufferedImage)ri).isAlphaPremultiplied(), null);
      }
    }
    // Returned as given, after any CMYK conversion, when the model isn't direct or component, has
    // more than three colour components, or is under 24 bits.
    return (RenderedImage)converted;
  }
}
