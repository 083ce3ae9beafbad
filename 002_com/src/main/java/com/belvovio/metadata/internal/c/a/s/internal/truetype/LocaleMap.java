/*
 * Keeps the names stored for a font string under each locale id. addLocale records every distinct
 * name in nameSet and maps each id to the first name given for it in localeNames. getNames lists
 * the distinct names, getCultureName picks one name by id, and equals compares a string against
 * the name set. Both maps only grow; nothing is ever removed.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import java.util.Iterator;

/// <summary>
/// Map of locale-specific namestrings
/// </summary>
public class LocaleMap {
    /**
     * The first name added for an id stays; later names for the same id are dropped.
     */
    private com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2<Integer, String> localeNames =
            new com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2<Integer, String>();
    /**
     * Used as a set: key and value are the same name, so only the keys are read.
     */
    private com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2<String, String> nameSet =
            new com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2<String, String>();

    public LocaleMap() {
    }

    public LocaleMap(String name) {
        // Files the name under id 1033, one of the ids that getCultureName returns at once.
        addLocale(name, 1033);
    }

    /**
     * Duplicates are ignored rather than overwritten, so two calls with the same id and different
     * names keep the first name for that id, while getNames still lists both names.
     */
    public final void addLocale(String name, int lcid) {
        if (!nameSet.containsKey(name)) {
            nameSet.addItem(name, name);
        }

        if (!localeNames.containsKey(lcid)) {
            localeNames.addItem(lcid, name);
        }
    }

    public final boolean containsName(String name) {
        return nameSet.containsKey(name);
    }

    public final String[] getNames() {
        // The array is sized from the key count and filled in the dictionary's iteration order.
        String[] names = new String[nameSet.keys().size()];
        int i = 0;
        Iterator iterator = nameSet.keys().iterator();
        try {
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                names[i++] = name;
            }
        } finally {
            // The iterator is disposed in finally when it implements IDisposable, even if the loop
            // throws.
            if (com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.isInstance(iterator,
                    com.belvovio.metadata.internal.core.api.shared.ms.System.IDisposable.class)) {
                ((com.belvovio.metadata.internal.core.api.shared.ms.System.IDisposable) iterator).dispose();
            }
        }

        return names;
    }

    /*
    Returns the name of an English locale if there is one,
    otherwise the name of the first locale.
    */
    public final String getCultureName() {
        String cultureName = com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper.Empty;
        Iterator iterator = localeNames.keys().iterator();
        try {
            while (iterator.hasNext()) {
                // Keys come back boxed and are unboxed to int before the checks below.
                int key = com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.unbox(
                        iterator.next(), int.class).intValue();
                //default culture name
                if (com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper.IsNullOrEmpty(cultureName)) {
                    cultureName = localeNames.get_Item(key);
                }

                // Any of these five ids returns at once, so whichever comes first in iteration
                // order wins: ids iterated as 7, 2057, 1033 give the name for 2057, and 7's name
                // is only the fallback.
                switch (key) {
                    case 1033:
                        return localeNames.get_Item(key);
                    case 3081:
                        return localeNames.get_Item(key);
                    case 2057:
                        return localeNames.get_Item(key);
                    case 4105:
                        return localeNames.get_Item(key);
                    case 5129:
                        return localeNames.get_Item(key);
                }
            }

            return cultureName;
        } finally {
            if (com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.isInstance(iterator,
                    com.belvovio.metadata.internal.core.api.shared.ms.System.IDisposable.class)) {
                ((com.belvovio.metadata.internal.core.api.shared.ms.System.IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public boolean equals(Object objToCompare) {
        // A String argument is tested for membership in the name set, so equals("x") is true
        // whenever "x" was added; any other argument falls back to reference identity.
        String name = com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.tryCast(
                objToCompare, String.class);
        if (name != null) {
            return containsName(name);
        } else {
            return com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectHelper.referenceEquals(this,
                    objToCompare);
        }
    }

}
