/*
 * Moves gradient stroke settings between a ModuleContext store and class descriptors through
 * PsdColorDescriptors. The constructor subscribes to the store's notifier so every reported change
 * runs flush. readFrom loads the store and then records the descriptor, while writeTo adds
 * gradient entries to the item array of a separate descriptor without recording it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.Band;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.photoshop.colordata.ChangeNotifier;
import com.belvovio.metadata.internal.core.api.imaging.internal.colordata.ModuleContext;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

/**
 * Gradient stroke paint kept in a ModuleContext; any change notified by the store writes the
 * gradient back to the last descriptor passed to readFrom.
 */
public class ReferenceHandler extends StrokePaint {
    private ModuleContext objectStore = new ModuleContext();
    private ClassDescriptor classDescriptor;

    public ReferenceHandler() {
        this.objectStore.notifier.addHandler(new ResultCallback() {
            @Override
            public void invoke(Object sender, Band state) {
                onUpdate(sender, state);
            }
        });
    }

    private void onUpdate(Object sender, Band state) {
        this.flush();
    }

    @Override
    public ChangeNotifier getSettings() {
        return objectStore;
    }

    @Override
    public void readFrom(DescriptorEntry x) {
        ClassDescriptor descriptor = (ClassDescriptor) x;
        // Clearing the target first means change notifications raised while readGradientDescriptor
        // fills the store hit the null check in flush, so the descriptor being read is not written
        // back mid-read; the cast above throws before this line, which leaves the previous target
        // in place for bad input.
        this.classDescriptor = null;
        PsdColorDescriptors.readGradientDescriptor(this.objectStore, x);
        this.classDescriptor = descriptor;
    }

    @Override
    public void writeTo(ClassDescriptor descriptor) {
        ObjectList<DescriptorEntry> items = new ObjectList<DescriptorEntry>(descriptor.getItems());
        PsdColorDescriptors.addGradientItems(objectStore, items);
        descriptor.setItems(items.toArray(new DescriptorEntry[0]));
    }

    @Override
    public void flush() {
        if (classDescriptor != null) {
            PsdColorDescriptors.writeGradientItems(objectStore, classDescriptor);
        }
    }
};
