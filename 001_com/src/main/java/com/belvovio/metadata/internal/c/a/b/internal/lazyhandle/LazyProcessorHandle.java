/*
 * Cancellable handle that creates its processor only when first asked for it. The cancellation
 * flag and processor creation share the instance lock, so a processor made after cancel() starts
 * out cancelled, while one made before is cancelled directly. The owner and tag are read once from
 * the config, and the owner is told of every cancel() call.
 */
package com.belvovio.metadata.internal.c.a.b.internal.lazyhandle;

import com.belvovio.metadata.internal.core.support.licensing.internal.handles.HandleConfig;
import com.belvovio.metadata.internal.core.support.licensing.internal.processing.CancellableProcessor;
import com.belvovio.metadata.internal.core.support.licensing.internal.processing.Processor;
import com.belvovio.metadata.internal.core.support.licensing.internal.system.Handle;
import com.belvovio.metadata.internal.core.support.licensing.internal.system.HandleOwner;

public class LazyProcessorHandle implements Handle {
    private HandleOwner owner;
    private Object tag;
    private CancellableProcessor processor;
    private boolean cancelled;
    private Object context;

    public LazyProcessorHandle(HandleConfig config) {
        this.owner = config.getOwner();
        this.tag = config.getTag();
        this.context = config.getContext();
    }

    // The processor is created on first request, in the current cancellation state.
    private void ensureProcessor() {
        synchronized (this) {
            if (this.processor == null) {
                this.processor = new CancellableProcessor(this.cancelled);
            }
        }
    }

    @Override
    public void cancel() {
        synchronized (this) {
            this.cancelled = true;
            if (this.processor != null) {
                this.processor.cancel();
            }
        }
        // The owner is notified outside the lock, so its callback doesn't run while this handle is
        // held locked.
        if (this.owner != null) {
            this.owner.onCancelled(this);
        }
    }

    @Override
    public Object getTag() {
        return this.tag;
    }

    public Processor getProcessor() {
        this.ensureProcessor();
        return this.processor;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
