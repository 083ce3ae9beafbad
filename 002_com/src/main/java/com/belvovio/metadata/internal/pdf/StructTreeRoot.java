/*
 * Extends a structure element with a role map: the reference-based constructor also sets the type
 * to StructTreeRoot, and getRoleMap builds the map lazily from the dictionary's RoleMap entry.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValuePair;

import java.util.Iterator;

public class StructTreeRoot extends StructElement {
        private KeyedMap<String, String> roleMap;

    StructTreeRoot(PdfDictionary3 dictionary, StructElement pageElement) {
        super(dictionary, pageElement);
    }

    StructTreeRoot(PdfReference ref, StructElement pageElement) {
        super(ref, pageElement);
        setType("StructTreeRoot");
    }

    /**
     * Builds the map once, on the first call that finds RoleMap, keying each entry by its key with
     * the string form of its value as the value; without a RoleMap entry it returns null on every
     * call.
     */
    KeyedMap<String, String> getRoleMap() {
        if (roleMap == null && dictionary.containsKey("RoleMap")) {
            roleMap = new KeyedMap<>();
            Iterator iterator = dictionary.get("RoleMap").asDictionary().iterator();
            while (iterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) iterator.next();
                ((KeyedMap) roleMap).addItem(item.getKey(), (Object) ((PdfDictionary) item.getValue()).toString());
            }
        }

        return roleMap;
    }
}
