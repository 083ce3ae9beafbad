/*
 * Records the text-run nodes that pass a filter as they are handed to a, so that getTexts can
 * later list their text and clear can detach them. Nodes reach fieldTexts only through a, in call
 * order, so a must have run over the content before getTexts or clear have anything to work on.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

final class BookmarkTextCollection extends ItemCollectionBase {
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.w.fI> fieldTexts;

    public BookmarkTextCollection() {
        fieldTexts = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.w.fI>();
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<String> getTexts() {
        return buildTexts();
    }

    /**
     * Only nodes whose rQC().fmr() is true are recorded, but every node is still passed to super.a
     * and its result returned; any exception, checked or not, comes out wrapped in a
     * RuntimeException.
     */
    @Override
    public int a(com.belvovio.metadata.internal.c.a.w.fI node) {
        try {
            if (node.rQC().fmr()) {
                fieldTexts.addItem(node);
            }

            return super.a(node);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }


    @Override
    public void clear() {
        Iterator iterator = fieldTexts.hEV();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.w.fI run = (com.belvovio.metadata.internal.c.a.w.fI) iterator.next();
                // Runs with a null shY() are not removed, but the final clear still drops them
                // from the list.
                if (run.shY() != null) {
                    run.remove();
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }

        // Reached only when the loop ends normally; if remove throws, the recorded nodes stay in
        // the list.
        fieldTexts.clear();
    }

    /**
     * Builds a new collection on each call, holding each recorded run's getText in the order a
     * recorded them.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.a.a.l<String> buildTexts() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<String> texts = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<String>();
        for (int i = 0; i < fieldTexts.size(); i++) {
            texts.addItem(fieldTexts.get_Item(i).getText());
        }

        return texts;
    }
}
