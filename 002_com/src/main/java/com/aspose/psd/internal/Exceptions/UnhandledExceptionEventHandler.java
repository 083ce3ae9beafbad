/*
 * Subclasses supply invoke. beginInvoke wraps a call to invoke in a c object that gc.a_2.a
 * receives. endInvoke hands the e it got back to gc.a_2.a.
 */
package com.aspose.psd.internal.Exceptions;

import com.aspose.psd.internal.gc.c;
import com.aspose.psd.p.a_2;
import com.aspose.psd.p.e;
import com.aspose.psd.p.f;

public abstract class UnhandledExceptionEventHandler extends f {
	public abstract void invoke(Object sender, UnhandledExceptionEventArgs e);

	public final e beginInvoke(final Object sender, final UnhandledExceptionEventArgs e, a_2 callback,
			Object object) {

		// sender and e are captured here, so a() calls invoke with exactly the values passed to
		// beginInvoke.
		return com.aspose.psd.internal.gc.a_2.a(new c(this, callback, object) {

			@Override
			public void a() {
				UnhandledExceptionEventHandler.this.invoke(sender, e);
			}
		});
	}

	public final void endInvoke(e ar) {
		com.aspose.psd.internal.gc.a_2.a(this, ar);

	}
}
