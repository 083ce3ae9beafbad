/*
 * Subclasses implement invoke. beginInvoke wraps that call in a c task carrying this handler, the
 * callback and the state object, and passes it to ed.a_2.a. endInvoke hands the returned e back to
 * ed.a_2.a with this handler.
 */
package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.ed.c;
import com.belvovio.metadata.internal.c.a.cd.sy.a_2;
import com.belvovio.metadata.internal.c.a.cd.sy.e;
import com.belvovio.metadata.internal.c.a.cd.sy.f;

public abstract class UnhandledExceptionEventHandler extends f
{
	public abstract void invoke(Object sender, UnhandledExceptionEventArgs e);
	
    public final e beginInvoke(final Object sender, final UnhandledExceptionEventArgs e, a_2 callback, 
    										Object obj)
    {
        return com.aspose.cad.internal.ed.a_2.a(new c(this, callback, obj)
        {
            @Override
			public void a()
            {
                // The qualified this names the outer handler, not the anonymous c instance.
                UnhandledExceptionEventHandler.this.invoke(sender, e);
            }
        });
    }

    public final void endInvoke(e result)
    {
        com.aspose.cad.internal.ed.a_2.a(this, result);
    }

}
