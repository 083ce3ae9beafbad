/*
 * Holds one color adjustment, an operation type code plus an amount, and applies it to an RgbFloat
 * in place. The constructor clamps the amount into the per-type range from operationRanges, so
 * applyTo can rely on it. applyTo then picks the math by type: linear-light tint and shade,
 * inversions, grayscale, alpha edits, HSL edits through ParagraphFormat.rgbToHsl and
 * RgbFloat.setFromHsl, and per-channel edits. Equality compares the type and, only where the
 * type's range has two distinct bounds, the amount.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.vl.ColorInversions;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

/**
 * Represents a color transform operation
 */
public class ColorTransformOperation implements TransformOperation {
    /**
     * Type code read by the switch in applyTo; codes outside 0 to 27 match no case, so applyTo
     * leaves the color unchanged for them.
     */
    private int operationType;
    /**
     * After initialize this always lies within the range row for operationType; for a code with no
     * row it is forced to 0.
     */
    private float amount;

    // Valid range of the amount for each operation type as [min, max].
    // The amount is clamped into it, so equal bounds fix the amount to that value.
    private static final float[][] operationRanges = new float[][]{
        {0.0f, 1.0f},
        {0.0f, 1.0f},
        {0.0f, 0.0f},
        {0.0f, 0.0f},
        {0.0f, 0.0f},
        {0.0f, 1.0f},
        {-1.0f, 1.0f},
        {0.0f, 2.1474838E06f},
        {0.0f, 360.0f},
        {-360.0f, 360.0f},
        {0.0f, 2.1474838E06f},
        {0.0f, 1.0f},
        {-1.0f, 1.0f},
        {0.0f, 2.1474838E06f},
        {0.0f, 1.0f},
        {-1.0f, 1.0f},
        {0.0f, 2.1474838E06f},
        {0.0f, 1.0f},
        {-1.0f, 1.0f},
        {0.0f, 2.1474838E06f},
        {0.0f, 1.0f},
        {-1.0f, 1.0f},
        {0.0f, 2.1474838E06f},
        {0.0f, 1.0f},
        {-1.0f, 1.0f},
        {0.0f, 2.1474838E06f},
        {0.0f, 0.0f},
        {0.0f, 0.0f}
    };

    /**
     * Initializes a new instance
     * 
     * @param operationType Operation type.
     * @param amount        Operation amount.
     */
    public ColorTransformOperation(int operationType, float amount) {
        initialize(operationType, amount);
    }

    /**
     * Clamps the amount into the type's range. For example, type 0 with amount 1.5 stores 1.0,
     * type 6 with -3 stores -1, and type 4 with 0.7 stores 0 because its row is [0, 0].
     */
    private void initialize(int operationType, float amount) {
        this.operationType = operationType;

        float minValue = 0;
        float maxValue = 0;

        // An unknown or negative code keeps both bounds at 0, so its amount ends as 0 instead of
        // raising an error.
        if (operationType >= 0 && operationType < operationRanges.length) {
            minValue = operationRanges[operationType][0];
            maxValue = operationRanges[operationType][1];
        }

        if (amount < minValue) {
            amount = minValue;
        }
        if (amount > maxValue) {
            amount = maxValue;
        }

        this.amount = amount;
    }

    /**
     * Gets an operation type.
     *
     * @return An operation type.
     */
    @Override
    public final int getOperationType() {
        return operationType;
    }

    /**
     * Gets an operation amount.
     *
     * @return An operation amount.
     */
    @Override
    public final float getAmount() {
        return amount;
    }

