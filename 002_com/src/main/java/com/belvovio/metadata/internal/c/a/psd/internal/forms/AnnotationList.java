/*
 * Holds annotations in insertion order together with two action tables, one keyed by name and one
 * by number. It hands both tables to every annotation as it is written, so each annotation can
 * resolve its action first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.collections.ActionMap;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tables.TableReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.GenericList;

class AnnotationList {

    private final GenericList<com.belvovio.metadata.internal.c.a.psd.internal.forms.AnnotationWriter> annotations =
            new GenericList<com.belvovio.metadata.internal.c.a.psd.internal.forms.AnnotationWriter>();

    private final ActionMap namedActions = TableReader.create();
    private final ActionMap numberedActions = TableReader.create();


    void addAnnotation(com.belvovio.metadata.internal.c.a.psd.internal.forms.AnnotationWriter annot) {
        annotations.addItem(annot);
    }


    void addNamedAction(String name, PdfAction action) {
        namedActions.put(name, action);
    }


    void addNumberedAction(int number, PdfAction action) {
        // Numbers are stored as their decimal string, so action 3 is found under key "3".
        numberedActions.put(String.valueOf(number), action);
    }


    void writeAnnotations(PdfWriter writer) {
        for (int i = 0; i < annotations.size(); i++)
            annotations.get_Item(i).write(writer, namedActions, numberedActions);
    }
}
