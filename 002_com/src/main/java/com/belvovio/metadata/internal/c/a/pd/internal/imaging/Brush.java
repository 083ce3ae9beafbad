package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Defines objects used to paint the interior of graphics shapes, such as rectangles, ellipses.
 */
@SerializableAttribute()
public abstract class Brush extends DisposableObject {
    /**
     * The opacity.
     */
    private float opacity;

    /**
     * Gets the opacity.
     */
    public float getOpacity() {
        return this.opacity;
    }

    /**
     * Sets the opacity.
     */
    public void setOpacity(float value) {
        // Any float is stored; no range is enforced here.
        this.opacity = value;
    }

    /**
     * Creates a new object that is a deep copy of the current instance.
     */
    public Brush deepClone() {
        // The copy is made by a generic cloner, so subclasses get a deep copy without overriding
        // this.
        return (Brush) ObjectCloner.deepClone(this);
    }
}
