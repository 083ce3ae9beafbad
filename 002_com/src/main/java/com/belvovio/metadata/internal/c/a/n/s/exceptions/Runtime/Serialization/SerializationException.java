package com.belvovio.metadata.internal.c.a.n.s.exceptions.Runtime.Serialization;

import com.belvovio.metadata.internal.c.a.n.i.aA.C;
import com.belvovio.metadata.internal.c.a.n.i.aA.I;
import com.belvovio.metadata.internal.c.a.n.s.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.n.s.exceptions.SystemException;

public class SerializationException extends SystemException {
    public SerializationException() {
        super("An error occurred during (de)serialization");
    }

    public SerializationException(String message) {
        super(message);
    }

    /**
     * The inner exception must be the package's own Exception type.
     */
    public SerializationException(String message, com.belvovio.metadata.internal.c.a.n.s.exceptions.Exception innerException) {
        super(message, innerException);
    }

    /**
     * Any subclass that chains to this constructor fails with NotImplementedException.
     */
    protected SerializationException(C info, I context) {
        throw new NotImplementedException();
    }
}
