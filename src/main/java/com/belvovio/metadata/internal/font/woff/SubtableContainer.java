/*
 * Holds a FontObjectList of subtables and a lookup type that starts at 0. The constructor installs
 * an empty list, so getSubtables returns a list until setSubtables replaces it.
 */
package com.belvovio.metadata.internal.font.woff;

class SubtableContainer {
    private FontObjectList subtables;
    private int lookupType = 0;

    public SubtableContainer() {
        this.setSubtables(new FontObjectList());
    }

    public FontObjectList getSubtables() {
        return this.subtables;
    }

    public void setSubtables(FontObjectList value) {
        this.subtables = value;
    }

    int getLookupType() {
        return this.lookupType;
    }

    void setLookupType(int value) {
        this.lookupType = value;
    }
}
