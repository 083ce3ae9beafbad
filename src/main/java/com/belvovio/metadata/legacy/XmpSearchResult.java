package com.belvovio.metadata.legacy;

/**
 * The XMP nodes that a search found.
 */
final class XmpSearchResult {
    private final eX<XmpNodeView> items;

    XmpSearchResult(eX<XmpNodeView> items) {
        this.items = items;
    }

    eX<XmpNodeView> getItems() {
        return items;
    }
}
