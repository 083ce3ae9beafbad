package com.belvovio.metadata.internal.elements.internal.imagetypes;

import com.belvovio.metadata.internal.elements.internal.samples.Sample16Scaler;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

//
// Summary:
// Represents color model with 16-bit depth for each color channel.
public class Rgb48ColorModel extends ColorModel {

  public static final int[] BAND_ORDER_RGB = { 0, 1, 2 };

  //
  // Summary:
  // Initializes a new instance of the Rgb48ColorModel class.
  public Rgb48ColorModel() {
    // Uses 48 bits per pixel as three 16-bit samples. The model is opaque, not premultiplied, and
    // stored as ushort.
    super(
        48,
        new int[] { 16, 16, 16, 0 },
        ColorSpace.getInstance(ColorSpace.CS_sRGB),
        false,
        false,
        OPAQUE,
        DataBuffer.TYPE_USHORT);
  }

  //
  // Summary:
  // Creates a WritableRaster with the specified width and height, that has a data
  // layout (SampleModel) compatible with this ColorModel.
  //
  // Parameters:
  //   width:
  // Width of the region for which a raster will be created.
  //
  //   height:
  // Height of the region for which a raster will be created.
  //
  // Returns:
  // An Raster.WritableRaster indicating the specified ColorModel and size.
  @Override
  public WritableRaster createCompatibleWritableRaster(int width, int height) {
    // Lays out pixel-interleaved R, G, B shorts with a row stride of 3 * width. A 4×2 raster holds
    // 24 shorts, and row 1 starts at element 12.
    return Raster.createWritableRaster(
        new PixelInterleavedSampleModel(
            DataBuffer.TYPE_USHORT,
            width,
            height,
            3,
            3 * width,
            BAND_ORDER_RGB),
        new DataBufferUShort(width * height * 3),
        null);
  }

  //
  // Summary:
  // Determines whether the specified Raster is compatible with this color model.
  //
  // Parameters:
  //   aRaster:
  // The Raster to test for compatibility.
  //
  // Returns:
  // Always true; every Raster is accepted.
  @Override
  public boolean isCompatibleRaster(Raster aRaster) {
    return true;
  }

  //
  // Summary:
  // Determines whether the SampleModel is compatible with this ColorModel.
  //
  // Parameters:
  //   sm:
  // Specified SampleModel.
  //
  // Returns:
  // true if the specified SampleModel is compatible with this ColorModel; otherwise,
  // false.
  @Override
  public boolean isCompatibleSampleModel(SampleModel sm) {
    // Only the class and the band count are checked. The data type and band offsets are not.
    return (sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 3);
  }

  //
  // Summary:
  // Packed integer pixels are not supported; always returns 0.
  //
  // Parameters:
  //   pixel:
  // 32 - bit integer pixel containing all of the color and transparency information.
  @Override
  public int getRed(int pixel) {
    return 0;
  }

  //
  // Summary:
  // Packed integer pixels are not supported; always returns 0.
  //
  // Parameters:
  //   pixel:
  // 32 - bit integer pixel containing all of the color and transparency information.
  @Override
  public int getGreen(int pixel) {
    return 0;
  }

  //
  // Summary:
  // Packed integer pixels are not supported; always returns 0.
  //
  // Parameters:
  //   pixel:
  // 32 - bit integer pixel containing all of the color and transparency information.
  @Override
  public int getBlue(int pixel) {
    return 0;
  }

  //
  // Summary:
  // Returns alpha component for the specified pixel, scaled from 0 to 255.
  //
  // Parameters:
  //   pixel:
  // 32 - bit integer pixel containing all of the color and transparency information.
  @Override
  public int getAlpha(int pixel) {
    // The model is opaque, so every pixel is reported as fully opaque.
    return 255;
  }

  //
  // Summary:
  // Returns the alpha component for the specified pixel, scaled from 0 to 255.
  //
  // Parameters:
  //   inData:
  // Represented as a primitive array of transfer type returned by getTransferType.
  @Override
  public int getAlpha(Object inData) {
    return 255;
  }

