/*
 * An error report holding the failing line as text, a source and a message, all empty until set.
 * getMessage returns the settable message field, overriding the superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.sax;

public class XmlParseException extends com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2 {
	private String line;

	public String getLine() {
		return line;
	}

	private String source;

	public String getSource() {
		return source;
	}

	private String message;

	@Override
	public String getMessage() {
		return message;
	}

	public XmlParseException() {
		line = "";
		source = "";
		message = "";
	}

	public void setLine(String value) {
		line = value;
	}

	public void setSource(String value) {
		source = value;
	}

	public void setMessage(String value) {
		message = value;
	}
}
