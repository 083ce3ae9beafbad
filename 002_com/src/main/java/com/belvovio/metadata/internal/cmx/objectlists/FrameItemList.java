/*
 * Holds a list of Element objects as an ItemBase that also implements ItemListHolder, and hands
 * the list out through getElements.
 */
package com.belvovio.metadata.internal.cmx.objectlists;

import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.Element;
import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.ItemBase;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.lists.ItemListHolder;
import com.belvovio.metadata.internal.embedded.graphics.imaging.system.collections.Generic.IndexedList;

public class FrameItemList
        extends ItemBase
        implements ItemListHolder {

    private final IndexedList<Element> items;

    public FrameItemList(IndexedList<Element> items) {
        // The reference is stored as given, so the caller's list and the one returned by
        // getElements are the same instance, and later changes show through both.
        this.items = items;
    }


    @Override
    public IndexedList<Element> getElements() {
        return items;
    }
}
