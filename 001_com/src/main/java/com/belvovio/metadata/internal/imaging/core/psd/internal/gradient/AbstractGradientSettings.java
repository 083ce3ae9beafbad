/*
 * Base for gradient fill settings: it fixes the fill type at 1 and leaves every gradient property
 * to subclasses as abstract accessors. Its constructor creates a ListenerCollection, which in turn
 * stores a ListenerBroadcaster in the listener field. After construction, notifyChanged therefore
 * reaches every listener registered in listeners.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.core.psd.Color2;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.ColorStop;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.FillSettings;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.OpacityStop;
import com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources.KeyedItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.rawcolor.RawColor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ClipShape;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.RectangleF2;
import com.belvovio.metadata.internal.imaging.core.psd.system.ListenerList;

abstract

public class AbstractGradientSettings implements FillSettings
{
    /**
     * Registered listeners. The constructor creates this collection, and the collection holds a
     * back-reference to these settings.
     */
    final public ListenerList<ClipShape> listeners;
    /**
     * Package-private slot assigned by the ListenerCollection constructor, not by this class;
     * notifyChanged sends through it.
     */
    ClipShape listener;
    
    @Override
    public final int getFillType() {
        // The value is the same for every gradient subclass, and the method is final so subclasses
        // cannot change it.
        return 1;
    }
    
    public AbstractGradientSettings() {
        // Creating the collection also fills listener as a side effect, so the broadcaster exists
        // before any subclass constructor body runs.
        this.listeners = new ListenerCollection(this);
    }
    
    public abstract Color2 getColor();
    
    public abstract void setColor(final Color2 value);
    
    @Override
    public abstract boolean isReversed();
    
    public abstract void setReversed(final boolean value);
    
    @Override
    public abstract boolean isAligned();
    
    public abstract void setAligned(final boolean value);
    
    @Override
    public abstract boolean isInverted();
    
    public abstract void setInverted(final boolean value);
    
    @Override
    public abstract double getAngle();
    
    public abstract void setAngle(final double value);
    
    @Override
    public abstract int getScale();
    
    public abstract void setScale(final int value);
    
    @Override
    public abstract double getOffsetX();
    
    public abstract void setOffsetX(final double value);
    
    @Override
    public abstract double getOffsetY();
    
    public abstract void setOffsetY(final double value);
    
    public abstract ColorStop[] getColorStops();
    
    public abstract void setColorStops(final ColorStop[] value);
    
    public abstract OpacityStop[] getOpacityStops();
    
    public abstract void setOpacityStops(final OpacityStop[] value);
    
    @Override
    public abstract int getGradientType();
    
    public abstract void setGradientType(final int value);
    
    public abstract String getGradientName();
    
    public abstract void setGradientName(final String value);
    
    public abstract short getBlendMode();
    
    @Override
    public abstract int getColorModel();
    
    public abstract int getMaskIndex();
    
    public abstract boolean isEnabled();
    
    public abstract boolean isLocked();
    
    public abstract int getDepth();
    
    public abstract short getChannelMode();
    
    public abstract RawColor getStartColor();
    
    public abstract RawColor getEndColor();
    
    public abstract void setKeyedItem(final KeyedItem p0);
    
    final void notifyChanged() {
        // The field is read once into a local so the null check and the call see the same value;
        // with no listener nothing happens. Events carry RectangleF2.CHANGED as their argument.
        final ClipShape listener = this.listener;
        if (listener != null) {
            listener.notifyListeners(this, RectangleF2.CHANGED);
        }
    }
}
