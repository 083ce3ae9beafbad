/*
 * XML error that records an optional line, position and source URI. When a line is known,
 * getMessage adds these to the text. Constructors that take LineInfo or explicit numbers delegate
 * to the message-and-inner constructor first, then fill in the position.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

import com.belvovio.metadata.internal.core.runtime.elements.internal.globalization.CultureHelper;
import com.belvovio.metadata.internal.core.runtime.elements.internal.text.StringFormatter;
import com.belvovio.metadata.internal.core.runtime.elements.internal.xml.LineInfo;

public class XmlException2 extends SystemError {
    private int lineNumber;
    private int linePosition;
    private String sourceUri;
    /**
     * Format text and arguments kept in step with the message; for example, message "x" gives
     * format "{0}" with arguments ["x"].
     */
    private String messageFormat;
    private String[] messageArgs;

    public XmlException2() {
        messageFormat = "An XML error has occurred";
        // This constructor calls no super constructor, so it gets SystemError's default message,
        // and the argument array holds one null slot.
        messageArgs = new String[1];
    }

    public XmlException2(String message, BaseException innerException) {
        super(message, innerException);
        messageFormat = "{0}";
        messageArgs = new String[]{message};
    }

    public XmlException2(String message) {
        super(message);

        messageFormat = "{0}";
        messageArgs = new String[]{message};
    }

    public XmlException2(LineInfo lineInfo, String sourceUri, String message) {
        this(lineInfo, null, sourceUri, message);
    }

    public XmlException2(LineInfo lineInfo, BaseException innerException, String sourceUri, String message) {
        this(message, innerException);
        // A null lineInfo leaves line and position at 0, which getMessage reads as "no position".
        if (lineInfo != null) {
            lineNumber = lineInfo.getLineNumber();
            linePosition = lineInfo.getLinePosition();
        }
        this.sourceUri = sourceUri;
    }

    public XmlException2(String message, BaseException innerException, int lineNumber, int linePosition) {
        this(message, innerException);
        this.lineNumber = lineNumber;
        this.linePosition = linePosition;
    }

    public String getMessage() {
        // A line number of 0 means no position was recorded, as with a null lineInfo or a
        // message-only constructor, so the plain message is returned.
        if (lineNumber == 0) {
            return super.getMessage();
        }
        return StringFormatter.formatWithCulture(CultureHelper.getInvariantCulture(), "{0} {3} Line {1}, position {2}.", new Object[]{super.getMessage(), lineNumber, linePosition, sourceUri});
    }
}
