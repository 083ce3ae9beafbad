/*
 * Collects field nodes reached from each field start passed to a. It can turn them into
 * WordProcessingField objects or call rSO on each of them. fieldList is filled only by a, so
 * getFields and clear see only the fields whose starts were passed to a before they run.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

final class FieldCollection extends ItemCollectionBase {
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.w.aO> fieldList;

    public FieldCollection() {
        fieldList = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.w.aO>();
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<WordProcessingField> getFields() {
        return buildFields();
    }

    /**
     * Every start passed here adds its rTW() node, with no filtering or duplicate check, and is
     * then passed to super.a. Any exception is wrapped in a RuntimeException.
     */
    @Override
    public int a(com.belvovio.metadata.internal.c.a.w.cA start) {
        try {
            com.belvovio.metadata.internal.c.a.w.aO fieldRef = start.rTW();
            fieldList.addItem(fieldRef);
            return super.a(start);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }


    @Override
    public void clear() {
        Iterator iterator = fieldList.hEV();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.w.aO node = (com.belvovio.metadata.internal.c.a.w.aO) iterator.next();
                try {
                    // A failure here is rethrown at once, so the remaining nodes are not processed
                    // and fieldList is left uncleared.
                    node.rSO();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }

        // Runs only after rSO has succeeded on every recorded node.
        fieldList.clear();
    }

    /**
     * Builds one new WordProcessingField per recorded node, with its code from rSM() and result
     * from getResult(). Unlike comment reading, a failure on any node aborts the whole build with
     * a wrapped exception rather than skipping that node.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.a.a.l<WordProcessingField> buildFields() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<WordProcessingField> fields = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<WordProcessingField>();
        Iterator iterator = fieldList.hEV();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.w.aO f = (com.belvovio.metadata.internal.c.a.w.aO) iterator.next();
                try {
                    WordProcessingField ff = new WordProcessingField();
                    ff.setCode(f.rSM());
                    ff.setResult(f.getResult());

                    fields.addItem(ff);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }

        return fields;
    }
}
