/*
 * Combines colors channel by channel with OR, AND and NOT, and builds NAND, XOR and the 256
 * three-input raster operations for codes 0 to 255 out of those three primitives. Red, green and
 * blue are combined bitwise, but alpha is combined only when both inputs are AlphaArgbColor
 * values. When exactly one input is an AlphaArgbColor with alpha zero, the other color's average
 * brightness decides whether the result becomes transparent. ternaryOp picks an expression by its
 * code and nests calls to the primitives, so their transparency and marker rules apply at every
 * nested step. blendImages locks three bitmaps, runs every pixel triple through ternaryOp, writes
 * the results into the third bitmap row by row and then unlocks all three.
 */
package com.belvovio.metadata.internal.color.internal.bitwise;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.AlphaArgbColor;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.ArgbColor;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.core.graphics.shared.internal.raster.PixelRegion;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.Pointer;

/** 
 <p>Bitwise operations on colors, including ternary raster operations over whole images.</p>
*/
public class ColorBitwise
{
    /**
     * Marker color used by not. not returns it for an AlphaArgbColor whose packed ARGB value is
     * zero, and not turns any color equal to it straight into transparency. So inverting such a
     * color twice ends transparent, instead of going to white and then to the inverse of white.
     */
    private static final ArgbColor defaultColor = new ArgbColor((byte)0xF2, (byte)0xF4, (byte)0xF3);

    /**
     * Returns the channel-wise OR of red, green and blue, and the type of the result depends on
     * which inputs are AlphaArgbColor values. Example: (0x30,0x0F,0x80) OR (0x0C,0xF0,0x01) gives
     * (0x3C,0xFF,0x81).
     */
    public static ArgbColor or(ArgbColor x,ArgbColor y)
    {
        byte red = 0;
        byte green = 0;
        byte blue = 0;
        // Each channel is masked with 255 so the signed byte acts as 0 to 255, and the cast back
        // to byte keeps the low eight bits of the combined value.
        red = (byte)((x.getRed() & 255) | (y.getRed() & 255));
        green = (byte)((x.getGreen()  & 255) | (y.getGreen()  & 255));
        blue = (byte)((x.getBlue() & 255) | (y.getBlue() & 255));

        // Only when both inputs carry alpha is alpha itself combined, and the result is again an
        // AlphaArgbColor.
        if (TypeConverter.isInstanceOf(x, AlphaArgbColor.class) && TypeConverter.isInstanceOf(y, AlphaArgbColor.class))
        {
            // Alpha is ORed like the other channels: alphas 0x80 and 0x01 give 0x81.
            byte alpha = (byte)((TypeConverter.castTo(x, AlphaArgbColor.class)).getAlpha() & 255 | (TypeConverter.castTo(y, AlphaArgbColor.class)).getAlpha() & 255);
            return new AlphaArgbColor(alpha, red, green, blue);
        }
        else if (TypeConverter.isInstanceOf(x, AlphaArgbColor.class) || TypeConverter.isInstanceOf(y, AlphaArgbColor.class))
        {
            // Exactly one input is an AlphaArgbColor here. This branch handles x being that input,
            // and the else branch mirrors it with the roles of x and y swapped.
            if (TypeConverter.isInstanceOf(x, AlphaArgbColor.class))
            {
                int grayScale;
                // If x has a nonzero alpha, that alpha is dropped and a plain ArgbColor of the
                // ORed channels comes back. Only alpha zero leads to the brightness test.
                if (((TypeConverter.castTo(x, AlphaArgbColor.class)).getAlpha() & 255) == 0)
                {

                    // Integer average of y's channels. The sum is at most 765, so the quotient
                    // never exceeds 255 and the mask changes nothing. Example: y = (200,200,200)
                    // averages 200, which is above 128, so the ORed color is returned. y =
                    // (100,100,100), or exactly (128,128,128), is not above 128, so the result is
                    // transparent.
                    grayScale = ((y.getRed() & 255) + (y.getGreen() & 255) + (y.getBlue() & 255)) / 3 & 255;
                    // a fully transparent color combined with a dark color stays transparent
                    if (((byte)(grayScale > 128 ? 255 : 0) & 255) == 0)
                    {
                        // The transparent result drops the ORed channels entirely.
                        return new AlphaArgbColor(ColorValue.transparent.copy());
                    }
                    else
                    {
                        return new ArgbColor(red, green, blue);
                    }
                }
                else
                {
                    return new ArgbColor(red, green, blue);
                }
            }
            else
            {
                // Mirror of the branch above: here y carries alpha and x's brightness decides.
                int grayScale;
                if (((TypeConverter.castTo(y, AlphaArgbColor.class)).getAlpha() & 255) == 0)
                {

                    // Same threshold as above: x = (129,129,130) sums to 388 and averages 129, so
                    // the ORed color is kept.
                    grayScale = ((x.getRed() & 255) + (x.getGreen() & 255) + (x.getBlue() & 255)) / 3 & 255;
                    if (((byte)(grayScale > 128 ? 255 : 0) & 255) == 0)
                    {
                        return new AlphaArgbColor(ColorValue.transparent.copy());
                    }
                    else
                    {
                        return new ArgbColor(red, green, blue);
                    }
                }
                else
                {
                    return new ArgbColor(red, green, blue);
                }
            }

        }
        else{
        // Neither input carries alpha, so only the three ORed channels are returned.
        return new ArgbColor(red, green, blue);
        }
    }