    /**
     * Mutates rgb in place and returns nothing, so when operations run in sequence each one reads
     * the previous one's result.
     */
    final void applyTo(RgbFloat rgb) {
        switch (operationType) {
            case 0: { // blend the linear channels toward white
                // The linear value becomes v * amount + (1 - amount): amount 1 keeps the color,
                // and amount 0 gives 1, which linearToSrgb maps back to 1.0 (white). Converting to
                // linear first makes the blend follow light intensity instead of the sRGB curve.
                float inv = (1 - amount);
                rgb.red = linearToSrgb(srgbToLinear(rgb.red) * amount + inv);
                rgb.green = linearToSrgb(srgbToLinear(rgb.green) * amount + inv);
                rgb.blue = linearToSrgb(srgbToLinear(rgb.blue) * amount + inv);
                break;
            }
            case 1: { // scale the linear channels toward black
                // Amount 0 yields black and 1 keeps the color; e.g. red 0.5 is linear 0.214, times
                // 0.5 is 0.107, which converts back to about 0.36.
                rgb.red = linearToSrgb(srgbToLinear(rgb.red) * amount);
                rgb.green = linearToSrgb(srgbToLinear(rgb.green) * amount);
                rgb.blue = linearToSrgb(srgbToLinear(rgb.blue) * amount);
                break;
            }
            case 2: {
                // Single-element arrays act as out parameters: the static helpers write the new
                // channel values back through index 0.
                float[] r = {rgb.red};
                float[] g = {rgb.green};
                float[] b = {rgb.blue};
                invertAroundMax(r, g, b);
                rgb.red = r[0];
                rgb.green = g[0];
                rgb.blue = b[0];
                break;
            }
            case 3: {
                float[] r = {rgb.red};
                float[] g = {rgb.green};
                float[] b = {rgb.blue};
                invertChannels(r, g, b);
                rgb.red = r[0];
                rgb.green = g[0];
                rgb.blue = b[0];
                break;
            }
            case 4: { // weighted grayscale
                // The weights sum to 764 against a divisor of 765, so white (1, 1, 1) comes out as
                // about 0.9987. The amount is not used here, and its range row fixes it to 0
                // anyway.
                float c = (rgb.red * 163f + rgb.green * 547f + rgb.blue * 54f) / 765;
                rgb.red = rgb.green = rgb.blue = c;
                break;
            }
            case 5:
                // Sets alpha directly; the [0, 1] range applied at construction keeps it valid
                // without a further clamp.
                rgb.alpha = amount;
                break;
            case 6:
                // Adds to alpha, then clamps; e.g. alpha 0.8 with amount 0.5 gives 1.
                rgb.alpha = RgbFloat.clamp(rgb.alpha + amount, 0, 1);
                break;
            case 7:
                // Scales alpha and clamps the result to 1, since this type allows amounts far
                // above 1.
                rgb.alpha = RgbFloat.clamp(rgb.alpha * amount, 0, 1);
                break;
            case 8: {
                float h = 0, s = 0, l = 0;
                float[] r = {0};
                float[] g = {0};
                float[] b = {0};

                // rgbToHsl writes hue, saturation and lightness into the three arrays. Only
                // saturation and lightness are reused, because the hue is replaced by amount,
                // which is limited to [0, 360].
                ParagraphFormat.rgbToHsl(rgb.red, rgb.green, rgb.blue, r, g, b);

                h = r[0];
                s = g[0];
                l = b[0];
                rgb.setFromHsl(amount, s, l);
                break;
            }
            case 9: {
                float h = 0, s = 0, l = 0;
                float[] initialHue = {h};
                float[] initialSat = {s};
                float[] initialLight = {l};
                
                ParagraphFormat.rgbToHsl(rgb.red, rgb.green, rgb.blue, initialHue, initialSat, initialLight);
                h = initialHue[0];
                s = initialSat[0];
                l = initialLight[0];
                
                // Hue shift with wrap-around. Java's % keeps the sign, so 10 + (-30) gives -20,
                // -20 % 360 stays -20, and the next step adds 360 to give 340. Likewise 350 + 20
                // gives 370 % 360 = 10.
                h += amount;
                h = h % 360;
                if (h < 0) {
                    h += 360;
                }
                rgb.setFromHsl(h, s, l);
                break;
            }
            case 10: {
                float h = 0, s = 0, l = 0;
                float[] initialHue = {h};
                float[] initialSat = {s};
                float[] initialLight = {l};
                
                ParagraphFormat.rgbToHsl(rgb.red, rgb.green, rgb.blue, initialHue, initialSat, initialLight);
                h = initialHue[0];
                s = initialSat[0];
                l = initialLight[0];
                
                // Scales the hue, then wraps it the same way; e.g. hue 200 times 2 is 400, which
                // wraps to 40.
                h *= amount;
                h = h % 360;
                if (h < 0) {
                    h += 360;
                }
                rgb.setFromHsl(h, s, l);
                break;
            }
            case 11: {
                float h = 0, s = 0, l = 0;
                float[] initialHue = {h};
                float[] initialSat = {s};
                float[] initialLight = {l};
                
                ParagraphFormat.rgbToHsl(rgb.red, rgb.green, rgb.blue, initialHue, initialSat, initialLight);
                h = initialHue[0];
                s = initialSat[0];
                l = initialLight[0];
                
                // Replaces saturation with amount, keeping hue and lightness.
                rgb.setFromHsl(h, amount, l);
                break;
            }
            case 12: {
                float h = 0, s = 0, l = 0;
                // Tested before the conversion because setFromHsl overwrites the channels; the
                // strict bounds exclude pure black and pure white.
                boolean gray = rgb.red > 0 && rgb.red < 1 && rgb.red == rgb.green && rgb.red == rgb.blue;
                float[] initialHue = {h};
                float[] initialSat = {s};
                float[] initialLight = {l};
                
                ParagraphFormat.rgbToHsl(rgb.red, rgb.green, rgb.blue, initialHue, initialSat, initialLight);
                h = initialHue[0];
                s = initialSat[0];
                l = initialLight[0];
                
                // Adds amount to saturation and passes the sum without clamping, leaving any range
                // handling to setFromHsl.
                rgb.setFromHsl(h, s + amount, l);

                if (amount != 0 && gray) {  // a gray input gets its blue channel cleared
                    rgb.blue = 0;
                }
                break;
            }
            case 13: {
                float h = 0, s = 0, l = 0;
                float[] initialHue = {h};
                float[] initialSat = {s};
                float[] initialLight = {l};
                
                ParagraphFormat.rgbToHsl(rgb.red, rgb.green, rgb.blue, initialHue, initialSat, initialLight);
                h = initialHue[0];
                s = initialSat[0];
                l = initialLight[0];
                
                // Scales saturation by amount, which may exceed 1 for this type.
                rgb.setFromHsl(h, s * amount, l);
                break;
            }
            case 14: {
                float h = 0, s = 0, l = 0;
                float[] initialHue = {h};
                float[] initialSat = {s};
                float[] initialLight = {l};
                
                ParagraphFormat.rgbToHsl(rgb.red, rgb.green, rgb.blue, initialHue, initialSat, initialLight);
                h = initialHue[0];
                s = initialSat[0];
                l = initialLight[0];
                
                // Replaces lightness with amount, keeping hue and saturation.
                rgb.setFromHsl(h, s, amount);
                break;
            }
            case 15: {
                float h = 0, s = 0, l = 0;
                float[] initialHue = {h};
                float[] initialSat = {s};
                float[] initialLight = {l};
                
                ParagraphFormat.rgbToHsl(rgb.red, rgb.green, rgb.blue, initialHue, initialSat, initialLight);
                h = initialHue[0];
                s = initialSat[0];
                l = initialLight[0];
                
                // Adds amount to lightness without clamping it here, as case 12 does for
                // saturation.
                rgb.setFromHsl(h, s, l + amount);
                break;
            }
            case 16: {
                float h = 0, s = 0, l = 0;
                float[] initialHue = {h};
                float[] initialSat = {s};
                float[] initialLight = {l};
                
                ParagraphFormat.rgbToHsl(rgb.red, rgb.green, rgb.blue, initialHue, initialSat, initialLight);
                h = initialHue[0];
                s = initialSat[0];
                l = initialLight[0];
                
                // Scales lightness by amount, which may exceed 1 for this type.
                rgb.setFromHsl(h, s, l * amount);
                break;
            }
            case 17:
                // Cases 17 to 25 each edit one channel, three per channel in the order set, add,
                // multiply. The set cases need no clamp because those types' amounts are already
                // limited to [0, 1]; add and multiply clamp their result to [0, 1].
                rgb.red = amount;
                break;
            case 18:
                rgb.red = RgbFloat.clamp(rgb.red + amount, 0, 1);
                break;
            case 19:
                rgb.red = RgbFloat.clamp(rgb.red * amount, 0, 1);
                break;
            case 20:
                rgb.green = amount;
                break;
            case 21: {
                rgb.green = RgbFloat.clamp(rgb.green + amount, 0, 1);
                break;
            }
            case 22: {
                rgb.green = RgbFloat.clamp(rgb.green * amount, 0, 1);
                break;
            }
            case 23:
                rgb.blue = amount;
                break;
            case 24:
                rgb.blue = RgbFloat.clamp(rgb.blue + amount, 0, 1);
                break;
            case 25:
                rgb.blue = RgbFloat.clamp(rgb.blue * amount, 0, 1);
                break;
            case 26: {
                float[] r = {rgb.red};
                float[] g = {rgb.green};
                float[] b = {rgb.blue};
                // Uses the ColorInversions helper instead of the local invertAroundMax used by
                // case 2.
                ColorInversions.invertAroundMax(r, g, b);
                rgb.red = r[0];
                rgb.green = g[0];
                rgb.blue = b[0];
                break;
            }
            case 27: {
                float[] r = {rgb.red};
                float[] g = {rgb.green};
                float[] b = {rgb.blue};
                // Uses the ColorInversions helper instead of the local invertChannels used by case
                // 3.
                ColorInversions.invertChannels(r, g, b);
                rgb.red = r[0];
                rgb.green = g[0];
                rgb.blue = b[0];
                break;
            }
        }
    }

