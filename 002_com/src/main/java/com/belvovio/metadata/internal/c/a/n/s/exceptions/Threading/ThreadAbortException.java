/*
 * Final SystemException subtype with a fixed message. getExceptionState returns m.a().c() rather
 * than any field stored on the exception.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Threading;

import com.belvovio.metadata.internal.c.a.n.i.aJ.m;
import com.belvovio.metadata.internal.c.a.n.s.exceptions.SystemException;

public final class ThreadAbortException extends SystemException {
    public ThreadAbortException() {
        super("Thread was being aborted");
    }

    public Object getExceptionState() {
        return m.a().c();
    }
}
