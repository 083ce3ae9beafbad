/*
 * Resolves a link target given as a page number by looking that integer up in the name dictionary;
 * a missing key leaves destination unset.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.actions;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.dictionaries.KeyValueStore;
import com.belvovio.metadata.internal.c.a.i.internal.pdf.XyzDestination;

public class PageDestination extends DestinationAction {
    private final int pageIndex;

    public PageDestination(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void resolve(KeyValueStore nameDictionary) {
        if (nameDictionary.containsKey(this.pageIndex)) {
            this.destination = (XyzDestination) nameDictionary.get(Integer.valueOf(this.pageIndex));
        }
    }
}
