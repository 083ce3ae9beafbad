/*
 * Renders pages that a PageEnumerator hands out and reports the outcome to a PageDispatcher, both
 * of which must be set through the setters before run. run admits one start per instance, renders
 * each key and page pair through the inherited renderPage until the enumerator yields key -1 or a
 * null page, and signals completion once it has started.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rendering2;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.c.a.cd.internal.pipeline.Logger2;
import com.belvovio.metadata.internal.c.a.cd.internal.pipeline.PageDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.pipeline.PageEnumerator;
import com.belvovio.metadata.internal.c.a.cd.internal.pipeline.PageHolder;
import com.belvovio.metadata.internal.c.a.cd.system.Threading.ThreadInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

public class PageRenderThread extends PageRenderer implements PageHolder<Page2> {
    public PageRenderThread(String baseName) {
        // No PageQueue is passed, because run here is driven by the enumerator and not by the
        // queue.
        super(null, baseName);
    }

    private PageEnumerator<Page2> enumerator;
    private PageDispatcher<Page2> dispatcher;
    private volatile int startCount = 0;
    private final Object lock = new Object();
    @Override
    public final PageEnumerator<Page2> getEnumerator() {
        return this.enumerator;
    }

    @Override
    public final void setEnumerator(PageEnumerator<Page2> pageEnumerator) {
        this.enumerator = pageEnumerator;
    }

    @Override
    public final PageDispatcher<Page2> getDispatcher() {
        return this.dispatcher;
    }

    @Override
    public final void setDispatcher(PageDispatcher<Page2> pageDispatcher) {
        this.dispatcher = pageDispatcher;
    }

    @Override
    public final int getThreadLimit() {
        // A limit of 1, with a start count that is never lowered, means an instance renders only
        // on its first run call.
        return 1;
    }

    /**
     * Accepts a timeout but stores nothing.
     */
    @Override
    public final void setTimeout(long timeout) {
    }

    @Override
    public void run() {
        // A refused start logs termination and returns without calling dispatcher.complete.
        if (!tryStart()) {
            Logger2.log("terminated", this);
            return;
        }
        try {
            Logger2.log("started", this);
            KeyValuePair<Integer, Page2> keyValuePair = new KeyValuePair<Integer, Page2>();
            // CloneTo copies each next() result into the same pair, and the page key becomes the
            // index in the output file name.
            this.enumerator.next().CloneTo(keyValuePair);
            while (keyValuePair.getKey() != -1 && keyValuePair.getValue() != null) {
                renderPage(keyValuePair.getValue(), keyValuePair.getKey());

                Logger2.log(StringHelper.format("rendered page {0}", new Object[]{keyValuePair.getKey()}), this);
                this.enumerator.next().CloneTo(keyValuePair);
            }
        } catch (RuntimeException e) {
            // A RuntimeException ends the loop and goes to the dispatcher; complete still runs in
            // finally.
            this.dispatcher.reportError(e);
        } finally {
            this.dispatcher.complete();
            Logger2.log("terminated", this);
        }
    }

    // Counts starts under the lock and refuses once the count reaches the thread limit.
    private boolean tryStart() {
        // The unlocked check is a quick exit, but the re-check under the lock is still needed
        // because two threads can both pass it before either increments; on
        // ThreadInterruptedException the loop tries again.
        if (this.startCount >= getThreadLimit()) {
            return false;
        }
        boolean started = false;
        while (!started) {
            try {
                synchronized (this.lock) {
                    if (this.startCount >= getThreadLimit()) {
                        return false;
                    }
                    this.startCount++;
                    started = true;
                }
            } catch (ThreadInterruptedException e) {
                started = false;
            }
        }
        return true;
    }
}
