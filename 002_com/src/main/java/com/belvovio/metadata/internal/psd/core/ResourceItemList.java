/*
 * Keeps ResourceItem objects in a list and applies each of them to a BrushData when the collection
 * is applied. Items are added one at a time and read back as an array, and a closed flag can be
 * set and read; apply and addItem do not look at it.
 */
package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.psd.core.internal.types.TypeUtils;
import com.belvovio.metadata.internal.psd.core.system.ApiMirror;
import com.belvovio.metadata.internal.psd.core.system.collections.Generic.GenericList;

import java.util.Iterator;

@ApiMirror
public class ResourceItemList extends ItemCollectionBase {

    //#region Fields

    private final GenericList<ResourceItem> items = new GenericList<ResourceItem>();

    //#endregion

    //#region Properties

    public ResourceItem[] getItems() {

        return items.toArray(new ResourceItem[0]);
    }

    private boolean closed;
    public boolean isClosed() {

        return this.closed;
    }

    public void setClosed(boolean value) {

        this.closed = value;
    }

    //#endregion

    //#region Methods

    public void addItem(ResourceItem item) {

        items.addItem(item);
    }

    //#endregion

    //#region ItemCollectionBase implementation

    @Override
    public void apply(BrushData brush) {
        // Each item is applied in turn to the same brush; an empty list leaves the brush
        // unchanged.
        Iterator<ResourceItem> iterator= items.getIterator();
        try{
            ResourceItem item;
            while (iterator.hasNext()){
                item=iterator.next();
                item.apply(brush);
            }
        }
        finally{
            // Runs in finally, so a disposable iterator is released even when an item's apply
            // throws.
            if (TypeUtils.isInstanceOf(iterator,Disposable.class)){
                ((Disposable)iterator).dispose();
            }
        }
    }

    //#endregion
}