    /**
     * Subtracts each channel from the largest channel, so the largest becomes 0; e.g. (0.2, 0.6,
     * 0.4) becomes (0.4, 0, 0.2).
     */
    static void invertAroundMax(final float[] refRed, final float[] refGreen, final float[] refBlue) {
        float max = MathHelper.max(refRed[0], MathHelper.max(refGreen[0], refBlue[0]));
        refRed[0] = max - refRed[0];
        refGreen[0] = max - refGreen[0];
        refBlue[0] = max - refBlue[0];
    }

    /**
     * Takes each channel's complement against 1; e.g. (0.2, 0.6, 0.4) becomes (0.8, 0.4, 0.6).
     */
    static void invertChannels(final float[] refRed, final float[] refGreen, final float[] refBlue) {
        refRed[0] = 1 - refRed[0];
        refGreen[0] = 1 - refGreen[0];
        refBlue[0] = 1 - refBlue[0];
    }

    /**
     * The sRGB curve from encoded value to linear light: a linear segment up to 0.04045, then a
     * 2.4 power. For example, 0.5 maps to about 0.214.
     */
    static float srgbToLinear(float c) {
        if (c <= 0.04045f) {
            return c / 12.92f;
        }
        return (float) MathHelper.pow((c + 0.055) / 1.055, 2.4);
    }

