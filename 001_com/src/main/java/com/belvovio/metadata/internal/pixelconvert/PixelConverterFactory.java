/*
 * Chooses the PixelConverter that turns rows of one Brush pixel format into another. The choice
 * rests on the two formats' pixel types and bit depths, the palettes and a conversion type.
 * createConverter is one chain of tests where the first match wins. A supplied ColorConverter
 * under conversion type 2 comes first, then a byte copy when the pixel types match and
 * requiresConversion reports true, then branches on the source pixel type and the destination's
 * type and depth. requiresConversion checks that palettes exist and, for conversion type 1, defers
 * to isSamePalette, which compares entries index by index. Combinations with no match throw
 * NotImplementedException, and the class keeps no state between calls.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.lib.imaging.core.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.colors.ColorPalette2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.colors.IndexedConverter;

public class PixelConverterFactory {
    /**
     * Test order decides the result. For example, matching pixel types still skip the byte copy
     * when requiresConversion returns false, and then fall into the type-specific branches. A null
     * srcFormat or dstFormat fails at the first getBitsPerPixel call below. Each converter
     * receives its own copy of srcRect.
     */
    public static PixelConverter createConverter(int srcStride, int dstStride, int width, ColorPalette2 srcPalette, Brush srcFormat, Rectangle2 srcRect, ColorPalette2 dstPallete, Brush dstFormat, int flags, int conversionType, IndexedConverter indexedConverter, ColorConverter colorConverter, int index) {
        // Every branch below either assigns this or throws, and Java's definite-assignment rule
        // rejects the method if any path could reach the return without a value.
        PixelConverter converter;
        // These depths feed requiresConversion and the palette-aware branches. The type-specific
        // branches read depths again from the formats.
        int srcBitsPerPixel = srcFormat.getBitsPerPixel();
        int dstBitsPerPixel = dstFormat.getBitsPerPixel();
        
        // Conversion type 2 with a ColorConverter overrides every format test. Type 2 without one
        // falls through. requiresConversion then returns false for it, so it never reaches the
        // byte copy.
        if (conversionType == 2 && colorConverter != null) {
            converter = new ColorMappedConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, colorConverter);
        }
        else if (srcFormat.getPixelType() == dstFormat.getPixelType() &&
            requiresConversion(srcPalette, dstPallete, conversionType, srcBitsPerPixel, dstBitsPerPixel)) {
            // Reached only when both pixel types match and requiresConversion returns true. The &&
            // skips that call, and its palette null checks, when the pixel types differ. The
            // source format is used for both sides.
            converter = new PassThroughConverter(srcStride, dstStride, width, srcRect.copy(), flags, srcFormat);
        }
        else if (srcFormat.getPixelType() == 0) {
            if (dstFormat.getPixelType() == 4) {
                // Taken for any source depth, as is the 16-bit pixel type 0 test after it.
                converter = new GrayToArgb64Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 0 && dstFormat.getBitsPerPixel() == 16) {
                converter = new GrayToGray16Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 3 && srcFormat.getBitsPerPixel() == 8) {
                // 8-bit sources only. A 16-bit source going to pixel type 3 is handled in the
                // nested block instead.
                converter = new Gray8ToRgb48Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getBitsPerPixel() == 24 && (dstFormat.getPixelType() == 1 || dstFormat.getPixelType() == 2) &&
                srcFormat.getBitsPerPixel() == 8) {
                // Destination pixel types 1 and 2 share this converter at 24 bits. At 32 bits they
                // are split into the two branches below.
                converter = new Gray8ToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getBitsPerPixel() == 32 && dstFormat.getPixelType() == 1 &&
                srcFormat.getBitsPerPixel() == 8) {
                converter = new Gray8ToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 2 && dstFormat.getBitsPerPixel() == 32 &&
                srcFormat.getBitsPerPixel() == 8) {
                converter = new Gray8ToBgr32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }

            else if (srcFormat.getBitsPerPixel() == 16) { 
                // Pixel type 3 destinations are taken at any depth, before the RGB and BGR depth
                // tests.
                if (dstFormat.getPixelType() == 3) {
                    converter = new Gray16ToRgb48Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                }
                else if (dstFormat.getBitsPerPixel() == 24 && dstFormat.getPixelType() == 1) {
                    converter = new Gray16ToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                }
                else if (dstFormat.getBitsPerPixel() == 32 && dstFormat.getPixelType() == 1) {
                    converter = new Gray16ToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                }
                else if (dstFormat.getBitsPerPixel() == 16 && dstFormat.getPixelType() == 1) {
                    // A 16-bit pixel type 1 destination uses the converter that steps two source
                    // bytes per pixel and reads the first byte of each pair.
                    converter = new Gray8ToRgb555Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                }
                else if (dstFormat.getPixelType() == 2 && dstFormat.getBitsPerPixel() == 32) {
                    converter = new Gray16ToBgr32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                }
                else if (dstFormat.getPixelType() == 2 && dstFormat.getBitsPerPixel() == 24) {
                    converter = new Gray16ToBgr24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                }
                    else if (dstFormat.getBitsPerPixel() == 8) {
                converter = new Gray16To8BitConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                }
                else {
                    // Any other destination for a 16-bit source ends here, for example pixel type
                    // 5 at 32 bits.
                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                }
            }
            else {
                // Source depths other than 8 and 16 end here, as do 8-bit sources with no matching
                // destination. For example, an 8-bit source going to a 16-bit pixel type 1
                // destination misses every test above.
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
            }
        }
        else if (srcFormat.getPixelType() == 3) {
            // Type 2 is checked at 24 and 32 bits, and type 1 at 16, 24 and 32 bits.
            if (dstFormat.getBitsPerPixel() == 24 &&
                dstFormat.getPixelType() == 2) {
                converter = new Rgb48ToBgr24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getBitsPerPixel() == 32 &&
                dstFormat.getPixelType() == 2) {
                converter = new Rgb48ToBgr32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getBitsPerPixel() == 24 &&
                dstFormat.getPixelType() == 1) {
                converter = new Rgb48ToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getBitsPerPixel() == 16 &&
                dstFormat.getPixelType() == 1) {
                converter = new Rgb48ToRgb555Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getBitsPerPixel() == 32 &&
                dstFormat.getPixelType() == 1) {
                converter = new Rgb48ToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 4) {
                converter = new Rgb48ToArgb64Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 0 && dstFormat.getBitsPerPixel() == 8) {
                converter = new Rgb48ToGray8Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 0 && dstFormat.getBitsPerPixel() == 16) {
                converter = new Rgb48ToGray16Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getBitsPerPixel() == 8) {
                // Pixel type 0 at 8 bits was taken just above. This branch catches every other
                // 8-bit destination type and passes dstPallete and the fallback index along.
                converter = new Rgb48ToIndexedConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, dstPallete, index);
            }
            else {
                // Includes pixel type 0 at depths other than 8 and 16, and type 1 or 2 at depths
                // not listed above.
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
            }
        }
        else if (srcFormat.getPixelType() == 4) {
            if (dstFormat.getPixelType() == 1 && dstFormat.getBitsPerPixel() == 24) {
                converter = new Argb64ToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 1 && dstFormat.getBitsPerPixel() == 16) {
                converter = new Argb64ToRgb555Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 1 && dstFormat.getBitsPerPixel() == 32) {
                converter = new Argb64ToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 2 && dstFormat.getBitsPerPixel() == 32) {
                converter = new Argb64ToBgr32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 2 && dstFormat.getBitsPerPixel() == 24) {
                converter = new Argb64ToBgr24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 0 && dstFormat.getBitsPerPixel() == 16) {
                converter = new Argb64ToGray16Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 0 && dstFormat.getBitsPerPixel() == 8) {
                converter = new Argb64ToGray8Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 3) {
                converter = new Argb64ToRgb48Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
            }
        }
        else if (srcFormat.getPixelType() == 0) {
            if ((dstFormat.getPixelType() == 1 || dstFormat.getPixelType() == 2) && dstFormat.getBitsPerPixel() == 24) {
                converter = new Gray8ToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if ((dstFormat.getPixelType() == 1 || dstFormat.getPixelType() == 2) && dstFormat.getBitsPerPixel() == 32) {
                converter = new Gray8ToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else if (dstFormat.getPixelType() == 3) {
                converter = new Gray8ToRgb48Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
            }
        }
        else if (srcFormat.getPixelType() == 5) {
            if (dstFormat.getPixelType() == 4) {
                converter = new Pargb64ToArgb64Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
            }
            else {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
            }
        }
        else if (srcFormat.getPixelType() == 2) {
            // Pixel type 2 sources are split by their own depth first. Only 24 and 32 bits are
            // supported, each with a nested switch on destination type and then depth.
            switch (srcFormat.getBitsPerPixel()) {
                case 24: {
                    switch (dstFormat.getPixelType()) {
                        // Pixel type 0 destinations accept only 8 or 16 bits.
                        case 0: {
                            switch (dstFormat.getBitsPerPixel()) {
                                case 8: {
                                    converter = new Bgr24ToGray8Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                case 16: {
                                    converter = new Bgr24ToGray16Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                default: {
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                                }
                            }
                            break;
                        }
                        // From a 24-bit source, pixel type 1 destinations accept 16, 24 or 32
                        // bits. An 8-bit destination falls to the default and throws.
                        case 1: {
                            switch (dstFormat.getBitsPerPixel()) {
                                case 16: {
                                    converter = new Bgr24ToRgb555Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                case 24: {
                                    converter = new Bgr24ToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                case 32: {
                                    converter = new Bgr24ToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                default: {
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                                }
                            }
                            break;
                        }
                        // Same pixel type at 24 bits has no converter here. A 24-to-24 pair that
                        // missed the byte copy, because requiresConversion returned false, ends in
                        // the throw below.
                        case 2: {
                            if (dstFormat.getBitsPerPixel() == 32) {
                                converter = new Bgr24ToBgr32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                break;
                            }
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                        }
                        // Pixel types 3 and 4 are accepted at any destination depth.
                        case 3: {
                            converter = new Bgr24ToRgb48Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                            break;
                        }
                        case 4: {
                            converter = new Bgr24ToArgb64Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                            break;
                        }
                        default: {
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                        }
                    }
                    break;
                }
                // 32-bit sources follow the 24-bit layout, adding an 8-bit output for pixel type 1
                // destinations.
                case 32: {
                    switch (dstFormat.getPixelType()) {
                        case 0: {
                            switch (dstFormat.getBitsPerPixel()) {
                                case 8: {
                                    converter = new Bgr32ToGray8Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                case 16: {
                                    converter = new Bgr32ToGray16Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                default: {
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                                }
                            }
                            break;
                        }
                        case 1: {
                            switch (dstFormat.getBitsPerPixel()) {
                                case 8: {
                                    // Exactly 8 bits only. A 4-bit or 1-bit pixel type 1
                                    // destination falls to the default and throws.
                                    converter = new Bgr32ToIndexedConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, dstPallete, index);
                                    break;
                                }
                                case 16: {
                                    converter = new Bgr32ToRgb555Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                case 24: {
                                    converter = new Bgr32ToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                case 32: {
                                    converter = new Bgr32ToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                default: {
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                                }
                            }
                            break;
                        }
                        // As in the 24-bit case, a same-depth pair that missed the byte copy
                        // throws here.
                        case 2: {
                            if (dstFormat.getBitsPerPixel() == 24) {
                                converter = new Bgr32ToBgr24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                break;
                            }
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                        }
                        case 3: {
                            converter = new Bgr32ToRgb48Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                            break;
                        }
                        case 4: {
                            converter = new Bgr32ToArgb64Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                            break;
                        }
                        default: {
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                        }
                    }
                    break;
                }
                default: {
                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                }
            }
        }
        else if (srcFormat.getPixelType() == 1) {
            if (requiresConversion(srcPalette, dstPallete, conversionType, srcBitsPerPixel, dstBitsPerPixel) && dstFormat.getPixelType() == 1) {
                converter = new PassThroughConverter(srcStride, dstStride, width, srcRect.copy(), flags, srcFormat);
            }
            else {
                // The fallback index is range-checked whenever the destination has 8 bits or fewer
                // and the conversion type is not 2. A 4-bit destination allows 0 to 15, so index
                // 16 throws. The check runs before the branches below, so it also applies to
                // converters that never receive index, such as the 24-bit-to-gray one.
                if (conversionType != 2 && dstBitsPerPixel <= 8) {
                    if (index >= (int) MathUtils.pow(2.0, dstBitsPerPixel)) {
                        throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", dstFormat, " format."}));
                    }
                }
                // 16-bit sources pick by destination depth alone. 8 bits or fewer go to the
                // indexed converter, 24 bits to the 24-bit one, and every other depth, 16 and 32
                // included, to the 32-bit one. The destination pixel type is not tested.
                if (srcBitsPerPixel == 16) {
                    if (dstBitsPerPixel <= 8) {
                        converter = new Rgb555ToIndexedConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, dstPallete, index);
                    }
                    else if (dstBitsPerPixel == 24) {
                        converter = new Rgb555To24BitConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                    }
                    else {
                        converter = new Rgb555To32BitConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                    }
                }
                else if (srcBitsPerPixel == 24) {
                    // The first three outputs need pixel type 1 at the given depth. Everything
                    // else falls to the switch on destination type. That includes a 24-bit pixel
                    // type 1 pair that missed the byte copy, which ends in the default throw
                    // there.
                    if (dstBitsPerPixel <= 8 && dstFormat.getPixelType() == 1) {
                        // Receives dstPallete and the fallback index that was range-checked above.
                        converter = new Rgb24ToIndexedConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, dstPallete, index);
                    }
                    else if (dstBitsPerPixel == 16 && dstFormat.getPixelType() == 1) {
                        converter = new Rgb24ToRgb555Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                    }
                    else if (dstBitsPerPixel == 32 && dstFormat.getPixelType() == 1) {
                        converter = new Rgb24ToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                    }
                    else {
                        switch (dstFormat.getPixelType()) {
                            case 0: {
                                // Any pixel type 0 depth uses this one converter.
                                converter = new Rgb24ToGrayConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                break;
                            }
                            case 2: {
                                // Pixel type 2 destinations accept 24 or 32 bits, and other depths
                                // throw.
                                if (dstFormat.getBitsPerPixel() == 24) {
                                    converter = new Rgb24ToBgr24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                if (dstFormat.getBitsPerPixel() == 32) {
                                    converter = new Rgb24ToBgr32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            }
                            case 3: {
                                converter = new Rgb24ToRgb48Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                break;
                            }
                            case 4: {
                                converter = new Rgb24ToArgb64Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                break;
                            }
                            default: {
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            }
                        }
                    }
                }
                else if (srcBitsPerPixel == 32) {
                    // 32-bit sources follow the 24-bit layout, with a 24-bit destination test in
                    // place of the 32-bit one.
                    if (dstBitsPerPixel <= 8 && dstFormat.getPixelType() == 1) {
                        converter = new Rgb32ToIndexedConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, dstPallete, index);
                    }
                    else if (dstBitsPerPixel == 16 && dstFormat.getPixelType() == 1) {
                        converter = new Rgb32ToRgb555Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                    }
                    else if (dstBitsPerPixel == 24 && dstFormat.getPixelType() == 1) {
                        converter = new Rgb32ToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                    }
                    else {
                        switch (dstFormat.getPixelType()) {
                            case 0: {
                                converter = new Rgb32ToGrayConverter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                break;
                            }
                            case 2: {
                                // Pixel type 2 destinations accept 24 or 32 bits, and other depths
                                // throw.
                                if (dstFormat.getBitsPerPixel() == 24) {
                                    converter = new Bgr32ToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                if (dstFormat.getBitsPerPixel() == 32) {
                                    converter = new Bgr32ToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                    break;
                                }
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            }
                            case 3: {
                                converter = new Rgb32ToRgb48Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                break;
                            }
                            case 4: {
                                converter = new Rgb32ToArgb64Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags);
                                break;
                            }
                            default: {
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            }
                        }
                    }
                }
                else if (srcBitsPerPixel == dstBitsPerPixel) {
                    // Every source depth other than 16, 24 or 32 reaches this depth comparison.
                    // Equal depths, such as 4 to 4 under conversion type 1 with palettes that
                    // isSamePalette rejected, get both palettes, conversionType and
                    // indexedConverter.
                    converter = new IndexedSameDepthConverter(srcStride, dstStride, width, srcPalette, srcFormat, srcRect.copy(), flags, dstPallete, conversionType, indexedConverter, index);
                }
                else if (srcBitsPerPixel > dstBitsPerPixel) {
                    // A deeper source, such as 8 bits to 1 bit, also passes dstFormat, which the
                    // same-depth converter does not receive.
                    converter = new IndexedToLowerDepthConverter(srcStride, dstStride, width, srcPalette, srcFormat, srcRect.copy(), flags, dstPallete, dstFormat, conversionType, indexedConverter, index);
                }
                else if (srcBitsPerPixel <= 8 && dstBitsPerPixel <= 8) {
                    // Source shallower than destination, with both at 8 bits or fewer, for example
                    // 1 bit to 8 bits.
                    converter = new IndexedToHigherDepthConverter(srcStride, dstStride, width, srcPalette, srcFormat, srcRect.copy(), flags, dstPallete, dstFormat, conversionType, indexedConverter, index);
                }
                else if (dstBitsPerPixel == 16) {
                    // From here the destination is deeper than the source and above 8 bits. These
                    // converters get srcPalette only, with no dstPallete, conversionType or
                    // indexedConverter. 16-bit destinations accept pixel type 0 or 1.
                    switch (dstFormat.getPixelType()) {
                        case 0: {
                            converter = new IndexedToGray16Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, srcPalette);
                            break;
                        }
                        case 1: {
                            converter = new IndexedToRgb555Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, srcPalette);
                            break;
                        }
                        default: {
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                        }
                    }
                }
                else if (dstBitsPerPixel == 24) {
                    // 24-bit destinations accept pixel type 1 or 2 only.
                    switch (dstFormat.getPixelType()) {
                        case 1: {
                            converter = new IndexedToRgb24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, srcPalette);
                            break;
                        }
                        case 2: {
                            converter = new IndexedToBgr24Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, srcPalette);
                            break;
                        }
                        default: {
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                        }
                    }
                }
                else {
                    // Any other deeper destination, such as 32 bits, is chosen by pixel type 1 or
                    // 2 with no further depth test. A 48-bit pixel type 1 destination lands on the
                    // same converter as a 32-bit one.
                    switch (dstFormat.getPixelType()) {
                        case 1: {
                            converter = new IndexedToRgb32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, srcPalette);
                            break;
                        }
                        case 2: {
                            converter = new IndexedToBgr32Converter(srcStride, dstStride, width, srcFormat, srcRect.copy(), dstFormat, flags, srcPalette);
                            break;
                        }
                        default: {
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                        }
                    }
                }
            }
        }
        else {
            // Source pixel types other than 0 to 5 end here.
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
        }
        
        return converter;
    }
    
    /**
     * Reports true only when the depths match. Above 8 bits that alone is enough. At 8 bits or
     * fewer, either the palettes are equal, or each usable source entry is found by
     * dstPalette.findIndex at its own position. It is called only from requiresConversion after
     * that method's null checks, and since the depths are equal on the palette path, both palettes
     * are non-null there.
     */
    private static boolean isSamePalette(ColorPalette2 srcPallette, ColorPalette2 dstPalette, int srcBits,
        int dstBitsPerPixel) {
        boolean retval = srcBits == dstBitsPerPixel;
        if (retval && srcBits <= 8) {
            // When ObjectEquality.areEqual reports the palettes equal, the entry walk is skipped.
            retval = ObjectEquality.areEqual(srcPallette, dstPalette);
            if (!retval) {
                // Starts from true, and the first mismatch clears it.
                retval = true;
                int[] srcEntries = srcPallette.getEntries();
                int[] dstEntries = dstPalette.getEntries();
                // Usable entries are capped by the depth. A 2-bit palette with 3 entries gives
                // min(3, 4) = 3, and one with 6 entries gives min(6, 4) = 4.
                int srcCount = (int) MathUtils.pow(2.0, srcBits);
                int dstCount = (int) MathUtils.pow(2.0, dstBitsPerPixel);
                srcCount = MathUtils.min(srcEntries.length, srcCount);
                dstCount = MathUtils.min(dstEntries.length, dstCount);
                // The depths are equal here, so this fails only when the destination palette has
                // fewer usable entries than the source, for example 2 against 3.
                if (dstCount >= srcCount) {
                    int compareCount = MathUtils.min(srcCount, dstCount);
                    for (int i = 0; i < compareCount; ++i) {
                        // Position matters. If dstPalette.findIndex returns 1 for the source's
                        // entry 0, even though the colour exists in the destination, the result is
                        // false.
                        if (dstPalette.findIndex(srcEntries[i]) != i) {
                            retval = false;
                            break;
                        }
                    }
                }
                else {
                    retval = false;
                }
            }
        }
        return retval;
    }
    
    /**
     * Returns the flag that enables the byte copy in createConverter. Conversion type 1 first
     * requires palettes at 8 bits or fewer, then defers to isSamePalette. Any other type gives
     * true only for equal depths and a type other than 2. For example, 24 to 24 bits is true under
     * type 0 and false under type 2.
     */
    private static boolean requiresConversion(ColorPalette2 srcPallette, ColorPalette2 dstPalette, int conversionType,
        int srcBitsPerPixel, int dstBitsPerPixel) {
        boolean retval;
        if (conversionType == 1) {
            // Only conversion type 1 demands palettes, and only at 8 bits or fewer. A 24-bit
            // source with a null palette passes this check.
            if (srcBitsPerPixel <= 8 && srcPallette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            if (dstBitsPerPixel <= 8 && dstPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }
            retval = isSamePalette(srcPallette, dstPalette, srcBitsPerPixel, dstBitsPerPixel);
        }
        else {
            retval = srcBitsPerPixel == dstBitsPerPixel && conversionType != 2;
        }
        return retval;
    }
}
