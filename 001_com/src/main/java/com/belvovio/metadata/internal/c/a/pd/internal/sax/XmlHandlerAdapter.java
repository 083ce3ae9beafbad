/*
 * Provides empty default implementations of both handler interfaces, so a subclass overrides only
 * the callbacks it needs. Every method ignores its input except fatalError.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.sax;

public class XmlHandlerAdapter implements ErrorHandler, ContentHandler {
	/**
	 * The position is ignored here. A subclass that wants locations must override this and copy
	 * the values, because the parser reuses one object for every node.
	 */
	public void setPosition(final com.belvovio.metadata.internal.c.a.pd.internal.sax.Disposable position) {
	}

	public void startDocument() {
	}

	public void endDocument() {
	}

	public void startPrefixMapping(final String prefix, final String uri) {
	}

	public void endPrefixMapping(final String prefix) {
	}

	public void startElement(final String uri, final String prefix, final String localName, final com.belvovio.metadata.internal.c.a.pd.internal.sax.LineLinker attributes) {
	}

	public void endElement(final String uri, final String prefix, final String localName) {
	}

	public void characters(final char[] buffer, final int start, final int length) {
	}

	public void ignorableWhitespace(final char[] buffer, final int start, final int length) {
	}

	public void processingInstruction(final String target, final String data) {
	}

	public void skippedEntity(final String name) {
	}

	public void warning(final com.belvovio.metadata.internal.c.a.pd.internal.sax.XmlParseException e) {
	}

	public void error(final com.belvovio.metadata.internal.c.a.pd.internal.sax.XmlParseException e) {
	}

	/**
	 * Rethrows the exception. Because it needs no throws clause, its type is unchecked.
	 */
	public void fatalError(final com.belvovio.metadata.internal.c.a.pd.internal.sax.XmlParseException e) {
		throw e;
	}
}
