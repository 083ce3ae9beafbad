/*
 * Models one gradient color stop (a color, a type code, a location and a midpoint) and converts it
 * to and from a descriptor record keyed by four-character names. parse reads a CompositeItem into
 * a new stop, and toDescriptor writes one back. Both directions use the shared keys table and map
 * the single type code 2 to "UsrS". A setter that changes a value raises the changed event through
 * changeHandler, which the event object installs on the stop while it is being built.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.fill.BlendModeReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fill.ColorStopSpec;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DescriptorEntry;
import com.belvovio.metadata.internal.serialization.records.IntItem;
import com.belvovio.metadata.internal.c.a.cd.system.Event;

public class ColorStop implements ColorStopSpec
{
    /**
     * Key positions matter: parse switches on indices 0 to 3 and parseType checks index 4, so
     * reordering the array in the static block changes what each case reads.
     */
    private static final KeywordTable keys;
    /**
     * Owned by the stop: incoming colors are copied into it with CloneTo. getColor returns this
     * live instance, so mutating it directly raises no changed event.
     */
    private final Color color;
    private int type;
    private int location;
    private int midpoint;
    /**
     * Called by notifyChanged; it is assigned inside the anonymous event's initializer during
     * either constructor.
     */
    EventHandler changeHandler;
    public final Event<EventHandler> changed;
    
    public ColorStop() {
        this.color = new Color();
        this.changed = new Event<EventHandler>() {
            {
                // Runs while changed is being created and binds a forwarder to that very event, so
                // raising it reaches the handlers registered on changed.
                ColorStop.this.changeHandler = new ColorStopEventHandler(this);
            }
        };
    }
    
    public ColorStop(final Color color, final int location, final int midpoint, final int type) {
        this.color = new Color();
        this.changed = new Event<EventHandler>() {
            {
                ColorStop.this.changeHandler = new ColorStopEventHandler(this);
            }
        };
        // The argument's state is copied rather than kept, so later changes to the caller's Color
        // do not affect this stop.
        color.CloneTo(this.color);
        this.location = location;
        this.midpoint = midpoint;
        this.type = type;
    }
    
    @Override
    public final Color getColor() {
        return this.color;
    }
    
    @Override
    public final void setColor(final Color color) {
        // An equal color returns early without raising changed; otherwise the values are copied
        // into the existing Color instance.
        if (Color.op_Equality(this.color, color)) {
            return;
        }
        color.CloneTo(this.color);
        this.notifyChanged();
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final void setType(final int value) {
        if (this.type == value) {
            return;
        }
        this.type = value;
        this.notifyChanged();
    }
    
    @Override
    public final int getLocation() {
        return this.location;
    }
    
    @Override
    public final void setLocation(final int value) {
        if (this.location == value) {
            return;
        }
        this.location = value;
        this.notifyChanged();
    }
    
    @Override
    public final int getMidpoint() {
        return this.midpoint;
    }
    
    @Override
    public final void setMidpoint(final int value) {
        if (this.midpoint == value) {
            return;
        }
        this.midpoint = value;
        this.notifyChanged();
    }
    
    public static ColorStop parse(final CompositeItem object) {
        final ColorStop result = new ColorStop();
        for (final DescriptorItem o : object.getItems()) {
            final String key = o.getKey().getValue();
            // A key not in the table matches no case and is ignored; a matched key whose item is
            // of another record type fails its cast with ClassCastException.
            switch (ColorStop.keys.indexOf(key)) {
                case 0: {
                    // Only the color goes through its setter and may raise changed; type, location
                    // and midpoint are written straight to the fields without notification.
                    result.setColor(BlendModeReader.readColor((CompositeItem)o));
                    continue;
                }
                case 1: {
                    result.type = parseType((DescriptorEntry)o);
                    continue;
                }
                case 2: {
                    result.location = ((IntItem)o).getValue();
                    continue;
                }
                case 3: {
                    result.midpoint = ((IntItem)o).getValue();
                    continue;
                }
            }
        }
        return result;
    }
    
    /**
     * Maps the enumerated value name back to a type code; the only accepted name yields 2 and any
     * other throws ArgumentException2.
     */
    public static int parseType(final DescriptorEntry e) {
        final String key = e.getValueName().getValue();
        // Only the user-defined stop ("UsrS") color type is supported
        if (ColorStop.keys.indexOf(key) == 4) {
            return 2;
        }
        throw new ArgumentException2("Unknown color type");
    }
    
    public static DescriptorItem toDescriptor(final Color clr, final int location) {
        // Defaults midpoint to 50 and type to 2, so toDescriptor(c, 4096) builds the same record
        // as toDescriptor(c, 4096, 50, 2).
        return toDescriptor(clr, location, 50, 2);
    }
    
    public static DescriptorItem toDescriptor(final Color clr, final int location, final int midpoint) {
        return toDescriptor(clr, location, midpoint, 2);
    }
    
    public static DescriptorItem toDescriptor(final Color clr, final int location, final int midpoint, final int colorType) {
        // Only the R, G and B channels are passed on; the type code goes through typeKeyOf first,
        // so any code other than 2 throws before the record is built.
        return new CompositeItem(new ResourceName("VlLs"), new ResourceName("Clrt"), "\0", new DescriptorItem[] { BlendModeReader.createColorDescriptor(clr.getR(), clr.getG(), clr.getB()), new DescriptorEntry(new ResourceName("Type"), new ResourceName("Type"), new ResourceName(typeKeyOf(colorType))), IntItem.create(new ResourceName("Lctn"), location), IntItem.create(new ResourceName("Mdpn"), midpoint) });
    }
    
    private static String typeKeyOf(final int type) {
        if (type == 2) {
            return "UsrS";
        }
        throw new ArgumentException2("Unknown color type");
    }
    
    /**
     * Precondition: type must be 2, as parse or setType(2) provide; a stop from the no-argument
     * constructor still holds type 0 and makes this throw.
     */
    public final DescriptorItem toDescriptor() {
        return toDescriptor(this.color, this.location, this.midpoint, this.type);
    }
    
    private void notifyChanged() {
        final EventHandler handler = this.changeHandler;
        if (handler != null) {
            handler.invoke(this, EventArgs.Empty);
        }
    }
    
    static {
        // The trailing space in the first key is part of its four-character name.
        keys = new KeywordTable(new String[] { "Clr ", "Type", "Lctn", "Mdpn", "UsrS" });
    }
}
