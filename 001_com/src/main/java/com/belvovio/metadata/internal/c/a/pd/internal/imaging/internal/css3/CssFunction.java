/*
 * Represents a generic functional value as a name plus an ordered list of argument values, with
 * kind code 3. It renders as the name, an opening parenthesis, the arguments' CSS text joined by
 * comma and space, and a closing parenthesis, so f with no arguments gives f(). Equality compares
 * the name and then each argument in order through that argument's own equals.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssFunction extends CssValue {
    public CssFunction(String name, CssValue... arguments) {
        super((short) 3);
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public CssValue[] getArguments() {
        return arguments;
    }

    @Override
    public String toCssString() {
        TextBuilder builder = new TextBuilder();
        builder.append(name).append('(');
        // The first argument is written alone so the loop can prefix every later one with a comma;
        // arguments a, b, c give name(a, b, c).
        if (arguments.length != 0) {
            builder.append(arguments[0].toCssString());
            for (int i = 1; i < arguments.length; i++) {
                builder.append(", ").append(arguments[i].toCssString());
            }
        }
        builder.append(')');
        return builder.toString();
    }

    @Override
    public void setText(String text) {
        throw new CssException(9);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CssFunction)) return false;
        return isEqualTo((CssValue) obj);
    }

    /**
     * The names and the arguments are compared.
     */
    @Override
    protected boolean isEqualTo(CssValue other) {
        CssFunction otherFunction = (CssFunction) other;
        return StringHelper.equalsNullSafe(name, otherFunction.name)
                && java.util.Arrays.equals(arguments, otherFunction.arguments);
    }

    @Override
    public int hashCode() {
        // Arguments are left out of the hash, so functions that share a name but differ in
        // arguments share a hash yet stay unequal.
        return super.hashCode() ^ (name != null ? name.hashCode() : 0);
    }

    private final String name;
    private final CssValue[] arguments;
}
