/*
 * Reads XML node by node through an XmlReader and turns each node into a ContentHandler call. A
 * stack records the namespace prefixes declared on each open element, with a null marker below
 * each element's group, so the matching endPrefixMapping calls can be issued when that element
 * ends. setHandler must be called before parsing; the error handler is optional. If the reader
 * throws InvalidDataException2, endDocument is skipped, and the failure goes to the error handler
 * or is rethrown.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.sax;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

import java.util.Stack;

public class XmlParser {
	private ContentHandler handler = null;
	private ErrorHandler errorHandler = null;

	public void setErrorHandler(ErrorHandler handler) {
		this.errorHandler = handler;
	}

	public void setHandler(ContentHandler value) {
		this.handler = value;
	}

	/**
	 * Both entry points configure the reader the same way and then share parse.
	 */
	public void parseFile(String path) {
		com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlReader reader = new com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlReader(path);
		reader.setWhitespaceHandling(1);
		reader.setNamespaces(true);

		parse(reader);
	}

	public void parseStream(Stream stream) {
		com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlReader reader = new com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlReader(stream);
		reader.setWhitespaceHandling(1);
		reader.setNamespaces(true);

		parse(reader);
	}

	public void parse(com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlReader reader) {
		String prefix;

		Stack<String> nsmappings = new Stack<String>();
		LinePosition position = new LinePosition();
		XmlParseException error = new XmlParseException();
		AttributeList attrs = null;

		try {
			// The xmlns namespace URI as stored in the reader's name table. Attributes in this
			// namespace are treated as namespace declarations.
			final String getAttrPrefix = reader.getNameTable().add("http://www.w3.org/2000/xmlns/");

			handler.startDocument();

			while (reader.read()) {
				prefix = null;
				// One LinePosition object is updated and passed for every node, so a handler that
				// keeps the reference will see later values.
				position.setLine(reader.getLineNumber());
				position.setColumn(reader.getColumnNumber());
				handler.setPosition(position);

				switch (reader.getNodeType()) {
				case 3: {
					char[] chars = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.toCharArray(reader.getValue());
					if (chars.length > 0) {
						handler.characters(chars, 0, chars.length);
					}

					if (reader.getNodeType() == 1) {
						parseStartElement(reader, nsmappings, attrs, getAttrPrefix, prefix);
					}

					if (reader.getNodeType() == 15) {
						parseEndElement(reader, nsmappings, prefix);
					}

					break;
				}

				case 1: {
					parseStartElement(reader, nsmappings, attrs, getAttrPrefix, prefix);
					break;
				}

				case 15: {
					parseEndElement(reader, nsmappings, prefix);
					break;
				}

				case 13: {
					char[] chars = com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.toCharArray(reader.getValue());
					if (chars.length > 0) {
						handler.ignorableWhitespace(chars, 0, chars.length);
					}

					break;
				}

				case 7: {
					handler.processingInstruction(reader.getLocalName(), reader.getValue());
					break;
				}

				case 6: {
					handler.skippedEntity(reader.getLocalName());
				}
				}
			}

			// Reached only if every node was read without an exception.
			handler.endDocument();
		} catch (InvalidDataException2 e) {
			// The line number is the reader's position when the failure surfaced; source is always
			// left empty.
			error.setLine(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter.toText(reader.getLineNumber()));
			error.setSource("");
			error.setMessage(e.getMessage());

			if (errorHandler == null) {
				throw e;
			} else {
				errorHandler.error(error);
			}
		}
	}

	/**
	 * attrs and prefix are parameters, so assigning them here leaves the caller's variables
	 * unchanged, and each element gets a fresh list.
	 */
	private void parseStartElement(com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlReader reader, Stack<String> nsmappings, AttributeList attrs, Object getAttrPrefix, String prefix) {
		// null marks where this element's prefix mappings begin on the stack
		nsmappings.push(null);

		attrs = new AttributeList();

		boolean endElement;
		// For <a xmlns="u" xmlns:p="v" p:x="1">, the declaration named xmlns pushes "" and xmlns:p
		// pushes its local name "p". startPrefixMapping is called for both before startElement,
		// and only x is collected as an attribute.
		while (reader.moveToNextAttribute()) {
			if (reader.getNamespaceUri().equals(getAttrPrefix)) {
				prefix = "";

				// A named declaration is given its local name as the prefix; the default
				// declaration with the exact name xmlns keeps the empty prefix set above.
				if (!"xmlns".equals(reader.getName())) {
					prefix = reader.getLocalName();
				}

				nsmappings.push(prefix);

				handler.startPrefixMapping(prefix, reader.getValue());
			} else {
				AttributeEntry attrEntry = new AttributeEntry();
				attrEntry.localName = reader.getLocalName();
				// The prefix field receives the prefix and namespaceUri receives the namespace
				// URI.
				attrEntry.prefix = reader.getPrefix();
				attrEntry.namespaceUri = reader.getNamespaceUri();
				attrEntry.value = reader.getValue();

				// qualifiedName is not set here, so it stays null in parsed entries.
				attrs.items.addItem(attrEntry.copy());
			}
		}

		// Moves the reader back from the last attribute to the element, so the names passed below
		// belong to the element.
		reader.moveToElement();

		handler.startElement(reader.getNamespaceUri(), reader.getPrefix(), reader.getLocalName(), attrs.trimToSize());

		endElement = reader.isEmptyElement();

		// An empty element has no separate end node, so its end event and prefix cleanup are
		// issued here.
		if (endElement) {
			parseEndElement(reader, nsmappings, prefix);
		}
	}

	/**
	 * Pops and reports prefixes until the element's null marker, in reverse declaration order:
	 * with the stack [null, "", "p"] it ends "p", then "", then removes the marker. An end without
	 * a matching start empties the stack, and Stack.pop then throws EmptyStackException.
	 */
	private void parseEndElement(com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlReader reader, Stack<String> nsmappings, String prefix) {
		handler.endElement(reader.getNamespaceUri(), reader.getPrefix(), reader.getLocalName());

		prefix = nsmappings.pop();

		while (prefix != null) {
			handler.endPrefixMapping(prefix);

			prefix = nsmappings.pop();
		}
	}
}
