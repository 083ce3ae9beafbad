/*
 * Holds link annotations together with named and numbered actions, then writes each annotation and
 * passes it both maps so its action can be resolved. Actions must be added before writeAll to be
 * found.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.collections.ISizedDictionary;
import com.belvovio.metadata.internal.c.a.i.internal.factories.DictionaryFactory;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

class XrefTable2 {
    void addAnnotation(Annotated annotated) {
        this.annotations.addItem(annotated);
    }

    void addNamedAction(String str, Action action) {
        this.namedActions.add(str, action);
    }

    void addNumberedAction(int i, Action action) {
        // Numbered actions are keyed by the number's decimal text, e.g. 7 becomes "7".
        this.numberedActions.add(String.valueOf(i), action);
    }

    void writeAll(PdfDictionary pDFDictionary) {
        for (int i = 0; i < this.annotations.size(); i++) {
            this.annotations.get_Item(i).write(pDFDictionary, this.namedActions, this.numberedActions);
        }
    }

    private final ObjectList<Annotated> annotations = new ObjectList<>();
    private final ISizedDictionary namedActions = DictionaryFactory.create();
    private final ISizedDictionary numberedActions = DictionaryFactory.create();
}
