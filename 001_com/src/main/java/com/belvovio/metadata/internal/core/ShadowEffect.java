/*
 * Models a preset shadow with a direction, distance, preset number and shadow color. Each setter
 * bumps a private counter, and getVersion folds that counter together with the color's own
 * version, so a change in either shows up. Only color changes are forwarded to the effect-changed
 * listeners. Effective data and the owning presentation are looked up lazily, the latter through
 * the parent chain.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.office.slides.internal.common.ByteConverter;
import com.belvovio.metadata.internal.core.office.slides.internal.common.MulticastDelegate;
import com.belvovio.metadata.internal.core.office.slides.internal.util.EqualityHelper;
import com.belvovio.metadata.internal.core.office.slides.ms.System.ObjectHelper;

public final class ShadowEffect implements ISlideComponent, IPresetShadow, IEffectiveDataProvider, Cloneable
{
    private float direction;
    private double distance;
    final MulticastDelegate<EventHandler> effectChangedHandlers;
    private EventHandler effectChangedInvoker;
    private int preset;
    private ColorFormat shadowColor;
    private long version;
    /**
     * Created on first request and then reused; it is refreshed on every read so it tracks the
     * current values.
     */
    private PresetShadowEffectiveData effectiveData;
    private IPresentation presentation;
    private IParentComponent parent;
    final NamedEventHandler colorChangedHandler;

    /**
     * The color is created last and subscribed through colorChangedHandler, so any change it
     * raises reaches onEffectChanged.
     */
    ShadowEffect(final IParentComponent context) {
        effectChangedHandlers = new MulticastDelegate<EventHandler>() {
            {
                // The invoker is built inside the delegate's initializer, so it iterates the
                // delegate's live invocationList and listeners added later are still called; null
                // entries are skipped.
                ShadowEffect.this.effectChangedInvoker = new EventHandler() {
                    @Override
                    public void invoke() {
                        for (final EventHandler listener : invocationList) {
                            if (listener != null) {
                                listener.invoke();
                            }
                        }
                    }
                };
            }
        };
        preset = 0;
        colorChangedHandler = new NamedEventHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.PresetShadow.OnEffectChanged()";
            }

            @Override
            public void invoke() {
                ShadowEffect.this.onEffectChanged();
            }
        };
        parent = context;
        shadowColor = new ColorFormat(this, 7);
        shadowColor.changed.add(colorChangedHandler);
    }

    @Override
    public final float getDirection() {
        return direction;
    }

    @Override
    public final void setDirection(final float value) {
        // Setters only bump the version; unlike a color change, they do not notify listeners.
        direction = value;
        incrementVersion();
    }

    @Override
    public final double getDistance() {
        return distance;
    }

    @Override
    public final void setDistance(final double value) {
        distance = value;
        incrementVersion();
    }

    @Override
    public final IColorFormat getShadowColor() {
        return shadowColor;
    }

    @Override
    public final int getPreset() {
        return preset;
    }

    @Override
    public final void setPreset(final int value) {
        preset = value;
        incrementVersion();
    }

    public final IPresetShadowEffectiveData getFormatInfo() {
        return getEffectiveDataImpl();
    }

    final PresetShadowEffectiveData getEffectiveDataImpl() {
        if (effectiveData == null) {
            effectiveData = new PresetShadowEffectiveData(this);
        }
        effectiveData.refresh(PresetShadowEffectiveData.class);
        return effectiveData;
    }

    @Override
    public final IParentComponent getParent() {
        return parent;
    }

    @Override
    public final long getVersion() {
        // Each part is cut to 32 bits and the sum wraps at 2^32; for example own 5 and color 3
        // give 8, while 0xFFFFFFFF plus 1 gives 0.
        return (long)(version & 4294967295L) + (long)(shadowColor.getVersion() & 4294967295L) & 0xFFFFFFFFL;
    }

    @Override
    public final IPresentation getPresentation() {
        // Only a found presentation is cached; if the lookup leaves null, the next call searches
        // the parent chain again.
        if (presentation == null) {
            final IPresentation[] temp = { presentation };
            ParentLookup.findParent(IPresentation.class, parent, temp);
            presentation = temp[0];
        }
        return presentation;
    }

    private void incrementVersion() {
        ++version;
    }

    private void onEffectChanged() {
        final EventHandler ch = effectChangedInvoker;
        // Skips the call when no listener is registered.
        if (ch != null && !effectChangedHandlers.isEmpty()) {
            ch.invoke();
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // A null from tryCast covers objects that are not a ShadowEffect; identical references
        // return true before the field-by-field comparison.
        final ShadowEffect other = ByteConverter.tryCast(obj, ShadowEffect.class);
        if (other == null) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        return EqualityHelper.numbersEqual(direction, other.direction) && EqualityHelper.doublesEqual(distance, other.distance) && EqualityHelper.numbersEqual(preset, other.preset) && EqualityHelper.objectsEqual(shadowColor, other.shadowColor);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public IEffectiveData getEffective() {
        return this.getFormatInfo();
    }
}
