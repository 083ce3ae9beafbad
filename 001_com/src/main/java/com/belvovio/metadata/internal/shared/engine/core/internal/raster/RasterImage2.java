/*
 * Wraps one owned BitmapImage2 and offers ways to build it (blank, from encoded bytes, from a
 * texture-brush image), copy regions of it into new images, save it through a codec chosen by a
 * small integer code, pull its raw pixels out as PixelData, and run colour-matrix transforms over
 * it. Most methods that change the image build a new bitmap, dispose the old one and store the new
 * one in the shared bitmap field. The useDefaultResolution flag makes the resolution getters
 * report 96 until the first save, which bakes 96 dpi into an RGB copy and clears the flag. After
 * dispose or releaseBitmap the field is null, and every other member that reads it will fail.
 */
package com.belvovio.metadata.internal.shared.engine.core.internal.raster;

import com.belvovio.metadata.internal.shared.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.engine.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.ExecutionContext;
import com.belvovio.metadata.internal.shared.engine.core.internal.arrays.FinalizerHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.shared.engine.core.internal.brush.NativeColor;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shared.engine.core.internal.decoding.FallbackDecoder;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.shared.engine.core.internal.files.FileStreams;
import com.belvovio.metadata.internal.imaging.codec.CodecInfo;
import com.belvovio.metadata.internal.shared.engine.core.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.shared.engine.core.internal.imaging.EncoderParameter;
import com.belvovio.metadata.internal.shared.engine.core.internal.imaging.EncoderParameterKind;
import com.belvovio.metadata.internal.shared.engine.core.internal.imaging.EncoderParameters;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.shared.engine.core.internal.model.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shared.engine.core.internal.model.PixelData;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.shared.engine.core.internal.foundation.BinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.shared.engine.core.internal.interop.MemoryCopy;
import com.belvovio.metadata.internal.shared.engine.core.internal.imageutil.ChromaKey;
import com.belvovio.metadata.internal.shared.engine.core.internal.imageutil.CodecLookup;
import com.belvovio.metadata.internal.shared.engine.core.internal.imageutil.ImageEncoder;
import com.belvovio.metadata.internal.shared.engine.core.internal.imageutil.ImageTransform;
import com.belvovio.metadata.internal.shared.engine.core.internal.imageutil.ImageTypeDetector;
import com.belvovio.metadata.internal.shared.engine.core.system.io.MemoryStream;
import com.belvovio.metadata.internal.shared.engine.core.system.io.Stream;

/**
 * Disposal is idempotent; releaseBitmap can also be called on its own and is safe to repeat
 * because it checks for null.
 */
public class RasterImage2 implements Disposable {

  /**
   * Owned image; replaced and disposed by the transform, save and alpha-fill paths, and nulled by
   * releaseBitmap.
   */
  private BitmapImage2 bitmap;
  /**
   * Holds the file-format code from getFormatCode (0 to 8), not a pixel layout; only setBitmap
   * updates it, so methods that assign bitmap directly leave it unchanged.
   */
  private int pixelFormat;
  /**
   * Set from the loaded data in the byte and Image2 constructors; while true both resolution
   * getters return 96 regardless of the bitmap.
   */
  private boolean useDefaultResolution;
  private boolean disposed = false;

  /**
   * Compared with pixelFormatKind results; kind 1 is returned for the three codes 196865, 197634
   * and 198659.
   */
  private static final int COLOR_MODE_RGB = 1;
  private static final int COLOR_MODE_GRAY = 2;
  /**
   * Equal to the code getFormatCode returns for JPEG, so saveToStream and saveCodecImage both send
   * that code to the JPEG encoder.
   */
  private static final int FORMAT_CODE_4 = 4;
  /**
   * Compared with the bitmap's pixel format, not with the file-format code.
   */
  private static final int PNG_FORMAT_MARKER = 8207;
  private static final double INCHES_TO_METERS = 0.0254d;

  /**
   * Uses 96 by 96 dpi and, through the next constructor, format code 2498570.
   */
  public RasterImage2(int width, int height) {
    this(width, height, 96.0F, 96.0F);
  }

