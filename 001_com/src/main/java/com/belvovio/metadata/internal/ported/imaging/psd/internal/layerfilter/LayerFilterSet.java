/*
 * Filter settings of one layer object. On construction it reads the filterFX descriptor from the
 * layer's items into five flags and a list of effects, and saveToLayer writes the current state
 * back. Each list entry becomes a specific effect through FilterFactory or, failing that, a
 * GenericFilter. The flags have private setters, so only loading changes them. The effect list can
 * be replaced or edited through getFilterList, and nothing reaches the layer until saveToLayer is
 * called.
 */
package com.belvovio.metadata.internal.ported.imaging.psd.internal.layerfilter;

import com.belvovio.metadata.internal.ported.imaging.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.ArrayItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.BoolResource;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects.FilterEffect;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects.GenericFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.resources.PlacedObjectBase;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.resources.ResourceName;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.List;

import java.util.Iterator;

public class LayerFilterSet {
    /**
     * Owner of the items that are read at construction and rewritten by saveToLayer.
     */
    private final PlacedObjectBase layer;
    private boolean enabled;
    private boolean validAtPosition;
    private boolean filterMaskEnabled;
    private boolean filterMaskLinked;
    private boolean filterMaskExtendWithWhite;
    /**
     * getFilterList returns this list itself, so a caller's edits are what saveToLayer writes.
     */
    private List<FilterEffect> filters;

    public final boolean getEnabled() {
        return enabled;
    }

    private void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean getValidAtPosition() {
        return validAtPosition;
    }

    private void setValidAtPosition(boolean value) {
        validAtPosition = value;
    }

    public final boolean getFilterMaskEnabled() {
        return filterMaskEnabled;
    }

    private void setFilterMaskEnabled(boolean value) {
        filterMaskEnabled = value;
    }

    public final boolean getFilterMaskLinked() {
        return filterMaskLinked;
    }

    private void setFilterMaskLinked(boolean value) {
        filterMaskLinked = value;
    }

    public final boolean getFilterMaskExtendWithWhite() {
        return filterMaskExtendWithWhite;
    }

    private void setFilterMaskExtendWithWhite(boolean value) {
        filterMaskExtendWithWhite = value;
    }

    public final FilterEffect[] getFilterArray() {
        return getFilterList().toArray(new FilterEffect[0]);
    }

    public final void setFilterArray(FilterEffect[] value) {
        setFilterList(new List<FilterEffect>(SystemArray.wrap(value)));
    }

    public final List<FilterEffect> getFilterList() {
        return filters;
    }

    private void setFilterList(List<FilterEffect> value) {
        filters = value;
    }

    public LayerFilterSet(PlacedObjectBase layer) {
        this.layer = layer;
        setFilterList(new List<FilterEffect>());
        // Enabled stays true when the layer has no filterFX descriptor or an empty one; the other
        // four flags stay false.
        setEnabled(true);
        loadFromLayer();
    }

