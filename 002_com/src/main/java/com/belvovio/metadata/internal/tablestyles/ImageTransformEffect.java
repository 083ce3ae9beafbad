/*
 * Image effect that recolors every pixel of a PixelImage to one color resolved from its own
 * ParagraphFormat, leaving the alpha bytes untouched. Edits to that format reach this effect
 * through a DelegateHandler that calls notifyChanged, and getVersion folds the format's version
 * into the base version so that a change to either one shows. Cloning and re-owning rebuild or
 * re-point the format, so each effect keeps its own color transform wired to itself.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.v3.ColorValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Represents image color transform effect
 */
public final class ImageTransformEffect extends ImageTransformOperation implements ImageEffect, Copyable, Cloneable {
    private ParagraphFormat colorTransform;
    private EffectFormat effectFormatCache;

    ImageTransformEffect(LabelOwner owner) {
        super(owner);
        initTransform();
    }

    ImageTransformEffect(ParagraphFormat transform, LabelOwner owner) {
        super(owner);
        initTransform();
        colorTransform.copyFrom(transform);
    }
    @Override
    public long getVersion()
    {
        // A 32-bit wrapping sum of both versions; e.g. 0xFFFFFFFF plus 2 gives 1.
        return (long) ((super.getVersion() & 0xFFFFFFFFL) + (this.colorTransform.getVersion() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }
    private void initTransform() {
        colorTransform = new ParagraphFormat(this);
        // Hooking the format's notifier forwards any color edit to this effect's own change
        // notification.
        colorTransform.changeNotifier.add(new DelegateHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void onChanged() {
                notifyChanged();
            }
        });
    }

    /**
     * Gets color transform which will be applied to image.
     *
     * @return The color transform.
     */
    @Override
    public final ColorValue2 getColorTransform() {
        return colorTransform;
    }

    /**
     * Gets an effect format associated with the object.
     *
     * @return An effect format view.
     */
    public final EffectFormatView getEffectFormat() {
        return getEffectFormatInternal();
    }

    final EffectFormat getEffectFormatInternal() {
        // Created on first use and reused after that, with its type checked on every call.
        if (effectFormatCache == null) {
            effectFormatCache = new EffectFormat(this);
        }
        effectFormatCache.checkType(EffectFormat.class);
        return effectFormatCache;
    }

    @Override
    String describe(DrawingElement element, RgbFloat tint) {
        // Appends the text of the resolved color to the base description.
        return StringHelper.concatAll(super.describe(element, tint), colorTransform.resolveColor(element, tint).toString());
    }

    @Override
    PixelImage applyTo(PixelImage image, DrawingElement element) {
        // Resolved with no tint, then reduced to 8-bit channels that are written into every pixel.
        ColorValue color = colorTransform.resolveColor(element, null).toColorValue();
        int rgb = ((color.getRed() & 0xFF) << 16) | ((color.getGreen() & 0xFF) << 8) | (color.getBlue() & 0xFF);
        // pixels are stored as BGRA; the alpha byte is left unchanged
        for (int i = 0; i < image.getPixels().length; i += 4) {
            image.getPixels()[i + 2] = color.getRed();
            image.getPixels()[i + 1] = color.getGreen();
            image.getPixels()[i] = color.getBlue();
        }
        return image;
    }

    @Override
    ImageTransformOperation cloneOperation() {
        final ImageTransformEffect copy = (ImageTransformEffect) memberwiseClone();
        // Cleared so that the copy builds an EffectFormat bound to itself instead of reusing this
        // object's.
        copy.effectFormatCache = null;
        // The copy gets its own ParagraphFormat filled from this one, so edits to either color
        // transform do not reach the other.
        copy.colorTransform = new ParagraphFormat(null);
        copy.colorTransform.copyFrom(this.colorTransform);
        copy.colorTransform.changeNotifier.add(new DelegateHandler() {
            @Override
            public String getDelegateId() {
                // Prefixing the copy's identity hash gives its handler an id different from the
                // one registered by initTransform.
                return System.identityHashCode(copy) + "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void onChanged() {
                copy.notifyChanged();
            }
        });
        return copy;
    }

    @Override
    void attachTo(LabelOwner newOwner) {
        super.attachTo(newOwner);

        // Points the format back at this effect, and the version bump that follows marks the move
        // as a change.
        this.colorTransform.setOwner(this);

        incrementVersion();
    }

    @Override
    public boolean equals(Object obj) {
        ImageTransformEffect other = com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter.<ImageTransformEffect>castTo(obj, ImageTransformEffect.class);
        // An object that is not an ImageTransformEffect is never equal. Otherwise identity decides
        // first, and after that the color transforms are compared with Logger2.isEqual.
        if (other == null) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        return com.belvovio.metadata.internal.tablestyles.internal.vl.Logger2.isEqual(colorTransform, other.colorTransform);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    protected Object memberwiseClone() {
        try {
            ImageTransformEffect clone = (ImageTransformEffect) super.clone();
            if(this.colorTransform != null) {
                clone.colorTransform.copyFrom(this.colorTransform);
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // The checked exception is rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }
    @Override
    public EffectFormatBase getEffectFormatBase() {
        return getEffectFormat();
    }

}
