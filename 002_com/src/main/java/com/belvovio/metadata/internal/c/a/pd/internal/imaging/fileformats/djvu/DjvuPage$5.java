/*
 * Static page-export event. Constructing it sets DjvuPage.pageExportedHandler to a
 * PageExportedInvoker bound to this event, which raisePageExported then calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Event;

final class DjvuPage$5 extends Event<OnPageExportedAction> {
    DjvuPage$5() {
        DjvuPage.pageExportedHandler = new PageExportedInvoker(this);
    }
}
