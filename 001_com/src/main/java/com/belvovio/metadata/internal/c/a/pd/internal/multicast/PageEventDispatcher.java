/*
 * Forwards one page-changed notification to each listener in the source's invocationList.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.multicast;

import java.util.Iterator;

class PageEventDispatcher extends PageEventListener {
    final PageEventMulticast source;
    PageEventDispatcher(PageEventMulticast source){
        this.source = source;
    }
    @Override
    public void notifyPageChanged(Page2 sender) {
        // Listeners are called in iteration order, and each one receives the same sender page.
        for (Iterator iterator = source.invocationList.iterator(); iterator.hasNext();) {
            PageEventListener listener = (PageEventListener) iterator.next();
            listener.notifyPageChanged(sender);
        }
    }
}
