package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.Configurable;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.serialization.records.IntItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.events.EventSource;

public class GradientStop implements Configurable {
    private static final KeywordTable keyLookup = new KeywordTable("Opct", "Lctn", "Mdpn");
    public final EventSource<EventArgs> changed = new EventSource<EventArgs>();
    private final EventHandler<EventArgs> changeHandler = this.changed.asHandler();
    private double opacity;
    private int location;
    private int midpoint;

    public GradientStop() {
    }

    public GradientStop(double opacity, int location, int midpoint) {
        this.opacity = opacity;
        this.location = location;
        this.midpoint = midpoint;
    }

    @Override
    public final double getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(double opacity) {
        if (MathUtils.abs(this.opacity - opacity) < 0.0001) {
            return;
        }
        this.opacity = opacity;
        this.notifyChanged();
    }

    @Override
    public final int getLocation() {
        return this.location;
    }

    @Override
    public final void setLocation(int location) {
        if (this.location == location) {
            return;
        }
        this.location = location;
        this.notifyChanged();
    }

    @Override
    public final int getMidpoint() {
        return this.midpoint;
    }

    @Override
    public final void setMidpoint(int midpoint) {
        if (this.midpoint == midpoint) {
            return;
        }
        this.midpoint = midpoint;
        this.notifyChanged();
    }

    public static GradientStop fromResources(CompositeItem resources) {
        GradientStop result = new GradientStop();
        for (DescriptorItem item : resources.getItems()) {
            String lookup = item.getKey().getName();
            switch (keyLookup.indexOf(lookup)) {
                case 0: {
                    result.setOpacity(((DoubleValueRecord) item).getValue());
                    break;
                }
                case 1: {
                    result.setLocation(((IntItem) item).getValue());
                    break;
                }
                case 2: {
                    result.setMidpoint(((IntItem) item).getValue());
                    break;
                }
            }
        }
        return result;
    }

    public static DescriptorItem createResource(double opacity, int location) {
        return GradientStop.createResource(opacity, location, 50);
    }

    public static DescriptorItem createResource(double opacity, int location, int midpoint) {
        return new CompositeItem(new ResourceName("VlLs"), new ResourceName("TrnS"), "\u0000", new DescriptorItem[]{DoubleValueRecord.create(new ResourceName("Opct"), 592474723, opacity), IntItem.create(new ResourceName("Lctn"), location), IntItem.create(new ResourceName("Mdpn"), midpoint)});
    }

    public final DescriptorItem toResource() {
        return GradientStop.createResource(this.opacity, this.location, this.midpoint);
    }

    private void notifyChanged() {
        EventHandler handler = this.changeHandler;
        if (handler != null) {
            handler.invoke(this, EventArgs.Empty);
        }
    }
}
