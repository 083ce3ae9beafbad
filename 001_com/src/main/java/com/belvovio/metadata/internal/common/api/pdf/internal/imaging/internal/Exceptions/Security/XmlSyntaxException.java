/*
 * Signals malformed XML syntax and builds its message from a line number and optional detail when
 * those are given. The no-argument constructor passes no message to the superclass.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Security;

import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.common.api.pdf.internal.runtime.ApiAttribute;

@ApiAttribute
public final class XmlSyntaxException extends SystemException {
	public XmlSyntaxException() {
	}

	public XmlSyntaxException(int lineNumber) {
		super(StringHelper.format("Invalid syntax on line {0}.", new Object[] { Integer.valueOf(lineNumber) }));
	}

	public XmlSyntaxException(int lineNumber, String message) {
		super(StringHelper.format("Invalid syntax on line {0} - {1}.",
				new Object[] { Integer.valueOf(lineNumber), message }));
	}

	public XmlSyntaxException(String message) {
		super(message);
	}

	public XmlSyntaxException(String message,
			com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Exception inner) {
		super(message, inner);
	}
}
