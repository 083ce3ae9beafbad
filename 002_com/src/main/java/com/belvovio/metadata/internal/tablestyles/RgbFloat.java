/*
 * Holds a color as four float channels (alpha, red, green and blue) meant to lie between 0 and 1,
 * and converts it to and from 8-bit ColorValue and from HSL. Constructors set channels directly,
 * copy another instance, or scale a ColorValue's bytes; a null copy source or an empty ColorValue
 * gives opaque black. setFromHsl overwrites red, green and blue but keeps alpha, and toArgb clamps
 * and scales back to bytes. Equality compares the four floats exactly.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

class RgbFloat {

    /**
     * Alpha keeps its field default of 1, so the result is opaque.
     */
    public RgbFloat(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public RgbFloat(float alpha, float red, float green, float blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public RgbFloat(RgbFloat other) {
        if (other != null) {
            this.alpha = other.alpha;
            this.red = other.red;
            this.green = other.green;
            this.blue = other.blue;
        }
        else {
            this.alpha = 1f;
            this.red = 0f;
            this.green = 0f;
            this.blue = 0f;
        }
    }

    /**
     * Each byte is read as 0 to 255 and divided by 255: a byte of 255 gives 1, and 128 gives about
     * 0.502.
     */
    public RgbFloat(ColorValue other) {
        if (!other.isEmpty()) {
            this.alpha = (float)(other.getA() & 255) / 255f;
            this.red = (float)(other.getR() & 255) / 255f;
            this.green = (float)(other.getG() & 255) / 255f;
            this.blue = (float)(other.getB() & 255) / 255f;
        }
        else {
            this.alpha = 1f;
            this.red = 0f;
            this.green = 0f;
            this.blue = 0f;
        }
    }

    /**
     * Saturation below 0.0001 counts as grey, with all three channels set to l. For h 0, s 1 and l
     * 0.5, temp2 is 1 and temp1 is 0. Red uses hue 120 and gets 1, green uses hue 0 and gets 0,
     * and blue's hue of -120 wraps to 240 and gets 0, giving pure red.
     */
    public final void setFromHsl(float h, float s, float l) {
        if (s < 1. / 10000) {
            this.red = l;
            this.green = l;
            this.blue = l;
        }
        else {
            // At l = 0.5 both branches give 0.5 + 0.5s, so the switch between them is continuous.
            float temp2 = (l < 0.5) ? (l * (1 + s)) : (l * (1 - s) + s);
            float temp1 = 2 * l - temp2;

            this.red = clamp(hueToComponent(temp1, temp2, h + 120), 0, 1);
            this.green = clamp(hueToComponent(temp1, temp2, h), 0, 1);
            this.blue = clamp(hueToComponent(temp1, temp2, h - 120), 0, 1);
        }
    }

    /**
     * Starts from black with alpha 1, so the result is opaque.
     */
    public static RgbFloat fromHsl(float h, float s, float l) {
        RgbFloat rgb = new RgbFloat(0, 0, 0);
        rgb.setFromHsl(h, s, l);
        return rgb;
    }

    /**
     * NaN in any channel gives an empty color; this is checked first because clampUnit passes NaN
     * through unchanged. Otherwise each channel is clamped to 0 to 1, scaled by 255 and rounded,
     * so 0.2 becomes 51 and -0.3 becomes 0.
     */
    public final ColorValue toArgb() {
        if (FloatChecks.isNaN(red) || FloatChecks.isNaN(green) || FloatChecks.isNaN(blue) || FloatChecks.isNaN(alpha)) {
            return ColorValue.EMPTY.copy();
        }

        return ColorValue.fromArgb(TypeConverter.toInt32(MathHelper.round(clampUnit(alpha) * 255), 14), TypeConverter.toInt32(MathHelper.round(clampUnit(red) * 255), 14), TypeConverter.toInt32(MathHelper.round(clampUnit(green) * 255), 14), TypeConverter.toInt32(MathHelper.round(clampUnit(blue) * 255), 14));
    }

    /**
     * Exact float comparison, so colors that differ only by rounding are not the same; null gives
     * false.
     */
    public final boolean isSameColor(RgbFloat obj) {
        return (obj != null) && (this.alpha == obj.alpha) && (this.red == obj.red) && (this.green == obj.green) && (this.blue == obj.blue);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the same runtime type as well, so a subclass instance never equals a plain
        // RgbFloat.
        if (obj == null || ObjectUtil.getType(this) != ObjectUtil.getType(obj)) {
            return false;
        }

        return ObjectUtil.referenceEquals(this, obj) || this.isSameColor((RgbFloat)((obj instanceof RgbFloat) ? obj : null));
    }

    /**
     * The cast truncates toward zero, so a channel below 1 in the normal range gives 0, and only
     * exactly 1 gives 1.
     */
    private static int truncateComponent(float value) {
        if (value == 0) {
            return 0;
        }
        return ((int)(value));
    }

    @Override
    public int hashCode() {
        // Equal channels give equal hashes, which keeps hashCode consistent with equals; opaque
        // white gives 1^1^1^1 = 0, the same as transparent black.
        return truncateComponent(alpha) ^ truncateComponent(red) ^ truncateComponent(green) ^ truncateComponent(blue);
    }

    private static float clampUnit(float value) {
        if (value < 0) {
            return 0;
        }

        if (value > 1) {
            return 1;
        }

        return value;
    }

    /**
     * A single wrap brings the hue into 0 to 360, which works for inputs from -360 up to 720. The
     * value rises from temp1 to temp2 over 0 to 60, stays at temp2 up to 180, falls back over 180
     * to 240, and is temp1 from 240 on. A hue of 30 gives the midpoint of temp1 and temp2.
     */
    private static float hueToComponent(float temp1, float temp2, float temp3) {
        if (temp3 < 0) {
            temp3 = temp3 + 360;
        }

        if (temp3 >= 360) {
            temp3 = temp3 - 360;
        }

        if (temp3 < 180) {
            if (temp3 < 60) {
                return temp1 + (temp2 - temp1) * temp3 / 60;
            }
            return temp2;
        }
        if (temp3 < 240) {
            return temp1 + (temp2 - temp1) * (240 - temp3) / 60;
        }

        return temp1;
    }

    /**
     * NaN fails both tests and is returned unchanged.
     */
    public static float clamp(float value, float min, float max) {
        float v = value;
        if (v < min) {
            v = min;
        }
        if (v > max) {
            v = max;
        }
        return v;
    }

    /**
     * With these defaults a bare instance is opaque black.
     */
    float alpha = 1f;
    float red;
    float green;
    float blue;

    /**
     * Both constants are opaque, since the three-argument constructor keeps alpha at 1.
     */
    public static final RgbFloat BLACK = new RgbFloat(0.0f, 0.0f, 0.0f);
    public static final RgbFloat WHITE = new RgbFloat(1.0f, 1.0f, 1.0f);
}
