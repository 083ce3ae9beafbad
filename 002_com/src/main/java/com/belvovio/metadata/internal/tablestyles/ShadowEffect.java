/*
 * Holds the settings of an outer shadow (blur, direction, distance, alignment, skew, scale,
 * rotate-with-shape) together with a color format. Every setter raises a private change counter
 * and then notifies subscribers. Edits to the color format reach the same subscribers through
 * effectChangedHandler without raising the counter. getVersion adds the counter to the format's
 * version, so it changes when either one changes. copy builds a detached duplicate with its own
 * format and subscriber list.
 */
package com.belvovio.metadata.internal.tablestyles;

public final class ShadowEffect implements SourceElement, BulletFormat, ShadowEffectData, Cloneable {
    private ParagraphFormat format;
    /**
     * Starts at 7, the same value the constructor passes to ParagraphFormat.
     */
    private byte alignment = 7;
    private double blurRadius;
    private float direction;
    private double distance;
    private double skewX;
    private double skewY;
    private boolean rotateWithShape = true;
    /**
     * Scale defaults to 100.0 on both axes.
     */
    private double scaleX = 100.0;
    private double scaleY = 100.0;
    private EffectOwner owner;
    /**
     * Dispatcher assigned by changeNotifier's initializer; it calls every non-null handler held in
     * changeNotifier.
     */
    private EffectChangedHandler changeListener;
    /**
     * The instance initializer of this anonymous LazyValue sets the enclosing effect's
     * changeListener, so the dispatcher exists once the field is built.
     */
    com.belvovio.metadata.internal.tablestyles.internal.runtime.LazyValue<EffectChangedHandler> changeNotifier = new com.belvovio.metadata.internal.tablestyles.internal
            .runtime
            .LazyValue<EffectChangedHandler>() {
        {
            changeListener = new EffectChangedHandler() {
                @Override
                public void invoke() {
                    for (final EffectChangedHandler thisChangeListener : handlers) {
                        if (thisChangeListener != null) {
                            thisChangeListener.invoke();
                        }
                    }
                }
            };
        }
    };
    /**
     * Raised by every setter and by setOwner through markChanged; it feeds getVersion.
     */
    private long changeCount;
    /**
     * Subscribed to the format's colorChanged event, so a color edit notifies this effect's
     * subscribers.
     */
    final FormatChangedHandler effectChangedHandler = new FormatChangedHandler() {
        @Override
        public String getDelegateId() {
            // Delegate id for this handler; copy adds identityHashCode of the copy so its handler
            // gets a different id.
            return "Aspose.Slides.Effects.OuterShadow.OnEffectChanged()";
        }

        @Override
        public void invoke() {
            fireChanged();
        }
    };
    private ShadowSource effectList;
    private SlideAnimation animation;

    /**
     * The format is created with this effect as its parent and subscribed at once, so color edits
     * are reported from construction on.
     */
    ShadowEffect(final EffectOwner owner) {
        {
            this.owner = owner;
            format = new ParagraphFormat(this, 7);
            format.colorChanged.add(effectChangedHandler);
        }
    }

    @Override
    public final double getBlurRadius() {
        return blurRadius;
    }

    @Override
    public final void setBlurRadius(final double value) {
        blurRadius = value;
        markChanged();
    }

    @Override
    public final float getDirection() {
        return direction;
    }

    @Override
    public final void setDirection(final float value) {
        direction = value;
        markChanged();
    }

    @Override
    public final double getDistance() {
        return distance;
    }

    @Override
    public final void setDistance(final double value) {
        distance = value;
        markChanged();
    }

    @Override
    public final ColorValue2 getFormat() {
        return format;
    }

    @Override
    public final byte getAlignment() {
        return alignment;
    }

    @Override
    public final void setAlignment(final byte value) {
        alignment = value;
        markChanged();
    }

    @Override
    public final double getSkewX() {
        return skewX;
    }

    @Override
    public final void setSkewX(final double value) {
        skewX = value;
        markChanged();
    }

    @Override
    public final double getSkewY() {
        return skewY;
    }

    @Override
    public final void setSkewY(final double value) {
        skewY = value;
        markChanged();
    }

    @Override
    public final boolean getRotateWithShape() {
        return rotateWithShape;
    }

    @Override
    public final void setRotateWithShape(final boolean value) {
        rotateWithShape = value;
        markChanged();
    }

    @Override
    public final double getScaleX() {
        return scaleX;
    }

    @Override
    public final void setScaleX(final double value) {
        scaleX = value;
        markChanged();
    }

    @Override
    public final double getScaleY() {
        return scaleY;
    }

