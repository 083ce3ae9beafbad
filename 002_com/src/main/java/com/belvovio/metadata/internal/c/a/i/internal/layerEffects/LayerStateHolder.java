/*
 * Keeps paint settings in a ColorFormat state tied to a descriptor. readFrom stores the descriptor
 * and loads the state from it. getSettings exposes that state. flush copies the state's color
 * components back into the stored descriptor. writeTo appends a color item built from the state to
 * another descriptor. Call readFrom before flush, because the descriptor is null until then.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.photoshop.colordata.ChangeNotifier;
import com.belvovio.metadata.internal.photoshop.colordata.ColorFormat;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

public class LayerStateHolder extends StrokePaint {
    private ClassDescriptor descriptor;
    private ColorFormat state = ColorFormat.create();

    @Override
    public ChangeNotifier getSettings()
    {
        return this.state;
    }

    @Override
    public void readFrom(DescriptorEntry entry) {
        // The cast throws ClassCastException when the entry is not a ClassDescriptor.
        this.descriptor = (ClassDescriptor)entry;
        this.state.load(entry);
    }

    @Override
    public void writeTo(ClassDescriptor target) {
        // The items are copied into a list so the new item goes after the existing ones before the
        // array is replaced.
        ObjectList<DescriptorEntry> list = new ObjectList<DescriptorEntry>(target.getItems());
        PsdColorDescriptors.addSolidColorItem(this.state, list);
        target.setItems(list.toArray(new DescriptorEntry[0]));
    }

    @Override
    public void flush() {
        PsdColorDescriptors.updateColorComponents(this.state, this.descriptor);
    }
}