    /**
     * Channel-wise AND of red, green and blue. It uses the same alpha and type branching as or,
     * but its brightness test is inverted. Example: (0xF0,0x3C,0xFF) AND (0x0F,0x3F,0x81) gives
     * (0x00,0x3C,0x81).
     */
    public static ArgbColor and(ArgbColor x,ArgbColor y)
    {
        byte red = (byte)(x.getRed() & 255 & (y.getRed() & 255));
        byte green = (byte)(x.getGreen() & 255 & (y.getGreen() & 255));
        byte blue = (byte)(x.getBlue() & 255 & (y.getBlue() & 255));
        if (TypeConverter.isInstanceOf(x, AlphaArgbColor.class) && TypeConverter.isInstanceOf(y, AlphaArgbColor.class))
        {
            // Both inputs carry alpha, so alpha is ANDed too: alphas 0xFF and 0x40 give 0x40.
            byte alpha = (byte)((TypeConverter.castTo(x, AlphaArgbColor.class)).getAlpha() & 255 & (TypeConverter.castTo(y, AlphaArgbColor.class).getAlpha() & 255));
            return new AlphaArgbColor(alpha, red, green, blue);
        }
        else if (TypeConverter.isInstanceOf(x, AlphaArgbColor.class) || TypeConverter.isInstanceOf(y, AlphaArgbColor.class))
        {
            // Exactly one AlphaArgbColor. If that input has alpha zero, the other color's inverted
            // brightness is tested. Any other alpha yields a plain ArgbColor of the ANDed
            // channels.
            if (TypeConverter.isInstanceOf(x, AlphaArgbColor.class))
            {
                int grayScale = 0;
                if (((TypeConverter.castTo(x, AlphaArgbColor.class)).getAlpha() & 255) == 0)
                {

                    // By operator precedence this is (255 - sum/3) & 255, an inverted average from
                    // 0 to 255. It reaches 0 only when the sum is 765, that is pure white
                    // (255,255,255). (255,255,254) sums to 764, averages 254 and gives 1, so the
                    // ANDed color is returned instead of transparency.
                    grayScale = 255 - ((y.getRed() & 255) + (y.getGreen() & 255) + (y.getBlue() & 255)) / 3 & 255;
                    // a fully transparent color combined with white stays transparent
                    if (((byte)(grayScale > 0 ? 255 : 0) & 255) == 0)
                    {
                        return new AlphaArgbColor(ColorValue.transparent.copy());
                    }
                    else
                    {
                        return new ArgbColor(red, green, blue);
                    }
                }
                else
                {
                    return new ArgbColor(red, green, blue);
                }
            }
            else
            {
                // Mirror of the branch above: here y carries alpha and x's inverted brightness is
                // tested.
                int grayScale = 0;
                if (((TypeConverter.castTo(y, AlphaArgbColor.class)).getAlpha() & 255) == 0)
                {

                    // Same test with x: (0,0,0) gives 255, above 0, so the ANDed color is
                    // returned.
                    grayScale = 255 - ((x.getRed() & 255) + (x.getGreen() & 255) + (x.getBlue() & 255)) / 3 & 255;
                    if (((byte)(grayScale > 0 ? 255 : 0) & 255) == 0)
                    {
                        return new AlphaArgbColor(ColorValue.transparent.copy());
                    }
                    else
                    {
                        return new ArgbColor(red, green, blue);
                    }
                }
                else
                {
                    return new ArgbColor(red, green, blue);
                }
            }

        }
        else{
         // No alpha on either side, so only the ANDed channels are returned.
         return new ArgbColor(red, green, blue);
        }
    }
    /**
     * The AND transparency rules run first. not then applies its own marker, zero-ARGB and
     * brightness rules to whatever type and alpha and returned.
     */
    public static ArgbColor  nand(ArgbColor x,ArgbColor y)
    {
        return not(and(x,y));
    }

    /**
     * Builds XOR from four NAND calls rather than combining channels directly. Every intermediate
     * color passes through and and not, so their transparency and marker rules also apply inside
     * XOR.
     */
    public static ArgbColor xor(ArgbColor x,ArgbColor y)
    {
        // On channel bits alone, with x = 0x0F and y = 0xFF: nand(x, y) = 0xF0, nand(x, 0xF0) =
        // 0xFF, nand(y, 0xF0) = 0x0F, and nand(0xFF, 0x0F) = 0xF0, which equals 0x0F ^ 0xFF.
        return nand(nand(x,nand(x,y)),nand(y,nand(x,y)));
    }


