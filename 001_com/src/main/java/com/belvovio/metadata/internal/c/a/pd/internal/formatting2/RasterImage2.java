/*
 * Wraps one owned native bitmap and a flag that makes its resolution read as 96 DPI. The bitmap
 * can come from a size, encoded bytes, a texture brush or an existing bitmap, and the class
 * exposes its size, resolution, pixels and palette. Each edit (grayscale, color mode, brightness
 * and contrast, color replacement, format conversion) builds a new bitmap through a graphics
 * context or by copying rows, disposes the old one and stores the new one in nativeImage. Each
 * save first calls applyDefaultResolution, which may swap in a 96 DPI copy, then hands the bitmap
 * to a JPEG, PNG, BMP or TIFF encoder. After dispose, nativeImage is null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting2;

import com.belvovio.metadata.internal.xml.BinaryReader;
import com.belvovio.metadata.internal.xml.BinaryWriter;
import com.belvovio.metadata.internal.xml.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.DrawingColor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ShaderPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.RawImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingcore.ColorMatrix;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.EncoderParamType;
import com.belvovio.metadata.internal.imaging2.EncoderParams;
import com.belvovio.metadata.internal.imaging2.FormatInfo;
import com.belvovio.metadata.internal.imaging2.FrameCursor;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.imageutils.ColorSelector;
import com.belvovio.metadata.internal.c.a.pd.internal.imageutils.ColorTransformSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.imageutils.FormatInfoFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imageutils.ImageHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imageutils.ImageSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.GdiException;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.numerics.NumberHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

public class RasterImage2
  implements Disposable
{
  /**
   * Dividing a DPI value by this gives dots per meter, for example 96 / 0.0254 ≈ 3779.5.
   */
  private static final double METERS_PER_INCH = 0.0254;
  private static final int COLOR_MODE_GRAY = 1;
  private static final int COLOR_MODE_RGB = 2;
  private static final int PIXEL_FORMAT_32BPP_FLAG = 4;
  private static final int PIXEL_FORMAT_LAYERED = 8207;
  /**
   * Makes disposeManaged run its release step only once, so repeated dispose calls are harmless.
   */
  private boolean disposed = false;
  /**
   * Owned by this instance: every method that replaces it disposes the previous bitmap first, or
   * lets applyColorTransform dispose it.
   */
  private BitmapImage2 nativeImage;
  /**
   * Set only in setNativeImage, from getColorSpaceId of the bitmap's format id; methods that
   * assign nativeImage directly leave it unchanged.
   */
  private int stride;
  /**
   * While true, both resolution getters report 96, and applyDefaultResolution writes 96 into the
   * bitmap before any save.
   */
  private boolean useDefaultDpi;
  
  public RasterImage2(int width, int height)
  {
    // Uses 96 DPI on both axes.
    this(width, height, 96.0F, 96.0F);
  }
  
  public RasterImage2(int width, int height, float dpiX, float dpiY)
  {
    // Uses pixel format 2498570, which getPixelFormatKind classes as kind 0, the RGB path of
    // getRawPixels.
    this(width, height, dpiX, dpiY, 2498570);
  }
  
  /**
   * Formats of kind 1 (the three codes that decodeIndexedPixels reads at 1, 4 or 8 bits per pixel)
   * become 2498570, so new images are never indexed. A code that getPixelFormatKind does not list
   * throws before any bitmap is made.
   */
  public RasterImage2(int width, int height, float dpiX, float dpiY, int pixelFormat)
  {
    if (getPixelFormatKind(pixelFormat) == 1) {
      pixelFormat = 2498570;
    }
    BitmapImage2 bitmap = new BitmapImage2(width, height, pixelFormat);
    bitmap.setResolution(dpiX, dpiY);
    setNativeImage(bitmap);
  }
  
  /**
   * Decodes the bytes into a bitmap. A decoded bitmap in format 8207 is copied through the
   * BitmapImage2 copy constructor, and the decoded original is then disposed. The memory stream is
   * disposed in the finally block even when decoding throws.
   */
  public RasterImage2(byte[] data)
  {
    MemoryStream2 stream = new MemoryStream2(data);
    try
    {
      BitmapImage2 bitmap = new BitmapImage2(stream);
      if (bitmap.getPixelFormat() == 8207)
      {
        setNativeImage(new BitmapImage2(bitmap));
        bitmap.dispose();
      }
      else
      {
        setNativeImage(bitmap);
      }
    }
    finally
    {
      if (stream != null) {
        stream.dispose();
      }
    }
    // Reads the header of the same bytes a second time, after decoding, to decide whether the
    // resolution should read as 96.
    useDefaultDpi = ImageHelper.readImageInfo(data).isDpiMissing();
  }
  
  /**
   * Accepts only brushes whose type is 2 and throws ArgumentException2 for any other type. The
   * native texture's image becomes this image, and the texture itself is disposed in the finally
   * block.
   */
  public RasterImage2(Brush brush)
  {
    if (brush.getType() != 2) {
      throw new ArgumentException2("Texture brush is expected.");
    }
    ShaderPaint texture = (ShaderPaint)BrushConverter.toNativeBrush(brush);
    try
    {
      setNativeImage((BitmapImage2)texture.getImage());
      // The resolution is treated as 96 when the brush data has no DPI or when ImageHelper reports
      // it as invalid.
      useDefaultDpi = (ImageHelper.readImageInfo(brush.getData()).isDpiMissing() || 
        ImageHelper.hasInvalidDpi(brush.getData()));
    }
    finally
    {
      if (texture != null) {
        texture.dispose();
      }
    }
  }
  
  /**
   * Does no DPI check, so useDefaultDpi keeps its default of false.
   */
  private RasterImage2(BitmapImage2 bitmap)
  {
    setNativeImage(bitmap);
  }
  
  public RasterImage2(BitmapImage2 bitmap, byte[] data)
  {
    setNativeImage(bitmap);
    // Same DPI rule as the brush constructor: missing or invalid DPI in the data makes the
    // resolution read as 96.
    useDefaultDpi = (ImageHelper.readImageInfo(data).isDpiMissing() || 
      ImageHelper.hasInvalidDpi(data));
  }
  
  /**
   * Puts the quality in slot 0 of the encoder parameters. If the first save throws GdiException,
   * it rewinds the stream to position 0 and retries once on a BitmapImage2 copy, which is disposed
   * afterwards; a second failure propagates.
   */
  private static void writeJpeg(ImageBase image, Stream stream, int quality)
  {
    FormatInfo encoder = FormatInfoFactory.getEncoder(ImageFormat2.getJpeg());
    EncoderParams encoderParams = new EncoderParams();
    encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.QUALITY, quality);
    try
    {
      image.save(stream, encoder, encoderParams);
    }
    catch (GdiException e)
    {
      // Retry with a bitmap copy of the image
      stream.setPosition(0L);
      BitmapImage2 copy = new BitmapImage2(image);
      try
      {
        copy.save(stream, encoder, encoderParams);
      }
      finally
      {
        if (copy != null) {
          copy.dispose();
        }
      }
    }
  }
  
  private static void writePng(ImageBase image, Stream stream)
  {
    // A null parameter set leaves the PNG encoder on its defaults.
    image.save(stream, FormatInfoFactory.getEncoder(ImageFormat2.getPng()), null);
  }
  
  private static void writeBmp(ImageBase image, Stream stream)
  {
    image.save(stream, FormatInfoFactory.getEncoder(ImageFormat2.getBmp()), null);
  }
  
  /**
   * Returns the input unchanged unless it starts with the two bytes 66, 77 and its bit count is
   * 16. The pixel data offset is read as a 16-bit value at byte 10 and the header size at byte 14.
   * The bit count is read at byte 24 when the header size is 12 and at byte 28 otherwise, so a
   * 40-byte header is read at 28. Matching data is loaded, cloned, redrawn onto the clone and
   * re-encoded as BMP.
   */
  public static byte[] convertBmpBytes(byte[] data)
  {
    if (buffer.getMode() == 0) {
      return data;
    }
    if ((data[0] & 0xFF) != 66) {
      return data;
    }
    if ((data[1] & 0xFF) != 77) {
      return data;
    }
    long headerSize = 12L;
    long pixelDataOffset = BitConverter.toUInt16(data, 10) & 0xFFFF;
    headerSize = BitConverter.toUInt32(data, 14);
    long bitCount = BitConverter.toUInt16(data, headerSize == 12L ? 24 : 28) & 0xFFFF;
    // Only 16-bit bitmaps are redrawn and re-encoded
    if ((bitCount & 0xFFFFFFFFL) != 16L) {
      return data;
    }
    ImageBase original = ImageBase.load(new MemoryStream2(data));
    try
    {
      // The clone is the drawing target. The original is rotated or flipped in place and then
      // drawn onto the clone.
      ImageBase copy = (ImageBase)original.deepClone();
      try
      {
        GraphicsContext graphics = ImageHelper.createGraphics(copy);
        try
        {
          original.rotateFlip(6);
          // The draw positions depend on the pixel data offset. For offset 54 and width 100, the
          // image is drawn at (-94, -1) and at (6, 0). For offset 70 and width 100, it is drawn at
          // (92, 1) and at (-8, 0). Any other offset draws nothing, so the clone is re-encoded as
          // it was cloned.
          switch ((int)pixelDataOffset)
          {
          case 66: 
            graphics.drawPoint(original, Point2.empty.copy());
            break;
          case 54: 
            graphics.drawPoint(original, new Point2(-(original.getWidth() - 6), -1));
            graphics.drawPoint(original, new Point2(6, 0));
            break;
          case 70: 
            graphics.drawPoint(original, new Point2(original.getWidth() - 8, 1));
            graphics.drawPoint(original, new Point2(-8, 0));
          }
          MemoryStream2 output = new MemoryStream2();
          writeBmp(copy, output);
          // The byte array is built before the three finally blocks dispose the graphics context,
          // the clone and the original, in that order.
          byte[] result = output.toArray();
          return result;
        }
        finally
        {
          if (graphics != null) {
            graphics.dispose();
          }
        }
      }
      finally
      {
        if (copy != null) {
          copy.dispose();
        }
      }
    }
    finally
    {
      if (original != null) {
        original.dispose();
      }
    }
  }
  
  /**
   * Maps 135173, 135174, 1060876 and 1052676 to 137224, keeps the seven listed codes, and turns
   * any other code into 2498570. Every result is a code of kind 0 or 1 in getPixelFormatKind, so
   * code that runs this first never reaches kind 2 or the unknown-format exception.
   */
  private static int normalizePixelFormat(int pixelFormat)
  {
    switch (pixelFormat)
    {
    case 135173: 
    case 135174: 
    case 1060876: 
      return 137224;
    case 137224: 
    case 139273: 
    case 196865: 
    case 197634: 
    case 198659: 
    case 925707: 
    case 2498570: 
      return pixelFormat;
    case 1052676: 
      return 137224;
    }
    return 2498570;
  }
  
  /**
   * Groups the ten listed codes as kind 0 and 196865, 197634 and 198659 as kind 1; only 1052676
   * gives kind 2. Any other code throws InvalidOperationException2, so callers that pass a raw
   * bitmap format can throw here.
   */
  private static int getPixelFormatKind(int pixelFormat)
  {
    switch (pixelFormat)
    {
    case 135173: 
    case 135174: 
    case 137224: 
    case 139273: 
    case 925707: 
    case 1060876: 
    case 2498570: 
    case 1851406: 
    case 397319: 
    case 3424269: 
      return 0;
    case 196865: 
    case 197634: 
    case 198659: 
      return 1;
    case 1052676: 
      return 2;
    }
    throw new InvalidOperationException2("Unknown pixel format.");
  }
  
  /**
   * Accepts only the four listed formats. Each row is copied from native memory into a
   * stride-sized buffer, and each pixel's bytes are read in blue, green, red order and stored as
   * red, green, blue. When bit 0x40000 of the format is set, a fourth byte per pixel is alpha.
   * Format 139273 skips an unused fourth byte, and the other formats use three bytes. For a
   * 2-pixel row with alpha, 8 bytes are read, and any padding up to the stride is skipped because
   * the address advances by the full stride.
   */
  private static RawImageData decodeRgbPixels(DecodeOptions bitmapData, boolean convertAlphaToMask)
  {
    switch (bitmapData.getPixelFormat())
    {
    case 137224: 
    case 139273: 
    case 925707: 
    case 2498570: 
      // Rows are stepped forward by the stride from the start address, so a negative stride is
      // rejected.
      if (bitmapData.getStride() < 0) {
        throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
      }
      byte[] rgb = new byte[bitmapData.getWidth() * bitmapData.getHeight() * 3];
      boolean hasAlphaChannel = (bitmapData.getPixelFormat() & 0x40000) != 0;
      // An image without an alpha channel gets a zero-length alpha array.
      byte[] alpha = new byte[hasAlphaChannel ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
      boolean hasTransparency = false;
      boolean hasNonBlack = false;
      int rgbIndex = 0;
      int alphaIndex = 0;
      byte[] row = new byte[bitmapData.getStride()];
      long address = bitmapData.getData().toLong();
      boolean skipPaddingByte = bitmapData.getPixelFormat() == 139273;
      for (int y = 0; y < bitmapData.getHeight(); y++)
      {
        MemoryAccess.readBytes(new Int64Value(address), row, 0, row.length);
        int pos = 0;
        for (int x = 0; x < bitmapData.getWidth(); x++)
        {
          byte blue = row[(pos++)];
          byte green = row[(pos++)];
          byte red = row[(pos++)];
          rgb[(rgbIndex + 2)] = blue;
          rgb[(rgbIndex + 1)] = green;
          rgb[(rgbIndex + 0)] = red;
          rgbIndex += 3;
          // A single non-zero channel anywhere marks the image as not all black.
          if (((blue & 0xFF) > 0) || ((green & 0xFF) > 0) || ((red & 0xFF) > 0)) {
            hasNonBlack = true;
          }
          if (hasAlphaChannel)
          {
            byte alphaValue = row[(pos++)];
            // A single alpha below 255 marks the image as transparent.
            if ((alphaValue & 0xFF) < 255) {
              hasTransparency = true;
            }
            alpha[(alphaIndex++)] = alphaValue;
          }
          else if (skipPaddingByte)
          {
            pos++;
          }
        }
        address += bitmapData.getStride();
      }
      // A fully black image with transparency becomes a grayscale image of the inverted alpha
      if ((convertAlphaToMask) && (hasTransparency) && (!hasNonBlack))
      {
        for (int k = 0; k < alpha.length; k++)
        {
          // Inverts the alpha into a gray level: alpha 255 gives 0, alpha 0 gives 255, alpha 64
          // gives 191. The three RGB bytes of the pixel receive the same value.
          byte inverted = (byte)((alpha[k] & 0xFF ^ 0xFFFFFFFF) & 0xFF);
          rgb[(k * 3)] = inverted;
          rgb[(k * 3 + 1)] = inverted;
          rgb[(k * 3 + 2)] = inverted;
        }
        // Once the alpha values are turned into gray, the alpha array is swapped out and the
        // transparency flag is cleared, so the result carries no separate alpha.
        alpha = MathUtil.EMPTY;
        hasTransparency = false;
      }
      return new RawImageData(rgb, alpha, hasTransparency, 0, 8);
    }
    throw new InvalidOperationException2("Cannot parse this pixel format.");
  }
  
  /**
   * Finds the bits per pixel from the format (1, 4 or 8) and rejects other formats and negative
   * strides. Each row's packed bytes are copied into one contiguous buffer while the source
   * address advances by the stride, so the output rows leave out the source padding.
   */
  private static RawImageData decodeIndexedPixels(DecodeOptions bitmapData, boolean hasTransparentPalette)
  {
    int bitsPerPixel;
    switch (bitmapData.getPixelFormat())
    {
    case 196865: 
      bitsPerPixel = 1;
      break;
    case 197634: 
      bitsPerPixel = 4;
      break;
    case 198659: 
      bitsPerPixel = 8;
      break;
    default: 
      throw new InvalidOperationException2("Cannot parse this pixel format.");
    }
    if (bitmapData.getStride() < 0) {
      throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
    }
    // Row bytes start as ceiling(width × bits / 8): width 10 at 4 bits gives ceiling(5.0) = 5, and
    // width 10 at 1 bit gives ceiling(1.25) = 2. NumberHelper.roundUp then adjusts this with 14.
    int rowLength = NumberHelper.roundUp(MathHelper.ceiling(bitmapData.getWidth() * bitsPerPixel / 8.0F), 14);
    byte[] pixels = new byte[rowLength * bitmapData.getHeight()];
    // The alpha array is sized width × height when the palette is flagged as transparent; nothing
    // is written into it here.
    byte[] alpha = new byte[hasTransparentPalette ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
    int offset = 0;
    long address = bitmapData.getData().toLong();
    for (int y = 0; y < bitmapData.getHeight(); y++)
    {
      MemoryAccess.readBytes(new Int64Value(address), pixels, offset, rowLength);
      offset += rowLength;
      address += bitmapData.getStride();
    }
    return new RawImageData(pixels, alpha, false, 1, bitsPerPixel);
  }
  
  public static ImageBase load(Stream stream)
  {
    // Delegates straight to ImageBase.load and does not wrap the result in a RasterImage2.
    return ImageBase.load(stream);
  }
  
  // Copies the PNG chunks, inserting a pHYs chunk before the first IDAT chunk when none is present
  private static void writePngWithResolution(Stream source, Stream target, double dpiX, double dpiY)
  {
    // The source was just written by writePng, so it is rewound to 0 before its chunks are read
    // back.
    source.setPosition(0L);
    BinaryReader reader = new BinaryReader(source);
    BinaryWriter writer = new BinaryWriter(target);
    // The 8-byte signature is copied unchanged.
    writer.write(reader.readBytes(8), 0, 8);
    boolean hasPhysChunk = false;
    String chunkType;
    do
    {
      // Each chunk is read as length, type, data and check field, and written back unchanged after
      // any inserted chunk. The loop ends only after the chunk whose type is IEND has been copied.
      long length = reader.readInt64();
      byte[] typeBytes = reader.readBytes(4);
      byte[] chunkData = reader.readBytes((int)length);
      long crc = reader.readInt64();
      chunkType = CodePageEncoding.getAscii().getString(typeBytes);
      if ("pHYs".equals(chunkType)) {
        hasPhysChunk = true;
      }
      // Checked only on IDAT, so the new chunk goes in before the first IDAT, and only when no
      // pHYs chunk came earlier.
      if (("IDAT".equals(chunkType)) && (!hasPhysChunk))
      {
        writer.writeInt32(9L);
        writer.write(new byte[] { 112, 72, 89, 115 }, 0, 4);
        // Converts DPI to dots per meter with half-even rounding: 96 / 0.0254 ≈ 3779.53 gives
        // 3780, and 300 / 0.0254 ≈ 11811.02 gives 11811.
        writer.writeInt32(
          ObjectConverter.toInt32(Double.valueOf(
          MathHelper.roundHalfEven(dpiX / 0.0254))));
        writer.writeInt32(
          ObjectConverter.toInt32(Double.valueOf(
          MathHelper.roundHalfEven(dpiY / 0.0254))));
        // Unit byte 1, which in the PNG pHYs chunk means the two values are per meter.
        writer.writeByte((byte)1);
        writer.writeInt32(0L);
        // Setting the flag stops later IDAT chunks from adding another pHYs.
        hasPhysChunk = true;
      }
      writer.writeInt32(length);
      writer.write(typeBytes, 0, 4);
      writer.write(chunkData, 0, (int)length);
      writer.writeInt32(crc);
    } while (!"IEND".equals(chunkType));
    writer.flush();
  }
  
  /**
   * Mode 0 returns the same bitmap. Mode 1 redraws it through the grayscale matrix, and mode 2
   * adds gamma 0.5 to that matrix. Any other mode throws. In modes 1 and 2 the input bitmap is
   * disposed, so the caller must use the returned one.
   */
  private static BitmapImage2 applyColorMode(BitmapImage2 bitmap, int colorMode)
  {
    switch (colorMode)
    {
    case 0: 
      return bitmap;
    case 1: 
      RenderHints renderHints = new RenderHints();
      renderHints.setColorMatrix(createGrayscaleMatrix());
      return applyColorTransform(bitmap, renderHints);
    case 2: 
      renderHints = new RenderHints();
      renderHints.setColorMatrix(createGrayscaleMatrix());
      renderHints.setGamma(0.5F);
      return applyColorTransform(bitmap, renderHints);
    }
    throw new InvalidOperationException2("Unknown color mode.");
  }
  
  private static BitmapImage2 applyBrightnessContrast(BitmapImage2 bitmap, float brightness, float contrast)
  {
    // A contrast of one with a brightness of zero is taken as no change, which skips a full redraw
    // and keeps the same bitmap.
    if ((ColorTransformSpec.isOne(contrast)) && (ColorTransformSpec.isZero(brightness))) {
      return bitmap;
    }
    RenderHints renderHints = new RenderHints();
    renderHints.setColorMatrix(createBrightnessMatrix(brightness, contrast));
    return applyColorTransform(bitmap, renderHints);
  }
  
  /**
   * Draws the input onto a new bitmap of the same size and resolution through the given render
   * hints, then disposes the input. Callers must overwrite their reference with the result, or
   * they will hold a disposed bitmap.
   */
  private static BitmapImage2 applyColorTransform(BitmapImage2 bitmap, RenderHints renderHints)
  {
    BitmapImage2 result = new BitmapImage2(bitmap.getWidth(), bitmap.getHeight());
    result.setResolution(bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());
    GraphicsContext graphics = ImageHelper.createGraphics(result);
    try
    {
      graphics.drawImage(bitmap, new Rectangle2(0, 0, 
        bitmap.getWidth(), bitmap.getHeight()), 0, 
        0, bitmap.getWidth(), bitmap.getHeight(), 2, 
        renderHints);
    }
    finally
    {
      if (graphics != null) {
        graphics.dispose();
      }
    }
    bitmap.dispose();
    return result;
  }
  
  /**
   * Below 0.5, the scale is linear: brightness 0.25 gives 0.5. From 0.5 up, it follows 1.1 × tan(π
   * × (brightness − 0.5)) + 1, capped at 500: 0.5 gives 1.0 and 0.75 gives 2.1. Above 0.99 the cap
   * is used directly, because the tangent grows without bound as brightness nears 1. The offset is
   * scale × (contrast − 1) + contrast; scale 2.1 with contrast 1.2 gives 1.62.
   */
  private static ColorMatrix createBrightnessMatrix(float brightness, float contrast)
  {
    float scale;
    if (brightness < 0.5F)
    {
      scale = 2.0F * brightness;
    }
    else
    {
      float maxScale = 500.0F;
      if (brightness > 0.99F) {
        scale = 500.0F;
      } else {
        scale = MathHelper.min(1.1F * (float)MathHelper.tan(3.141592653589793D * (brightness - 0.5F)) + 1.0F, 500.0F);
      }
    }
    float offset = scale * (contrast - 1.0F) + contrast;
    // The diagonal scales the three color channels and keeps alpha at 1. The fifth row puts the
    // offset into the three color columns.
    float[][] matrix = { { scale, 0.0F, 0.0F, 0.0F, 0.0F }, { 0.0F, scale, 0.0F, 0.0F, 0.0F }, { 0.0F, 0.0F, scale, 0.0F, 0.0F }, { 0.0F, 0.0F, 0.0F, 1.0F, 0.0F }, { offset, offset, offset, 0.0F, 1.0F } };
    ColorMatrix colorMatrix = new ColorMatrix(matrix);
    return colorMatrix;
  }
  
  private static ColorMatrix createGrayscaleMatrix()
  {
    // Each output color channel becomes 0.3 R + 0.59 G + 0.11 B, so pure red at 1.0 turns into
    // gray 0.3, and the alpha row stays 1.
    float[][] matrix = { { 0.3F, 0.3F, 0.3F, 0.0F, 0.0F }, { 0.59F, 0.59F, 0.59F, 0.0F, 0.0F }, { 0.11F, 0.11F, 0.11F, 0.0F, 0.0F }, { 0.0F, 0.0F, 0.0F, 1.0F, 0.0F }, { 0.001F, 0.001F, 0.001F, 0.001F, 0.001F } };
    ColorMatrix colorMatrix = new ColorMatrix(matrix);
    return colorMatrix;
  }
  
  private static ColorMatrix createAverageMatrix()
  {
    // Each output color channel becomes 0.5 × (R + G + B): (0.2, 0.4, 0.6) gives 0.6 in all three.
    // Alpha passes through unchanged.
    float[][] matrix = { { 0.5F, 0.5F, 0.5F, 0.0F, 0.0F }, { 0.5F, 0.5F, 0.5F, 0.0F, 0.0F }, { 0.5F, 0.5F, 0.5F, 0.0F, 0.0F }, { 0.0F, 0.0F, 0.0F, 1.0F, 0.0F }, { 0.0F, 0.0F, 0.0F, 0.0F, 1.0F } };
    ColorMatrix colorMatrix = new ColorMatrix(matrix);
    return colorMatrix;
  }
  
  /**
   * Returns 4 for JPEG, 5 for PNG, 1 for EMF, 2 for WMF, 6 for BMP, 7 for GIF and 8 for TIFF, and
   * 0 for anything else. The JPEG, PNG, BMP and TIFF values are the same codes that save accepts.
   */
  private static int getColorSpaceId(ImageFormat2 format)
  {
    if (format.equals(ImageFormat2.getJpeg())) {
      return 4;
    }
    if (format.equals(ImageFormat2.getPng())) {
      return 5;
    }
    if (format.equals(ImageFormat2.getEmf())) {
      return 1;
    }
    if (format.equals(ImageFormat2.getWmf())) {
      return 2;
    }
    if (format.equals(ImageFormat2.getBmp())) {
      return 6;
    }
    if (format.equals(ImageFormat2.getGif())) {
      return 7;
    }
    if (format.equals(ImageFormat2.getTiff())) {
      return 8;
    }
    return 0;
  }
  
  /**
   * Formats not of kind 0 are copied through the BitmapImage2 copy constructor. Kind 0 formats get
   * a new bitmap of the same size and format, and each row is copied from native memory to native
   * memory. The source stride is used for both the read and the write address, since both bitmaps
   * share width and format. A format that getPixelFormatKind does not list throws before any copy.
   */
  private static BitmapImage2 convertTo32Bit(BitmapImage2 bitmap)
  {
    if (getPixelFormatKind(bitmap.getPixelFormat()) != 0) {
      return new BitmapImage2(bitmap);
    }
    BitmapImage2 result = new BitmapImage2(bitmap.getWidth(), 
      bitmap.getHeight(), bitmap.getPixelFormat());
    DecodeOptions sourceData = null;
    DecodeOptions targetData = null;
    try
    {
      sourceData = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), 
        bitmap.getHeight()), 1, bitmap.getPixelFormat());
      targetData = result.lockRegion(new Rectangle2(0, 0, result.getWidth(), 
        result.getHeight()), 2, result.getPixelFormat());
      byte[] row = new byte[sourceData.getStride()];
      long sourceAddress = sourceData.getData().toLong();
      long targetAddress = targetData.getData().toLong();
      int rowStride = sourceData.getStride();
      for (int y = 0; y < sourceData.getHeight(); y++)
      {
        MemoryAccess.readBytes(new Int64Value(sourceAddress), row, 0, rowStride);
        MemoryAccess.writeBytes(row, 0, new Int64Value(targetAddress), rowStride);
        sourceAddress += rowStride;
        targetAddress += rowStride;
      }
    }
    finally
    {
      // Each bitmap is unlocked only if its lock succeeded, so a failure while locking the target
      // still releases the source.
      if (sourceData != null) {
        bitmap.unlock(sourceData);
      }
      if (targetData != null) {
        result.unlock(targetData);
      }
    }
    return result;
  }
  
  private void setNativeImage(BitmapImage2 bitmap)
  {
    nativeImage = bitmap;
    // Recomputed only here; later swaps of nativeImage leave the cached value unchanged.
    stride = getColorSpaceId(nativeImage.getPixelFormatId());
  }
  
  @Override
  public void dispose()
  {
    // Releases the bitmap first, then hands the instance to ObjectDisposer.
    disposeManaged(true);
    ObjectDisposer.dispose(this);
  }
  
  /**
   * The disposing argument is not read. Only the first call releases the native image and sets the
   * flag.
   */
  protected void disposeManaged(boolean disposing)
  {
    if (disposed) {
      return;
    }
    releaseNativeImage();
    disposed = true;
  }
  
  /**
   * Nulls the field after disposing it, so a second call does nothing. It leaves disposed false,
   * and a later dispose still runs its release step, which then finds null.
   */
  public void releaseNativeImage()
  {
    if (nativeImage != null)
    {
      nativeImage.dispose();
      nativeImage = null;
    }
  }
  
  public int getWidth()
  {
    return nativeImage.getWidth();
  }
  
  public int getHeight()
  {
    return nativeImage.getHeight();
  }
  
  public float getHorizontalResolution()
  {
    // While the flag is set, this returns 96 whatever resolution the bitmap stores.
    return useDefaultDpi ? 96.0F : nativeImage.getHorizontalResolution();
  }
  
  public float getVerticalResolution()
  {
    return useDefaultDpi ? 96.0F : nativeImage.getVerticalResolution();
  }
  
  public int getStride()
  {
    // Returns the id cached by setNativeImage from the bitmap's format id.
    return stride;
  }
  
  public int getColorSpace()
  {
    // The format is normalized first, so this returns only 0 or 1.
    return getPixelFormatKind(normalizePixelFormat(nativeImage.getPixelFormat()));
  }
  
  public BitmapImage2 getNativeImage()
  {
    // Returns the owned field itself, so disposing it from outside breaks this instance.
    return nativeImage;
  }
  
  public void setPixel(int x, int y, Color2 color)
  {
    nativeImage.setPixel(x, y, color.toNative().toNativeColor());
  }
  
  public int getPixel(int x, int y)
  {
    // Returns the pixel packed as an ARGB integer.
    return nativeImage.getPixel(x, y).toArgb();
  }
  
  /**
   * Opens a graphics context on the target bitmap and draws this image's source rectangle into the
   * target rectangle. The context is disposed in the finally block even when drawing throws.
   */
  public void drawImage(Rectangle2 sourceRect, RasterImage2 target, Rectangle2 targetRect)
  {
    GraphicsContext graphics = GraphicsContext.create(target.nativeImage);
    try
    {
      graphics.setIntValueT(7);
      graphics.drawGradientRect(nativeImage, 
        targetRect.toRectangle(), sourceRect.toRectangle(), 2);
    }
    finally
    {
      if (graphics != null) {
        graphics.dispose();
      }
    }
  }
  
  /**
   * Makes an image the size of the region, with this image's reported resolution and pixel format,
   * and draws the region across its full bounds. An indexed format becomes 2498570 through the
   * constructor.
   */
  public RasterImage2 cropRegion(Rectangle2 region)
  {
    RasterImage2 result = new RasterImage2(region.getWidth(), region.getHeight(), 
      getHorizontalResolution(), getVerticalResolution(), nativeImage.getPixelFormat());
    drawImage(region.toRectangle(), result, result.getBounds().toRectangle());
    return result;
  }
  
  /**
   * Stretches the whole image across the new size and resolution and keeps the pixel format, with
   * the same indexed-format rule as cropRegion.
   */
  public RasterImage2 resample(int width, int height, float dpiX, float dpiY)
  {
    RasterImage2 result = new RasterImage2(width, height, dpiX, dpiY, nativeImage.getPixelFormat());
    drawImage(getBounds().toRectangle(), result, result.getBounds().toRectangle());
    return result;
  }
  
  public Rectangle2 getBounds()
  {
    return new Rectangle2(0, 0, nativeImage.getWidth(), nativeImage.getHeight());
  }
  
  public void saveToFile(String path, int format)
  {
    // The file stream is disposed in the finally block even when encoding throws.
    FileStream2 fileStream = FileHelper.createFileStream(path);
    try
    {
      save(fileStream, format);
    }
    finally
    {
      if (fileStream != null) {
        fileStream.dispose();
      }
    }
  }
  
  public void save(Stream stream, int format)
  {
    // JPEG is saved at quality 80 and TIFF with compression 5. Codes other than 4, 5, 6 and 8
    // throw.
    switch (format)
    {
    case 4: 
      saveWithFormat(stream, 80);
      break;
    case 5: 
      saveAsPng(stream);
      break;
    case 6: 
      saveAsBmp(stream);
      break;
    case 8: 
      saveAsTiff(stream, 5);
      break;
    default: 
      throw new InvalidOperationException2("Cannot save in this image format.");
    }
  }
  
  public void saveWithFormat(Stream stream, int quality)
  {
    // Runs before the format check, so the 96 DPI copy is made before any conversion.
    applyDefaultResolution();
    // Images in format 8207 are redrawn into format 137224 before JPEG encoding.
    if (nativeImage.getPixelFormat() == 8207) {
      convertTo32BitInPlace();
    }
    writeJpeg(nativeImage, stream, quality);
  }
  
  public void saveAsPng(Stream stream)
  {
    applyDefaultResolution();
    if (buffer.getMode() == 0)
    {
      writePng(nativeImage, stream);
    }
    else
    {
      // Encodes to memory first, so the chunks can be copied to the target with a pHYs chunk built
      // from the reported resolution.
      MemoryStream2 pngStream = new MemoryStream2();
      writePng(nativeImage, pngStream);
      writePngWithResolution(pngStream, stream, getHorizontalResolution(), 
        getVerticalResolution());
    }
  }
  
  public void saveAsBmp(Stream stream)
  {
    applyDefaultResolution();
    writeBmp(nativeImage, stream);
  }
  
  public void saveAsTiff(Stream stream, int compression)
  {
    applyDefaultResolution();
    // The writer is disposed in the finally block whether or not the save succeeds.
    TiffWriter tiffWriter = new TiffWriter();
    try
    {
      tiffWriter.save(nativeImage, stream, compression, false);
    }
    finally
    {
      if (tiffWriter != null) {
        tiffWriter.dispose();
      }
    }
  }
  
  /**
   * Runs at most once: it swaps the bitmap for a copy set to 96 DPI, disposes the old one and
   * clears the flag. From then on the getters read the copy's stored 96.
   */
  private void applyDefaultResolution()
  {
    if (useDefaultDpi)
    {
      BitmapImage2 copy = convertTo32Bit(nativeImage);
      copy.setResolution(96.0F, 96.0F);
      nativeImage.dispose();
      nativeImage = copy;
      useDefaultDpi = false;
    }
  }
  
  public Color2[] getPalette()
  {
    // Converts each palette entry to a Color2, in palette order.
    DrawingColor[] colors = nativeImage.getPalette().getColors();
    Color2[] result = new Color2[colors.length];
    for (int i = 0; i < colors.length; i++) {
      result[i] = Color2.fromNative(colors[i].toNativeColor());
    }
    return result;
  }
  
  public RawImageData getRawPixels(boolean serialized, boolean convertAlphaToMask)
  {
    // The serialized path skips locking and wraps the bytes from ImageSerializer.
    if (serialized)
    {
      byte[] data = new ImageSerializer().serialize(nativeImage);
      return new RawImageData(data, null, false, 2, 1);
    }
    DecodeOptions bitmapData = null;
    try
    {
      // Locks the whole bitmap in the normalized format, so the decoders see only formats they
      // accept. Kind 0 goes to the RGB decoder, and kind 1 goes to the indexed decoder with bit 0
      // of the palette flags as its transparency flag. The finally block unlocks even when
      // decoding throws.
      int pixelFormat = normalizePixelFormat(nativeImage.getPixelFormat());
      bitmapData = nativeImage.lockRegion(new Rectangle2(0, 0, nativeImage.getWidth(), 
        nativeImage.getHeight()), 1, pixelFormat);
      switch (getPixelFormatKind(pixelFormat))
      {
      case 0: 
        RawImageData rgbData = decodeRgbPixels(bitmapData, convertAlphaToMask);
        return rgbData;
      case 1: 
        RawImageData indexedData = decodeIndexedPixels(bitmapData, (nativeImage.getPalette().getFlags() & 0x1) == 1);
        return indexedData;
      case 2: 
        throw new InvalidOperationException2("Have not seen any gray scale images yet.");
      }
      throw new InvalidOperationException2("Unknown color space.");
    }
    finally
    {
      if (bitmapData != null) {
        nativeImage.unlock(bitmapData);
      }
    }
  }
  
  private void convertTo32BitInPlace()
  {
    // Draws the current image into a new image in format 137224, with the same reported
    // resolution.
    RasterImage2 converted = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 137224);
    Rectangle2 bounds = getBounds().toRectangle();
    drawImage(bounds.toRectangle(), converted, bounds.toRectangle());
    nativeImage.dispose();
    nativeImage = converted.nativeImage;
    // Nulling the helper's field hands the bitmap over, so the helper can no longer dispose it.
    converted.nativeImage = null;
  }
  
  public void toGrayscale()
  {
    // Redraws through the averaging matrix. The old bitmap is disposed inside applyColorTransform,
    // and the render hints in the finally block.
    RenderHints renderHints = new RenderHints();
    try
    {
      renderHints.setColorMatrix(createAverageMatrix());
      nativeImage = applyColorTransform(nativeImage, renderHints);
    }
    finally
    {
      if (renderHints != null) {
        renderHints.dispose();
      }
    }
  }
  
  /**
   * Makes a two-color mask: each pixel the selector accepts becomes fully transparent black (alpha
   * 0), and every other pixel becomes white. The new bitmap uses format 2498570 and the current
   * reported resolution. Pixels are read and written one at a time.
   */
  public void replaceColors(ColorSelector selector)
  {
    DrawingColor transparent = DrawingColor.fromArgb(0, 0, 0, 0).toNativeColor();
    DrawingColor white = DrawingColor.white().toNativeColor();
    RasterImage2 result = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 2498570);
    for (int x = 0; x < nativeImage.getWidth(); x++) {
      for (int y = 0; y < nativeImage.getHeight(); y++)
      {
        Color2 color = Color2.fromNative(nativeImage.getPixel(x, y).toNativeColor());
        if (selector.test(color)) {
          result.nativeImage.setPixel(x, y, transparent.toNativeColor());
        } else {
          result.nativeImage.setPixel(x, y, white.toNativeColor());
        }
      }
    }
    nativeImage.dispose();
    nativeImage = result.nativeImage;
    // Hands the bitmap over, so the temporary wrapper no longer refers to it.
    result.nativeImage = null;
  }
  
  public void adjustColorSpace(ColorTransformSpec spec)
  {
    // Sizes that ImageHelper reports as degenerate are left as they are.
    if (ImageHelper.isDegenerateSize(nativeImage.getWidth(), nativeImage.getHeight())) {
      return;
    }
    // Kind 2 applies brightness and contrast before the color mode; other kinds apply the color
    // mode first. The kind is passed straight in as the color mode, so values other than 0, 1 and
    // 2 throw in applyColorMode.
    if (spec.getKind() == 2)
    {
      nativeImage = applyBrightnessContrast(nativeImage, spec.getBrightness(), spec.getContrast());
      nativeImage = applyColorMode(nativeImage, spec.getKind());
    }
    else
    {
      nativeImage = applyColorMode(nativeImage, spec.getKind());
      nativeImage = applyBrightnessContrast(nativeImage, spec.getBrightness(), spec.getContrast());
    }
  }
  
  public void replaceBlackWith(Color2 color)
  {
    // Only non-indexed images whose raw pixels report alpha go further.
    if ((ImageBase.isIndexedFormat(getNativeImage().getPixelFormat())) || (!getRawPixels(false, false).hasAlpha())) {
      return;
    }
    // Only the low 8 bits of each component are kept by the byte cast.
    byte red = (byte)color.getR();
    byte green = (byte)color.getG();
    byte blue = (byte)color.getB();
    DecodeOptions bitmapData = null;
    try
    {
      // The lock and unlock here come after getRawPixels has already locked and unlocked the
      // bitmap for its alpha check.
      bitmapData = nativeImage.lockRegion(new Rectangle2(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 3, nativeImage.getPixelFormat());
      // An early return here still unlocks the bitmap through the finally block.
      if (getPixelFormatKind(nativeImage.getPixelFormat()) != 0) {
        return;
      }
      byte[] row = new byte[bitmapData.getStride()];
      long address = bitmapData.getData().toLong();
      for (int y = 0; y < bitmapData.getHeight(); y++)
      {
        MemoryAccess.readBytes(new Int64Value(address), row, 0, row.length);
        int pos = 0;
        for (int x = 0; x < bitmapData.getWidth(); x++)
        {
          byte pixelBlue = row[(pos++)];
          byte pixelGreen = row[(pos++)];
          byte pixelRed = row[(pos++)];
          // Each pixel takes four bytes, read as blue, green, red, alpha, so after the reads pos −
          // 4 is blue, pos − 3 green and pos − 2 red.
          byte pixelAlpha = row[(pos++)];
          // Only fully transparent pixels get the new color
          if ((pixelAlpha & 0xFF) == 0)
          {
            // With color (255, 128, 0), a fully transparent pixel stored as 0, 0, 0, 0 becomes 0,
            // 128, 255, 0; alpha stays 0.
            if ((pixelRed & 0xFF) != (red & 0xFF)) {
              row[(pos - 2)] = red;
            }
            if ((pixelGreen & 0xFF) != (green & 0xFF)) {
              row[(pos - 3)] = green;
            }
            if ((pixelBlue & 0xFF) != (blue & 0xFF)) {
              row[(pos - 4)] = blue;
            }
          }
        }
        // The whole row is written back, changed or not, before the address moves on by the
        // stride.
        MemoryAccess.writeBytes(row, 0, new Int64Value(address), row.length);
        address += bitmapData.getStride();
      }
    }
    finally
    {
      if (bitmapData != null) {
        nativeImage.unlock(bitmapData);
      }
    }
  }
}
