package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.css.ColorMath;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Brightness/contrast effect over 4-byte pixels; a missing (NaN) value counts as 0.
 */
final class BrightnessContrastEffect extends EffectBase<EffectTarget> implements Snapshot, EffectCore, EffectDescriptor {
    /// <summary>
    /// Initializes a new instance of the brightness/contrast effect.
    /// </summary>
    /// <param name="core">The effect target.</param>
    BrightnessContrastEffect(EffectTarget core) {
        super(core);
    }

    /// <summary>
    /// Gets the brightness.
    /// </summary>
    /// <value>The brightness.</value>
    public final float getBrightness() {
        // A NaN brightness is read as 0, so an unset value and 0 behave the same in equals and
        // applyTo.
        return !ObjectUtil.isEqual(target.getBrightnessValue(), Float.NaN) ? target.getBrightnessValue() : 0.0f;
    }

    /// <summary>
    /// Gets the contrast.
    /// </summary>
    /// <value>The contrast.</value>
    public final float getContrast() {
        return !ObjectUtil.isEqual(target.getContrastValue(), Float.NaN) ? target.getContrastValue() : 0.0f;
    }

    /// <summary>
    /// Determines whether the specified <see cref="System.Object"/>, is equal to this instance.
    /// </summary>
    /// <param name="obj">The <see cref="System.Object"/> to compare with this instance.</param>
    /// <returns>
    ///   <c>true</c> if the specified <see cref="System.Object"/> is equal to this instance; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        BrightnessContrastEffect effect = TypeConverter.castTo(obj, BrightnessContrastEffect.class);
        return effect != null ? (getBrightness() == effect.getBrightness() && getContrast() == effect.getContrast()) : false;
    }

    /// <summary>
    /// Applies this effect to specified pixels data.
    /// </summary>
    /// <param name="pixelData">Specified pixels data.</param>
    /// <returns>Pixels data with effect.</returns>
    @Override
    public final PixelData applyTo(PixelData pixelData) {
        // Brightness b gives the offset (b/200 - 0.5)*255; b = 0 gives -127.5, and num2 = 127.5
        // shifts the result back.
        float num = ((getBrightness() / 100.0f) / 2.0f) - 0.5f;
        num *= 255.0f;
        float num2 = num + 255.0f;
        // The slope is tan(pi*(c/100+1)/4); c = 0 gives tan(pi/4) = 1, so 0/0 leaves the pixels
        // unchanged ((p - 127.5)*1 + 127.5 = p). c = 100 gives tan(pi/2), which is very large.
        float num3 = (float) MathHelper.tan(3.1415926535897931 * ((getContrast() / 100.0f) + 1.0f) / 4.0);
        float num4 = 0.0f;
        // Touches bytes 0 to 2 of each group of 4 and leaves byte 3 alone; the array length is
        // expected to be a multiple of 4, or the index i+2 can run past the end.
        for (int i = 0; i < pixelData.getPixels().length; i += 4) {
            int index = i + 2;
            // The & 255 reads the byte as unsigned 0 to 255; the result is clamped before it is
            // turned back into a byte.
            num4 = ColorMath.clamp((((pixelData.getPixels()[index] & 255) + num) * num3) + num2, 0.0f, 255.0f);
            pixelData.getPixels()[index] = TypeConverter.toByte(num4, 13);
            index = i + 1;
            num4 = ColorMath.clamp((((pixelData.getPixels()[index] & 255) + num) * num3) + num2, 0.0f, 255.0f);
            pixelData.getPixels()[index] = TypeConverter.toByte(num4, 13);
            index = i;
            num4 = ColorMath.clamp((((pixelData.getPixels()[index] & 255) + num) * num3) + num2, 0.0f, 255.0f);
            pixelData.getPixels()[index] = TypeConverter.toByte(num4, 13);
        }

        return pixelData;
    }

    /// <summary>
    /// Returns an <see cref="System.String"/> that represents this instance.
    /// </summary>
    /// <returns>A <see cref="System.String"/> that represents this instance.</returns>
    @Override
    public final String toString() {
        // Puts the type name, brightness and contrast together, with a space after each.
        return StringHelper.join(ObjectUtil.getType(this).getName(), (char) 32, FloatChecks.format(getBrightness()), (char) 32, FloatChecks.format(getContrast()), (char) 32);
    }
}
