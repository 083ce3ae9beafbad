/*
 * Abstract handler whose subclasses implement invoke. beginInvoke wraps a call to invoke, with the
 * given sender and args, in an anonymous c subclass and passes it to pL.a_2.a. endInvoke hands
 * this handler and the result to pL.a_2.a.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.pL.c;
import com.belvovio.metadata.internal.c.a.i.y.a_2;
import com.belvovio.metadata.internal.c.a.i.y.e;
import com.belvovio.metadata.internal.c.a.i.y.g;

public abstract class UnhandledExceptionEventHandler extends g {
    abstract public void invoke(Object sender, UnhandledExceptionEventArgs args);

    public final e beginInvoke(final Object sender, final UnhandledExceptionEventArgs args, a_2 callback, Object state) {
        // The parameters are final so the anonymous class can capture them. Its a() calls invoke
        // on the enclosing handler.
        return com.belvovio.metadata.internal.c.a.i.t.pL.a_2.a(new c(this, callback, state) {
            public void a() {
                UnhandledExceptionEventHandler.this.invoke(sender, args);
            }
        });
    }

    public final void endInvoke(e result) {
        com.belvovio.metadata.internal.c.a.i.t.pL.a_2.a(this, result);
    }
}
