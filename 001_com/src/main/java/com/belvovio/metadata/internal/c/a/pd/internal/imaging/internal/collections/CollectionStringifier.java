/*
 * Renders LoadContext lists and ConverterMap maps as bracketed text, so a map holding a list
 * prints like "{k=[1, 2]}". formatList and formatMap call each other for nested lists and maps.
 * Any other value is printed through its toString. A null argument prints just "null".
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.LoadContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

final class CollectionStringifier {

    private CollectionStringifier() {
    }

    public static String formatList(LoadContext list) {
        TextBuilder text = new TextBuilder();
        if (list != null) {
            text.append("[");
            for (int i = 0; i < list.size(); i++) {
                // The separator goes before every element except the first, so elements 1, 2, 3
                // give "[1, 2, 3]" with no trailing comma.
                if (i > 0) {
                    text.append(", ");
                }

                Object value = list.get(i);
                if (value == null) {
                    text.append("null");
                } else if (CastHelper.is(value, ConverterMap.class)) {
                    text.append(formatMap((ConverterMap) value));
                } else if (CastHelper.is(value, LoadContext.class)) {
                    text.append(formatList((LoadContext) value));
                } else {
                    text.append(value.toString());
                }
            }

            text.append("]");
        } else {
            // The builder is still empty here, so inserting at position 0 leaves exactly "null".
            text.insert(0, "null");
        }

        return text.toString();
    }

    public static String formatMap(ConverterMap map) {
        TextBuilder text = new TextBuilder();
        if (map != null) {
            text.append("{");
            int index = 0;
            // Map entries are read through the iterator, so the output follows whatever order that
            // iterator yields.
            Iterator iterator = map.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry item = (AttributeEntry) iterator.next();
                    // The iterator exposes no position, so the index counter tracks whether a
                    // separator is needed.
                    if (index > 0) {
                        text.append(", ");
                    }

                    if (CastHelper.is(item.getValue(), ConverterMap.class)) {
                        // The key's text and the nested map's text fill the two format
                        // placeholders; key "a" holding an empty map gives "a={}".
                        text.appendFormat("{0}={1}", new Object[]{item.getKey().toString(), formatMap((ConverterMap) item.getValue())});
                    } else if (CastHelper.is(item.getValue(), LoadContext.class)) {
                        text.appendFormat("{0}={1}", new Object[]{item.getKey().toString(), formatList((LoadContext) item.getValue())});
                    } else {
                        text.appendFormat("{0}={1}", new Object[]{item.getKey().toString(), item.getValue().toString()});
                    }
                    index++;
                }
            } finally {
                // This runs in finally, so a disposable iterator is released even if a value's
                // toString throws partway through the loop.
                if (CastHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            text.append("}");
        } else {
            text.insert(0, "null");
        }

        return text.toString();
    }
}
