/*
 * Wraps a piece of text as a Value that can be turned into a color: evaluate passes the text and
 * the render context to ColorResolver and falls back to the empty color when ColorParseException
 * is thrown. getKeyword, getValue and getText all return that same text, and equality and hashing
 * rest on it alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.support.ColorParseException;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.ColorResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.HashHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;

public class Identifier extends Value {
    private final String text;

    public Identifier(String text) {
        this.text = text;
    }

    @Override
    public Color2 evaluate(RenderContext rl) {
        try {
            // A parse failure is swallowed here, so callers always get a Color2 and never an
            // exception; they cannot tell an unresolvable name from a genuinely empty color.
            return ColorResolver.resolve(rl, text);
        } catch (ColorParseException e) {
            return Color2.EMPTY;
        }
    }

    @Override
    public String getKeyword() {
        return text;
    }

    @Override
    public Object getValue() {
        return text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        return HashHelper.hash(text);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(ValueConverter.isInstanceOf(obj, Identifier.class))) {
            return false;
        }
        Identifier other = (Identifier) obj;
        return HashHelper.equal(text, other.text);
    }
}
