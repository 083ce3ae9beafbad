/*
 * One opacity stop of a gradient, holding opacity, location and midpoint, with conversion to and
 * from its descriptor form. Each setter ignores a value equal to the current one and otherwise
 * raises changeNotifier, so subscribers hear only real changes. fromDescriptor builds a stop
 * through those setters, and createStop and createOpacityStop build descriptors with the keys
 * fromDescriptor reads.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.common.api.imaging.internal.arrays.Band;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.common.api.imaging.internal.colordata.OpacitySource;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.common.api.imaging.internal.events.EventSource;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

public class OpacityStop implements OpacitySource {
    private double opacity;
    private int location;
    private int midpoint;

    @Override
    public final double getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(double opacity) {
        // Doubles are compared within 1.0E-4, so setting 50.00005 after 50.0 neither changes the
        // value nor notifies.
        if (MathHelper.abs(this.opacity - opacity) < 1.0E-4D)
            return;
        this.opacity = opacity;
        notifyChanged();
    }

    @Override
    public final int getLocation() {
        return this.location;
    }

    public final void setLocation(int location) {
        if (this.location == location)
            return;
        this.location = location;
        notifyChanged();
    }

    @Override
    public final int getMidpoint() {
        return this.midpoint;
    }

    public final void setMidpoint(int midpoint) {
        if (this.midpoint == midpoint)
            return;
        this.midpoint = midpoint;
        notifyChanged();
    }

    /**
     * Must stay declared before changeListener: instance fields initialise in source order, and
     * changeListener calls getInvoker on this field.
     */
    public final EventSource<Band> changeNotifier = new EventSource<Band>();

    private final ResultCallback<Band> changeListener = this.changeNotifier.getInvoker();

    private void notifyChanged() {
        if (this.changeListener != null)
            this.changeListener.invoke(this, Band.EMPTY);
    }

    private static final StringIndexMap stopKeys = new StringIndexMap("Opct", "Lctn", "Mdpn");

    /**
     * Keys may come in any order; a missing key leaves its field at 0 and unknown keys are
     * skipped. An entry of the wrong type under a known key throws ClassCastException.
     */
    public static OpacityStop fromDescriptor(ClassDescriptor descriptor) {
        OpacityStop stop = new OpacityStop();
        for (DescriptorEntry entry : descriptor.getItems()) {
            String key = entry.getKey().getName();
            switch (stopKeys.indexOf(key)) {
                case 0:
                    stop.setOpacity(((DoubleProperty) entry).getValue());
                    break;
                case 1:
                    stop.setLocation(((IntItem) entry).getValue());
                    break;
                case 2:
                    stop.setMidpoint(((IntItem) entry).getValue());
                    break;
            }
        }
        return stop;
    }

    /**
     * Uses a midpoint of 50 for every stop it makes.
     */
    public static DescriptorEntry createStop(double opacity, int location) {
        int midpoint = 50;
        return createOpacityStop(opacity, location, midpoint);
    }

    /**
     * The entry keys match stopKeys, so fromDescriptor on this result reads back all three
     * entries.
     */
    public static DescriptorEntry createOpacityStop(double opacity, int location, int midpoint) {
        return new ClassDescriptor(
                new ClassIdentifier("VlLs"), new ClassIdentifier("TrnS"), "\0", new DescriptorEntry[] {
                DoubleProperty.create(new ClassIdentifier("Opct"), 592474723, opacity),
                IntItem.create(new ClassIdentifier("Lctn"), location),
                IntItem.create(new ClassIdentifier("Mdpn"), midpoint)
        });
    }
}
