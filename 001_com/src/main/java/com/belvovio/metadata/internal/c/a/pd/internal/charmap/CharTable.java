/*
 * Maps code points to mapping entries. Each subclass supplies its entries once, at construction.
 * getInstance keeps one instance per subclass in a static map, and findEntry binary-searches that
 * instance's entries by range.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ThreadStatic;

import java.util.HashMap;
import java.util.Map;

public abstract class CharTable<TSpecificPart extends CharTable> {

    @ThreadStatic
    private static final Map<Class<? extends CharTable>, CharTable<? extends CharTable>> instanceCache = new HashMap<Class<? extends CharTable>, CharTable<? extends CharTable>>();
    private final MappingEntry[] entries;

    public CharTable() {
        // createEntries runs inside the base constructor, so subclass fields are not yet
        // initialised when it is called.
        this.entries = createEntries();
    }

    protected static CharTable<? extends CharTable> getInstance(Class<? extends CharTable<? extends CharTable>> type) {
        // A repeat request for the same class returns the cached instance instead of building a
        // new one.
        if (instanceCache.containsKey(type))
            return instanceCache.get(type);

        CharTable instance = null;
        try {
            // This needs a no-argument constructor the caller can access; failures are rethrown as
            // unchecked exceptions that keep only the message.
            instance = type.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e.getMessage());
        }
        instanceCache.put(type, instance);
        return instance;
    }

    protected abstract MappingEntry[] createEntries();

    public MappingEntry findEntry(int codePoint) {
        // binary search over the entries, which are sorted by code point
        int start = 0, end = entries.length;
        while (start < end) {
            // With 5 entries, start 0 and end 5 give mid 2. A result of 1 sets end to 2, and a
            // result of -1 sets start to 3.
            int mid = start + (end - start) / 2;
            switch (entries[mid].getRange().compareWith(codePoint)) {
                case 0:
                    return entries[mid];
                case 1:
                    end = mid;
                    break;
                case -1:
                    start = mid + 1;
                    break;
            }
        }
        // Null means no entry's range covers the code point, which is also the result when the
        // table is empty.
        return null;
    }

}
