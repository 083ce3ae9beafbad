/*
 * Chooses, creates and initializes the PixelConverter that turns pixel rows of one ColorType into
 * another. A static initializer fills converterTable once, and every list in it holds entries that
 * test a requested source/destination pair and build a fresh converter by reflection. convert
 * first tries two shortcuts: a custom converter, or a pass-through when formats, bit counts and
 * palettes already agree. Otherwise findConverter returns the first matching entry under the
 * pair's key, and convert then initializes the result with all of the caller's arguments. Only the
 * registration helpers write to the table, and they run only inside the static initializer, so
 * afterwards the table is only read.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.external.graphics.cad.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.external.graphics.cad.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.graphics.cad.internal.codec2.CustomColorConverter;
import com.belvovio.metadata.internal.external.graphics.cad.internal.codec2.ErrorBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.external.graphics.cad.internal.codec2.ColorIndexer;
import com.belvovio.metadata.internal.external.graphics.cad.internal.collections.LongDictionary;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.graphics.cad.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Factory for the pixel converters.
 * 
 * @see PixelConverter
 */
public final class ColorConverterFactory {
    /**
     * The key packs the source PixelFormat ordinal into the high 32 bits and the destination
     * ordinal into the low 32 bits. Each value is the list of entries for that pair, kept in
     * registration order.
     */
    private static final LongDictionary<List<ConverterEntry>> converterTable;
    
