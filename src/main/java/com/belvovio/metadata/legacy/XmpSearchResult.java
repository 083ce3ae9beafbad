package com.belvovio.metadata.legacy;

/**
 * The XMP nodes that a search found.
 */
final class XmpSearchResult {
    private final ItemList<XmpNodeView> items;

    XmpSearchResult(ItemList<XmpNodeView> items) {
        this.items = items;
    }

    ItemList<XmpNodeView> getItems() {
        return items;
    }
}
