/*
 * Walks a PDF object graph depth-first and lets a subclass swap indirect objects for others
 * through replaceObject. The walk then rewrites each array slot or dictionary entry whose
 * reference now points to a different object number. visitObject is the entry point and recurses
 * through relinkArray and relinkDictionary. The visited map, keyed by object number, stops cycles
 * and repeat walks for the life of the instance. shouldVisitKey lets a subclass prune dictionary
 * entries before they are walked.
 */
package com.belvovio.metadata.internal.pdf.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.IndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;

public class ObjectGraphWalker {
    /**
     * Object numbers already walked. The value is always 1, and only the presence of a key is
     * checked. The map is never cleared, so reusing one walker skips objects seen in earlier
     * walks.
     */
    protected Dictionary2<Integer, Integer> visited;

    public ObjectGraphWalker() {
        this.visited = new Dictionary2();
    }

    /**
     * replaceObject runs before the visited check, so an indirect object reached a second time
     * still returns its replacement, but its children are not walked again. Direct objects have no
     * object number, are never recorded and are walked every time. For a direct object the input
     * itself is returned.
     */
    protected final EngineObject visitObject(EngineObject obj) {
        EngineObject result = obj;
        if (obj.getIndirect() != null) {
            result = this.replaceObject(obj.getIndirect());
            if (this.visited.containsKey(obj.getIndirect().getObjectNumber())) {
                return result;
            }
            this.visited.set_Item(obj.getIndirect().getObjectNumber(), 1);
        }
        if (obj.asArray() != null) {
            this.relinkArray(obj.asArray());
        }
        if (obj.asDictionary() != null) {
            this.relinkDictionary(obj.asDictionary());
        }
        return result;
    }

    private boolean hasDifferentObjectNumber(EngineObject source, EngineObject target) {
        // Both sides must be indirect. For example, 12 against 7 gives true, but a direct value on
        // either side gives false, so a direct value is never replaced.
        return ((target.getIndirect() != null) && ((source.getIndirect() != null) && (target.getIndirect().getObjectNumber() != source.getIndirect().getObjectNumber())));
    }

    private void relinkArray(PdfArray arr) {
        ObjectMap<Integer, EngineObject> updates = new ObjectMap();
        int i = 0;
        while (i < arr.size()) {
            {
                EngineObject val = arr.get(i);
                EngineObject replaced = this.visitObject(val);
                if (this.hasDifferentObjectNumber(replaced, val)) {
                    updates.put(i, replaced);
                }
            }

            ++i;
        }

        // Replacements are gathered during the scan and written only afterwards, by index.
        for (Object item : updates.getKeys()) {
            int index = ValueConverter.requireNotNull(item, int.class).intValue();

            arr.set(index, updates.get(index));
        }

    }

    /**
     * Default hook that walks every key. Returning false leaves that entry neither walked nor
     * replaced.
     */
    protected boolean shouldVisitKey(PdfDictionary dict, String key) {
        return true;
    }

    private void relinkDictionary(PdfDictionary dict) {
        ObjectMap<String, EngineObject> updates = new ObjectMap();
        for (String key : dict.getKeys()) {
            // A page's Parent entry is not followed, so the walk does not climb from a page back
            // into the page tree and on to its sibling pages.
            if (("Parent".equals(key)) && (dict.hasKey("Type")) && (dict.get("Type").asName() != null) && "Page".equals(dict.get("Type").asName().toString())) {
                continue;
            }
            if (!this.shouldVisitKey(dict, key)) {
                continue;
            }
            EngineObject val = dict.get(key);
            EngineObject newVal = this.visitObject(val);
            if (this.hasDifferentObjectNumber(newVal, val)) {
                updates.put(key, newVal);
            }
        }
        // Writes are deferred until the key loop ends, so the dictionary is not changed while its
        // keys are being iterated.
        for (String key:updates.getKeys())
        dict.put(key, updates.get(key));
    }

    /**
     * Identity by default. A subclass returns the object that should take this one's place.
     */
    protected IndirectObject replaceObject(IndirectObject obj) {
        return obj;
    }
}
