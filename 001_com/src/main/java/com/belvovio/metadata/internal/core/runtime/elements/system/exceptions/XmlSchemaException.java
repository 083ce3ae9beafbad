/*
 * XML schema error whose message is built once, before the super call, from the caller's text, an
 * optional line and position, and an optional related schema item. The constructors differ in
 * where position data comes from: explicit numbers, a LineInfo-typed object, or the SchemaInfo
 * itself. The fields record that data separately from the message.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

import com.belvovio.metadata.internal.core.runtime.elements.internal.globalization.CultureHelper;
import com.belvovio.metadata.internal.core.runtime.elements.internal.text.StringFormatter;
import com.belvovio.metadata.internal.core.runtime.elements.internal.xml.LineInfo;
import com.belvovio.metadata.internal.core.runtime.elements.internal.xml.SchemaInfo;

public class XmlSchemaException extends SystemError {
    private int lineNumber;
    private int linePosition;
    private SchemaInfo schemaInfo;
    private String sourceUri;

    public XmlSchemaException() {
        // The default text also goes through buildMessage, so it gets the "XmlSchema error: "
        // prefix.
        this("A schema error occurred.");
    }

    public XmlSchemaException(String message) {
        this(message, (BaseException) null);
    }

    public XmlSchemaException(String message, int lineNumber, int linePosition, SchemaInfo schemaInfo, String sourceUri, BaseException innerException) {
        super(buildMessage(message, sourceUri, lineNumber, linePosition, schemaInfo), innerException);

        this.lineNumber = lineNumber;
        this.linePosition = linePosition;
        this.schemaInfo = schemaInfo;
        this.sourceUri = sourceUri;
    }

    public XmlSchemaException(String message, Object info, String sourceUri, SchemaInfo schemaInfo, BaseException innerException) {
        // The message is built from the same info object that is examined below, so the text and
        // the fields come from the same LineInfo.
        super(buildMessage(message, sourceUri, info, schemaInfo), innerException);
        LineInfo lineInfo = info instanceof LineInfo ? (LineInfo) info : null;
        // The fields are filled only when LineInfo reports that it has line data, so they stay 0
        // otherwise.
        if (lineInfo != null && lineInfo.hasLineInfo()) {
            this.lineNumber = lineInfo.getLineNumber();
            this.linePosition = lineInfo.getLinePosition();
        }
        this.schemaInfo = schemaInfo;
    }

    public XmlSchemaException(String message, SchemaInfo schemaInfo, BaseException innerException) {
        // Passing 0 for the line omits the line text from the message, but the schema item's URI
        // and position still appear through its own clause. schemaInfo must not be null here,
        // because it is dereferenced below.
        super(buildMessage(message, null, 0, 0, schemaInfo), innerException);

        this.lineNumber = schemaInfo.getLineNumber();
        this.linePosition = schemaInfo.getLinePosition();
        this.schemaInfo = schemaInfo;
        this.sourceUri = schemaInfo.getSourceUri();
    }

    /**
     * Only the prefix and the message go into the text; line, position, schemaInfo and sourceUri
     * stay at their defaults.
     */
    public XmlSchemaException(String message, BaseException innerException) {
        super(buildMessage(message, null, 0, 0, null), innerException);
    }

    private static String buildMessage(String message, String sourceUri, Object info, SchemaInfo schemaInfo) {
        LineInfo lineInfo = info instanceof LineInfo ? (LineInfo) info : null;
        // Any info that is not a LineInfo, including null, is treated as having no line, so no
        // position text is added.
        if (lineInfo == null) {
            return buildMessage(message, sourceUri, 0, 0, schemaInfo);
        }
        return buildMessage(message, sourceUri, lineInfo.getLineNumber(), lineInfo.getLinePosition(), schemaInfo);
    }

    private static String buildMessage(String message, String sourceUri, int lineNumber, int linePosition, SchemaInfo schemaInfo) {
        // Every message starts with the fixed prefix, so "bad" becomes "XmlSchema error: bad".
        String result = StringFormatter.concatAll(new String[]{"XmlSchema error: ", message});
        // A line of 0 or less adds no position text.
        if (lineNumber > 0) {
            result = StringFormatter.concat(result, StringFormatter.formatWithCulture(CultureHelper.getInvariantCulture(), " XML {0} Line {1}, Position {2}.", new Object[]{(sourceUri == null || "".equals(sourceUri)) ? "" : StringFormatter.concatAll(new String[]{"URI: ", sourceUri, " ."}), Integer.valueOf(lineNumber), Integer.valueOf(linePosition)}));
        }
        // The related schema item's own URI and position are added after any line text, whether or
        // not a line was given.
        if (schemaInfo != null) {
            result = StringFormatter.concat(result, StringFormatter.formatWithCulture(CultureHelper.getInvariantCulture(), " Related schema item SourceUri: {0}, Line {1}, Position {2}.", new Object[]{schemaInfo.getSourceUri(), Integer.valueOf(schemaInfo.getLineNumber()), Integer.valueOf(schemaInfo.getLinePosition())}));
        }
        return result;
    }

    public String getMessage() {
        return super.getMessage();
    }


}
