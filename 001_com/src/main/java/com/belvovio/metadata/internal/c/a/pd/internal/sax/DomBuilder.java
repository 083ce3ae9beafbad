/*
 * Builds an in-memory document from parse events and writes it to the given stream when the
 * document ends. currentNode acts as a cursor: startElement appends a new element under it and
 * moves down, and endElement moves back to the parent. Text, whitespace and processing
 * instructions are appended at the cursor. startDocument must come first, because it creates the
 * document that every other callback uses. The error callbacks only print a line to the console
 * and do not stop parsing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.sax;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class DomBuilder extends XmlHandlerAdapter {
	private com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader document;
	/**
	 * Starts at the document itself and stays correct only while start and end element events are
	 * balanced.
	 */
	private com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement currentNode;
	private Stream stream;

	public DomBuilder(Stream stream) {
		this.stream = stream;
	}

	@Override
	public void startDocument() {
		document = new com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader();
		currentNode = document;
	}

	@Override
	public void endDocument() {
		// Saves the document to the stream only after all events have been handled.
		document.Save(stream);
	}

	@Override
	public void startElement(String uri, String prefix, String localName, LineLinker attributes) {
		// Each attribute is created with the element's uri, and only its local name and value are
		// read from the list. Prefixes and per-attribute namespaces in the list are therefore not
		// carried into the tree.
		com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement element = document.CreateElement(localName, uri);
		com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode node = null;

		for (int index = 0; index < attributes.count(); index++) {
			String name = attributes.getLocalName(index);
			String value = attributes.getValue(index);
			node = document.CreateAttribute(name, uri);
			node.setNodeValue(value);
			element.appendAttribute(node);
		}

		// The element is attached before the cursor moves, so later children land inside it.
		currentNode.appendChild(element);
		currentNode = element;
	}

	@Override
	public void endElement(String uri, String prefix, String localName) {
		currentNode = currentNode.getParentNode();
	}

	@Override
	public void characters(char[] buffer, int start, int length) {
		// Every call adds its own text node, so text delivered in several calls becomes several
		// sibling nodes.
		String valueOfElement = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.fromChars(buffer, start, length);
		com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlTextNode textNode = document.CreateTextNode(valueOfElement);
		currentNode.appendChild(textNode);
	}

	@Override
	public void ignorableWhitespace(char[] buffer, int start, int length) {
		String valueOfElement = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.fromChars(buffer, start, length);
		com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlTextNode textNode = document.CreateTextNode(valueOfElement);
		currentNode.appendChild(textNode);
	}

	@Override
	public void processingInstruction(String target, String data) {
		com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlProcessingInstruction pi = document.CreateProcessingInstruction(target, data);
		currentNode.appendChild(pi);
	}

	@Override
	public void error(com.belvovio.metadata.internal.c.a.pd.internal.sax.XmlParseException e) {
		com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ConsoleHelper.getOut().WriteLine(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.concat(new String[] { "Erreur non fatale  (ligne ", e.getLine(), ") : ", e.getMessage() }));
	}

	@Override
	public void fatalError(com.belvovio.metadata.internal.c.a.pd.internal.sax.XmlParseException e) {
		// Overrides the adapter's rethrow, so a fatal error is only printed.
		com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ConsoleHelper.getOut().WriteLine(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.concat(new String[] { "Erreur fatale : ", e.getMessage() }));
	}

	@Override
	public void warning(com.belvovio.metadata.internal.c.a.pd.internal.sax.XmlParseException e) {
		com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ConsoleHelper.getOut().WriteLine(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.concat(new String[] { "Warning : ", e.getMessage() }));
	}
}
