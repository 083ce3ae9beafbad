/*
 * Base factory for DOM objects that keeps one DomContext and builds document types, elements,
 * attributes and event listeners, leaving the two document-creation methods to subclasses.
 * Document types take their owner document from the context's active document at call time, while
 * elements and attributes are bound to the document passed in. Every listener it hands out,
 * whether built from an attribute string or a script value, ignores events, so no handler code
 * runs through this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IDOMFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.JsValue;

public abstract class AbstractDOMFactory extends DOMObject implements IDOMImplementation, IDOMFactory {

    /**
     * Fixed at construction; read to find the active document for new document types.
     */
    private final DomContext context;

    public AbstractDOMFactory(DomContext context) {
        super();
        this.context = context;
    }

    protected DomContext getContext() {
        return this.context;
    }

    @Override
    public boolean hasFeature() {
        return true;
    }

    //region override
    @Override
    public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId) {
        // The fourth argument is passed as null, and the owner is whichever document the context
        // reports as active at this moment.
        return new DocumentType(qualifiedName, publicId, systemId, null, this.context.getActiveDocument());
    }

    @Override
    abstract public HtmlDocument createDocument(String namespaceUri, String qualifiedName, DocumentType doctype);

    @Override
    abstract public HtmlDocument createHTMLDocument(String title);

    @Override
    public Element createElement(QualifiedName name, HtmlDocument document) {
        return new Element(name, document);
    }

    @Override
    public Attr createAttribute(QualifiedName name, HtmlDocument document) {
        return  new Attr(name, document);
    }

    @Override
    public IEventListener createEventListener(EventTarget eventTarget, String attr) {
        // The attribute value is ignored; a fresh no-op listener is returned on each call.
        return new NoOpEventListener();
    }

    @Override
    public IEventListener createEventListenerFor(EventTarget eventTarget, JsValue attr) {
        return new NoOpEventListener();
    }

    /**
     * Its handleEvent returns at once, so callers always get a non-null listener that has no
     * effect.
     */
    private static class NoOpEventListener implements IEventListener {
        @Override
        public void handleEvent(Event event) {
            // Intentionally does nothing.
        }
    }
    
    //endregion
}
