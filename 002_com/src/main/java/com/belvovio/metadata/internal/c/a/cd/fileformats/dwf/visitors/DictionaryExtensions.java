/*
 * Appends a value to the list stored under a key in a dictionary of lists, creating and storing an
 * empty list first when the key is absent, so one key can collect many values.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.visitors;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public final class DictionaryExtensions {
    public static <TKey, TValue> void add(IGenericDictionary<TKey, List<TValue>> dictionary, TKey key,
                                          TValue value) {
        if (dictionary == null) {
            throw new ArgumentNullException();
        }

        List<TValue> result;
        List[] tempVar = new List[1];
        // create the list for a key that is not present yet
        if (!dictionary.tryGetValue(key, tempVar)) {
            result = new List<TValue>();
            dictionary.set_Item(key, tempVar[0] = result);
        }
        // Both paths leave the key's list in tempVar[0]: either the list found by tryGetValue or
        // the new one just stored. The value is therefore appended to the list the dictionary
        // holds, and duplicate values are added again, not merged.
        result = tempVar[0];
        result.addItem(value);
    }
}
