package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.numerics.Logger2;

/**
 * Represents a luminance threshold effect.
 */
public final class LuminanceThresholdEffect extends ImageTransformOperation implements IStyleProvider, IEffectTarget {
    private float luminanceThreshold;
    private LuminanceHelper cachedHelper;

    /**
     * Initializes a new instance of the LuminanceThresholdEffect class.
     *
     * @param luminanceThreshold The luminance threshold, in percents.
     * @param owner              The owner.
     */
    LuminanceThresholdEffect(float luminanceThreshold, LabelOwner owner) {
        super(owner);
        this.luminanceThreshold = luminanceThreshold;
        // The version is bumped after the threshold is stored.
        incrementVersion();
    }

    /**
     * Gets the style helper.
     */
    public final TextWrapper getStyle() {
        return getHelper();
    }

    /**
     * Gets the helper.
     */
    final LuminanceHelper getHelper() {
        // The helper is created on first use and reused afterwards.
        if (cachedHelper == null) {
            cachedHelper = new LuminanceHelper(this);
        }
        return cachedHelper;
    }

    /**
     * Gets threshold level of luminance.
     */
    final float getLuminanceThreshold() {
        return luminanceThreshold;
    }

    /**
     * Apply lightness threshold on pixels data.
     *
     * @param data              Pixels data
     * @param whiteThresholdPct Whiteness threshold, in percents
     * @return Pixels data
     */
    static PixelImage applyThreshold(PixelImage data, float whiteThresholdPct) {
        // The percentage is mapped to the 0..255 scale, so 50 gives 127.5.
        float whiteThreshold = 255.0f * whiteThresholdPct / 100.0f;
        if (whiteThresholdPct <= 0) {
            // With a threshold of zero or less, every pixel, even pure black, is above -1 and
            // turns white.
            whiteThreshold = -1;
        }
        // The buffer is read four bytes per pixel. Bytes at offsets 2, 1 and 0 are weighted as
        // red, green and blue, and the fourth byte is left unchanged.
        for (int i = 0; i < data.getPixels().length; i += 4) {
            float luminance =
                    (float) (data.getPixels()[i + 2] & 0xFF) * 0.2126f +
                            (float) (data.getPixels()[i + 1] & 0xFF) * 0.7151f +
                            (float) (data.getPixels()[i + 0] & 0xFF) * 0.0722f;

            // The weights add up to 0.9999, so pure white scores about 254.97. At 100 percent
            // every pixel turns black.
            if (luminance > whiteThreshold) {
                data.getPixels()[i + 2] = (byte) 255;
                data.getPixels()[i + 1] = (byte) 255;
                data.getPixels()[i + 0] = (byte) 255;
            } else {
                data.getPixels()[i + 2] = (byte) 0;
                data.getPixels()[i + 1] = (byte) 0;
                data.getPixels()[i + 0] = (byte) 0;
            }
        }
        // The pixels are changed in place, and the same instance is returned.
        return data;
    }

    /**
     * Applies the current threshold effect to input pixels.
     *
     * @param input Input pixels.
     * @return Output pixels.
     */
    @Override
    PixelImage applyTo(PixelImage input, NamedRangeEntry graphics) {
        return applyThreshold(input, getLuminanceThreshold());
    }

    /**
     * Returns a string representation of the effect.
     * <param name="uid">Unique ID string</param>
     * <param name="color">Color</param>
     * @return A string representation of the current effect.
     */
    @Override
    String describe(NamedRangeEntry uid, RgbFloat color) {
        // The threshold is appended to the base description.
        return StringHelper.concat(super.describe(uid, color), FloatChecks.formatFloat(luminanceThreshold));
    }

    /**
     * Determines whether the object is equal to the other object.
     *
     * @param obj Other object
     * @return true if the object is equal to the other object, otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        // The type check runs first, so null and other types return false. Only the threshold is
        // compared.
        LuminanceThresholdEffect rhs = TypeConverter.castTo(obj, LuminanceThresholdEffect.class);
        if (rhs == null) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        return Logger2.areEqual(luminanceThreshold, rhs.luminanceThreshold);
    }

    /**
     * Hashcode
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public ChangeListener getStyleObject() {
        return this.getStyle();
    }
}
