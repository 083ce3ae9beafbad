/*
 * Picks and prepares the PixelConverter that turns pixel data from one PixelDataFormat into
 * another. A static table, filled once by the static initializer, maps each pair of source and
 * destination PixelFormat values to an ordered list of entries. Each entry checks the full
 * formats, such as bits per pixel on either side, and creates its converter class by reflection.
 * convert tries a custom converter first, then a direct byte copy when formats and palettes allow,
 * and only then searches the table, taking the first entry that matches. The chosen converter is
 * initialized with every argument of the call before it is returned, and a format pair with no
 * match raises NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.IColorConverter;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IIndexedColorConverter;
import com.belvovio.metadata.internal.c.a.cd.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.cd.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.imaging.cad.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.ColorPalette2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List;

import java.util.Iterator;

public class ColorConverterRegistry
{
  /**
   * Keyed by the packed source and destination PixelFormat ordinals built in getConverters; each
   * list keeps registration order, which findConverter relies on. In the shown code all writes
   * happen during the static initializer, so afterwards the table is only read.
   */
  private static final Dictionary<Long, List<ColorConverterRegistry.ConverterEntry>> converters = new Dictionary();

  /**
   * Registration order matters: within one source and destination PixelFormat pair the first entry
   * whose matches accepts the formats wins. A new converter placed after a broader entry for the
   * same pair is never reached.
   */
  static
  {
    // This two-PixelFormat form matches any Cmyk destination whatever its bits per pixel, and it
    // ignores the source bit depth.
    register(GrayscaleToCmykConverter.class, PixelFormat.Grayscale, PixelFormat.Cmyk);
    register(GrayscaleToGrayscaleAlphaConverter.class, PixelFormat.Grayscale, PixelDataFormat.getGrayscaleAlpha());
    // The 8-bit and 16-bit grayscale entries share one table key (Grayscale to YCbCr). They are
    // told apart only by the source bits-per-pixel stored in each entry.
    register(Grayscale8ToYCbCrConverter.class, PixelFormat.Grayscale, 8, PixelDataFormat.getYCbCr());
    register(Grayscale8ToRgb24Converter.class, PixelFormat.Grayscale, 8, PixelDataFormat.getRgb24Bpp());
    // PixelDataConverterEntry-style matching compares only destination pixel format and bits per
    // pixel. If two destination formats agree on both, this entry and the one above are
    // interchangeable, and the earlier one is returned.
    register(Grayscale8ToRgb24Converter.class, PixelFormat.Grayscale, 8, PixelDataFormat.getRgb24BppPng());
    register(Grayscale8ToRgb32Converter.class, PixelFormat.Grayscale, 8, PixelDataFormat.getRgb32Bpp());
    register(Grayscale8ToRgba32Converter.class, PixelFormat.Grayscale, 8, PixelDataFormat.getRgba32Bpp());
    register(Grayscale16ToYCbCrConverter.class, PixelFormat.Grayscale, 16, PixelDataFormat.getYCbCr());
    register(Grayscale16ToRgb24Converter.class, PixelFormat.Grayscale, 16, PixelDataFormat.getRgb24Bpp());
    register(Grayscale16ToRgb32Converter.class, PixelFormat.Grayscale, 16, PixelDataFormat.getRgb32Bpp());
    register(Grayscale16ToRgb555Converter.class, PixelFormat.Grayscale, 16, PixelDataFormat.getRgb16Bpp555());
    register(Grayscale16ToRgba32Converter.class, PixelFormat.Grayscale, 16, PixelDataFormat.getRgba32Bpp());
    register(Grayscale16ToRgb24PngConverter.class, PixelFormat.Grayscale, 16, PixelDataFormat.getRgb24BppPng());
    register(Grayscale16ToGrayscaleConverter.class, PixelFormat.Grayscale, 16, PixelDataFormat.getGrayscale());
    register(YCbCrToRgb24PngConverter.class, PixelFormat.YCbCr, PixelDataFormat.getRgb24BppPng());
    register(YCbCrToRgba32Converter.class, PixelFormat.YCbCr, PixelDataFormat.getRgba32Bpp());
    register(YCbCrToRgb24Converter.class, PixelFormat.YCbCr, PixelDataFormat.getRgb24Bpp());
    register(YCbCrToRgb555Converter.class, PixelFormat.YCbCr, PixelDataFormat.getRgb16Bpp555());
    register(YCbCrToRgb32Converter.class, PixelFormat.YCbCr, PixelDataFormat.getRgb32Bpp());
    register(YCbCrToCmykConverter.class, PixelFormat.YCbCr, PixelDataFormat.getCmyk());
    register(YCbCrToGrayscaleConverter.class, PixelFormat.YCbCr, PixelDataFormat.getGrayscale());
    register(YCbCrToGrayscaleAlphaConverter.class, PixelFormat.YCbCr, PixelDataFormat.getGrayscaleAlpha());
    // With a plain bit count, the number is compared against the destination's bits per pixel, not
    // the source's. These six lines send any 8-bpp destination of these pixel formats to the same
    // class.
    register(YCbCrTo8BitConverter.class, PixelFormat.YCbCr, PixelFormat.Rgb, 8);
    register(YCbCrTo8BitConverter.class, PixelFormat.YCbCr, PixelFormat.Bgr, 8);
    register(YCbCrTo8BitConverter.class, PixelFormat.YCbCr, PixelFormat.Cmyk, 8);
    register(YCbCrTo8BitConverter.class, PixelFormat.YCbCr, PixelFormat.Grayscale, 8);
    register(YCbCrTo8BitConverter.class, PixelFormat.YCbCr, PixelFormat.YCbCr, 8);
    register(YCbCrTo8BitConverter.class, PixelFormat.YCbCr, PixelFormat.Ycck, 8);
    // Three Cmyk-to-Bgr entries share one key. The destination depth picks among them: 24 gives
    // CmykToBgrConverter, 16 gives CmykToRgb555Converter and 32 gives CmykToBgr32Converter.
    register(CmykToBgrConverter.class, PixelFormat.Cmyk, PixelFormat.Bgr, 24);
    register(CmykToRgb555Converter.class, PixelFormat.Cmyk, PixelFormat.Bgr, 16);
    register(CmykToBgr32Converter.class, PixelFormat.Cmyk, PixelFormat.Bgr, 32);
    register(CmykToRgb32Converter.class, PixelFormat.Cmyk, PixelFormat.Rgb, 32);
    register(CmykToRgbConverter.class, PixelFormat.Cmyk, PixelFormat.Rgb, 24);
    register(CmykToGrayAlpha.class, PixelFormat.Cmyk, PixelFormat.Grayscale, 16);
    register(CmykToGrayConverter.class, PixelFormat.Cmyk, PixelFormat.Grayscale, 8);
    register(CmykToYCbCrConverter.class, PixelFormat.Cmyk, PixelFormat.YCbCr);
    register(YcckToCmykConverter.class, PixelFormat.Ycck, PixelFormat.Cmyk);
    register(Rgb24ToRgb555Converter.class, PixelFormat.Rgb, 24, PixelDataFormat.getRgb16Bpp555());
    register(Rgb24ToRgb24Converter.class, PixelFormat.Rgb, 24, PixelDataFormat.getRgb24Bpp());
    register(Rgb24ToRgb32Converter.class, PixelFormat.Rgb, 24, PixelDataFormat.getRgb32Bpp());
    register(Rgb24ToRgba32Converter.class, PixelFormat.Rgb, 24, PixelDataFormat.getRgba32Bpp());
    register(CmykToRgb.class, PixelFormat.Rgb, 24, PixelDataFormat.getCmyk());
    register(Rgb24ToGrayscaleConverter.class, PixelFormat.Rgb, 24, PixelDataFormat.getGrayscale());
    register(Rgb24ToGrayscaleAlphaConverter.class, PixelFormat.Rgb, 24, PixelDataFormat.getGrayscaleAlpha());
    register(Rgb24ToYCbCrConverter.class, PixelFormat.Rgb, 24, PixelDataFormat.getYCbCr());
    register(Rgb32ToIndexed8Converter.class, PixelFormat.Rgb, 32, PixelDataFormat.getRgbIndexed8Bpp());
    register(Rgb32ToRgb555Converter.class, PixelFormat.Rgb, 32, PixelDataFormat.getRgb16Bpp555());
    register(Rgb32ToRgb24Converter.class, PixelFormat.Rgb, 32, PixelDataFormat.getRgb24Bpp());
    register(Rgb32ToRgb32Converter.class, PixelFormat.Rgb, 32, PixelDataFormat.getRgb32Bpp());
    register(Rgb32ToRgb24PngConverter.class, PixelFormat.Rgb, 32, PixelDataFormat.getRgb24BppPng());
    register(Rgb32ToCmykConverter.class, PixelFormat.Rgb, 32, PixelDataFormat.getCmyk());
    register(Rgb32ToGrayscaleConverter.class, PixelFormat.Rgb, 32, PixelDataFormat.getGrayscale());
    register(Rgb32ToGrayscaleAlphaConverter.class, PixelFormat.Rgb, 32, PixelDataFormat.getGrayscaleAlpha());
    register(Rgb32ToYCbCrConverter.class, PixelFormat.Rgb, 32, PixelDataFormat.getYCbCr());
    // One class serves every indexed destination depth. A separate registration is needed for each
    // depth because matching compares the exact destination bits per pixel.
    register(Bgr16ToIndexedConverter.class, PixelFormat.Bgr, 16, PixelDataFormat.getRgbIndexed1Bpp());
    register(Bgr16ToIndexedConverter.class, PixelFormat.Bgr, 16, PixelDataFormat.getRgbIndexed2Bpp());
    register(Bgr16ToIndexedConverter.class, PixelFormat.Bgr, 16, PixelDataFormat.getRgbIndexed4Bpp());
    register(Bgr16ToIndexedConverter.class, PixelFormat.Bgr, 16, PixelDataFormat.getRgbIndexed8Bpp());
    register(Bgr16ToRgb24Converter.class, PixelFormat.Bgr, 16, PixelDataFormat.getRgb24Bpp());
    register(Bgr16ToRgb32Converter.class, PixelFormat.Bgr, 16, PixelDataFormat.getRgb32Bpp());
    register(Bgr16ToCmykConverter.class, PixelFormat.Bgr, 16, PixelDataFormat.getCmyk());
    register(Bgr24ToIndexedConverter.class, PixelFormat.Bgr, 24, PixelDataFormat.getRgbIndexed1Bpp());
    register(Bgr24ToIndexedConverter.class, PixelFormat.Bgr, 24, PixelDataFormat.getRgbIndexed2Bpp());
    register(Bgr24ToIndexedConverter.class, PixelFormat.Bgr, 24, PixelDataFormat.getRgbIndexed4Bpp());
    register(Bgr24ToIndexedConverter.class, PixelFormat.Bgr, 24, PixelDataFormat.getRgbIndexed8Bpp());
    register(Bgr24ToRgb555Converter.class, PixelFormat.Bgr, 24, PixelDataFormat.getRgb16Bpp555());
    register(Bgr24ToRgb32Converter.class, PixelFormat.Bgr, 24, PixelDataFormat.getRgb32Bpp());
    register(Bgr24ToYCbCrConverter.class, PixelFormat.Bgr, 24, PixelDataFormat.getYCbCr());
    register(BgrToCmykConverter.class, PixelFormat.Bgr, 24, PixelDataFormat.getCmyk());
    register(Bgr24ToGrayscaleConverter.class, PixelFormat.Bgr, 24, PixelDataFormat.getGrayscale());
    register(Bgr24ToRgb24PngConverter.class, PixelFormat.Bgr, 24, PixelDataFormat.getRgb24BppPng());
    register(Bgr24ToRgba32Converter.class, PixelFormat.Bgr, 24, PixelDataFormat.getRgba32Bpp());
    register(Bgr32ToIndexedConverter.class, PixelFormat.Bgr, 32, PixelDataFormat.getRgbIndexed1Bpp());
    register(Bgr32ToIndexedConverter.class, PixelFormat.Bgr, 32, PixelDataFormat.getRgbIndexed2Bpp());
    register(Bgr32ToIndexedConverter.class, PixelFormat.Bgr, 32, PixelDataFormat.getRgbIndexed4Bpp());
    register(Bgr32ToIndexedConverter.class, PixelFormat.Bgr, 32, PixelDataFormat.getRgbIndexed8Bpp());
    register(Bgr32ToRgb555Converter.class, PixelFormat.Bgr, 32, PixelDataFormat.getRgb16Bpp555());
    register(Bgr32ToRgb24Converter.class, PixelFormat.Bgr, 32, PixelDataFormat.getRgb24Bpp());
    register(Bgr32ToYCbCrConverter.class, PixelFormat.Bgr, 32, PixelDataFormat.getYCbCr());
    register(BgrToCmykConverter.class, PixelFormat.Bgr, 32, PixelDataFormat.getCmyk());
    register(Bgr32ToGrayscaleConverter.class, PixelFormat.Bgr, 32, PixelDataFormat.getGrayscale());
    register(Rgb32ToRgb24Converter.class, PixelFormat.Bgr, 32, PixelDataFormat.getRgb24BppPng());
    register(Rgb32ToRgb32Converter.class, PixelFormat.Bgr, 32, PixelDataFormat.getRgba32Bpp());
    // Palette-indexed sources are Bgr with 1, 2, 4 or 8 bits per pixel. Equal depths go to
    // IndexedToIndexedConverter, deeper sources to IndexedToLowerIndexedConverter and shallower
    // ones to IndexedToHigherIndexedConverter. Together these cover all sixteen source and
    // destination depth pairs.
    register(IndexedToIndexedConverter.class, PixelFormat.Bgr, 8, PixelDataFormat.getRgbIndexed8Bpp());
    register(IndexedToIndexedConverter.class, PixelFormat.Bgr, 4, PixelDataFormat.getRgbIndexed4Bpp());
    register(IndexedToIndexedConverter.class, PixelFormat.Bgr, 2, PixelDataFormat.getRgbIndexed2Bpp());
    register(IndexedToIndexedConverter.class, PixelFormat.Bgr, 1, PixelDataFormat.getRgbIndexed1Bpp());
    register(IndexedToLowerIndexedConverter.class, PixelFormat.Bgr, 8, PixelDataFormat.getRgbIndexed4Bpp());
    register(IndexedToLowerIndexedConverter.class, PixelFormat.Bgr, 8, PixelDataFormat.getRgbIndexed2Bpp());
    register(IndexedToLowerIndexedConverter.class, PixelFormat.Bgr, 8, PixelDataFormat.getRgbIndexed1Bpp());
    register(IndexedToLowerIndexedConverter.class, PixelFormat.Bgr, 4, PixelDataFormat.getRgbIndexed2Bpp());
    register(IndexedToLowerIndexedConverter.class, PixelFormat.Bgr, 4, PixelDataFormat.getRgbIndexed1Bpp());
    register(IndexedToLowerIndexedConverter.class, PixelFormat.Bgr, 2, PixelDataFormat.getRgbIndexed1Bpp());
    register(IndexedToHigherIndexedConverter.class, PixelFormat.Bgr, 1, PixelDataFormat.getRgbIndexed2Bpp());
    register(IndexedToHigherIndexedConverter.class, PixelFormat.Bgr, 1, PixelDataFormat.getRgbIndexed4Bpp());
    register(IndexedToHigherIndexedConverter.class, PixelFormat.Bgr, 1, PixelDataFormat.getRgbIndexed8Bpp());
    register(IndexedToHigherIndexedConverter.class, PixelFormat.Bgr, 2, PixelDataFormat.getRgbIndexed4Bpp());
    register(IndexedToHigherIndexedConverter.class, PixelFormat.Bgr, 2, PixelDataFormat.getRgbIndexed8Bpp());
    register(IndexedToHigherIndexedConverter.class, PixelFormat.Bgr, 4, PixelDataFormat.getRgbIndexed8Bpp());
    register(IndexedToGrayscaleAlphaConverter.class, PixelFormat.Bgr, 1, PixelDataFormat.getGrayscaleAlpha());
    register(IndexedToGrayscaleAlphaConverter.class, PixelFormat.Bgr, 2, PixelDataFormat.getGrayscaleAlpha());
    register(IndexedToGrayscaleAlphaConverter.class, PixelFormat.Bgr, 4, PixelDataFormat.getGrayscaleAlpha());
    register(IndexedToGrayscaleAlphaConverter.class, PixelFormat.Bgr, 8, PixelDataFormat.getGrayscaleAlpha());
    register(IndexedToRgb555Converter.class, PixelFormat.Bgr, 1, PixelDataFormat.getRgb16Bpp555());
    register(IndexedToRgb555Converter.class, PixelFormat.Bgr, 2, PixelDataFormat.getRgb16Bpp555());
    register(IndexedToRgb555Converter.class, PixelFormat.Bgr, 4, PixelDataFormat.getRgb16Bpp555());
    register(IndexedToRgb555Converter.class, PixelFormat.Bgr, 8, PixelDataFormat.getRgb16Bpp555());
    register(IndexedToRgb24Converter.class, PixelFormat.Bgr, 1, PixelDataFormat.getRgb24Bpp());
    register(IndexedToRgb24Converter.class, PixelFormat.Bgr, 2, PixelDataFormat.getRgb24Bpp());
    register(IndexedToRgb24Converter.class, PixelFormat.Bgr, 4, PixelDataFormat.getRgb24Bpp());
    register(IndexedToRgb24Converter.class, PixelFormat.Bgr, 8, PixelDataFormat.getRgb24Bpp());
    register(IndexedToRgb24PngConverter.class, PixelFormat.Bgr, 1, PixelDataFormat.getRgb24BppPng());
    register(IndexedToRgb24PngConverter.class, PixelFormat.Bgr, 2, PixelDataFormat.getRgb24BppPng());
    register(IndexedToRgb24PngConverter.class, PixelFormat.Bgr, 4, PixelDataFormat.getRgb24BppPng());
    register(IndexedToRgb24PngConverter.class, PixelFormat.Bgr, 8, PixelDataFormat.getRgb24BppPng());
    register(IndexedToRgb32Converter.class, PixelFormat.Bgr, 1, PixelDataFormat.getRgb32Bpp());
    register(IndexedToRgb32Converter.class, PixelFormat.Bgr, 2, PixelDataFormat.getRgb32Bpp());
    register(IndexedToRgb32Converter.class, PixelFormat.Bgr, 4, PixelDataFormat.getRgb32Bpp());
    register(IndexedToRgb32Converter.class, PixelFormat.Bgr, 8, PixelDataFormat.getRgb32Bpp());
    register(IndexedToRgba32Converter.class, PixelFormat.Bgr, 1, PixelDataFormat.getRgba32Bpp());
    register(IndexedToRgba32Converter.class, PixelFormat.Bgr, 2, PixelDataFormat.getRgba32Bpp());
    register(IndexedToRgba32Converter.class, PixelFormat.Bgr, 4, PixelDataFormat.getRgba32Bpp());
    register(IndexedToRgba32Converter.class, PixelFormat.Bgr, 8, PixelDataFormat.getRgba32Bpp());
  }

  /**
   * The converter comes back already initialized and ready for line conversion. Palettes may be
   * null unless PaletteConversion is requested with a format of 8 bits per pixel or fewer;
   * canCopyDirectly enforces this. The state object is passed through to initialize without being
   * inspected here.
   */
  public static PixelConverter convert(
          int sourceStart,
          int sourceLength,
          int sourceStride,
          IColorPalette sourcePalette,
          PixelDataFormat sourceFormat,
          Rectangle rectangle,
          IColorPalette destinationPalette,
          PixelDataFormat destinationFormat,
          int destinationStart,
          DitheringMethods ditheringMethod,
          IIndexedColorConverter indexedColorConverter,
          IColorConverter customColorConverter,
          int fallbackIndex,
          Object state)
  {
    int sourceBitsPerPixel = sourceFormat.getBitsPerPixel();
    int destinationBitsPerPixel = destinationFormat.getBitsPerPixel();
    PixelConverter result = null;

    // If CustomConverter is requested but no custom converter is supplied, this branch is skipped.
    // canCopyDirectly then refuses a direct copy for that method, so the result comes from the
    // table lookup.
    if ((ditheringMethod == DitheringMethods.CustomConverter) && (customColorConverter != null)) {
      result = new CustomColorConverter();
    }
    else if ((sourceFormat.getPixelFormat() == destinationFormat.getPixelFormat()) && (canCopyDirectly(sourcePalette, destinationPalette, ditheringMethod, sourceBitsPerPixel, destinationBitsPerPixel))) {
      result = new DirectCopyConverter();
    }
    else if (sourceFormat.getPixelFormat() == PixelFormat.Bgr)
    {
      if ((destinationFormat.getPixelFormat() == PixelFormat.Bgr) && (canCopyDirectly(sourcePalette, destinationPalette, ditheringMethod, sourceBitsPerPixel, destinationBitsPerPixel))) {
        result = new DirectCopyConverter();
      }
      else if ((ditheringMethod != DitheringMethods.CustomConverter) && (destinationBitsPerPixel <= 8) && (fallbackIndex >= TypeConverter.toInt32(MathUtils.pow(2.0D, destinationBitsPerPixel)))) {
        throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concat(new Object[] { "Cannot use fallback index since the index value is out of range for the ", destinationFormat, " format." }));
      }
    }
    // Reached after a Bgr source that passed the fallback check, and after any non-Bgr source
    // whose formats or palettes ruled out a direct copy.
    if (result == null) {
      result = findConverter(sourceFormat, destinationFormat);
    }

    // A null here means no entry exists for the pixel-format pair, or no entry's matches accepted
    // the exact formats.
    if (result == null) {
      throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceFormat, destinationFormat }));
    }

    // A fresh converter is created by reflection for each call, so this initialization state
    // belongs to this call alone.
    result.initialize(sourceStart, sourceLength, sourceStride, sourcePalette, sourceFormat, rectangle, destinationPalette, destinationFormat, destinationStart, ditheringMethod, indexedColorConverter, customColorConverter, fallbackIndex, state);

    return result;
  }

  /**
   * Returns true when raw bytes can be copied without translation. It can also throw, before any
   * converter is created, when PaletteConversion lacks a palette it needs.
   */
  private static boolean canCopyDirectly(IColorPalette sourcePalette, IColorPalette destinationPalette, DitheringMethods ditheringMethod, int sourceBitsPerPixel, int destinationBitsPerPixel)
  {
    boolean result;
    if ( ditheringMethod == DitheringMethods.PaletteConversion)
    {
      // Each side is checked on its own. A 24-bpp source with a 4-bpp destination needs only the
      // destination palette.
      if (( sourceBitsPerPixel <= 8) && (sourcePalette == null)) {
          throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
      }
      if ( (destinationBitsPerPixel <= 8) && (destinationPalette == null)) {
          throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");

      }
      // The palette comparison is reached only after both null checks pass, so every palette it
      // reads at 8 bits or fewer exists.
      result = palettesMatch(sourcePalette, destinationPalette, sourceBitsPerPixel, destinationBitsPerPixel);
    }
    else {
      // Outside PaletteConversion, palettes are never compared. Two 8-bpp formats with different
      // palettes are therefore copied byte for byte as long as the depths are equal.
      result = (sourceBitsPerPixel == destinationBitsPerPixel) && (ditheringMethod != DitheringMethods.CustomConverter);
    }

    return result;
  }

  /**
   * Equal depths are required. Above 8 bits per pixel no palette is read and equal depth alone is
   * enough. At 8 bits or fewer, identical palettes pass at once; otherwise every used source entry
   * must map to the same index in the destination.
   */
  private static boolean palettesMatch(IColorPalette sourcePalette, IColorPalette destinationPalette, int sourceBitsPerPixel, int destinationBitsPerPixel)
  {
    boolean result = sourceBitsPerPixel == destinationBitsPerPixel;
    if ((result) && (sourceBitsPerPixel <= 8))
    {
      // Equality is decided by the shared ObjectEquality helper. Only when it says no does the
      // entry-by-entry comparison below run.
      result = com.belvovio.metadata.internal.arrays.ObjectEquality.areEqual(sourcePalette, destinationPalette);
      if (!result)
      {
        result = true;
        int[] sourceArgbEntries = sourcePalette.getArgb32Entries();
        int[] destinationArgbEntries = destinationPalette.getArgb32Entries();
        // The depths are equal at this point, so both lengths equal 2^bits. For example, 4 bits
        // per pixel gives 16 on both sides.
        int sourcePaletteLength = TypeConverter.toInt32(MathUtils.pow(2.0D, sourceBitsPerPixel));
        int destPaletteLength = TypeConverter.toInt32(MathUtils.pow(2.0D, destinationBitsPerPixel));

        // The palettes may hold fewer entries than the depth allows. With a 4-bpp depth and a
        // 10-entry source palette, only the first 10 entries are compared.
        int sourcePaletteLengthVal = MathUtils.min(sourceArgbEntries.length, sourcePaletteLength);
        int destPaletteLengthVal = MathUtils.min(destinationArgbEntries.length, destPaletteLength);
        // A destination with fewer usable entries than the source cannot represent every source
        // index. For example, 3 destination entries against 4 source entries fails immediately.
        if (destPaletteLengthVal >= sourcePaletteLengthVal) {
          int minPaletteSize = MathUtils.min(sourcePaletteLengthVal, destPaletteLengthVal);
          ColorPalette2 destColorPalette = new ColorPalette2(destinationPalette);
          // The destination palette is wrapped so nearest-colour lookups can be made against it.
          // Any source entry whose nearest destination index is not its own position ends the loop
          // with false.
          for (int i = 0; i < minPaletteSize; i++) {
            if (destColorPalette.getNearestColorIndex(sourceArgbEntries[i]) != i)
            {
              result = false;
              break;
            }
          }
        } else {
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * Example key: source ordinal 2 and destination ordinal 5 pack as (2 << 32) | 5 = 8589934597.
   * Ordinals are never negative, so the widened low half cannot spill into the high half.
   */
  private static List<ConverterEntry> getConverters(PixelFormat sourceFormat, PixelFormat destinationFormat)
  {
    // source format in the high 32 bits, destination format in the low 32 bits
    long key = (long) sourceFormat.ordinal() << 32 | destinationFormat.ordinal();
    List formatConverters;
    if (converters.containsKey(Long.valueOf(key)))
    {
      formatConverters = (List)converters.get_Item(Long.valueOf(key));
    } else {
      // An empty list is created and stored on first use. Only register calls this, so lookups in
      // findConverter never add keys.
      formatConverters = new List();
      converters.set_Item(Long.valueOf(key), formatConverters); }
    return formatConverters;
  }

  /**
   * Matches every destination with this pixel format, at any bit depth and from any source depth.
   */
  private static <T extends PixelConverter> void register(Class converterType, PixelFormat sourceFormat, PixelFormat destinationFormat)
  {
    List converterList = getConverters(sourceFormat, destinationFormat);
    converterList.addItem(new ColorConverterRegistry.PixelFormatConverterEntry(converterType, destinationFormat));
  }

  /**
   * The bit count is stored in BitsConverterEntry, whose matches compares it with the
   * destination's bits per pixel, despite the constructor's parameter name. The source depth is
   * not checked.
   */
  private static <T extends PixelConverter> void register(Class converterType, PixelFormat sourceFormat, PixelFormat destinationFormat, int bitsPerPixel) {
    List converterList = getConverters(sourceFormat, destinationFormat);
    converterList.addItem(new ColorConverterRegistry.BitsConverterEntry(converterType, bitsPerPixel));
  }

  /**
   * Matches on the destination's pixel format and bits per pixel; the source bit depth is ignored.
   */
  private static <T extends PixelConverter> void register(Class converterType, PixelFormat sourceFormat, PixelDataFormat destinationFormat) {
    List converterList = getConverters(sourceFormat, destinationFormat.getPixelFormat());
    converterList.addItem(new ColorConverterRegistry.PixelDataConverterEntry(converterType, destinationFormat));
  }

  /**
   * The strictest form: the destination pixel format and depth must match, and so must the source
   * depth.
   */
  private static <T extends PixelConverter> void register(Class converterType, PixelFormat sourceFormat, int sourceBitsPerPixel, PixelDataFormat destinationFormat) {
    List converterList = getConverters(sourceFormat, destinationFormat.getPixelFormat());
    converterList.addItem(new ColorConverterRegistry.PixelDataBitsConverterEntry(converterType, destinationFormat, sourceBitsPerPixel));
  }

  /**
   * Builds the same packed key as getConverters but without creating a list, and returns null when
   * the pair is unknown or no entry matches.
   */
  private static PixelConverter findConverter(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat)
  {
    long key = (long) sourceFormat.getPixelFormat().ordinal() << 32 | destinationFormat.getPixelFormat().ordinal();
    PixelConverter result = null;
    if (converters.containsKey(Long.valueOf(key))) {
      // Entries are tried in registration order, and the loop stops at the first match.
      Iterator formatConverterIterator = converters.get_Item(Long.valueOf(key)).iterator();
      try {
        while (formatConverterIterator.hasNext())
        {
          ColorConverterRegistry.ConverterEntry converterEntry = (ColorConverterRegistry.ConverterEntry)formatConverterIterator.next();
          if (converterEntry.matches(sourceFormat, destinationFormat))
          {
            result = converterEntry.createConverter();
            break;
          } }
      } finally {
        // The iterator is disposed even when matches or createConverter throws, for iterators that
        // implement Disposable.
        if (TypeConverter.isIteratorOf(formatConverterIterator, Disposable.class))
        {
          Disposable disposable = (Disposable)formatConverterIterator;
          disposable.dispose();
        }
      }
    }
    return result;
  }

  /**
   * Each subclass decides from the full source and destination formats whether its converter
   * applies, and produces a new converter instance on request.
   */
  private static abstract class ConverterEntry
  {
    public abstract boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat);

    public abstract PixelConverter createConverter();
  }

  private static class PixelDataBitsConverterEntry<T extends PixelConverter> extends ColorConverterRegistry.ConverterEntry
  {
    private final Class converterType;
    private final PixelDataFormat format;
    private final int bitsPerPixel;

    public PixelDataBitsConverterEntry(Class<T> converterType, PixelDataFormat format, int sourceBitsPerPixel)
    {
      this.converterType = converterType;
      this.format = format;
      this.bitsPerPixel = sourceBitsPerPixel;
    }

    @Override
    public boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat)
    {
      // All three conditions must hold. Grayscale to Rgb24 at 16 source bits rejects an 8-bit
      // grayscale source, so the 8-bit entry is used instead.
      return (destinationFormat.getPixelFormat() == this.format.getPixelFormat()) && (destinationFormat.getBitsPerPixel() == this.format.getBitsPerPixel()) && (this.bitsPerPixel == sourceFormat.getBitsPerPixel());
    }

    @Override
    public PixelConverter createConverter()
    {
      PixelConverter converter = null;
      try {
        // The registered class needs an accessible no-argument constructor. Any failure is
        // rethrown as FrameworkException carrying only the original message.
        converter = (PixelConverter)this.converterType.newInstance();
      } catch (Exception e) {
          throw new FrameworkException(e.getMessage());
      }
      return converter;
    }
  }

  private static class PixelDataConverterEntry<T extends PixelConverter> extends ColorConverterRegistry.ConverterEntry
  {
    private final Class converterType;
    private final PixelDataFormat format;

    public PixelDataConverterEntry(Class<T> converterType, PixelDataFormat format)
    {
      this.converterType = converterType;
      this.format = format;
    }

    @Override
    public boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat)
    {
      return (destinationFormat.getPixelFormat() == this.format.getPixelFormat()) && (destinationFormat.getBitsPerPixel() == this.format.getBitsPerPixel());
    }

    @Override
    public PixelConverter createConverter()
    {
      PixelConverter converter = null;
      try {
        converter = (PixelConverter)this.converterType.newInstance();
      } catch (Exception e) {
          throw new FrameworkException(e.getMessage());
      }
      return converter;
    }
  }

  private static class BitsConverterEntry<T extends PixelConverter> extends ColorConverterRegistry.ConverterEntry
  {
    private final Class converterType;
    private final int bitsPerPixel;

    public BitsConverterEntry(Class converterType, int sourceBitsPerPixel)
    {
      this.converterType = converterType;
      this.bitsPerPixel = sourceBitsPerPixel;
    }

    @Override
    public boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat)
    {
      // Only the destination depth is compared. The source format and the destination pixel format
      // are already fixed by the table key.
      return destinationFormat.getBitsPerPixel() == this.bitsPerPixel;
    }

    @Override
    public PixelConverter createConverter()
    {
      PixelConverter converter = null;
      try {
        converter = (PixelConverter)this.converterType.newInstance();
      } catch (Exception e) {
          throw new FrameworkException(e.getMessage());
      }
      return converter;
    }
  }

  private static class PixelFormatConverterEntry<T extends PixelConverter> extends ColorConverterRegistry.ConverterEntry
  {
    private final Class converterType;
    private final PixelFormat pixelFormat;

    public PixelFormatConverterEntry(Class<T> converterType, PixelFormat pixelFormat)
    {
      this.converterType = converterType;
      this.pixelFormat = pixelFormat;
    }

    @Override
    public boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat)
    {
      // The loosest check: any destination depth is accepted, because the key already fixes both
      // pixel formats.
      return destinationFormat.getPixelFormat() == this.pixelFormat;
    }

    @Override
    public PixelConverter createConverter()
    {
      PixelConverter converter = null;
      try {
        converter = (PixelConverter)this.converterType.newInstance();
      } catch (Exception e) {
          throw new FrameworkException(e.getMessage());
      }
      return converter;
    }
  }
}