  //
  // Summary:
  // Returns the red color component for the specified pixel, scaled from 0 to 255
  // in the default sRGB color space.
  //
  // Parameters:
  //   inData:
  // Represented as a primitive array of transfer type returned by getTransferType.
  @Override
  public int getRed(Object inData) {
    // inData must be a short[] holding R, G, B at indexes 0, 1, 2. Otherwise a ClassCastException
    // or ArrayIndexOutOfBoundsException follows. The stored short is signed, so 0xFFFF masks it
    // back to 0..65535 before scaling.
    short pixel16 = ((short[]) inData)[0];
    // The trailing & 0xFF keeps the result within 0..255.
    int pixel8 = Sample16Scaler.scale16To8(0xFFFF & pixel16) & 0xFF;
    return pixel8;
  }

  //
  // Summary:
  // Returns the green color component for the specified pixel, scaled from 0 to 255
  // in the default sRGB color space.
  //
  // Parameters:
  //   inData:
  // Represented as a primitive array of transfer type returned by getTransferType.
  @Override
  public int getGreen(Object inData) {
    short pixel16 = ((short[]) inData)[1];
    int pixel8 = Sample16Scaler.scale16To8(0xFFFF & pixel16) & 0xFF;
    return pixel8;
  }

  //
  // Summary:
  // Returns the blue color component for the specified pixel, scaled from 0 to 255
  // in the default sRGB color space.
  //
  // Parameters:
  //   inData:
  // Represented as a primitive array of transfer type returned by getTransferType.
  @Override
  public int getBlue(Object inData) {
    short pixel16 = ((short[]) inData)[2];
    int pixel8 = Sample16Scaler.scale16To8(0xFFFF & pixel16) & 0xFF;
    return pixel8;
  }

  //
  // Summary:
  // Returns a data element array representation of a pixel in this ColorModel, given
  // an integer pixel representation in the default RGB color model. This array can
  // then be passed to the setDataElements method of a WritableRaster object. If
  // the pixel variable is null, a new array is allocated. If pixel is not null,
  // it must be a primitive array of type transferType; otherwise, a ClassCastException
  // is thrown. An ArrayIndexOutOfBoundsException is thrown if pixel is not large
  // enough to hold a pixel value for this ColorModel. The alpha component of rgb
  // is not used.
  //
  // Parameters:
  //   rgb:
  // The integer pixel representation in the default RGB color model.
  //
  //   pixel:
  // The specified pixel.
  //
  // Returns:
  // An array of data elements that represent the specified pixel.
  @Override
  public Object getDataElements(int rgb, Object pixel) {
    short[] pixel16;
    if (pixel == null) {
      pixel16 = new short[3];
    } else {
      pixel16 = (short[]) pixel;
    }

    // Channels come from bits 16-23, 8-15 and 0-7, so 0x00FF8000 gives red 0xFF, green 0x80 and
    // blue 0x00. Values above 0x7F become negative bytes here.
    byte pixel8Red = (byte) ((rgb >> 16) & 0xFF);
    byte pixel8Green = (byte) ((rgb >> 8) & 0xFF);
    byte pixel8Blue = (byte) ((rgb) & 0xFF);

    pixel16[0] = scaleToShort16(pixel8Red);
    pixel16[1] = scaleToShort16(pixel8Green);
    pixel16[2] = scaleToShort16(pixel8Blue);

    return pixel16;
  }

  /**
   * Widens an 8-bit sample with Sample16Scaler and keeps the low 16 bits. Values above 32767 are
   * stored as negative shorts and are read back unsigned with & 0xFFFF, as in getRed.
   */
  private short scaleToShort16(byte pixel8) {
    int pixelInt = Sample16Scaler.scale8To16(pixel8);
    int pixel16 = (0xFFFF & pixelInt);
    int pixel = (short) pixel16;

    return (short) pixel;
  }
}
