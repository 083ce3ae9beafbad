package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.platform.runtime.Collections.Dictionary;

public class NameIndex {
    private Dictionary tables = new Dictionary();
    private Object lock = new Object();

    NameIndex() {
    }

    /**
     * Locked insert: the check under the lock stops two threads adding the same key. The first
     * call for a font wins; later names are ignored.
     */
    public final void ensureNames(String fontName, String[] names) {
        synchronized (lock) {
            if (!tables.containsKey(fontName)) {
                NameMap nameMap = new NameMap();
                for (int index = 0; index < names.length; index++) {
                    nameMap.setName(index, names[index]);
                }
                tables.addItem(fontName, nameMap);
            }
        }
    }

    /**
     * Returns null for fonts never registered through ensureNames.
     */
    final NameMap getNames(String fontName) {
        synchronized (lock) {
            if (tables.containsKey(fontName)) {
                return (NameMap) tables.get_Item(fontName);
            }
            return null;
        }
    }
}
