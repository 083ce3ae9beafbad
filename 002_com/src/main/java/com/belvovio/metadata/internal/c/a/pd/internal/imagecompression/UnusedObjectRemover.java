/*
 * Deletes cross-reference entries whose object numbers were never marked as used.
 * removeUnusedObjects first runs the inherited processInfo on a value taken from the document. It
 * then scans the table and deletes each entry whose number is absent from usedIds, the map that
 * processObject fills. Every deletion made in the final loop is recorded in removedIds, which
 * getRemovedIds returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagecompression;

import com.belvovio.metadata.internal.pdf.bY;
import com.belvovio.metadata.internal.pdf.signature.l0u;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.le;

import java.util.Iterator;

class UnusedObjectRemover extends ObjectProcessor {
    /**
     * Both maps serve as sets of object numbers keyed by number. The stored value 1 carries no
     * meaning.
     */
    private lf<Integer, Integer> usedIds = new lf<Integer, Integer>();
    private lf<Integer, Integer> removedIds = new lf<Integer, Integer>();
    @Override
    protected l0if processObject(l0if object) {
        // Mark as used
        usedIds.set_Item(object.l5k().l3n(), 1);
        
        // Also marks the number from l3y().lb() when le() is true, so that object is kept as well.
        if (object.l3y() != null && object
                .l3y().le()) {
            usedIds.set_Item(object
                    .l3y().lb(), 1);
        }

        return object;
    }
    public final void removeUnusedObjects(bY pdfDocument) {
        processInfo(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(pdfDocument.iik(), l0u.class).ly());
        com.belvovio.metadata.internal.c.a.pd.internal.l2h.lt xrefTable = pdfDocument.iik().lf().l6v();

        l0t<com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI> unusedIds = new l0t<com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI>();
        Iterator iterator = xrefTable.lf().iterator();
        while (iterator.hasNext()) {
            com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI id = (com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI) iterator.next();
            l0if item = null;
            try {
                item = xrefTable.lI(id);
            }
            catch (RuntimeException e) {
                // If the lookup throws an le, the entry is dropped at once and item stays null, so
                // it is not queued again. Any other exception propagates.
                if ((le) com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb
                .lI(e, le.class) != null) {
                    xrefTable.lf(id);
                } else {
                    throw e;
                }
            }
            // Unused entries are collected during the scan and deleted afterwards. Entries dropped
            // in the catch branch are not added to removedIds.
            if (!usedIds.containsKey(id.lf()) && item != null) {
                unusedIds.addItem(id);
            }
        }
        
         for(com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI id : unusedIds) {
             xrefTable.lf(id);
             removedIds.set_Item(id.lf(), 1);
        }
    }
    public final lf<Integer, Integer> getRemovedIds() {
        return removedIds;
    }
}
