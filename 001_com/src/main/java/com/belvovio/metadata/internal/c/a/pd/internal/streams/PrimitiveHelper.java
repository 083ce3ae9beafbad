/*
 * Static helpers for moving between direct and indirect PDF objects and for walking an object
 * graph. collectReferences starts at one object and descends through dictionary and stream values
 * and through array items. It gathers each isStream object it reaches into a list, once per
 * object, and uses the list's contains check to stop re-entering objects already collected, which
 * also ends cycles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.serialization.IPdfFlag;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.PdfObjectList;

import java.util.Iterator;

public class PrimitiveHelper {


    /**
     * An isStream object is itself the indirect object, taken with asIndirect; any other object is
     * asked for its indirect owner through getIndirect.
     */
    public static PdfIndirectObject getIndirect(sourceStream primitive) {
        if (primitive.isStream())
        {
            return primitive.asIndirect();
        }
        else
        {
           return primitive.getIndirect();
        }
    }
    public static sourceStream dereference(sourceStream primitive)
    {
        // Dereferences one level only, and tests with instanceof rather than isStream.
        if (primitive instanceof PdfIndirectObject)
        {
            return primitive.asIndirect().getObject();
        }
        else
        {
            return primitive;
        }
    }

    public static boolean isEnabled(IPdfFlag value)
    {
        // A rejected flag gives false even when it is also accepted.
        if (value.isRejected())
            return false;
        return value.isAccepted();
    }



    public static PdfObjectList<sourceStream> collectReferences(sourceStream main) {
        if (main == null) {
            throw new ArgumentNullException("main");
        }

        PdfObjectList<sourceStream> refs = new PdfObjectList<sourceStream>();
        collectReferencesInto(main, refs);
        return refs;
    }

    private static void collectReferencesInto(sourceStream main, PdfObjectList<sourceStream> refs) {
        if (main == null) {
            throw new ArgumentNullException("main");
        }
        // The object's children are taken from its dereferenced target, while main itself is what
        // gets recorded.
        sourceStream primitive = PrimitiveHelper.dereference(main);
        // main is added before its children are walked, so a cycle leading back to it is caught by
        // the contains check in collectReference.
        if (main.isStream() && !refs.contains(main))
            refs.add(main);
        if (primitive != null) {
            // Dictionaries and streams contribute their values and arrays their items; any other
            // primitive has no children.
            if (!primitive.isDictionary() && !primitive.isPdfStream()) {
                if (primitive.isArray()) {
                    for (sourceStream item : primitive.asPdfArray()) {
                        collectReference(item, refs);
                    }
                }
            } else {
                PdfDictionary dict = primitive.asDictionary();
                Iterator iterator = dict.getKeys().iterator();
                while (iterator.hasNext()) {
                    collectReference(dict.get((String) iterator.next()), refs);
                }
            }
        }
    }

    private static void collectReference(sourceStream primitive, PdfObjectList<sourceStream> refs) {
        // isStream items are followed once, and direct nested containers are entered.
        if (primitive.isStream()) {
            PdfIndirectObject indirect = primitive.asIndirect();
            // Skipping objects already in refs is what keeps shared or cyclic references from
            // being walked twice.
            if (!refs.contains(indirect))
                collectReferencesInto(indirect, refs);
        } else {
            collectReferencesInto(primitive, refs);
        }
    }
}