    /**
     * Inverts red, green and blue, with special results for the marker color, for AlphaArgbColor
     * inputs with a zero ARGB value or zero alpha, and for dim results. Alpha is never inverted.
     * The result is always either a plain ArgbColor or a transparent AlphaArgbColor.
     */
    public static ArgbColor not(ArgbColor x)
    {
         // This check comes before everything else, so the marker returned further down for a zero
         // ARGB input becomes transparency when it is inverted again.
         if(x.equals(defaultColor)){return new AlphaArgbColor(ColorValue.transparent.copy());}
        // ~ on the masked int flips all 32 bits, and the byte cast keeps the low eight: 0x0A
        // becomes 0xF5.
        byte red = (byte)~(x.getRed() & 255);
        byte green = (byte)~(x.getGreen() & 255);
        byte blue = (byte)~(x.getBlue() & 255);
        int grayScale = 0;
        if(TypeConverter.isInstanceOf(x, AlphaArgbColor.class))
        {
           // A zero packed ARGB value returns the marker color instead of an inversion. The
           // equality check at the top of this method maps the marker to transparency.
           if((x.toColor().getArgb()) == 0){return defaultColor;}

            // For a nonzero alpha, the inverted channels are kept only if their brightness is
            // above 128. The alpha itself is not carried into the result.
            if (((TypeConverter.castTo(x, AlphaArgbColor.class)).getAlpha() & 255) != 0)
            {
                // Average of the inverted channels, scaled to 0..1 and then back to 0..255. For x
                // = (10,10,10) every inverted channel is 245, giving about 245, which is above
                // 128, so the inverted color is returned. For x = (200,200,200) the inverted
                // average is 55 and the result is transparent.
                float grayScaleTemp = (((red & 255) + (green & 255) + (blue & 255)) / (float)(3.0) / (float)255.0);
                grayScale = TypeConverter.toByte(255.0f * grayScaleTemp, 13) & 255;
                if (((byte)(grayScale > 128 ? 255 : 0) & 255) == 0)
                {
                    return new AlphaArgbColor(ColorValue.transparent.copy());
                }
                else
                {
                    return new ArgbColor(red, green, blue);
                }
            }
            else
            {
                // Alpha zero with a nonzero packed value maps to white rather than to the inverted
                // channels.
                return new ArgbColor(ColorValue.getWhite().copy());
            }
        }
           else{
                // Plain ArgbColor input: the inverted channels are returned with no brightness
                // test.
                return new ArgbColor(red, green, blue);
          }


        }

