package com.belvovio.metadata.internal.digest;

/**
 * Represents the LISTSEP flag.
 */
class ListSeparatorFlag extends NamedFlagBase {

    public ListSeparatorFlag() {
        // Flag 0 named "LISTSEP".
        super(0, "LISTSEP");
    }
}
