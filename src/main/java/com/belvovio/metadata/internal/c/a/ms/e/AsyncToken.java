package com.belvovio.metadata.internal.c.a.ms.e;

import java.util.UUID;

/**
 * The unique key of an asynchronous operation: an identifier ({@link Guid}) that travels as the
 * operation's state in its text form and is parsed back from it.
 */
public class AsyncToken extends Guid {
    public AsyncToken() {
        super();
    }

    public AsyncToken(String text) {
        super(text);
    }

    private AsyncToken(UUID value) {
        super(value);
    }

    /** A new, unique token. */
    public static AsyncToken create() {
        return new AsyncToken(UUID.randomUUID());
    }

    public AsyncToken copy() {
        return new AsyncToken(toUuid(this));
    }
}