  public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
    this(width, height, horizontalResolution, verticalResolution, 2498570);
  }

  public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int format) {
    // A kind-1 format is replaced by 2498570, so a blank image never takes one of those three
    // codes; a code pixelFormatKind does not list throws InvalidOperationException here before any
    // bitmap exists.
    if (pixelFormatKind(format) == COLOR_MODE_RGB) {
      format = 2498570;
    }
    BitmapImage2 bmp = new BitmapImage2(width, height, format);
    bmp.setResolution(horizontalResolution, verticalResolution);
    setBitmap(bmp);
  }

  /**
   * The stream wraps the array and is disposed in every path, after both the normal load and the
   * fallback decode have used it.
   */
  public RasterImage2(byte[] data) {
    MemoryStream stream = new MemoryStream(data);
    try {
      BitmapImage2 bmp = (BitmapImage2) ImageCodec.load(stream);
      // For format 8207 the loaded bitmap is copied into a fresh BitmapImage2 and the original
      // disposed, so only the copy is kept.
      if (bmp.getPixelFormat() == PNG_FORMAT_MARKER) {
        setBitmap(new BitmapImage2(bmp));
        bmp.dispose();
      } else {
        setBitmap(bmp);
      }
    } catch (Exception e) {
      // Any exception from the normal load, including the cast, routes the same stream to
      // FallbackDecoder instead.
      setBitmap((BitmapImage2) FallbackDecoder.decode(stream));
    } finally {
      stream.dispose();
    }
    // Runs on the original byte array whichever decoder succeeded.
    useDefaultResolution = ImageTypeDetector.detect(data).isIndexed();
  }

  public RasterImage2(Image2 image) {
    TextureBrush brush;
    // Only images whose type is 2 are accepted; anything else throws ArgumentException before a
    // brush is made.
    if (image.getType() != 2) {
      throw new ArgumentException("Texture brush is expected.");
    }
    brush = (TextureBrush) MetafileRecord.createTextureBrush(image);
    try {
      setBitmap((BitmapImage2) brush.getImage());
      // The flag is set when the detector reports indexed data or the data is judged paletted.
      useDefaultResolution = ImageTypeDetector.detect(image.getData()).isIndexed()
          || ImageTypeDetector.isPalettedData(image.getData());
    } finally {
      brush.dispose();
    }
  }

  /**
   * Adopts the given bitmap without copying; saveCodecImage relies on this and clears the field
   * afterwards so the caller's bitmap is not owned here.
   */
  private RasterImage2(BitmapImage2 bitmap2) {
    setBitmap(bitmap2);
  }

  private void setBitmap(BitmapImage2 bitmap2) {
    bitmap = bitmap2;
    // Caches the file-format code once, at the moment the bitmap is adopted.
    pixelFormat = getFormatCode(bitmap.getFormat());
  }

  @Override
  public void dispose() {
    // disposeResources runs its body once; a second dispose finds disposed set and does nothing.
    disposeResources(true);
    FinalizerHelper.suppressFinalize(this);
  }

  protected void disposeResources(boolean disposing) {
    if (!disposed) {
      releaseBitmap();
      disposed = true;
    }
  }

  /**
   * Leaves disposed false, so a later dispose still passes through and finds nothing to release.
   */
  public void releaseBitmap() {
    if (bitmap != null) {
      bitmap.dispose();
      bitmap = null;
    }
  }

  public int getWidth() {
    return bitmap.getWidth();
  }

  public int getHeight() {
    return bitmap.getHeight();
  }

  /**
   * Example: data loaded with 300 dpi and flagged indexed reports 96 here until a save bakes 96
   * into the bitmap.
   */
  public float getHorizontalResolution() {
    return useDefaultResolution ? 96.0F : bitmap.getHorizontalResolution();
  }

  public float getVerticalResolution() {
    return useDefaultResolution ? 96.0F : bitmap.getVerticalResolution();
  }

  /**
   * Returns the cached file-format code, e.g. 4 for a JPEG-loaded image, not the bitmap's pixel
   * format.
   */
  public int getPixelFormat() {
    return pixelFormat;
  }

  /**
   * Since normalization only yields codes of kind 0 or 1, this returns 0 or 1 and never throws.
   */
  public int getPixelKind() {
    return pixelFormatKind(normalizePixelFormat(bitmap.getPixelFormat()));
  }

  public BitmapImage2 getBitmap() {
    return bitmap;
  }

  public void setPixel(int x, int y, Color2 color) {
    bitmap.setPixel(x, y, color.toNative());
  }

  public int getPixelArgb(int x, int y) {
    return bitmap.getPixel(x, y).toArgb();
  }

  /**
   * Opens a graphics context on the destination's bitmap and disposes it in finally; the rectangle
   * named srcRect is passed to drawImageBlend before targetRect.
   */
  public void drawImage(IntRectangle targetRect, RasterImage2 destinationImage, IntRectangle srcRect) {
    GraphicsContext graphics = GraphicsContext.create(destinationImage.bitmap);
    try {
      graphics.setStrokeCap(7);
      graphics.drawImageBlend(bitmap, srcRect, targetRect, 2);
    } finally {
      graphics.dispose();
    }
  }

  /**
   * The new image takes the region's size, this image's reported resolution and this bitmap's
   * pixel format; region goes in the targetRect slot and the new image's full bounds in the
   * srcRect slot.
   */
  public RasterImage2 crop(IntRectangle region) {
    RasterImage2 cropped = new RasterImage2(
        region.getWidth(), region.getHeight(),
        getHorizontalResolution(), getVerticalResolution(),
        bitmap.getPixelFormat());
    drawImage(region, cropped, cropped.getBounds());
    return cropped;
  }

  /**
   * Draws this image's full bounds and the new image's full bounds, so scaling to the requested
   * size is left to drawImageBlend.
   */
  public RasterImage2 resize(int width, int height, float horizontalResolution, float verticalResolution) {
    RasterImage2 resized = new RasterImage2(width, height, horizontalResolution, verticalResolution,
        bitmap.getPixelFormat());
    drawImage(getBounds(), resized, resized.getBounds());
    return resized;
  }

  public IntRectangle getBounds() {
    return new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight());
  }

  /**
   * The stream is disposed even when saving throws.
   */
  public void saveToFile(String filePath, int format) {
    Stream stream = FileStreams.create(filePath);
    try {
      saveToStream(stream, format);
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  /**
   * Codes: 4 goes to the JPEG encoder at quality 80, 5 to the PNG encoder, 6 to the BMP encoder, 8
   * to the TIFF-path encoder with compression 5; every other code throws
   * InvalidOperationException.
   */
  public void saveToStream(Stream stream, int format) {
    switch (format) {
      case FORMAT_CODE_4:
        writeBitmapToStream(stream, 80);
        break;
      case 5:
        writeGif(stream);
        break;
      case 6:
        writeJpeg(stream);
        break;
      case 8:
        writeTiff(stream, 5);
        break;
      default:
        throw new InvalidOperationException("Cannot save in this image format.");
    }
  }

  /**
   * Encodes with the JPEG codec at the given quality after settling resolution.
   */
  public void writeBitmapToStream(Stream stream, int quality) {
    applyDefaultResolution();
    // A bitmap in format 8207 is first redrawn into a format-137224 copy by expandAlpha, which
    // replaces the owned bitmap.
    if (bitmap.getPixelFormat() == PNG_FORMAT_MARKER) {
      expandAlpha();
    }
    encodeBitmap(bitmap, stream, quality);
  }

  /**
   * Despite its name this saves through the PNG codec.
   */
  public void writeGif(Stream stream) {
    applyDefaultResolution();
    encodeToStream(bitmap, stream);
  }

  /**
   * Despite its name this saves through the BMP codec.
   */
  public void writeJpeg(Stream stream) {
    applyDefaultResolution();
    encodeCompressed(bitmap, stream);
  }

  public void writeTiff(Stream stream, int compression) {
    applyDefaultResolution();
    // The encoder object is disposed in finally whether or not encoding succeeds.
    DateValueFunction encoder = new DateValueFunction();
    try {
      encoder.encode(bitmap, stream, compression, false);
    } finally {
      encoder.dispose();
    }
  }

  /**
   * Precondition: a fresh EncoderParameters must already hold at least one slot, since index 0 is
   * assigned directly.
   */
  private static void encodeBitmap(ImageCodec codec, Stream stream, int quality) {
    CodecInfo codecInfo = CodecLookup.findCodec(ImageFormat2.getJpeg());
    EncoderParameters parameters = new EncoderParameters();
    parameters.getParameters()[0] = new EncoderParameter(EncoderParameterKind.QUALITY, quality);
    try {
      codec.save(stream, codecInfo, parameters);
    } catch (RuntimeException e) {
      // Retry the save from a plain bitmap copy of the image.
      stream.setPosition(0L);
      BitmapImage2 copy = new BitmapImage2(codec);
      try {
        copy.save(stream, codecInfo, parameters);
      } finally {
        copy.dispose();
      }
    }
  }

  /**
   * Saves with the PNG codec and no encoder parameters.
   */
  private static void encodeToStream(ImageCodec codec, Stream stream) {
    CodecInfo codecInfo = CodecLookup.findCodec(ImageFormat2.getPng());
    codec.save(stream, codecInfo, null);
  }

  /**
   * Saves with the BMP codec and no encoder parameters.
   */
  private static void encodeCompressed(ImageCodec codec, Stream stream) {
    CodecInfo codecInfo = CodecLookup.findCodec(ImageFormat2.getBmp());
    codec.save(stream, codecInfo, null);
  }

  /**
   * Runs at most once per flag setting: the copy gets 96 by 96 dpi, the old bitmap is disposed and
   * the flag cleared so the getters read the bitmap again.
   */
  private void applyDefaultResolution() {
    if (useDefaultResolution) {
      BitmapImage2 rgb = convertToRgb(bitmap);
      rgb.setResolution(96.0F, 96.0F);
      bitmap.dispose();
      bitmap = rgb;
      useDefaultResolution = false;
    }
  }

  /**
   * Returns the same array reference, no copy.
   */
  public static byte[] asBytes(byte[] source) {
    return source;
  }

  /**
   * Builds one Color2 per palette entry, keeping palette order; an empty palette gives an empty
   * array.
   */
  public Color2[] getPalette() {
    NativeColor[] nativeColors = bitmap.getPalette().getColors();
    Color2[] colors = new Color2[nativeColors.length];
    for (int i = 0; i < nativeColors.length; ++i) {
      colors[i] = Color2.fromNative(nativeColors[i]);
    }
    return colors;
  }

  /**
   * Two paths: encode returns the ImageEncoder bytes tagged with kind 2 and depth 1; otherwise the
   * whole bitmap is locked in its normalized format and converted by pixel kind.
   */
  public PixelData readPixelData(boolean encode, boolean includeAlpha) {
    if (encode) {
      byte[] pixelBytes = new ImageEncoder().encode(bitmap);
      return new PixelData(pixelBytes, null, false, 2, 1);
    }
    // Normalizing first means the lock and the kind switch see one of seven known codes.
    int pixelFormat2 = normalizePixelFormat(bitmap.getPixelFormat());
    RawImageData rawData = bitmap.lockRegion(
        new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()),
        1, pixelFormat2);
    try {
      // Kind 0 goes to the direct-colour converter, kind 1 to the indexed converter with a mask
      // when palette flag bit 1 is set.
      switch (pixelFormatKind(pixelFormat2)) {
        case 0:
          return convertBgrData(rawData, includeAlpha);
        case 1:
          return convertIndexedData(rawData, (bitmap.getPalette().getFlags() & 1) == 1);
        case 2:
          throw new InvalidOperationException("Have not seen any gray scale images yet.");
        default:
          throw new InvalidOperationException("Unknown color space.");
      }
    } finally {
      // The locked data is handed back through setLock in finally, so the bitmap is released on
      // return and on throw.
      bitmap.setLock(rawData);
    }
  }

  /**
   * Five codes are kept as is; 135173, 135174, 1060876 and 1052676 become 137224; every other code
   * becomes 2498570.
   */
  private static int normalizePixelFormat(int pixelFormat) {
    switch (pixelFormat) {
      case 135173:
      case 135174:
      case 1060876:
        return 137224;
      case 1052676:
        return 137224;
      case 137224:
        return pixelFormat;
      case 139273:
        return pixelFormat;
      case 196865:
        return pixelFormat;
      case 197634:
        return pixelFormat;
      case 198659:
        return pixelFormat;
      case 925707:
        return pixelFormat;
      case 2498570:
        return pixelFormat;
      default:
        return 2498570;
    }
  }

  /**
   * Groups pixel codes into kind 0 (ten codes), kind 1 (three codes) or kind 2 (1052676 only); any
   * other code throws.
   */
  private static int pixelFormatKind(int pixelFormat) {
    switch (pixelFormat) {
      case 135173:
      case 135174:
      case 137224:
      case 139273:
      case 397319:
      case 925707:
      case 1060876:
      case 1851406:
      case 2498570:
      case 3424269:
        return 0;
      case 196865:
      case 197634:
      case 198659:
        return 1;
      case 1052676:
        return 2;
      default:
        throw new InvalidOperationException("Unknown pixel format.");
    }
  }

  /**
   * Produces three bytes per pixel in red, green, blue order, plus one alpha byte per pixel when
   * the format has bit 262144; other formats throw.
   */
  private static PixelData convertBgrData(RawImageData rawData, boolean includeAlpha) {
    int alphaFlag;
    switch (rawData.getFormat()) {
      case 137224:
      case 139273:
      case 925707:
      case 2498570:
        // Rows are walked forward by stride from the start pointer, which only works for
        // non-negative strides.
        if (rawData.getStride() < 0) {
          throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }
        // Example: a 4 by 2 image gives 24 colour bytes, and 8 alpha bytes if the alpha bit is
        // set.
        int dataLength = rawData.getWidth() * rawData.getHeight() * 3;
        byte[] bgrData = new byte[dataLength];
        // Source pixels take four bytes when the alpha bit is set or the format is 139273, and
        // three otherwise.
        alphaFlag = (rawData.getFormat() & 262144) != 0 ? 1 : 0;
        int alphaLength = alphaFlag != 0 ? rawData.getWidth() * rawData.getHeight() : 0;
        byte[] alphaData = new byte[alphaLength];
        boolean hasAlpha = false;
        boolean isGrayscale = false;
        int bgrIndex = 0;
        int alphaIndex = 0;
        // Each row is copied whole, padding included, into this buffer before its pixels are read.
        byte[] scanline = new byte[rawData.getStride()];
        long scanPtr = rawData.getDataPointer().toAddress();
        // For format 139273 the fourth byte of each pixel is skipped rather than read as alpha.
        int skipPadding = rawData.getFormat() == 139273 ? 1 : 0;
        for (int y = 0; y < rawData.getHeight(); ++y) {
          MemoryCopy.readBytes(new ExecutionContext(scanPtr), scanline, 0, scanline.length);
          int scanOffset = 0;
          for (int x = 0; x < rawData.getWidth(); ++x) {
            // Source order is blue, green, red; they are written reversed, so bytes 10, 20, 30 in
            // the source become 30, 20, 10 in the output.
            byte b = scanline[scanOffset++];
            byte g = scanline[scanOffset++];
            byte r = scanline[scanOffset++];
            bgrData[bgrIndex + 2] = b;
            bgrData[bgrIndex + 1] = g;
            bgrData[bgrIndex] = r;
            bgrIndex += 3;
            // Despite its name, isGrayscale turns true as soon as any pixel has a non-zero
            // channel, so it stays false only for an all-black image.
            if ((b & 255) > 0 || (g & 255) > 0 || (r & 255) > 0) {
              isGrayscale = true;
            }
            if (alphaFlag != 0) {
              byte a = scanline[scanOffset++];
              if ((a & 255) < 255) {
                hasAlpha = true;
              }
              alphaData[alphaIndex++] = a;
            } else if (skipPadding != 0) {
              ++scanOffset;
            }
          }
          scanPtr += rawData.getStride();
        }
        // An all-black image with transparency is turned into an inverted alpha mask.
        if (includeAlpha && hasAlpha && !isGrayscale) {
          for (int i = 0; i < alphaData.length; ++i) {
            // Alpha is inverted: 0 becomes 255, 64 becomes 191, 255 becomes 0, written to all
            // three channels.
            byte gray = (byte) ((alphaData[i] & 255) ^ 255);
            bgrData[i * 3] = gray;
            bgrData[i * 3 + 1] = gray;
            bgrData[i * 3 + 2] = gray;
          }
          alphaData = Streams.EMPTY_BYTES;
          hasAlpha = false;
        }
        // hasAlpha is true only if at least one alpha byte is below 255; a fully opaque image
        // reports false even with alpha data present.
        return new PixelData(bgrData, alphaData, hasAlpha, 0, 8);
      default:
        throw new InvalidOperationException("Cannot parse this pixel format.");
    }
  }

  /**
   * Copies packed index rows for 1, 4 or 8 bits per pixel without the stride padding; other
   * formats and negative strides throw.
   */
  private static PixelData convertIndexedData(RawImageData rawData, boolean includeMask) {
    int bitsPerPixel;
    switch (rawData.getFormat()) {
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
        throw new InvalidOperationException("Cannot parse this pixel format.");
    }
    if (rawData.getStride() < 0) {
      throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
    }
    // Row length is width times depth in bits, over 8, rounded up; width 10 at 1 bit gives 1.25,
    // so 2 bytes, and at 4 bits gives 5 bytes.
    int rowLength = TypeConverter.toInt32(Double.valueOf(MathUtils.ceiling(
        (double) ((float) rawData.getWidth() * bitsPerPixel / 8.0F))), 14);
    byte[] pixelBytes = new byte[rowLength * rawData.getHeight()];
    // When a mask is requested this holds width times height bytes, and this method leaves them at
    // zero.
    byte[] maskData = new byte[includeMask ? rawData.getWidth() * rawData.getHeight() : 0];
    int offset = 0;
    long rowPtr = rawData.getDataPointer().toAddress();
    for (int y = 0; y < rawData.getHeight(); ++y) {
      // Only rowLength bytes are read from each row, then the pointer moves on by the full stride.
      MemoryCopy.readBytes(new ExecutionContext(rowPtr), pixelBytes, offset, rowLength);
      offset += rowLength;
      rowPtr += rawData.getStride();
    }
    return new PixelData(pixelBytes, maskData, false, 1, bitsPerPixel);
  }

  /**
   * Straight pass-through to the codec loader.
   */
  public static ImageCodec loadBitmap(Stream stream) {
    return ImageCodec.load(stream);
  }

  /**
   * The JPEG file-format code goes to the JPEG encoder at quality 80; every other code, including
   * unknown ones, goes to the PNG encoder.
   */
  public static void saveCodecImage(ImageCodec codec, Stream stream) {
    BitmapImage2 bmp = TypeConverter.cast(codec, BitmapImage2.class);
    switch (getFormatCode(codec.getFormat())) {
      case FORMAT_CODE_4:
        RasterImage2 rasterImage = new RasterImage2(bmp);
        rasterImage.writeBitmapToStream(stream, 80);
        // Clearing the field keeps the wrapper from disposing the caller's bitmap.
        rasterImage.bitmap = null;
        break;
      default:
        RasterImage2 rasterImage2 = new RasterImage2(bmp);
        rasterImage2.writeGif(stream);
        rasterImage2.bitmap = null;
        break;
    }
  }

  // Copies a PNG stream chunk by chunk, inserting a pHYs chunk before the first IDAT chunk when none exists.
  private static void injectPhysChunk(Stream source, Stream target, double horizontalDpi, double verticalDpi) {
    // Reads from the start of the source whatever its current position.
    source.setPosition(0L);
    BinaryReader reader = new BinaryReader(source);
    BinaryWriter writer = new BinaryWriter(target);
    // The first 8 bytes are copied unchanged ahead of the chunk loop.
    writer.writeBytes(reader.readBytes(8), 0, 8);
    int physWritten = 0;
    String typeName;
    do {
      // Each chunk is read as length, 4 type bytes, data of that length, then the check value,
      // each using the reader's 64-bit integer form.
      long length = reader.readInt64();
      byte[] typeBytes = reader.readBytes(4);
      byte[] data = reader.readBytes(TypeConverter.toInt32(Long.valueOf(length), 10));
      long crc = reader.readInt64();
      typeName = CodePageEncoding.getAsciiInstance().getString(typeBytes);
      if ("pHYs".equals(typeName)) {
        physWritten = 1;
      }
      // The new chunk goes in once, just before the first IDAT, and only if no pHYs chunk came
      // earlier.
      if ("IDAT".equals(typeName) && physWritten == 0) {
        writer.writeInt64(9L);
        writer.writeBytes(new byte[]{112, 72, 89, 115}, 0, 4);
        // Inches to metres: 96 dpi divided by 0.0254 is about 3779.5, rounded to 3780 per metre.
        writer.writeBytes(NumericConverter.toBytes(Double.valueOf(MathUtils.round(horizontalDpi / 0.0254))));
        writer.writeBytes(NumericConverter.toBytes(Double.valueOf(MathUtils.round(verticalDpi / 0.0254))));
        writer.writeByte((byte) 1);
        // Zero is written where the chunk's check value goes.
        writer.writeInt64(0L);
        physWritten = 1;
      }
      // The current chunk is always copied through after any inserted chunk.
      writer.writeInt64(length);
      writer.writeBytes(typeBytes, 0, 4);
      writer.writeBytes(data, 0, TypeConverter.toInt32(Long.valueOf(length), 10));
      writer.writeInt64(crc);
    } while (!"IEND".equals(typeName));
    writer.finish();
  }

  /**
   * Redraws the whole image into a same-size format-137224 copy at the reported resolution, then
   * adopts that copy's bitmap.
   */
  private void expandAlpha() {
    RasterImage2 expanded = new RasterImage2(
        getWidth(), getHeight(),
        getHorizontalResolution(), getVerticalResolution(),
        137224);
    IntRectangle bounds = getBounds();
    drawImage(bounds, expanded, bounds);
    bitmap.dispose();
    bitmap = expanded.bitmap;
    // Nulling the helper's field means disposing the helper would leave the adopted bitmap alone.
    expanded.bitmap = null;
  }

  /**
   * Each colour row of the matrix holds 0.5 in all three colour columns and alpha is kept; the old
   * bitmap is disposed inside applyColorMatrix.
   */
  public void applyMonochromeMatrix() {
    ImageAttributes attrs = new ImageAttributes();
    try {
      attrs.setColorMatrix(createAverageMatrix());
      bitmap = applyColorMatrix(bitmap, attrs);
    } finally {
      attrs.dispose();
    }
  }

  /**
   * Builds a same-size image in format 2498570 where matching pixels become fully clear black and
   * all others opaque white, then adopts it.
   */
  public void applyPixelPredicate(ChromaKey chromaKey) {
    final NativeColor clearColor = NativeColor.fromArgbComponents(0, 0, 0, 0);
    final NativeColor whiteColor = NativeColor.getWhite();
    RasterImage2 result = new RasterImage2(getWidth(), getHeight(),
        getHorizontalResolution(), getVerticalResolution(), 2498570);
    for (int x = 0; x < bitmap.getWidth(); ++x) {
      for (int y = 0; y < bitmap.getHeight(); ++y) {
        Color2 pixel = Color2.fromNative(bitmap.getPixel(x, y));
        // Pixels are visited column by column; the predicate sees each as a Color2.
        result.bitmap.setPixel(x, y, chromaKey.matches(pixel) ? clearColor : whiteColor);
      }
    }
    bitmap.dispose();
    bitmap = result.bitmap;
    result.bitmap = null;
  }

  /**
   * Images the detector calls degenerate are left untouched.
   */
  public void applyTransform(ImageTransform transform) {
    if (ImageTypeDetector.isDegenerate(bitmap.getWidth(), bitmap.getHeight())) {
      return;
    }
    int colorMode = transform.getMode();
    // In mode 2 the gamma step runs before the colour-mode step; in all other modes the order is
    // reversed.
    boolean isGrayscale = colorMode == 2;
    if (isGrayscale) {
      float gamma = transform.getFirstValue();
      float gammaDelta = transform.getSecondValue();
      BitmapImage2 corrected = applyGammaCorrection(bitmap, gamma, gammaDelta);
      bitmap = applyColorMode(corrected, transform.getMode());
    } else {
      BitmapImage2 colored = applyColorMode(bitmap, transform.getMode());
      bitmap = applyGammaCorrection(colored, transform.getFirstValue(), transform.getSecondValue());
    }
  }

  /**
   * Mode 0 returns the input unchanged and undisposed; modes 1 and 2 return a new bitmap and
   * dispose the input; other modes throw.
   */
  private static BitmapImage2 applyColorMode(BitmapImage2 bitmap2, int mode) {
    switch (mode) {
      case 0:
        return bitmap2;
      case 1: {
        ImageAttributes attrs = new ImageAttributes();
        attrs.setColorMatrix(createGrayscaleMatrix());
        return applyColorMatrix(bitmap2, attrs);
      }
      case 2: {
        ImageAttributes attrs = new ImageAttributes();
        attrs.setColorMatrix(createGrayscaleMatrix());
        // Mode 2 differs from mode 1 only by this 0.5 alpha scale.
        attrs.setAlphaScale(0.5F);
        return applyColorMatrix(bitmap2, attrs);
      }
      default:
        throw new InvalidOperationException("Unknown color mode.");
    }
  }

  /**
   * Returns the input untouched when both values are the transform's defaults; otherwise a new
   * bitmap replaces and disposes it.
   */
  private static BitmapImage2 applyGammaCorrection(BitmapImage2 bitmap2, float value, float gamma) {
    if (ImageTransform.isDefaultSecond(gamma) && ImageTransform.isDefaultFirst(value)) {
      return bitmap2;
    }
    ImageAttributes attrs = new ImageAttributes();
    attrs.setColorMatrix(createGammaMatrix(value, gamma));
    return applyColorMatrix(bitmap2, attrs);
  }

  /**
   * Ownership rule: the input is always disposed here and the result, a fresh bitmap at the
   * input's size and resolution, belongs to the caller.
   */
  private static BitmapImage2 applyColorMatrix(BitmapImage2 bitmap2, ImageAttributes attrs) {
    BitmapImage2 result = new BitmapImage2(bitmap2.getWidth(), bitmap2.getHeight());
    result.setResolution(bitmap2.getHorizontalResolution(), bitmap2.getVerticalResolution());
    GraphicsContext graphics = ImageTypeDetector.createGraphics(result);
    try {
      IntRectangle bounds = new IntRectangle(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
      graphics.drawImageRegionStyled(bitmap2, bounds,
          0, 0, bitmap2.getWidth(), bitmap2.getHeight(),
          2, attrs);
    } finally {
      graphics.dispose();
    }
    // Disposing the input after drawing means callers must not use the bitmap they passed in.
    bitmap2.dispose();
    return result;
  }

  /**
   * Puts scale on the three colour diagonals, 1 for alpha, and a derived offset in the last row
   * for all three colours.
   */
  private static ColorMatrix createGammaMatrix(float value, float gamma) {
    float scale;
    // The three branches meet at 0.5: 2 times 0.5 and 1.1 times sin 0 plus 1 both give 1.
    if (value < 0.5F) {
      scale = 2.0F * value;
    } else if (value > 0.99F) {
      scale = 500.0F;
    } else {
      // Example: value 0.75 gives 1.1 times sin of a quarter pi, about 0.778, plus 1, so scale is
      // about 1.778.
      scale = MathUtils.minimum(1.1F * (float) MathUtils.sin(Math.PI * (value - 0.5F)) + 1.0F, 500.0F);
    }
    // Example: scale 0.5 with gamma 0 gives 0.5 times minus 1 plus 0, an offset of minus 0.5.
    gamma = scale * (gamma - 1.0F) + gamma;
    float[][] matrix = new float[][]{
        new float[]{scale, 0.0F, 0.0F, 0.0F, 0.0F},
        new float[]{0.0F, scale, 0.0F, 0.0F, 0.0F},
        new float[]{0.0F, 0.0F, scale, 0.0F, 0.0F},
        new float[]{0.0F, 0.0F, 0.0F, 1.0F, 0.0F},
        new float[]{gamma, gamma, gamma, 0.0F, 1.0F},
    };
    return new ColorMatrix(matrix);
  }

  private static ColorMatrix createGrayscaleMatrix() {
    // Colour rows carry weights 0.3, 0.59 and 0.11 into all three colour columns; the last row
    // adds 0.001 to every column.
    float[][] matrix = new float[][]{
        new float[]{0.3f, 0.3f, 0.3f, 0.0f, 0.0f},
        new float[]{0.59f, 0.59f, 0.59f, 0.0f, 0.0f},
        new float[]{0.11f, 0.11f, 0.11f, 0.0f, 0.0f},
        new float[]{0.0f, 0.0f, 0.0f, 1.0f, 0.0f},
        new float[]{0.001f, 0.001f, 0.001f, 0.001f, 0.001f}};
    return new ColorMatrix(matrix);
  }

  private static ColorMatrix createAverageMatrix() {
    // Equal 0.5 weights from each colour row into all three colour columns, identity for alpha and
    // the last row.
    float[][] matrix = new float[][]{
        new float[]{0.5f, 0.5f, 0.5f, 0.0f, 0.0f},
        new float[]{0.5f, 0.5f, 0.5f, 0.0f, 0.0f},
        new float[]{0.5f, 0.5f, 0.5f, 0.0f, 0.0f},
        new float[]{0.0f, 0.0f, 0.0f, 1.0f, 0.0f},
        new float[]{0.0f, 0.0f, 0.0f, 0.0f, 1.0f}
    };
    return new ColorMatrix(matrix);
  }

  /**
   * Maps JPEG to 4, PNG to 5, EMF to 1, raw to 2, BMP to 6, GIF to 7, TIFF to 8, anything else to
   * 0.
   */
  private static int getFormatCode(ImageFormat2 format) {
    if (format.equals(ImageFormat2.getJpeg())) {
      return 4;
    } else if (format.equals(ImageFormat2.getPng())) {
      return 5;
    } else if (format.equals(ImageFormat2.getEmf())) {
      return 1;
    } else if (format.equals(ImageFormat2.getRaw())) {
      return 2;
    } else if (format.equals(ImageFormat2.getBmp())) {
      return 6;
    } else if (format.equals(ImageFormat2.getGif())) {
      return 7;
    } else {
      return format.equals(ImageFormat2.getTiff()) ? 8 : 0;
    }
  }

  /**
   * Gives fully transparent pixels the requested colour in place; it returns early when the codec
   * does not support the pixel format or the image reports no alpha below 255.
   */
  public void fillTransparentPixels(Color2 color) {
    if (!ImageCodec.supportsPixelFormat(bitmap.getPixelFormat())) return;
    // Reading without the mask option keeps hasAlpha reflecting the real alpha bytes.
    PixelData pixelData = readPixelData(false, false);
    if (!pixelData.hasAlpha()) {
      return;
    }
    byte red = (byte) color.getRed();
    byte green = (byte) color.getGreen();
    byte blue = (byte) color.getBlue();
    RawImageData lockedData = null;
    try {
      // The region is locked in the normalized format, while the switch below classifies the
      // bitmap's own format.
      lockedData = bitmap.lockRegion(new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, normalizePixelFormat(bitmap.getPixelFormat()));
      // Only kind 0 is handled; other kinds unlock without changes.
      switch (pixelFormatKind(bitmap.getPixelFormat())) {
        case 0: {
          byte[] scanline = new byte[lockedData.getStride()];
          long rowPtr = lockedData.getDataPointer().toAddress();
          int height = lockedData.getHeight();
          int width = lockedData.getWidth();
          for (int y = 0; y < height; ++y) {
            MemoryCopy.readBytes(new ExecutionContext(rowPtr), scanline, 0, scanline.length);
            int offset = 0;
            for (int x = 0; x < width; ++x) {
              // Pixels are read as blue, green, red, alpha, four bytes each.
              byte pixelBlue = scanline[offset++];
              byte pixelGreen = scanline[offset++];
              byte pixelRed = scanline[offset++];
              // Only fully transparent pixels get the fill color.
              if ((scanline[offset++] & 255) == 0) {
                // After the alpha byte the offset sits one past the pixel, so offset minus 2 is
                // red, minus 3 green and minus 4 blue.
                if ((pixelRed & 255) != (red & 255)) {
                  scanline[offset - 2] = red;
                }
                if ((pixelGreen & 255) != (green & 255)) {
                  scanline[offset - 3] = green;
                }
                if ((pixelBlue & 255) != (blue & 255)) {
                  scanline[offset - 4] = blue;
                }
              }
            }
            // The whole row, changed or not, is written back before moving on by stride.
            MemoryCopy.writeBytes(scanline, 0, new ExecutionContext(rowPtr), scanline.length);
            rowPtr += lockedData.getStride();
          }
          break;
        }
      }
    } finally {
      if (lockedData != null) {
        bitmap.setLock(lockedData);
      }
    }
  }

  /**
   * Copies a bitmap into a new one of the same size and pixel format, row by row through locked
   * memory.
   */
  private static BitmapImage2 convertToRgb(BitmapImage2 source) {
    // Formats of any kind other than 0 are copied with the BitmapImage2 copy constructor instead.
    if (pixelFormatKind(source.getPixelFormat()) != 0) {
      return new BitmapImage2(source);
    }
    // The new bitmap has default resolution; applyDefaultResolution sets 96 dpi afterwards.
    BitmapImage2 result = new BitmapImage2(source.getWidth(), source.getHeight(), source.getPixelFormat());
    RawImageData sourceData = null;
    RawImageData destData = null;
    try {
      sourceData = source.lockRegion(
          new IntRectangle(0, 0, source.getWidth(), source.getHeight()),
          1, source.getPixelFormat());
      // Each lock is handed back in finally only if it was obtained, so a failed second lock still
      // releases the first.
      destData = result.lockRegion(
          new IntRectangle(0, 0, result.getWidth(), result.getHeight()),
          2, result.getPixelFormat());

      // The source stride is used for both pointers, since both bitmaps share width, height and
      // format.
      byte[] scanline = new byte[sourceData.getStride()];
      long sourcePtr = sourceData.getDataPointer().toAddress();
      long destPtr = destData.getDataPointer().toAddress();
      int stride = sourceData.getStride();
      int height = sourceData.getHeight();
      for (int y = 0; y < height; ++y) {
        MemoryCopy.readBytes(new ExecutionContext(sourcePtr), scanline, 0, stride);
        MemoryCopy.writeBytes(scanline, 0, new ExecutionContext(destPtr), stride);
        sourcePtr += stride;
        destPtr += stride;
      }
    } finally {
      if (sourceData != null) {
        source.setLock(sourceData);
      }
      if (destData != null) {
        result.setLock(destData);
      }
    }
    return result;
  }
}
