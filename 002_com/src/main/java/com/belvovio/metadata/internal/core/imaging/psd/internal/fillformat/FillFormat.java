package com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat;

import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.imaging.psd.internal.arrays.Band;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ColorSource;
import com.belvovio.metadata.internal.core.imaging.psd.internal.events.Watch;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colordata.BitStream;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colordata.GradientStop;
import com.belvovio.metadata.internal.streams2.Color2;

/**
 * Contains properties related to background or fill formatting.
 */
public abstract class FillFormat implements BitStream {
    /**
     * Listeners subscribe here; every change reported through notifyChanged reaches each of them
     * with Band.Changed.
     */
    public final Watch<Band> changeListeners = new Watch<Band>();
    /**
     * The callback is taken once at construction, so listeners added later are still reached
     * through this same callback.
     */
    private final ResultCallback<Band> changeNotifier = this.changeListeners.getCallback();

    /**
     * Gets the fill format type.
     *
     * @return The fill format type.
     */
    @Override
    public int getType() {
        // Fixed at 1 for every fill format; subclasses that need another type must override this.
        return 1;
    }

    /**
     * Gets the color of the foreground.
     *
     * @return The color of the foreground.
     */
    public abstract Color2 getForegroundColor();

    /**
     * Sets the foreground color from the specified color.
     *
     * @param targetColor The color.
     */
    @Override
    public abstract void copyColorTo(Color2 targetColor);

    /**
     * Gets a value indicating whether the fill is visible.
     *
     * @return {@code true} if the fill is visible; otherwise {@code false}.
     */
    @Override
    public abstract boolean isVisible();

    /**
     * Sets a value indicating whether the fill is visible.
     *
     * @param value The value.
     */
    public abstract void setVisible(boolean value);

    /**
     * Gets a value indicating whether the fill is transparent.
     *
     * @return {@code true} if the fill is transparent; otherwise {@code false}.
     */
    @Override
    public abstract boolean isTransparent();

    /**
     * Sets a value indicating whether the fill is transparent.
     *
     * @param value The value.
     */
    public abstract void setTransparent(boolean value);

    /**
     * Gets a value indicating whether the fill is locked.
     *
     * @return {@code true} if the fill is locked; otherwise {@code false}.
     */
    @Override
    public abstract boolean isLocked();

    /**
     * Sets a value indicating whether the fill is locked.
     *
     * @param value The value.
     */
    public abstract void setLocked(boolean value);

    /**
     * Gets the opacity of the fill.
     *
     * @return The opacity of the fill.
     */
    @Override
    public abstract double getOpacity();

    /**
     * Sets the opacity of the fill.
     *
     * @param value The value.
     */
    public abstract void setOpacity(double value);

    /**
     * Gets the rotation of the fill.
     *
     * @return The rotation of the fill.
     */
    @Override
    public abstract double getRotation();

    /**
     * Sets the rotation of the fill.
     *
     * @param value The value.
     */
    public abstract void setRotation(double value);

    /**
     * Gets the scale of the fill.
     *
     * @return The scale of the fill.
     */
    @Override
    public abstract double getScale();

    /**
     * Sets the scale of the fill.
     *
     * @param value The value.
     */
    public abstract void setScale(double value);

    /**
     * Gets the colors of the gradient stops.
     *
     * @return The colors of the gradient stops.
     */
    @Override
    public abstract ColorSource[] getColorStops();

    /**
     * Sets the colors of the gradient stops.
     *
     * @param value The value.
     */
    public abstract void setColorStops(ColorSource[] value);

    /**
     * Gets the positions of the gradient stops.
     *
     * @return The positions of the gradient stops.
     */
    @Override
    public abstract GradientStop[] getGradientStops();

    /**
     * Sets the positions of the gradient stops.
     *
     * @param value The value.
     */
    public abstract void setGradientStops(GradientStop[] value);

    /**
     * Gets the weight.
     *
     * @return The weight.
     */
    @Override
    public abstract int getWeight();

    /**
     * Sets the weight.
     *
     * @param value The value.
     */
    public abstract void setWeight(int value);

    /**
     * Gets the name.
     *
     * @return The name.
     */
    public abstract String getName();

    /**
     * Sets the name.
     *
     * @param value The value.
     */
    public abstract void setName(String value);

    /**
     * Sets the shape.
     *
     * @param value The value.
     */
    public abstract void setShape(DescriptorEntry value);

    /**
     * Raises a Band.Changed event with this fill as the sender; implementations of the setters
     * call it after a value changes.
     */
    public final void notifyChanged() {
        // Copied into a local so the null check and the call use the same reference.
        ResultCallback changeNotifier = this.changeNotifier;
        // A null callback means no notifier is attached, and the change is then dropped without
        // error.
        if (changeNotifier != null) {
            changeNotifier.invoke(this, Band.Changed);
        }
    }
}
