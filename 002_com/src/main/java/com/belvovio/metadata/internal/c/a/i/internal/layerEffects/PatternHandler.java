/*
 * Keeps stroke pattern settings in a PatternSettings store tagged "Ptrn" and moves them between
 * that store and descriptors through PsdColorDescriptors. readFrom loads the store from a
 * descriptor and remembers it, flush writes the store back into the descriptor remembered by the
 * last readFrom, and writeTo adds pattern entries to the item array of any other class descriptor
 * passed in.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.photoshop.colordata.ChangeNotifier;
import com.belvovio.metadata.internal.core.api.imaging.internal.colordata.PatternSettings;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

public class PatternHandler extends StrokePaint {
    private PatternSettings patternStore = PatternSettings.createDefault();
    private ClassDescriptor descriptor;

    public PatternHandler() {
        this.patternStore.setIdentifier("Ptrn");
    }

    @Override
    public void writeTo(ClassDescriptor descriptor) {
        ObjectList<DescriptorEntry> items = new ObjectList<DescriptorEntry>(descriptor.getItems());
        PsdColorDescriptors.addPatternItems(patternStore, items);
        descriptor.setItems(items.toArray(new DescriptorEntry[0]));
    }

    @Override
    public void flush() {
        PsdColorDescriptors.writePatternItems(patternStore, descriptor);
    }

    @Override
    public ChangeNotifier getSettings() {
        return patternStore;
    }

    @Override
    public void readFrom(DescriptorEntry x) {
        // The cast runs before the store is read, so an entry that is not a ClassDescriptor throws
        // ClassCastException before anything changes.
        this.descriptor = (ClassDescriptor) x;
        PsdColorDescriptors.readPatternDescriptor(patternStore, x);
    }
};