    /**
     <p>Applies the ternary raster operation with the given code to three colors.
     Unknown codes return the second color.</p>
     */
    public static ArgbColor ternaryOp(ArgbColor x, ArgbColor y, ArgbColor z, long action)
    {
        // Starting from y means the default branch returns the very object passed as y, not a new
        // color.
        ArgbColor temp = y;
        // The long code is cast to int, so only its low 32 bits count: 0x100000088 becomes 136 and
        // selects and(x, y), while 256 or -1 match no case. The case labels follow the usual
        // ternary raster-operation encoding, where x stands for the bit pattern 0xCC, y for 0xAA
        // and z for 0xF0. A code is the value its expression takes on those patterns.
        switch ((int)action)
        {
            case 0:
            {
                // Codes 0 and 255 ignore all three inputs and return new AlphaArgbColor values for
                // black and white respectively.
                temp = new AlphaArgbColor(ColorValue.getBlack().copy());
                break;
            }
            case 1:
            {
                // On the patterns: ~(0xAA | 0xF0 | 0xCC) = ~0xFE = 0x01, which is code 1.
                temp = not(or(y, or(z, x)));
                break;
            }
            case 2:
            {
                temp = and(y, not(or(z, x)));
                break;
            }
            case 3:
            {
                // ~(0xF0 | 0xCC) = ~0xFC = 0x03, so the result depends only on x and z and never
                // reads y.
                temp = not(or(z, x));
                break;
            }
            case 4:
            {
                temp = and(x, not(or(y, z)));
                break;
            }
            case 5:
            {
                temp = not(or(y, z));
                break;
            }
            case 6:
            {
                // Pattern check: xor(y, x) = 0x66 and its inverse is 0x99. OR with 0xF0 gives
                // 0xF9, and the final inversion gives 0x06, code 6.
                temp = not(or(z, not(xor(y, x))));
                break;
            }
            case 7:
            {
                temp = not(or(z, and(y, x)));
                break;
            }
            case 8:
            {
                temp = and(x, and(y, not(z)));
                break;
            }
            case 9:
            {
                temp = not(or(z, xor(y, x)));
                break;
            }
            case 10:
            {
                temp = and(y, not(z));
                break;
            }
            case 11:
            {
                temp = not(or(z, and(x, not(y))));
                break;
            }
            case 12:
            {
                temp = and(x, not(z));
                break;
            }
            case 13:
            {
                temp = not(or(and(not(x), y), z));
                break;
            }
            case 14:
            {
                temp = not(or(not(or(y, x)), z));
                break;
            }
            case 15:
            {
                // Only z is inverted. When z is a plain ArgbColor, as in blendImages, the result
                // is its inverted channels with no brightness test, unless z equals the marker
                // color.
                temp = not(z);
                break;
            }
            case 16:
            {
                temp = and(not(or(y, x)), z);
                break;
            }
            case 17:
            {
                temp = not(or(x, y));
                break;
            }
            case 18:
            {
                temp = not(or(not(xor(z, y)), x));
                break;
            }
            case 19:
            {
                temp = not(or(and(z, y), x));
                break;
            }
            case 20:
            {
                temp = not(or(not(xor(x, z)), y));
                break;
            }
            case 21:
            {
                temp = not(or(and(x, z), y));
                break;
            }
            case 22:
            {
                // Traced on the patterns: and(x, z) = 0xC0, inverted 0x3F, AND y gives 0x2A, XOR x
                // gives 0xE6, and XOR z gives 0x16 = 22.
                temp = xor(xor(and(not(and(x, z)), y), x), z);
                break;
            }
            case 23:
            {
                temp = not(xor(and(xor(x, y), xor(z, x)), x));
                break;
            }
            case 24:
            {
                temp = and(xor(y, z), xor(z, x));
                break;
            }
            case 25:
            {
                temp = not(xor(and(not(and(x, z)), y), x));
                break;
            }
            case 26:
            {
                temp = xor(or(and(z, x), y), z);
                break;
            }
            case 27:
            {
                temp = not(xor(and(xor(x, z), y), x));
                break;
            }
            case 28:
            {
                temp = xor(or(and(z, y), x), z);
                break;
            }
            case 29:
            {
                temp = not(xor(and(xor(y, z), x), y));
                break;
            }
            case 30:
            {
                temp = xor(or(x, y), z);
                break;
            }
            case 31:
            {
                temp = not(and(or(x, y), z));
                break;
            }
            case 32:
            {
                temp = and(and(not(x), z), y);
                break;
            }
            case 33:
            {
                temp = not(or(xor(z, y), x));
                break;
            }
            case 34:
            {
                temp = and(not(x), y);
                break;
            }
            case 35:
            {
                temp = not(or(and(not(y), z), x));
                break;
            }
            case 36:
            {
                temp = and(xor(x, y), xor(z, x));
                break;
            }
            case 37:
            {
                temp = not(xor(and(not(and(z, x)), y), z));
                break;
            }
            case 38:
            {
                temp = xor(or(and(x, z), y), x);
                break;
            }
            case 39:
            {
                temp = xor(or(not(xor(x, z)), y), x);
                break;
            }
            case 40:
            {
                temp = and(xor(x, z), y);
                break;
            }
            case 41:
            {
                temp = not(xor(xor(or(and(x, z), y), x), z));
                break;
            }
            case 42:
            {
                temp = and(not(and(x, z)), y);
                break;
            }
            case 43:
            {
                temp = not(xor(and(xor(y, z), xor(z, x)), x));
                break;
            }
            case 44:
            {
                temp = xor(and(or(x, y), z), x);
                break;
            }
            case 45:
            {
                temp = xor(or(not(y), x), z);
                break;
            }
            case 46:
            {
                temp = xor(or(xor(z, y), x), z);
                break;
            }
            case 47:
            {
                temp = not(and(or(not(y), x), z));
                break;
            }
            case 48:
            {
                temp = and(not(x), z);
                break;
            }
            case 49:
            {
                temp = not(or(and(not(z), y), x));
                break;
            }
            case 50:
            {
                temp = xor(or(or(x, z), y), x);
                break;
            }
            case 51:
            {
                // ~0xCC = 0x33 = 51. With a plain x the channels are simply inverted.
                temp = not(x);
                break;
            }
            case 52:
            {
                temp = xor(or(and(x, y), z), x);
                break;
            }
            case 53:
            {
                temp = xor(or(not(xor(x, y)), z), x);
                break;
            }
            case 54:
            {
                temp = xor(or(z, y), x);
                break;
            }
            case 55:
            {
                temp = not(and(or(z, y), x));
                break;
            }
            case 56:
            {
                temp = xor(and(or(z, y), x), z);
                break;
            }
            case 57:
            {
                temp = xor(or(not(y), z), x);
                break;
            }
            case 58:
            {
                temp = xor(or(xor(x, y), z), x);
                break;
            }
            case 59:
            {
                temp = not(and(or(not(y), z), x));
                break;
            }
            case 60:
            {
                // 0xCC ^ 0xF0 = 0x3C = 60. xor builds this from four NAND steps, so each step's
                // transparency rules apply along the way.
                temp = xor(x, z);
                break;
            }
            case 61:
            {
                temp = xor(or(not(or(x, y)), z), x);
                break;
            }
            case 62:
            {
                temp = xor(or(and(not(x), y), z), x);
                break;
            }
            case 63:
            {
                temp = not(and(x, z));
                break;
            }
            case 64:
            {
                temp = and(and(not(y), x), z);
                break;
            }
            case 65:
            {
                temp = not(or(xor(x, z), y));
                break;
            }
            case 66:
            {
                temp = and(xor(y, z), xor(y, x));
                break;
            }
            case 67:
            {
                temp = not(xor(and(not(and(x, y)), z), x));
                break;
            }
            case 68:
            {
                temp = and(not(y), x);
                break;
            }
            case 69:
            {
                temp = not(or(and(not(x), z), y));
                break;
            }
            case 70:
            {
                temp = xor(or(and(y, z), x), y);
                break;
            }
            case 71:
            {
                temp = not(xor(and(xor(z, y), x), z));
                break;
            }
            case 72:
            {
                temp = and(xor(z, y), x);
                break;
            }
            case 73:
            {
                temp = not(xor(xor(or(and(y, z), x), y), z));
                break;
            }
            case 74:
            {
                temp = xor(and(or(y, x), z), y);
                break;
            }
            case 75:
            {
                temp = xor(or(not(x), y), z);
                break;
            }
            case 76:
            {
                temp = and(not(and(z, y)), x);
                break;
            }
            case 77:
            {
                temp = not(xor(or(xor(x, y), xor(z, x)), x));
                break;
            }
            case 78:
            {
                temp = xor(or(xor(z, x), y), z);
                break;
            }
            case 79:
            {
                temp = not(and(or(not(x), y), z));
                break;
            }
            case 80:
            {
                temp = and(not(y), z);
                break;
            }
            case 81:
            {
                temp = not(or(and(not(z), x), y));
                break;
            }
            case 82:
            {
                temp = xor(or(and(y, x), z), y);
                break;
            }
            case 83:
            {
                temp = not(xor(and(xor(x, y), z), x));
                break;
            }
            case 84:
            {
                temp = not(or(not(or(x, z)), y));
                break;
            }
            case 85:
            {
                // ~0xAA = 0x55 = 85. In blendImages y is always an AlphaArgbColor, so this
                // inversion is subject to not's zero-value, zero-alpha and brightness-above-128
                // rules.
                temp = not(y);
                break;
            }
            case 86:
            {
                temp = xor(or(x, z), y);
                break;
            }
            case 87:
            {
                temp = not(and(or(x, z), y));
                break;
            }
            case 88:
            {
                temp = xor(and(or(z, x), y), z);
                break;
            }
            case 89:
            {
                temp = xor(or(not(x), z), y);
                break;
            }
            case 90:
            {
                temp = xor(z, y);
                break;
            }
            case 91:
            {
                temp = xor(or(not(or(y, x)), z), y);
                break;
            }
            case 92:
            {
                temp = xor(or(xor(y, x), z), y);
                break;
            }
            case 93:
            {
                temp = not(and(or(not(x), z), y));
                break;
            }
            case 94:
            {
                temp = xor(or(and(not(y), x), z), y);
                break;
            }
            case 95:
            {
                temp = not(and(z, y));
                break;
            }
            case 96:
            {
                temp = and(xor(x, y), z);
                break;
            }
            case 97:
            {
                temp = not(xor(xor(or(and(x, y), z), x), y));
                break;
            }
            case 98:
            {
                temp = xor(and(or(y, z), x), y);
                break;
            }
            case 99:
            {
                temp = xor(or(not(z), y), x);
                break;
            }
            case 100:
            {
                temp = xor(and(or(x, z), y), x);
                break;
            }
            case 101:
            {
                temp = xor(or(not(z), x), y);
                break;
            }
            case 102:
            {
                // 0xCC ^ 0xAA = 0x66 = 102.
                temp = xor(x, y);
                break;
            }
            case 103:
            {
                temp = xor(or(not(or(x, z)), y), x);
                break;
            }
            case 104:
            {
                temp = not(xor(xor(or(not(or(x, y)), z), x), y));
                break;
            }
            case 105:
            {
                temp = not(xor(xor(x, y), z));
                break;
            }
            case 106:
            {
                temp = xor(and(x, z), y);
                break;
            }
            case 107:
            {
                temp = not(xor(xor(and(or(x, z), y), x), z));
                break;
            }
            case 108:
            {
                temp = xor(and(z, y), x);
                break;
            }
            case 109:
            {
                temp = not(xor(xor(and(or(y, z), x), y), z));
                break;
            }
            case 110:
            {
                temp = xor(and(or(not(x), z), y), x);
                break;
            }
            case 111:
            {
                temp = not(and(not(xor(x, y)), z));
                break;
            }
            case 112:
            {
                temp = and(not(and(x, y)), z);
                break;
            }
            case 113:
            {
                temp = not(xor(and(xor(y, z), xor(y, x)), x));
                break;
            }
            case 114:
            {
                temp = xor(or(xor(x, z), y), x);
                break;
            }
            case 115:
            {
                temp = not(and(or(not(z), y), x));
                break;
            }
            case 116:
            {
                temp = xor(or(xor(y, z), x), y);
                break;
            }
            case 117:
            {
                temp = not(and(or(not(z), x), y));
                break;
            }
            case 118:
            {
                temp = xor(or(and(not(x), z), y), x);
                break;
            }
            case 119:
            {
                temp = not(and(x, y));
                break;
            }
            case 120:
            {
                temp = xor(and(x, y), z);
                break;
            }
            case 121:
            {
                temp = not(xor(xor(and(or(x, y), z), x), y));
                break;
            }
            case 122:
            {
                temp = xor(and(or(not(y), x), z), y);
                break;
            }
            case 123:
            {
                temp = not(and(not(xor(z, y)), x));
                break;
            }
            case 124:
            {
                temp = xor(and(or(not(x), y), z), x);
                break;
            }
            case 125:
            {
                temp = not(and(not(xor(x, z)), y));
                break;
            }
            case 126:
            {
                temp = or(xor(x, y), xor(z, x));
                break;
            }
            case 127:
            {
                temp = not(and(and(x, z), y));
                break;
            }
            case 128:
            {
                temp = and(and(x, z), y);
                break;
            }
            case 129:
            {
                temp = not(or(xor(x, y), xor(z, x)));
                break;
            }
            case 130:
            {
                temp = and(not(xor(x, z)), y);
                break;
            }
            case 131:
            {
                temp = not(xor(and(or(not(x), y), z), x));
                break;
            }
            case 132:
            {
                temp = and(not(xor(z, y)), x);
                break;
            }
            case 133:
            {
                temp = not(xor(and(or(not(z), x), y), z));
                break;
            }
            case 134:
            {
                temp = xor(xor(and(or(x, y), z), x), y);
                break;
            }
            case 135:
            {
                temp = not(xor(and(x, y), z));
                break;
            }
            case 136:
            {
                // 0xCC & 0xAA = 0x88 = 136. The result's alpha is ANDed only if both x and y carry
                // alpha.
                temp = and(x, y);
                break;
            }
            case 137:
            {
                temp = not(xor(or(and(not(x), z), y), x));
                break;
            }
            case 138:
            {
                temp = and(or(not(z), x), y);
                break;
            }
            case 139:
            {
                temp = not(xor(or(xor(y, z), x), y));
                break;
            }
            case 140:
            {
                temp = and(or(not(z), y), x);
                break;
            }
            case 141:
            {
                temp = not(xor(or(xor(x, z), y), x));
                break;
            }
            case 142:
            {
                temp = xor(and(xor(y, z), xor(y, x)), x);
                break;
            }
            case 143:
            {
                temp = not(and(not(and(x, y)), z));
                break;
            }
            case 144:
            {
                temp = and(not(xor(x, y)), z);
                break;
            }
            case 145:
            {
                temp = not(xor(and(or(not(x), z), y), x));
                break;
            }
            case 146:
            {
                temp = xor(xor(and(or(z, y), x), z), y);
                break;
            }
            case 147:
            {
                temp = not(xor(and(y, z), x));
                break;
            }
            case 148:
            {
                temp = xor(xor(and(or(x, z), y), x), z);
                break;
            }
            case 149:
            {
                temp = not(xor(and(x, z), y));
                break;
            }
            case 150:
            {
                // 0xCC ^ 0xF0 = 0x3C, and XOR 0xAA gives 0x96 = 150, a three-way XOR.
                temp = xor(xor(x, z), y);
                break;
            }
            case 151:
            {
                temp = xor(xor(or(not(or(x, z)), y), x), z);
                break;
            }
            case 152:
            {
                temp = not(xor(or(not(or(x, z)), y), x));
                break;
            }
            case 153:
            {
                temp = not(xor(x, y));
                break;
            }
            case 154:
            {
                temp = xor(and(not(x), z), y);
                break;
            }
            case 155:
            {
                temp = not(xor(and(or(x, z), y), x));
                break;
            }
            case 156:
            {
                temp = xor(and(not(y), z), x);
                break;
            }
            case 157:
            {
                temp = not(xor(and(or(y, z), x), y));
                break;
            }
            case 158:
            {
                temp = xor(xor(or(and(x, y), z), x), y);
                break;
            }
            case 159:
            {
                temp = not(and(xor(x, y), z));
                break;
            }
            case 160:
            {
                temp = and(z, y);
                break;
            }
            case 161:
            {
                temp = not(xor(or(and(not(z), x), y), z));
                break;
            }
            case 162:
            {
                temp = and(or(not(x), z), y);
                break;
            }
            case 163:
            {
                temp = not(xor(or(xor(y, x), z), y));
                break;
            }
            case 164:
            {
                temp = not(xor(or(not(or(z, x)), y), z));
                break;
            }
            case 165:
            {
                // ~(0xAA ^ 0xF0) = ~0x5A = 0xA5 = 165.
                temp = not(xor(y, z));
                break;
            }
            case 166:
            {
                temp = xor(and(not(z), x), y);
                break;
            }
            case 167:
            {
                temp = not(xor(and(or(z, x), y), z));
                break;
            }
            case 168:
            {
                temp = and(or(x, z), y);
                break;
            }
            case 169:
            {
                temp = not(xor(or(x, z), y));
                break;
            }
            case 170:
            {
                // Returns y itself, the same object that was passed in.
                temp = y;
                break;
            }
            case 171:
            {
                temp = or(not(or(x, z)), y);
                break;
            }
            case 172:
            {
                temp = xor(and(xor(x, y), z), x);
                break;
            }
            case 173:
            {
                temp = not(xor(or(and(y, x), z), y));
                break;
            }
            case 174:
            {
                temp = or(and(not(z), x), y);
                break;
            }
            case 175:
            {
                temp = or(not(z), y);
                break;
            }
            case 176:
            {
                temp = and(or(not(x), y), z);
                break;
            }
            case 177:
            {
                temp = not(xor(or(xor(z, x), y), z));
                break;
            }
            case 178:
            {
                temp = xor(or(xor(x, y), xor(z, x)), x);
                break;
            }
            case 179:
            {
                temp = not(and(not(and(z, y)), x));
                break;
            }
            case 180:
            {
                temp = xor(and(not(y), x), z);
                break;
            }
            case 181:
            {
                temp = not(xor(and(or(y, x), z), y));
                break;
            }
            case 182:
            {
                temp = xor(xor(or(and(z, y), x), z), y);
                break;
            }
            case 183:
            {
                temp = not(and(xor(z, y), x));
                break;
            }
            case 184:
            {
                temp = xor(and(xor(z, y), x), z);
                break;
            }
            case 185:
            {
                temp = not(xor(or(and(y, z), x), y));
                break;
            }
            case 186:
            {
                temp = or(and(not(x), z), y);
                break;
            }
            case 187:
            {
                temp = or(not(x), y);
                break;
            }
            case 188:
            {
                temp = xor(and(not(and(x, y)), z), x);
                break;
            }
            case 189:
            {
                temp = not(and(xor(y, z), xor(y, x)));
                break;
            }
            case 190:
            {
                temp = or(xor(x, z), y);
                break;
            }
            case 191:
            {
                temp = or(not(and(x, z)), y);
                break;
            }
            case 192:
            {
                // 0xCC & 0xF0 = 0xC0 = 192.
                temp = and(x, z);
                break;
            }
            case 193:
            {
                temp = not(xor(or(and(not(x), y), z), x));
                break;
            }
            case 194:
            {
                temp = not(xor(or(not(or(x, y)), z), x));
                break;
            }
            case 195:
            {
                temp = not(xor(x, z));
                break;
            }
            case 196:
            {
                temp = and(or(not(y), z), x);
                break;
            }
            case 197:
            {
                temp = not(xor(or(xor(x, y), z), x));
                break;
            }
            case 198:
            {
                temp = xor(and(not(z), y), x);
                break;
            }
            case 199:
            {
                temp = not(xor(and(or(z, y), x), z));
                break;
            }
            case 200:
            {
                temp = and(or(z, y), x);
                break;
            }
            case 201:
            {
                temp = not(xor(or(y, z), x));
                break;
            }
            case 202:
            {
                temp = xor(and(xor(y, x), z), y);
                break;
            }
            case 203:
            {
                temp = not(xor(or(and(x, y), z), x));
                break;
            }
            case 204:
            {
                // Returns x itself, the same object that was passed in.
                temp = x;
                break;
            }
            case 205:
            {
                temp = or(not(or(z, y)), x);
                break;
            }
            case 206:
            {
                temp = or(and(not(z), y), x);
                break;
            }
            case 207:
            {
                temp = or(not(z), x);
                break;
            }
            case 208:
            {
                temp = and(or(not(y), x), z);
                break;
            }
            case 209:
            {
                temp = not(xor(or(xor(z, y), x), z));
                break;
            }
            case 210:
            {
                temp = xor(and(not(x), y), z);
                break;
            }
            case 211:
            {
                temp = not(xor(and(or(x, y), z), x));
                break;
            }
            case 212:
            {
                temp = xor(and(xor(y, z), xor(z, x)), x);
                break;
            }
            case 213:
            {
                temp = not(and(not(and(x, z)), y));
                break;
            }
            case 214:
            {
                temp = xor(xor(or(and(x, z), y), x), z);
                break;
            }
            case 215:
            {
                temp = not(and(xor(x, z), y));
                break;
            }
            case 216:
            {
                temp = xor(and(xor(z, x), y), z);
                break;
            }
            case 217:
            {
                temp = not(xor(or(and(x, z), y), x));
                break;
            }
            case 218:
            {
                temp = xor(and(not(and(y, x)), z), y);
                break;
            }
            case 219:
            {
                temp = not(and(xor(x, y), xor(z, x)));
                break;
            }
            case 220:
            {
                temp = or(and(not(y), z), x);
                break;
            }
            case 221:
            {
                temp = or(not(y), x);
                break;
            }
            case 222:
            {
                temp = or(xor(z, y), x);
                break;
            }
            case 223:
            {
                temp = or(not(and(z, y)), x);
                break;
            }
            case 224:
            {
                temp = and(or(x, y), z);
                break;
            }
            case 225:
            {
                temp = not(xor(or(x, y), z));
                break;
            }
            case 226:
            {
                temp = xor(and(xor(y, z), x), y);
                break;
            }
            case 227:
            {
                temp = not(xor(or(and(z, y), x), z));
                break;
            }
            case 228:
            {
                temp = xor(and(xor(x, z), y), x);
                break;
            }
            case 229:
            {
                temp = not(xor(or(and(z, x), y), z));
                break;
            }
            case 230:
            {
                temp = xor(and(not(and(x, z)), y), x);
                break;
            }
            case 231:
            {
                temp = not(and(xor(y, z), xor(z, x)));
                break;
            }
            case 232:
            {
                // The result is on for any bit set in at least two of the three inputs. On the
                // patterns: 0x66 & 0x3C = 0x24, and XOR 0xCC gives 0xE8 = 232.
                temp = xor(and(xor(x, y), xor(z, x)), x);
                break;
            }
            case 233:
            {
                temp = not(xor(xor(and(not(and(x, y)), z), x), y));
                break;
            }
            case 234:
            {
                temp = or(and(x, z), y);
                break;
            }
            case 235:
            {
                temp = or(not(xor(x, z)), y);
                break;
            }
            case 236:
            {
                temp = or(and(z, y), x);
                break;
            }
            case 237:
            {
                temp = or(not(xor(z, y)), x);
                break;
            }
            case 238:
            {
                // 0xCC | 0xAA = 0xEE = 238.
                temp = or(x, y);
                break;
            }
            case 239:
            {
                temp = or(or(not(z), y), x);
                break;
            }
            case 240:
            {
                // Returns z itself, the same object that was passed in.
                temp = z;
                break;
            }
            case 241:
            {
                temp = or(not(or(x, y)), z);
                break;
            }
            case 242:
            {
                temp = or(and(not(x), y), z);
                break;
            }
            case 243:
            {
                temp = or(not(x), z);
                break;
            }
            case 244:
            {
                temp = or(and(not(y), x), z);
                break;
            }
            case 245:
            {
                temp = or(not(y), z);
                break;
            }
            case 246:
            {
                temp = or(xor(x, y), z);
                break;
            }
            case 247:
            {
                temp = or(not(and(x, y)), z);
                break;
            }
            case 248:
            {
                temp = or(and(x, y), z);
                break;
            }
            case 249:
            {
                temp = or(not(xor(x, y)), z);
                break;
            }
            case 250:
            {
                temp = or(z, y);
                break;
            }
            case 251:
            {
                temp = or(or(not(x), z), y);
                break;
            }
            case 252:
            {
                temp = or(x, z);
                break;
            }
            case 253:
            {
                temp = or(or(not(y), x), z);
                break;
            }
            case 254:
            {
                temp = or(or(x, z), y);
                break;
            }
            case 255:
            {
                // White regardless of the inputs, as a new AlphaArgbColor.
                temp = new AlphaArgbColor(ColorValue.getWhite().copy());
                break;
            }
            default:
            {
                break;
            }
        }
        return temp;
    }