	static {
        // Built once during class initialization, before any call to convert can reach
        // findConverter.
        converterTable = new LongDictionary<List<ConverterEntry>>();
        
        // Entries are appended in the order of these calls, and findConverter takes the first one
        // that matches. When two entries under one key both match a request, the earlier line
        // wins, so reordering lines can change which converter is chosen.
        addComponentConverter(GrayConverter.class, PixelFormat.Grayscale, new int[] { 12 }, ColorType.standard());
        addComponentConverter(YCbCrToRgbConverter.class, PixelFormat.YCbCr, new int[] { 12, 12, 12 }, ColorType.standard());
        addComponentConverter(RgbCopyConverter.class, PixelFormat.Rgb, new int[] { 12, 12, 12 }, ColorType.standard());
        addComponentConverter(Gray8Converter.class, PixelFormat.Grayscale, new int[] { 8 }, ColorType.swapped());
        addComponentConverter(Gray8ShiftConverter.class, PixelFormat.Grayscale, new int[] { 8 }, ColorType.shifted());
        addComponentConverter(Gray8InvertConverter.class, PixelFormat.Grayscale, new int[] { 8 }, ColorType.inverted());
        addComponentConverter(Gray8MaskConverter.class, PixelFormat.Grayscale, new int[] { 8 }, ColorType.masked());
        addComponentConverter(GrayConverter.class, PixelFormat.Grayscale, new int[] { 8 }, ColorType.float32());
        addComponentConverter(GrayConverter.class, PixelFormat.Grayscale, new int[] { 8 }, ColorType.standard());
        addComponentConverter(Gray8TableConverter.class, PixelFormat.Grayscale, new int[] { 8 }, ColorType.alpha());
        addComponentConverter(Gray8ReverseConverter.class, PixelFormat.Grayscale, new int[] { 8 }, ColorType.normalized());
        addComponentConverter(Gray8PairConverter.class, PixelFormat.Grayscale, new int[] { 8, 8 }, ColorType.masked());
        addComponentConverter(PaletteHelper.class, PixelFormat.Grayscale, new int[] { 8, 8 }, ColorType.float32());
        addComponentConverter(Gray8PairShiftConverter.class, PixelFormat.Grayscale, new int[] { 8, 8 }, ColorType.alpha());
        addComponentConverter(Gray8PairAlphaConverter.class, PixelFormat.Grayscale, new int[] { 8, 8 }, ColorType.extended());
        addComponentConverter(Gray8PairTableConverter.class, PixelFormat.Grayscale, new int[] { 8, 8 }, ColorType.normalized());
        addComponentConverter(Gray8PairCopyConverter.class, PixelFormat.Grayscale, new int[] { 8, 8 }, ColorType.standard());
        addComponentConverter(Gray8PairMaskConverter.class, PixelFormat.Grayscale, new int[] { 8, 8 }, ColorType.lookup());
        addComponentConverter(Gray32Converter.class, PixelFormat.Grayscale, new int[] { 32 }, ColorType.lookup());
        addComponentConverter(Gray32FloatConverter.class, PixelFormat.Grayscale, new int[] { 32 }, ColorType.float32());
        addComponentConverter(Gray32FloatConverter.class, PixelFormat.Grayscale, new int[] { 32 }, ColorType.standard());
        addComponentConverter(Gray32ByteConverter.class, PixelFormat.Grayscale, new int[] { 32 }, ColorType.alpha());
        addComponentConverter(Gray32ByteConverter.class, PixelFormat.Grayscale, new int[] { 32 }, ColorType.normalized());
        addComponentConverter(Gray32SwapConverter.class, PixelFormat.Grayscale, new int[] { 32 }, ColorType.swapped());
        addComponentConverter(Gray32MaskConverter.class, PixelFormat.Grayscale, new int[] { 32 }, ColorType.masked());
        // Descriptor entries test only the destination's format and bits per pixel, so they match
        // any YCbCr source layout for that destination.
        addDescriptorConverter(YCbCrToRgbConverter.class, PixelFormat.YCbCr, ColorType.standard());
        addDescriptorConverter(LookupToRgbaConverter.class, PixelFormat.YCbCr, ColorType.normalized());
        addDescriptorConverter(YCbCrLookupConverter.class, PixelFormat.YCbCr, ColorType.float32());
        addDescriptorConverter(YCbCrShiftConverter.class, PixelFormat.YCbCr, ColorType.extended());
        addDescriptorConverter(PaletteToRgbaConverter.class, PixelFormat.YCbCr, ColorType.alpha());
        addDescriptorConverter(YCbCrToCmykConverter.class, PixelFormat.YCbCr, ColorType.swapped());
        addDescriptorConverter(YCbCrMaskConverter.class, PixelFormat.YCbCr, ColorType.lookup());
        addDescriptorConverter(YCbCrCopyConverter.class, PixelFormat.YCbCr, ColorType.shifted());
        // Each call uses a different destination format and so lands in a different list. Within
        // its list an entry matches any destination of 8 bits per pixel.
        addBitCountConverter(YCbCrFormatConverter.class, PixelFormat.YCbCr, PixelFormat.Rgb, 8);
        addBitCountConverter(YCbCrFormatConverter.class, PixelFormat.YCbCr, PixelFormat.Bgr, 8);
        addBitCountConverter(YCbCrFormatConverter.class, PixelFormat.YCbCr, PixelFormat.Cmyk, 8);
        addBitCountConverter(YCbCrFormatConverter.class, PixelFormat.YCbCr, PixelFormat.Grayscale, 8);
        addBitCountConverter(YCbCrFormatConverter.class, PixelFormat.YCbCr, PixelFormat.YCbCr, 8);
        addBitCountConverter(YCbCrFormatConverter.class, PixelFormat.YCbCr, PixelFormat.Ycck, 8);
        addComponentConverter(BgrConverter.class, PixelFormat.Cmyk, new int[] { 8, 8, 8, 8 }, ColorType.float32());
        addComponentConverter(Rgb565Converter.class, PixelFormat.Cmyk, new int[] { 8, 8, 8, 8 }, ColorType.extended());
        addComponentConverter(BgraConverter.class, PixelFormat.Cmyk, new int[] { 8, 8, 8, 8 }, ColorType.alpha());
        addComponentConverter(RgbaConverter.class, PixelFormat.Cmyk, new int[] { 8, 8, 8, 8 }, ColorType.normalized());
        addComponentConverter(RgbConverter.class, PixelFormat.Cmyk, new int[] { 8, 8, 8, 8 }, ColorType.standard());
        addComponentConverter(InvertedCmykToLuminance.class, PixelFormat.Cmyk, new int[] { 8, 8, 8, 8 }, ColorType.shifted());
        addComponentConverter(GrayscaleConverter.class, PixelFormat.Cmyk, new int[] { 8, 8, 8, 8 }, ColorType.lookup());
        addComponentConverter(LutRgbConverter.class, PixelFormat.Cmyk, new int[] { 8, 8, 8, 8 }, ColorType.masked());
        // A format entry only compares the destination format, which the key already fixes, so
        // every Ycck to Cmyk lookup matches it.
        addFormatConverter(YCbCrToRgbaConverter.class, PixelFormat.Ycck, PixelFormat.Cmyk);
        addComponentConverter(RgbToRgb16Converter.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.extended());
        // Both layouts total 16 bits (5+5+5+1 and 5+6+5), so the total alone cannot tell them
        // apart; the per-component comparison in ComponentConverterEntry does.
        addComponentConverter(Rgb16Expander.class, PixelFormat.Bgr, new int[] { 5, 5, 5, 1 }, ColorType.standard());
        addComponentConverter(Rgb16Expander.class, PixelFormat.Bgr, new int[] { 5, 6, 5 }, ColorType.standard());
        addComponentConverter(RgbChannelSwapConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.float32());
        addComponentConverter(RgbToBgraConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.alpha());
        addComponentConverter(RgbToRgbaConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.normalized());
        addComponentConverter(CmykToRgbConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.swapped());
        addComponentConverter(RgbToGrayConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.lookup());
        addComponentConverter(RgbToGrayAlphaConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.shifted());
        addComponentConverter(RgbToGrayFloatConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.inverted());
        addComponentConverter(RgbToYCbCr.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.masked());
        addComponentConverter(Rgb32Converter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.gray());
        addComponentConverter(RgbShiftConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.extended());
        addComponentConverter(RgbTableConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.float32());
        addComponentConverter(RgbAlphaConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.alpha());
        addComponentConverter(Rgb32CopyConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.standard());
        addComponentConverter(RgbToCmykConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.swapped());
        addComponentConverter(Bgr32ToGray8Converter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.lookup());
        addComponentConverter(Bgr32ToGrayAlphaConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.shifted());
        addComponentConverter(Bgr32ToGrayFloatConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.inverted());
        addComponentConverter(RgbMaskConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8, 8 }, ColorType.masked());
        addComponentConverter(IndexedPaletteEncoder.class, PixelFormat.Bgr, new int[] { 5, 5, 5, 1 }, ColorType.justified());
        addComponentConverter(IndexedPaletteEncoder.class, PixelFormat.Bgr, new int[] { 5, 6, 5 }, ColorType.justified());
        addComponentConverter(IndexedPaletteEncoder.class, PixelFormat.Bgr, new int[] { 5, 5, 5, 1 }, ColorType.indexed());
        addComponentConverter(IndexedPaletteEncoder.class, PixelFormat.Bgr, new int[] { 5, 6, 5 }, ColorType.indexed());
        addComponentConverter(IndexedPaletteEncoder.class, PixelFormat.Bgr, new int[] { 5, 5, 5, 1 }, ColorType.half());
        addComponentConverter(IndexedPaletteEncoder.class, PixelFormat.Bgr, new int[] { 5, 6, 5 }, ColorType.half());
        addComponentConverter(IndexedPaletteEncoder.class, PixelFormat.Bgr, new int[] { 5, 5, 5, 1 }, ColorType.gray());
        addComponentConverter(IndexedPaletteEncoder.class, PixelFormat.Bgr, new int[] { 5, 6, 5 }, ColorType.gray());
        addComponentConverter(Rgb16ToRgbConverter.class, PixelFormat.Bgr, new int[] { 5, 5, 5, 1 }, ColorType.float32());
        addComponentConverter(Rgb16ToRgbConverter.class, PixelFormat.Bgr, new int[] { 5, 6, 5 }, ColorType.float32());
        addComponentConverter(Rgb16ToBgraConverter.class, PixelFormat.Bgr, new int[] { 5, 5, 5, 1 }, ColorType.alpha());
        addComponentConverter(Rgb16ToBgraConverter.class, PixelFormat.Bgr, new int[] { 5, 6, 5 }, ColorType.alpha());
        addComponentConverter(Rgb16ToCmykConverter.class, PixelFormat.Bgr, new int[] { 5, 5, 5, 1 }, ColorType.swapped());
        addComponentConverter(Rgb16ToCmykConverter.class, PixelFormat.Bgr, new int[] { 5, 6, 5 }, ColorType.swapped());
        addComponentConverter(IndexedColorPacker.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.justified());
        addComponentConverter(IndexedColorPacker.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.indexed());
        addComponentConverter(IndexedColorPacker.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.half());
        addComponentConverter(IndexedColorPacker.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.gray());
        addComponentConverter(RgbToRgb555.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.extended());
        addComponentConverter(RgbToRgbaOpaque.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.alpha());
        addComponentConverter(YCbCrLookupToBgr.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.masked());
        addComponentConverter(BgrToCmykConverter.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.swapped());
        addComponentConverter(BgrToLuminanceByte.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.lookup());
        addComponentConverter(BgrToLuminanceFloat.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.inverted());
        addComponentConverter(BgrToRgbSwap.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.standard());
        addComponentConverter(BgrToRgbaOpaque.class, PixelFormat.Bgr, new int[] { 8, 8, 8 }, ColorType.normalized());
        addComponentConverter(IndexedPaletteBitPacker.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.justified());
        addComponentConverter(IndexedPaletteBitPacker.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.indexed());
        addComponentConverter(IndexedPaletteBitPacker.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.half());
        addComponentConverter(IndexedPaletteBitPacker.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.gray());
        addComponentConverter(Rgb32ToRgb16Converter.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.extended());
        addComponentConverter(Rgb32ToRgb24Converter.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.float32());
        addComponentConverter(LookupTableRgbConverter.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.masked());
        addComponentConverter(BgrToCmykConverter.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.swapped());
        addComponentConverter(Bgr32ToGrayConverter.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.lookup());
        addComponentConverter(BgrxToLuminanceFloat.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.inverted());
        addComponentConverter(RgbTableConverter.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.standard());
        addComponentConverter(RgbAlphaConverter.class, PixelFormat.Bgr, new int[] { 8, 8, 8, 8 }, ColorType.normalized());
        // Single-component Bgr sources of 8, 4, 2 and 1 bits are each registered separately
        // because a component entry requires the exact total and layout.
        addComponentConverter(PaletteLookupPacker.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.gray());
        addComponentConverter(PaletteLookupPacker.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.half());
        addComponentConverter(PaletteLookupPacker.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.indexed());
        addComponentConverter(PaletteLookupPacker.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.justified());
        addComponentConverter(PackedBitWriter.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.half());
        addComponentConverter(PackedBitWriter.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.indexed());
        addComponentConverter(PackedBitWriter.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.justified());
        addComponentConverter(PackedBitWriter.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.indexed());
        addComponentConverter(PackedBitWriter.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.justified());
        addComponentConverter(PackedBitWriter.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.justified());
        addComponentConverter(PackedLookupPacker.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.indexed());
        addComponentConverter(PackedLookupPacker.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.half());
        addComponentConverter(PackedLookupPacker.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.gray());
        addComponentConverter(PackedLookupPacker.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.half());
        addComponentConverter(PackedLookupPacker.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.gray());
        addComponentConverter(PackedLookupPacker.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.gray());
        addComponentConverter(BitPackShiftConverter.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.shifted());
        addComponentConverter(BitPackShiftConverter.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.shifted());
        addComponentConverter(BitPackShiftConverter.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.shifted());
        addComponentConverter(BitPackShiftConverter.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.shifted());
        addComponentConverter(Rgb555Packer.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.extended());
        addComponentConverter(Rgb555Packer.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.extended());
        addComponentConverter(Rgb555Packer.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.extended());
        addComponentConverter(Rgb555Packer.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.extended());
        addComponentConverter(Bgr24Packer.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.float32());
        addComponentConverter(Bgr24Packer.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.float32());
        addComponentConverter(Bgr24Packer.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.float32());
        addComponentConverter(Bgr24Packer.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.float32());
        addComponentConverter(Rgb24Packer.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.standard());
        addComponentConverter(Rgb24Packer.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.standard());
        addComponentConverter(Rgb24Packer.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.standard());
        addComponentConverter(Rgb24Packer.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.standard());
        addComponentConverter(Argb32Packer.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.alpha());
        addComponentConverter(Argb32Packer.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.alpha());
        addComponentConverter(Argb32Packer.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.alpha());
        addComponentConverter(Argb32Packer.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.alpha());
        addComponentConverter(Rgba32Packer.class, PixelFormat.Bgr, new int[] { 1 }, ColorType.normalized());
        addComponentConverter(Rgba32Packer.class, PixelFormat.Bgr, new int[] { 2 }, ColorType.normalized());
        addComponentConverter(Rgba32Packer.class, PixelFormat.Bgr, new int[] { 4 }, ColorType.normalized());
        addComponentConverter(Rgba32Packer.class, PixelFormat.Bgr, new int[] { 8 }, ColorType.normalized());
        addComponentConverter(RgbCopyConverter.class, PixelFormat.Rgb, new int[] { 8, 8, 8 }, ColorType.float32());
    }
	
	/**
	 * Creates a converter from the source color type to the destination color type and initializes it
	 * with the given arguments.
	 * 
	 * With the palette conversion method, the source and destination palettes must be given when
	 * the corresponding bits count is 8 or less.
	 * 
	 * Returns the initialized converter.
	 */
	public static PixelConverter convert(int width, int height, int scan0, IColorPalette sourcePallete,
                                         ColorType sourceType, Rectangle area, IColorPalette destPalette,
                                         ColorType destType, int scan1, DitheringMethods options,
                                         ErrorBuffer errorPropagationBuffer, CustomColorConverter converter,
                                         int fallbackIndex, Object threadSafeCache)
    {
        // Remains null until one of the branches below picks a converter; null after the branches
        // sends the request to the table.
        PixelConverter colorConverter = null;
        // Read once and shared by the palette check and the fallback index check.
        int bitsPerPixelSrc = sourceType.getBitsPerPixel();
        int bitsPerPixelDest = destType.getBitsPerPixel();
		// A custom converter takes precedence only when one is actually supplied. With
		// CustomConverter and a null converter, control falls through, isPaletteConversionAllowed
		// returns false and the fallback check is skipped, so the table lookup decides.
		if (options == DitheringMethods.CustomConverter && converter != null) {
			colorConverter = new CustomConverterTransform();
		} else
            if (sourceType.getPixelFormat() == destType.getPixelFormat() && ColorConverterFactory.isPaletteConversionAllowed(sourcePallete, destPalette, options, bitsPerPixelSrc, bitsPerPixelDest)) {
                colorConverter = new PassThroughConverter();
            } else {
                if (sourceType.getPixelFormat() == PixelFormat.Bgr) {
                    if (destType.getPixelFormat() == PixelFormat.Bgr && ColorConverterFactory.isPaletteConversionAllowed(sourcePallete, destPalette, options, bitsPerPixelSrc, bitsPerPixelDest)) {
                        colorConverter = new PassThroughConverter();
                    } else if (options != DitheringMethods.CustomConverter && bitsPerPixelDest <= 8 && fallbackIndex >= 1 << bitsPerPixelDest) {
                        throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concat(new Object[] { "Cannot use fallback index since the index value is out of range for the ", destType, " format." }));
                    }
                }

            }
		// Reached when neither shortcut applied; the registered entries for the format pair
		// decide.
		if (colorConverter == null) {
			colorConverter = ColorConverterFactory.findConverter(sourceType, destType);
		}
		// Either no list exists for the format pair or no entry in it matched the requested types.
		if (colorConverter == null) {
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from {0} to {1} format.", new Object[] { sourceType, destType }));
		}
		// Initialization happens once, after the choice, with the caller's arguments passed
		// through unchanged. Every successful path returns a converter that has been through this
		// call.
		colorConverter.initialize(width, height, scan0, sourcePallete, sourceType, area, destPalette, destType, scan1, options, errorPropagationBuffer, converter, fallbackIndex, threadSafeCache);
		return colorConverter;
	}
	
	/**
	 * Decides whether the source data can be passed through unchanged. With PaletteConversion,
	 * each side of 8 bits per pixel or fewer must have a palette, and arePalettesEquivalent makes
	 * the decision. With any other option only equal bit counts matter, and CustomConverter always
	 * yields false.
	 */
	private static boolean isPaletteConversionAllowed(IColorPalette sourcePalette,
                                                      IColorPalette destinationPalette, DitheringMethods options,
                                                      int bitsPerPixelSrc, int bitsPerPixelDest) {
		boolean result;
		// Palettes are only required and compared under PaletteConversion. Other options never
		// look at them here.
		if (options == DitheringMethods.PaletteConversion) {
			if (bitsPerPixelSrc <= 8 && sourcePalette == null) {
				throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
			}
			if (bitsPerPixelDest <= 8 && destinationPalette == null) {
				throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
			}
			result = ColorConverterFactory.arePalettesEquivalent(sourcePalette, destinationPalette, bitsPerPixelSrc, bitsPerPixelDest);
		} else {
			result = bitsPerPixelSrc == bitsPerPixelDest && options != DitheringMethods.CustomConverter;
		}
		return result;
	}
	
	/**
	 * Treats two palettes as interchangeable when the bit counts are equal and, at 8 bits or
	 * fewer, every usable source color maps back to the same index in the destination palette.
	 * Callers guarantee non-null palettes at 8 bits or fewer.
	 */
	private static boolean arePalettesEquivalent(IColorPalette sourcePalette, IColorPalette destinationPalette,
                                                 int bitsPerPixelSrc, int bitsPerPixelDest) {
        // Different bit counts are never equivalent, whatever the palettes hold.
        boolean equivalent = bitsPerPixelSrc == bitsPerPixelDest;
        // Above 8 bits, equal bit counts are enough and the palettes are not inspected.
        if (equivalent && bitsPerPixelSrc <= 8) {
            // Equal palettes settle the question without the per-entry search below.
            equivalent = ObjectHelper.areEqual(sourcePalette, destinationPalette);
            if (!equivalent) {
                equivalent = true;
                int[] pxl = sourcePalette.getArgb32Entries();
                int[] destEntries1 = destinationPalette.getArgb32Entries();
                // Counts the source indexes that can actually occur: at most 1 << bits, capped by
                // the entries present. For example, 2 bits with 3 entries gives min(3, 4) = 3.
                int dpe = 1 << bitsPerPixelSrc;
                int paletteSize = 1 << bitsPerPixelDest;
                dpe =  MathUtils.min(pxl.length, dpe);
                // The destination capacity is capped the same way, by its bit count and by its
                // actual entry count.
                paletteSize = MathUtils.min(destEntries1.length, paletteSize);
                // A destination with fewer usable entries than the source cannot hold every source
                // index, so the answer is false.
                if (paletteSize >= dpe) {
                    // After the test above, the minimum is always the source count, so the loop
                    // visits exactly the source's usable entries. For example, source 4 and
                    // destination 6 gives 4.
                    paletteSize = MathUtils.min(dpe, paletteSize);
                    ColorIndexer indexer = new ColorIndexer(destinationPalette);
                    for (int i = 0; i < paletteSize; ++i) {
                        // Source color i must come back as index i from the destination indexer.
                        // The first mismatch ends the loop with false.
                        if (indexer.getNearestColorIndex(pxl[i]) != i) {
                            equivalent = false;
                            break;
                        }
                    }
                } else {
                    equivalent = false;
                }
            }
        }
        return equivalent;
    }
	
	/**
	 * Returns the list for a format pair, creating and storing an empty one on first use so
	 * registrations can append to it. Only the registration helpers call it.
	 */
	private static List<ConverterEntry> getConverterList(PixelFormat formatSrc, PixelFormat formatDest) {
		// The cast to long must happen before the shift: an int shifted by 32 is unchanged in
		// Java, which would collapse the two ordinals together. For example, ordinals 2 and 3 give
		// (2L << 32) | 3 = 8589934595.
		long key = ((long) formatSrc.ordinal() << 32) | (long) formatDest.ordinal();
		List<ConverterEntry> list;
		// Repeated registrations for the same pair therefore append to one shared list instead of
		// replacing it.
		if (converterTable.containsKey(key)) {
			list = converterTable.get(key);
		} else {
			list = new List<ConverterEntry>();
			converterTable.put(key, list);
		}
		return list;
	}
	
	/**
	 * Registers an entry that matches on destination pixel format alone; source and destination
	 * formats both come from the arguments.
	 */
	private static <T extends PixelConverter> void addFormatConverter(Class<T> converter, PixelFormat formatSrc,
                                                                      PixelFormat formatDest) {
		getConverterList(formatSrc, formatDest).addItem(new PixelFormatConverterEntry<T>(converter, formatDest));
	}
	
	/**
	 * Registers an entry that matches any destination of the given bits per pixel, keyed by the
	 * explicit source and destination formats.
	 */
	private static <T extends PixelConverter> void addBitCountConverter(Class<T> converter, PixelFormat formatSrc,
                                                                        PixelFormat formatDest, int bitsPerPixel) {
		getConverterList(formatSrc, formatDest).addItem(new BitCountConverterEntry<T>(converter, bitsPerPixel));
	}
	
	/**
	 * The destination half of the key comes from the descriptor's pixel format. The entry matches
	 * the descriptor's format and bits per pixel, whatever the source layout.
	 */
	private static <T extends PixelConverter> void addDescriptorConverter(Class<T> converter, PixelFormat formatSrc, ColorType formatDesc) {
		getConverterList(formatSrc, formatDesc.getPixelFormat()).addItem(new FormatConverterEntry<T>(converter, formatDesc));
	}
	
	/**
	 * Like addDescriptorConverter, but the entry also requires the source's total bits and
	 * per-component bits to equal componentBits.
	 */
	private static <T extends PixelConverter> void addComponentConverter(Class<T> converter,
                                                                         PixelFormat formatSrc,
                                                                         int[] componentBits, ColorType formatDest) {
		getConverterList(formatSrc, formatDest.getPixelFormat()).addItem(new ComponentConverterEntry<T>(converter, formatDest, componentBits));
	}
	
	/**
	 * Returns a new instance of the first entry that matches, or null when the pair has no list or
	 * nothing in it matches. Each call constructs a fresh converter; entries are never shared
	 * instances.
	 */
	private static PixelConverter findConverter(ColorType formatSourceDesc, ColorType formatDestDesc) {
		// Built exactly as in getConverterList, so lookups reach the lists filled during
		// registration.
		long key = ((long) formatSourceDesc.getPixelFormat().ordinal() << 32) | (long) formatDestDesc.getPixelFormat()
                .ordinal();
		PixelConverter result = null;
		if (converterTable.containsKey(key)) {
			Iterator<ConverterEntry> iterator = converterTable.get(key).iterator();
			try {
				// Equivalent to a while loop over hasNext: it stops at the end of the list or at
				// the first match.
				do {
					if (!iterator.hasNext()) {
						break;
					}
					ConverterEntry entry = iterator.next();
					// First match in registration order wins; later entries for the same request
					// are never tried.
					if (entry.matches(formatSourceDesc, formatDestDesc)) {
						result = entry.createConverter();
						break;
					}
				} while (true);
			} finally {
				// Runs in the finally block, so an iterator that implements Disposable is disposed
				// even when createConverter throws.
				if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
		return result;
	}
	
	/**
	 * Contract for a table entry: matches tests a requested source/destination pair, and
	 * createConverter builds a new converter for it. The source format is already fixed by the
	 * table key.
	 */
	private static abstract class ConverterEntry {

		public abstract boolean matches(ColorType src, ColorType dest);

		public abstract PixelConverter createConverter();
	}
	
	/**
	 * Entry keyed on destination pixel format only.
	 */
	private static class PixelFormatConverterEntry<T extends PixelConverter> extends ConverterEntry {

		private final PixelFormat pixelFormat;
		private Class<T> converterClass;

		public PixelFormatConverterEntry(Class<T> converter, PixelFormat format) {
			super();
			converterClass = converter;
			pixelFormat = format;
		}

		@Override
		public boolean matches(ColorType src, ColorType dest) {
			// Registration uses this same format for the key's destination half, so the test holds
			// for every lookup that reaches this entry's list.
			return dest.getPixelFormat() == pixelFormat;
		}

		/**
		 * Class.newInstance needs an accessible no-argument constructor. Any failure, including an
		 * exception thrown by that constructor, is rethrown as FrameworkException carrying only
		 * the message.
		 */
		@Override
		public PixelConverter createConverter() {
			try {
				PixelConverter converter = converterClass.newInstance();
				return converter;
			} catch (Exception e) {
				throw new FrameworkException(e.getMessage());
			}
		}
	}
	
	/**
	 * Entry keyed on the destination's bits per pixel.
	 */
	private static class BitCountConverterEntry<T extends PixelConverter> extends ConverterEntry {

		private final int bitCount;
		private Class<T> converterClass;

		public BitCountConverterEntry(Class<T> converter, int bits) {
			super();
			bitCount = bits;
			converterClass = converter;
		}

		@Override
		public boolean matches(ColorType src, ColorType dest) {
			// Source properties are not tested; only the table key and the destination bit count
			// decide.
			return dest.getBitsPerPixel() == bitCount;
		}

		@Override
		public PixelConverter createConverter() {
			try {
				PixelConverter converter = converterClass.newInstance();
				return converter;
			} catch (Exception e) {
				throw new FrameworkException(e.getMessage());
			}
		}
	}
	
	/**
	 * Entry keyed on a destination descriptor's format and bit count.
	 */
	private static class FormatConverterEntry<T extends PixelConverter> extends ConverterEntry {

		private Class<T> converterClass;
		private ColorType formatDescriptor;

		public FormatConverterEntry(Class<T> converter, ColorType format) {
			super();
			converterClass = converter;
			formatDescriptor = format;
		}

		@Override
		public boolean matches(ColorType src, ColorType dest) {
			// The format half is already fixed by the table key, so in practice the bits-per-pixel
			// comparison decides the match.
			return dest.getPixelFormat() == formatDescriptor.getPixelFormat() && dest
                    .getBitsPerPixel() == formatDescriptor.getBitsPerPixel();
		}

		@Override
		public PixelConverter createConverter() {
			try {
				PixelConverter converter = converterClass.newInstance();
				return converter;
			} catch (Exception e) {
				throw new FrameworkException(e.getMessage());
			}
		}
	}
	
	/**
	 * Most specific entry: it checks the destination descriptor and the exact bit layout of the
	 * source components.
	 */
	private static class ComponentConverterEntry<T extends PixelConverter> extends ConverterEntry {

		private Class<T> converterClass;

		private ColorType pixelFormatDescriptor;

		/**
		 * Stores the array reference given to the constructor. Each registration passes a fresh
		 * literal, so entries do not share arrays.
		 */
		private final int[] componentBits;

		/**
		 * Precomputed sum of componentBits, so matching can reject a wrong total without walking
		 * the array. For example, {8, 8, 8, 8} gives 32.
		 */
		private final int totalBits;

		/**
		 * Sums the component widths once; an empty array gives a total of 0.
		 */
		public ComponentConverterEntry(Class<T> converter, ColorType format, int[] componentBits) {
			super();
			converterClass = converter;
			pixelFormatDescriptor = format;
			this.componentBits = componentBits;
			int totalBits = 0;
			for (int b : componentBits) {
				totalBits += b;
			}
			this.totalBits = totalBits;
		}

		@Override
		public boolean matches(ColorType src, ColorType dest) {
			// Tests run cheapest first and stop at the first failure. For example, an entry for
			// {5, 6, 5} and a 16-bit source laid out as [5, 5, 5, 1] passes the total (16 == 16)
			// but fails the component comparison.
			return dest.getPixelFormat() == pixelFormatDescriptor.getPixelFormat()
                    && dest.getBitsPerPixel() == pixelFormatDescriptor.getBitsPerPixel() && totalBits == src
                    .getBitsPerPixel() && matchesComponentBits(src.getComponentBits());
		}

		/**
		 * Creation behaves as in the other entries: a new instance per call, with failures wrapped
		 * in FrameworkException.
		 */
		@Override
		public PixelConverter createConverter() {
			try {
				PixelConverter converter = converterClass.newInstance();
				return converter;
			} catch (Exception e) {
				throw new FrameworkException(e.getMessage());
			}
		}

		/**
		 * Order matters: [5, 6, 5] and [6, 5, 5] have the same total but do not match.
		 */
		private boolean matchesComponentBits(int[] bits) {
			// Different component counts fail before any element is read.
			if (bits.length != this.componentBits.length) {
				return false;
			}
			for (int i = 0; i < this.componentBits.length; i++) {
				if (bits[i] != this.componentBits[i]) {
					return false;
				}
			}
			return true;
		}
	}

	// private constructor to prevent instantiation
	private ColorConverterFactory() {
	}
}
