/*
 * An exception that carries an integer code beside its message and cause. fromException wraps any
 * other throwable with code 0 and a fixed message.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.flatarray.exceptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.TypeMarker;

@TypeMarker
public class FlatArrayException
        extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
    /**
     * Set once in the constructor and never changed; 0 is the code that fromException uses.
     */
    private final int code;

    public FlatArrayException(int code, String message, Throwable e) {
        super(message, e);
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public static FlatArrayException fromException(Throwable exception) {
        return new FlatArrayException(0, "Unexpected exception", exception);
    }
}