    /**
     <p>Performs the bitwise operations in 32BppArgb color mode for all pixels of three images;
     the result is written into the third image.
     </p>
     */
    public static Bitmap blendImages(Bitmap btmp1,Bitmap btmp2,Bitmap btmp3, long action, RenderContext context)
    {
        // The locked area comes from the third bitmap's size and is used for all three locks, so
        // the first two bitmaps have to cover at least that area.
        Rectangle2 area = new Rectangle2(0, 0, btmp3.getWidth(), btmp3.getHeight());
        // The first two bitmaps are locked with mode value 1 and the third, which receives the
        // result, with 3. All three use the same format value, which the row loop relies on
        // because it reads every row with one stride.
        PixelRegion r = btmp1.lockRegion(area.getBounds(), 1, 2498570);
        PixelRegion r2 = btmp2.lockRegion(area.getBounds(), 1, 2498570);
        PixelRegion r3 = btmp3.lockRegion(area.getBounds(), 3, 2498570);
        // The pointer names cross over: ptr2 reads from and writes to the third bitmap's region,
        // while ptr3 reads the second bitmap's region.
        Pointer ptr = r.getDataPointer();
        Pointer ptr2 = r3.getDataPointer();
        Pointer ptr3 = r2.getDataPointer();

        // The row count comes from the first region only. Each pass reads one row from every
        // region, computes that row, writes it to the third region and moves all three pointers
        // one stride forward.
        for (int i = 0; i < r.getRowCount(); i++)
        {

            // The byte count per row comes from the first region's pixel format and is reused for
            // all three regions. The inner loop steps four bytes per pixel, so a stride of 40
            // gives ten pixels.
            int stride = MathHelper.getStride(r.getPixelFormat());
            // New buffers are allocated for every row. orow holds the first bitmap's row, row
            // holds the third's and later the result, and row2 holds the second's.
            byte[] orow = new byte[stride];
            byte[] row = new byte[stride];
            byte[] row2 = new byte[stride];
            int pixel_size = 4;
            BlockCopy.readBytes(ptr, orow, 0, stride);
            BlockCopy.readBytes(ptr2, row, 0, stride);
            BlockCopy.readBytes(ptr3, row2, 0, stride);

            // Each 4-byte pixel is stored as blue, green, red, alpha, so fromArgb takes index j+3
            // as alpha and j as blue.
            for (int j = 0; j < stride; j += pixel_size)
            {
                ColorValue cv1 = ColorValue.fromArgb(orow[j + 3] & 255, orow[j + 2] & 255, orow[j + 1] & 255, orow[j] & 255).copy();
                // x is the first bitmap's pixel as a plain ArgbColor, so its alpha is dropped
                // wherever it meets another plain color.
                ArgbColor clr1_ = new ArgbColor(cv1.copy());

                ColorValue cv2 = ColorValue.fromArgb(row[j + 3] & 255, row[j + 2] & 255, row[j + 1] & 255, row[j] & 255).copy();
                // y, the third bitmap's pixel, is wrapped as an AlphaArgbColor while x and z stay
                // plain. Wherever y meets a plain color directly in and or or, alpha is dropped,
                // and a zero-alpha y pixel triggers the brightness test that can make the result
                // transparent.
                AlphaArgbColor clr2_ = new AlphaArgbColor(cv2.copy());

                ColorValue cv3 = ColorValue.fromArgb(row2[j + 3] & 255, row2[j + 2] & 255, row2[j + 1] & 255, row2[j] & 255).copy();
                ArgbColor clr3_ = new ArgbColor(cv3.copy());
                // The three pixels enter ternaryOp as x = first bitmap, y = third bitmap and z =
                // second bitmap. In raster-operation terms, the third bitmap is the one whose
                // pattern 0xAA the code refers to.
                ColorValue clr = ternaryOp(clr1_, clr2_, clr3_, action).toColor().copy();
                // The result overwrites the third bitmap's pixel in row, in the same blue, green,
                // red, alpha order it was read in.
                row[j + 0] = clr.getBlue();
                row[j + 1] = clr.getGreen();
                row[j + 2] = clr.getRed();
                row[j + 3] = clr.getAlpha();
            }
            // Only the result row is written back, to the third bitmap's region through ptr2. The
            // two source regions are never written.
            BlockCopy.writeBytes(row, 0, ptr2, stride);

            // Moving each pointer forward by exactly one stride makes the next read start at the
            // following row of each region.
            ptr = new Pointer(ptr.getOffset() + stride);
            ptr2 = new Pointer(ptr2.getOffset() + stride);
            ptr3 = new Pointer(ptr3.getOffset() + stride);
        }
        // All three regions are unlocked after the last row, and the third bitmap, now holding the
        // results, is returned.
        btmp1.unlockRegion(r);
        btmp2.unlockRegion(r2);
        btmp3.unlockRegion(r3);

        return btmp3;

    }

    /**
     <p>Gets the intersection of two <see cref="Rectangle2"/> structures.
     </p>
     */
    public static Rectangle2 combine(Rectangle2 first, Rectangle2 inputRect)
    {
        // Both rectangles are reduced to their bounds before intersecting. Taking the four values
        // as x, y, width and height, as the constructor in blendImages does, (0,0,10,10) and
        // (5,5,10,10) overlap in (5,5,5,5).
        return Rectangle2.intersect(inputRect.getBounds(), first.getBounds());
    }
}