    @Override
    public final void setScaleY(final double value) {
        scaleY = value;
        markChanged();
    }

    public final EffectList getEffectListOrCreate() {
        return getEffectListInternal();
    }

    /**
     * Creates the list on first use, but calls bindType on every call.
     */
    final ShadowSource getEffectListInternal() {
        if (effectList == null) {
            effectList = new ShadowSource(this);
        }
        effectList.bindType(ShadowSource.class);
        return effectList;
    }

    @Override
    public final EffectOwner getOwner() {
        return owner;
    }

    /**
     * The shallow clone at first shares the notifier, listener and format with this effect; the
     * steps below replace each of them so events on the copy never reach this effect's
     * subscribers.
     */
    final ShadowEffect copy() {
        final ShadowEffect copy = (ShadowEffect) memberwiseClone();
        copy.effectList = null;
        // Building this new LazyValue runs its initializer, which also points copy.changeListener
        // at a dispatcher for the copy's own handlers.
        copy.changeNotifier = new com.belvovio.metadata.internal.tablestyles.internal
                .runtime
                .LazyValue<EffectChangedHandler>() {
            {
                copy.changeListener = new EffectChangedHandler() {
                    @Override
                    public void invoke() {
                        for (final EffectChangedHandler thisChangeListener : handlers) {
                            if (thisChangeListener != null) {
                                thisChangeListener.invoke();
                            }
                        }
                    }
                };
            }
        };
        // The new format has no parent until setOwner is called on the copy, which reparents it to
        // the copy.
        copy.format = new ParagraphFormat(null);
        copy.format.assign(format);
        copy.format.colorChanged.add(new FormatChangedHandler() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(copy) + "Aspose.Slides.Effects.OuterShadow.OnEffectChanged()";
            }

            @Override
            public void invoke() {
                copy.fireChanged();
            }
        });
        return copy;
    }

    /**
     * Besides storing the owner, it reparents the format to this effect and counts as a change.
     */
    final void setOwner(final EffectOwner value) {
        owner = value;
        format.setParent(this);
        markChanged();
    }

    @Override
    public final long getVersion() {
        // Unsigned 32-bit sum that wraps around: a counter of 0xFFFFFFFF plus a format version of
        // 2 gives 1.
        return (changeCount & 0xFFFFFFFFL) + (format.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    /**
     * The result is cached once found; while the ancestor lookup yields null, it is repeated on
     * every call.
     */
    @Override
    public final SlideAnimation getAnimation() {
        if (animation == null) {
            // The one-element array serves as an out parameter for findAncestor.
            final SlideAnimation[] obj = {animation};
            AncestorLookup.findAncestor(SlideAnimation.class, owner, obj);
            animation = obj[0];
        }
        return animation;
    }

    private void markChanged() {
        changeCount++;
        fireChanged();
    }

    /**
     * Invokes the dispatcher only when it exists and changeNotifier has handlers, so changes with
     * no subscribers cost nothing.
     */
    private void fireChanged() {
        EffectChangedHandler listener;
        if ((listener = changeListener) != null &&
                !changeNotifier.isEmpty()) {
            listener.invoke();
        }

    }

    /**
     * Compares shadow values and the format only; owner, effect list, change counter and
     * subscribers do not take part.
     */
    @Override
    public boolean equals(final Object obj) {
        final ShadowEffect val = com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.castTo(obj,
                ShadowEffect.class);
        if (val == null) {
            return false;
        }
        if (com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        // The byte alignment is widened and compared through floatEquals.
        return com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.floatEquals(alignment, val.alignment) &&
                com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.doubleEquals(blurRadius, val.blurRadius) &&
                com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.floatEquals(direction, val.direction) &&
                com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.doubleEquals(distance, val.distance) &&
                com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.doubleEquals(skewX, val.skewX) &&
                com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.doubleEquals(skewY, val.skewY) &&
                com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.objectEquals(rotateWithShape, val.rotateWithShape) &&
                com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.doubleEquals(scaleX, val.scaleX) &&
                com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.doubleEquals(scaleY, val.scaleY) &&
                com.belvovio.metadata.internal.tablestyles.internal.helpers.Logger2.objectEquals(format, val.format);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Shallow copy through Object.clone; since the class implements Cloneable, the catch branch
     * cannot be reached.
     */
    protected Object memberwiseClone() {
        try {
            ShadowEffect copy = (ShadowEffect) super.clone();
            if (format != null) {
                copy.format.assign(format);
            }

            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the effect list on demand through getEffectListOrCreate.
     */
    @Override
    public EffectListBase getEffectList() {
        return getEffectListOrCreate();
    }
}
