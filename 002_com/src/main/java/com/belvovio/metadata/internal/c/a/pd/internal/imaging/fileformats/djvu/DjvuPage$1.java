/*
 * Property-change event object for a DjvuPage. Its constructor keeps the page and installs a
 * DjvuPagePropertyChangedInvoker, bound to itself, as the page's propertyChangedHandler, which the
 * page's setters call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.PropertyChangedEventHandler;

class DjvuPage$1 extends Event<PropertyChangedEventHandler> {
    final DjvuPage this$0;

    DjvuPage$1(DjvuPage djvuPage) {
        this.this$0 = djvuPage;
        this.this$0.propertyChangedHandler = new DjvuPagePropertyChangedInvoker(this);
    }
}
