/*
 * DOM error event with message, file name, line, column and error object, always created with the
 * event type "error". Each constructor copies these values out of an ErrorEventInit dictionary,
 * whose getters supply defaults for missing entries, so an event built from an empty dictionary
 * gets empty strings and zero positions. The exception-based constructors let callers put a caught
 * exception in the error field directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;

@DOMObjectAttribute
@DOMNameAttribute(name = "ErrorEvent")
public class ErrorEvent extends Event {
    private String auto_Message;
    private String auto_FileName;
    private long auto_LineNo;
    private long auto_ColNo;
    private Object auto_Error;

    /**
     * Builds an init dictionary holding only the exception, so message and file name fall back to
     * empty strings and line and column to 0.
     */
    public ErrorEvent(final Exception exception) {
        this(new ErrorEventInit() {{
            setError2(exception);
        }});
    }

    @DOMConstructorAttribute
    public ErrorEvent(ErrorEventInit init) {
        // The event type is fixed to "error", whatever the dictionary holds.
        super("error", init);
        setMessage(init.getMessage2());
        setFileName(init.getFileName2());
        setColNo(init.getColNo2());
        setLineNo(init.getLineNo2());
        setError(init.getError2());
    }

    /**
     * The given exception replaces any error entry in init, while the other fields still come from
     * the dictionary.
     */
    public ErrorEvent(Exception exception, ErrorEventInit init) {
        super("error", init);
        setMessage(init.getMessage2());
        setFileName(init.getFileName2());
        setColNo(init.getColNo2());
        setLineNo(init.getLineNo2());
        setError(exception);
    }

    @DOMNameAttribute(name = "message")
    public String getMessage() {
        return auto_Message;
    }

    /**
     * All setters are private, so the values are fixed once the constructor finishes.
     */
    @DOMNameAttribute(name = "message")
    private void setMessage(String value) {
        auto_Message = value;
    }

    @DOMNameAttribute(name = "filename")
    public String getFileName() {
        return auto_FileName;
    }

    @DOMNameAttribute(name = "filename")
    private void setFileName(String value) {
        auto_FileName = value;
    }

    @DOMNameAttribute(name = "lineno")
    public long getLineNo() {
        return auto_LineNo;
    }

    @DOMNameAttribute(name = "lineno")
    private void setLineNo(long value) {
        auto_LineNo = value;
    }

    @DOMNameAttribute(name = "colno")
    public long getColNo() {
        return auto_ColNo;
    }

    @DOMNameAttribute(name = "colno")
    private void setColNo(long value) {
        auto_ColNo = value;
    }

    @DOMNameAttribute(name = "error")
    public Object getError() {
        return auto_Error;
    }

    @DOMNameAttribute(name = "error")
    private void setError(Object value) {
        auto_Error = value;
    }

    /**
     * Dictionary backing the constructors; each getter reads a fixed key and falls back to a
     * default when the key is missing.
     */
    public static class ErrorEventInit extends EventInit {

        public String getMessage2() {
            // A missing message yields StringExtensions.Empty rather than null.
            return DictionaryHelper.getValueOrDefault(String.class, Object.class, String.class, this, "message", StringExtensions.Empty);
        }

        public void setMessage2(String value) {
            set_Item("message", value);
        }

        public String getFileName2() {
            return DictionaryHelper.getValueOrDefault(String.class, Object.class, String.class, this, "filename", StringExtensions.Empty);
        }

        public void setFileName2(String value) {
            set_Item("filename", value);
        }

        public long getLineNo2() {
            // Line and column are read as Long, with 0 when absent.
            return DictionaryHelper.getValueOrDefault(String.class, Object.class, Long.class, this, "lineno", 0L);
        }

        public void setLineNo2(long value) {
            set_Item("lineno", value);
        }

        public long getColNo2() {
            return DictionaryHelper.getValueOrDefault(String.class, Object.class, Long.class, this, "colno", 0L);
        }

        public void setColNo2(long value) {
            set_Item("colno", value);
        }

        public Object getError2() {
            // With no error entry the default is the boxed integer 0, so getError then returns 0
            // rather than null.
            return DictionaryHelper.getValueOrDefault(String.class, Object.class, Object.class, this, "error", 0);
        }

        public void setError2(Object value) {
            // Called by the exception-only constructor on its anonymous dictionary.
            set_Item("error", value);
        }
    }
}
