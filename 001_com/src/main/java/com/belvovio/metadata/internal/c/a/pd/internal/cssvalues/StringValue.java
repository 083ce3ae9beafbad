/*
 * Wraps a piece of text as an immutable value. fromString maps null or empty input to the shared
 * empty instance and interns the rest, while equals and hashCode compare the text ordinally.
 * StringConverter strips matching quotes, or unescapes unquoted text, before building the value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;

public class StringValue extends CssValue {
    private static Interner cache = new Interner();


    public static StringValue empty = new StringValue(StringHelper.Empty);


    private final String text;

    protected StringValue(String s) {
        this.text = s;
    }

    public static StringValue fromString(String s) {
        if (StringHelper.isNullOrEmpty(s)) return StringValue.empty;
        return (StringValue) cache.intern(new StringValue(s));
    }

    public Object getRawValue() {
        return text;
    }

    public String getRawText() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        StringValue value = Operators.castTo(obj, StringValue.class);
        if (value != null) return StringHelper.isEqualOrdinal(value.text, text) || StringHelper.isEqualOrdinal(value.text, text);
        else return false;
    }

    @Override
    public int hashCode() {
        return this.text.hashCode();
    }


    public static class StringConverter extends ValueConverter {


        public StringConverter(int code) {
            super(code);
        }

        public CssValue parseValue(ParseContext context, String text, ParseOptions options) {
            int length = text.length() - 1;
            // An empty or one-character text has a last index of -1 or 0 and skips the quote and
            // escape handling.
            if (length > 0) {
                char terminator = text.charAt(0);
                // quoted text keeps what is between the quotes
                if ((terminator == '"' || terminator == '\'') && text.charAt(length) == terminator)
                    return new StringValue(StringHelper.substring(text, 1, length));
                else {
                    String parsed = this.unescape(text);
                    // A null result from unescape keeps the original text.
                    if (parsed != null) text = parsed;
                }
            }
            return StringValue.fromString(text);
        }
    }
}
