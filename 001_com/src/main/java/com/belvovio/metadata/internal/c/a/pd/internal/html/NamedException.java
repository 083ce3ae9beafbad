/*
 * Base for exceptions that carry a type name alongside their message, both fixed at construction.
 * getMessage is overridden to return the stored text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.interop.MethodAlias;

abstract class NamedException extends MathQuoteTrie {
    private final String message;
    private String name;

    protected NamedException(String name, String message) {
        this.setName(name);
        this.message = message;
    }

    @MethodAlias(name = "Name")
    public final String getName() {
        return this.name;
    }

    /**
     * Private, so the name can only be set through the constructor.
     */
    @MethodAlias(name = "Name")
    private void setName(String value) {
        this.name = value;
    }

    @Override
    @MethodAlias(name = "Message")
    public String getMessage() {
        return this.message;
    }
}