    private void loadFromLayer() {
        CompositeItem descriptor = (CompositeItem) DescriptorItem
                .findByKey("filterFX", SystemArray.wrap(layer.getItems()));
        // A missing descriptor, null items or zero items keeps the defaults and an empty list.
        if ((descriptor == null) || (descriptor.getItems() == null) || (descriptor.getItems().length == 0)) {
            return;
        }

        BoolResource boolResource1 = (BoolResource) DescriptorItem.findByKey("enab", SystemArray.wrap(descriptor.getItems()));
        // A missing enab entry gives false here, unlike the true default set before loading.
        setEnabled((boolResource1 != null) && boolResource1.getValue());

        BoolResource boolResource2 = (BoolResource) DescriptorItem.findByKey("validAtPosition", SystemArray.wrap(descriptor.getItems()));
        setValidAtPosition((boolResource2 != null) && boolResource2.getValue());

        BoolResource boolResource3 = (BoolResource) DescriptorItem.findByKey("filterMaskEnable", SystemArray.wrap(descriptor.getItems()));
        setFilterMaskEnabled((boolResource3 != null) && boolResource3.getValue());

        BoolResource boolResource4 = (BoolResource) DescriptorItem.findByKey("filterMaskLinked", SystemArray.wrap(descriptor.getItems()));
        setFilterMaskLinked((boolResource4 != null) && boolResource4.getValue());

        BoolResource boolResource5 = (BoolResource) DescriptorItem.findByKey("filterMaskExtendWithWhite", SystemArray.wrap(descriptor.getItems()));
        setFilterMaskExtendWithWhite((boolResource5 != null) && boolResource5.getValue());

        // Clearing first makes loading replace the list rather than append to it. filterFXList
        // must be present.
        getFilterList().clear();
        for (DescriptorItem item : ((ArrayItem) DescriptorItem
                .findByKey("filterFXList", SystemArray.wrap(descriptor.getItems()))).getItems()) {
            CompositeItem filterDescriptor = TypeConverter.cast(item, CompositeItem.class);
            // Items that fail the cast check or have another class id are skipped.
            if ((filterDescriptor != null) && "filterFX".equals(filterDescriptor.getClassId().getName())) {
                FilterEffect filter = FilterFactory.createFilter((CompositeItem) item);
                // An unknown filter id keeps its raw descriptor in a GenericFilter. On save, only
                // the entries that FilterEffect.toDescriptor owns are rewritten.
                if (filter == null) {
                    filter = new GenericFilter((CompositeItem) item);
                }
                getFilterList().addItem(filter);
            }
        }
    }

    public final void saveToLayer() {

        CompositeItem descriptor = (CompositeItem) DescriptorItem
                .findByKey("filterFX", SystemArray.wrap(layer.getItems()));
        // With no filterFX yet, an empty one of class filterFXStyle is created and appended to the
        // layer's items, so the setItems at the end lands in the layer.
        if (descriptor == null) {
            descriptor = new CompositeItem(
                    new ResourceName("filterFX"),
                    new ResourceName("filterFXStyle"),
                    "\0",
                    null);
            List<DescriptorItem> items = new List<DescriptorItem>(SystemArray.wrap(layer.getItems()));
            items.addItem(descriptor);
            layer.setItems(items.toArray(new DescriptorItem[0]));
        }

        // Null items, as in a newly created descriptor, start an empty list.
        List<DescriptorItem> queue = (descriptor.getItems() == null)
                ? new List<DescriptorItem>()
                : new List<DescriptorItem>(SystemArray.wrap(descriptor.getItems()));

        // All five flags are written whatever their value, replacing any entry with the same key.
        DescriptorItem.replaceOrAdd(new BoolResource(new ResourceName("enab"), getEnabled()), queue);
        DescriptorItem.replaceOrAdd(new BoolResource(new ResourceName("validAtPosition"), getValidAtPosition()), queue);
        DescriptorItem.replaceOrAdd(new BoolResource(new ResourceName("filterMaskEnable"), getFilterMaskEnabled()), queue);
        DescriptorItem.replaceOrAdd(new BoolResource(new ResourceName("filterMaskLinked"), getFilterMaskLinked()), queue);
        DescriptorItem.replaceOrAdd(new BoolResource(new ResourceName("filterMaskExtendWithWhite"),
                getFilterMaskExtendWithWhite()), queue);

        // Effects are serialised in list order. The result replaces the whole filterFXList, so
        // effects removed from the list disappear from the layer.
        List<CompositeItem> fxList = new List<CompositeItem>();
        Iterator<FilterEffect> iterator = getFilterList().iterator();
        // The finally block disposes the iterator even when a toDescriptor call throws.
        try {
            while (iterator.hasNext()) {
                fxList.addItem(iterator.next().toDescriptor());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        ArrayItem filterArray = new ArrayItem(new ResourceName("filterFXList"));
        filterArray.setItems(fxList.toArray(new DescriptorItem[0]));

        DescriptorItem.replaceOrAdd(filterArray, queue);
        descriptor.setItems(queue.toArray(new DescriptorItem[0]));
    }
}