    /**
     * Inverse of srgbToLinear, with its linear segment up to 0.0031308; 0.214 maps back to about
     * 0.5, and 1 maps to 1.
     */
    static float linearToSrgb(float l) {
        if (l <= 0.0031308) {
            return l * 12.92f;
        }
        return (float) (MathHelper.pow(l, 1 / 2.4) * 1.055 - 0.055);
    }

    @Override
    public boolean equals(Object obj) {
        ColorTransformOperation other = com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter.<ColorTransformOperation>castTo(obj, ColorTransformOperation.class);
        // When castTo yields null, equality falls back to Object's reference comparison.
        if (other == null) {
            return super.equals(obj);
        }
        if (getOperationType() == other.getOperationType()) {
            // Amounts are compared only for types whose range has two distinct bounds. For
            // fixed-range types such as grayscale the amount is always 0, so the type alone
            // decides.
            return !hasRange() || getAmount() == other.getAmount();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Throws on every call, so instances cannot serve as keys in hash-based collections.
        throw new NotSupportedException();
    }

    /**
     * True when the type's range row has distinct bounds, meaning the amount can vary; unknown
     * codes count as having no range.
     */
    private boolean hasRange() {
        float minValue = 0f, maxValue = 0f;

        if (operationType >= 0 && operationType < operationRanges.length) {
            minValue = operationRanges[operationType][0];
            maxValue = operationRanges[operationType][1];
        }

        return minValue != maxValue;
    }

    /**
     * Types 5 to 7 are the alpha set, add and multiply cases, which touch no color channel.
     */
    final boolean isSingleChannelOp() {
        return operationType >= 5 && operationType <= 7;
    }
}
