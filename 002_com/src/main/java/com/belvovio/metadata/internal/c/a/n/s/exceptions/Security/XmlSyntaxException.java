/*
 * Final SystemException subtype for XML syntax errors. Two of its constructors build the message
 * from a line number and, optionally, a reason.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Security;

import com.belvovio.metadata.internal.c.a.n.i.al.au;
import com.belvovio.metadata.internal.c.a.n.s.exceptions.SystemException;

public final class XmlSyntaxException extends SystemException {
    public XmlSyntaxException() {
    }

    public XmlSyntaxException(int lineNumber) {
        // The line number is boxed so it can sit in the Object array passed to au.a with the
        // template. The next form adds the reason as a second element for {1}.
        super(au.a("Invalid syntax on line {0}.", new Object[]{Integer.valueOf(lineNumber)}));
    }

    public XmlSyntaxException(int lineNumber, String reason) {
        super(au.a("Invalid syntax on line {0} - {1}.", new Object[]{Integer.valueOf(lineNumber), reason}));
    }

    public XmlSyntaxException(String message) {
        super(message);
    }

    public XmlSyntaxException(String message, com.belvovio.metadata.internal.c.a.n.s.exceptions.Exception inner) {
        super(message, inner);
    }
}
