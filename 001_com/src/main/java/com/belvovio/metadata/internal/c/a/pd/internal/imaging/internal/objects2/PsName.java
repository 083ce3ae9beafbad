/*
 * Holds an immutable non-null name string with a literal flag, false unless given; copy() returns
 * a new equal instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

public class PsName extends PsObject {
    private final String name;
    private final boolean literal;

    public PsName(String name) {
        this(name, false);
    }

    /**
     * A null name is rejected with ArgumentNullException.
     */
    public PsName(String name, boolean literal) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }

        this.name = name;
        this.literal = literal;
    }

    public final String getName() {
        return name;
    }

    public final boolean isLiteral() {
        return literal;
    }

    public final PsName copy() {
        return new PsName(name, literal);
    }
}
