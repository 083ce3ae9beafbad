/*
 * Sends document and element creation to either an SVG factory or an HTML DOM implementation. It
 * chooses by comparing namespaces against the SVG and HTML namespace URIs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.AbstractDOMFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDomImplementation;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SvgDocumentFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectExtensions;

public class EmbeddedDocumentFactory extends AbstractDOMFactory
{
	private final SvgDocumentFactory svgFactory;
	private final HtmlDomImplementation htmlFactory;	
	
	/**
	 * Both delegates are built from the same context that is passed to the base class.
	 */
	public EmbeddedDocumentFactory(DomContext context)
	{
        super(context);
        svgFactory = new SvgDocumentFactory(context);
        htmlFactory = new HtmlDomImplementation(context);
	}	
	
	@Override
	public com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument createDocument(String namespace, String qualifiedName, DocumentType doctype)
    {
        // Only the SVG namespace goes to the SVG factory; every other namespace yields a document
        // from the HTML implementation.
        if (ObjectExtensions.isEqual(DOMNamespaces.NamespaceUri.SVG, namespace)) {
            return svgFactory.createDocument(namespace, qualifiedName, doctype);
        } else {
            return htmlFactory.createDocument(namespace, qualifiedName, doctype);
        }
    }

    /**
     * Title-only HTML documents and both kinds of event listener are always delegated to the HTML
     * implementation.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument createHTMLDocument(String title) {
        return htmlFactory.createHTMLDocument(title);
    }
	
    @Override
    public IEventListener createEventListener(EventTarget owner, String content) {
        return htmlFactory.createEventListener(owner, content);
    }

    @Override
    public IEventListener createEventListenerFor(EventTarget owner, JsValue content) {
        return htmlFactory.createEventListenerFor(owner, content);
    }
	
    @Override
    public Element createElement(QualifiedName qualifiedName, com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument document)
    {
        // Elements get a three-way split: SVG names go to the SVG factory and HTML names to the
        // HTML implementation. A name in any other namespace is built directly as a plain Element
        // with the given document.
        if (ObjectExtensions.isEqual(DOMNamespaces.NamespaceUri.SVG, qualifiedName.getNamespaceURI())) {
            return svgFactory.createElement(qualifiedName, document);
        } else if (ObjectExtensions.isEqual(DOMNamespaces.NamespaceUri.HTML, qualifiedName.getNamespaceURI())) {
            return htmlFactory.createElement(qualifiedName, document);
        } else {
            return new Element(qualifiedName, document);
        }
    }
}
