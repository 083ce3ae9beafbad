/*
 * Opens the source stream as a Document when the holder base asks for its instance, setting the
 * document password only when the load options carry one, and turns a wrong-password failure into
 * DocumentProtectedException.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.n.Document;
import com.belvovio.metadata.internal.c.a.n.IncorrectPasswordException;
import com.belvovio.metadata.options.LoadOptions;

class DocumentLoader extends DocumentHolderBase {
    public DocumentLoader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions loadOptions) {
        super(stream, loadOptions);
    }

    protected com.belvovio.metadata.internal.c.a.n.Document loadDocument() {
        try {
            com.belvovio.metadata.internal.c.a.n.LoadOptions loadOptions = new com.belvovio.metadata.internal.c.a.n.LoadOptions();
            if (this.hasPassword()) {
                loadOptions.setDocumentPassword(this.getLoadOptions().getPassword());
            }
            return new Document(getSourceStream().toInputStream(), loadOptions);
        } catch (IncorrectPasswordException e) {
            // The caller sees the document as protected whether the password was missing or wrong,
            // since both paths reach this catch.
            throw new DocumentProtectedException();
        }
    }

    @Override
    protected Object createInstance() {
        return loadDocument();
    }
}
