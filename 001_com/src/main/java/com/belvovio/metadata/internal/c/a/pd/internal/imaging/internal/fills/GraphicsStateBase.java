/*
 * Declares the gradient fill accessors as abstract methods for subclasses to back with real
 * storage, and adds change notification on top. The event is public so others can subscribe, and
 * notifyChanged raises it through a handler taken from that event. The adapter's setters do not
 * call notifyChanged, so subscribers hear of a change only when something invokes it explicitly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.OpacityStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.MulticastEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

/**
 * Base class for Graphics State.
 */
public abstract class GraphicsStateBase implements GradientFillSettings {
    public final MulticastEvent<ChangeEventArgs> changeSource = new MulticastEvent<>();
    /**
     * Taken once from changeSource when the object is built; notifyChanged raises events only
     * through this handler.
     */
    private final ChangeListener<ChangeEventArgs> changeListener = changeSource.createHandler();

    @Override
    public int getDimensions() {
        // Default of one dimension; subclasses may override it, and GraphicsStateAdapter pins it
        // to one with a final override.
        return 1;
    }

    @Override
    public abstract Color2 getStartColor();

    @Override
    public abstract void setStartColor(Color2 value);

    @Override
    public abstract boolean isReversed();

    @Override
    public abstract void setReversed(boolean value);

    @Override
    public abstract boolean isWrapped();

    @Override
    public abstract void setWrapped(boolean value);

    @Override
    public abstract boolean isMirrored();

    @Override
    public abstract void setMirrored(boolean value);

    @Override
    public abstract double getAngle();

    @Override
    public abstract void setAngle(double value);

    @Override
    public abstract double getOffsetX();

    @Override
    public abstract void setOffsetX(double value);

    @Override
    public abstract double getOffsetY();

    @Override
    public abstract void setOffsetY(double value);

    @Override
    public abstract ColorStop[] getColorStops();

    @Override
    public abstract void setColorStops(ColorStop[] value);

    @Override
    public abstract OpacityStop[] getStops();

    @Override
    public abstract void setStops(OpacityStop[] value);

    @Override
    public abstract int getType();

    @Override
    public abstract void setType(int value);

    @Override
    public abstract String getName();

    @Override
    public abstract void setName(String value);

    public abstract void addExtraItem(DescriptorItem item);

    public final void notifyChanged() {
        // Read into a local before the null check, so the check and the call use the same
        // reference.
        ChangeListener<ChangeEventArgs> listener = this.changeListener;
        if (listener != null)
            listener.invoke(this, ChangeEventArgs.Empty);
    }
}
