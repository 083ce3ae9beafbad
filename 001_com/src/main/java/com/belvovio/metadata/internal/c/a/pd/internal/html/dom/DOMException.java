/*
 * Exception carrying a numeric DOM error code, a string name and a message. The one- and
 * two-argument constructors fall back to code 0. The others set the code and name given, and one
 * of them also passes an inner runtime exception to the base class. The constants list the DOM
 * codes 1 to 25 plus 51 and 52 for callers to pass as the code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DOMBaseException;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MethodAlias;

@DOMObjectAttribute
@DOMNameAttribute( name ="DOMException")
public class DOMException
        extends DOMBaseException
{
    /**
     * With only a message, the code is 0 and the name is "UnknownError".
     */
    @DOMConstructorAttribute
    public DOMException(String message) {
        this(0, "UnknownError", message);
    }

    /**
     * The string is stored as the name, not parsed into a number, so getCode returns 0 whatever
     * name is passed; for example new DOMException("SyntaxError", "bad") has name SyntaxError and
     * code 0.
     */
    @DOMConstructorAttribute
    public DOMException(String errorCode, String message) {
        this(0, errorCode, message);
    }
    /**
     * Codes run 1 to 25 without gaps and then jump to 51 and 52; each field's DOMNameAttribute
     * repeats the field name.
     */
    @DOMNameAttribute(name = "INDEX_SIZE_ERR")
    public static final int INDEX_SIZE_ERR = 1;@DOMNameAttribute(name = "DOMSTRING_SIZE_ERR")
    public static final int DOMSTRING_SIZE_ERR = 2;@DOMNameAttribute(name = "HIERARCHY_REQUEST_ERR")
    public static final int HIERARCHY_REQUEST_ERR = 3;@DOMNameAttribute(name = "WRONG_DOCUMENT_ERR")
    public static final int WRONG_DOCUMENT_ERR = 4;@DOMNameAttribute(name = "INVALID_CHARACTER_ERR")
    public static final int INVALID_CHARACTER_ERR = 5;@DOMNameAttribute(name = "NO_DATA_ALLOWED_ERR")
    public static final int NO_DATA_ALLOWED_ERR = 6;@DOMNameAttribute(name = "NO_MODIFICATION_ALLOWED_ERR")
    public static final int NO_MODIFICATION_ALLOWED_ERR = 7;@DOMNameAttribute(name = "NOT_FOUND_ERR")
    public static final int NOT_FOUND_ERR = 8;@DOMNameAttribute(name = "NOT_SUPPORTED_ERR")
    public static final int NOT_SUPPORTED_ERR = 9;@DOMNameAttribute(name = "INUSE_ATTRIBUTE_ERR")
    public static final int INUSE_ATTRIBUTE_ERR = 10;@DOMNameAttribute(name = "INVALID_STATE_ERR")
    public static final int INVALID_STATE_ERR = 11;@DOMNameAttribute(name = "SYNTAX_ERR")
    public static final int SYNTAX_ERR = 12;@DOMNameAttribute(name = "INVALID_MODIFICATION_ERR")
    public static final int INVALID_MODIFICATION_ERR = 13;@DOMNameAttribute(name = "NAMESPACE_ERR")
    public static final int NAMESPACE_ERR = 14;@DOMNameAttribute(name = "INVALID_ACCESS_ERR")
    public static final int INVALID_ACCESS_ERR = 15;@DOMNameAttribute(name = "VALIDATION_ERR")
    public static final int VALIDATION_ERR = 16;@DOMNameAttribute(name = "TYPE_MISMATCH_ERR")
    public static final int TYPE_MISMATCH_ERR = 17;@DOMNameAttribute(name = "SECURITY_ERR")
    public static final int SECURITY_ERR = 18;@DOMNameAttribute(name = "NETWORK_ERR")
    public static final int NETWORK_ERR = 19;@DOMNameAttribute(name = "ABORT_ERR")
    public static final int ABORT_ERR = 20;@DOMNameAttribute(name = "URL_MISMATCH_ERR")
    public static final int URL_MISMATCH_ERR = 21;@DOMNameAttribute(name = "QUOTA_EXCEEDED_ERR")
    public static final int QUOTA_EXCEEDED_ERR = 22;@DOMNameAttribute(name = "TIMEOUT_ERR")
    public static final int TIMEOUT_ERR = 23;@DOMNameAttribute(name = "INVALID_NODE_TYPE_ERR")
    public static final int INVALID_NODE_TYPE_ERR = 24;@DOMNameAttribute(name = "DATA_CLONE_ERR")
    public static final int DATA_CLONE_ERR = 25;@DOMNameAttribute(name = "INVALID_EXPRESSION_ERR")
    public static final int INVALID_EXPRESSION_ERR = 51;
    @DOMNameAttribute(name = "TYPE_ERR")
    public static final int TYPE_ERR = 52;
    private int auto_Code;

    /**
     * The int field widens to long on return; because the setter is private, the code can only be
     * set by a constructor.
     */
    @MethodAlias(name = "Code")
    @DOMNameAttribute( name ="code")
    public long getCode()
    {
        return this.auto_Code;
    }

    @MethodAlias(name = "Code")
    @DOMNameAttribute( name ="code")
    private void setCode(int value) {
        auto_Code = value;
    }
    /**
     * Error name such as "UnknownError"; like the code, it is set only by constructors through the
     * private setter.
     */
    private String auto_Name;

    @MethodAlias(name = "Name")
    @DOMNameAttribute( name ="name")
    public String getName()
    {
        return this.auto_Name;
    }

    @MethodAlias(name = "Name")
    @DOMNameAttribute( name ="name")
    private void setName(String value) {
        auto_Name = value;
    }
    /**
     * Overrides only to attach the alias and DOM name; the text is the one passed to the base
     * constructor.
     */
    @Override
    @MethodAlias(name="Message")
    @DOMNameAttribute(name="message")
    public String getMessage()
    {
        return super.getMessage();
    }

    /**
     * The base constructor runs first with the message, then the private setters fill in code and
     * name.
     */
    public DOMException(int code, String name, String message) {
        super(message);

        setCode(code);
        setName(name);
    }

    /**
     * Same as the three-argument form, but it also hands the inner exception to the base
     * constructor along with the message.
     */
    public DOMException(int code, String name, String message, RuntimeException innerException) {
        super(message, innerException);

        setCode(code);
        setName(name);
    }
}
