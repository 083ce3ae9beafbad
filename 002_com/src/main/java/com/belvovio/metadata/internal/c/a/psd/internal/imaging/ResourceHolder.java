/*
 * Disposable base that can own a BoundedStream target and saves itself by calling the subclass's
 * writeTo. Saving into the same base stream the target wraps, when the holder is not streaming,
 * first rewinds and then restores the output position. Release disposes the owned target.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.io.Stream2;

public abstract class ResourceHolder extends DisposableBase {
    private BoundedStream target;

    public BoundedStream getTarget() {
        return target;
    }

    public void setTarget(BoundedStream value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // The target is stored even if onTargetAttached throws, and the exception still
        // propagates.
        try {
            onTargetAttached(value);
        } finally {
            this.target = value;
        }
    }

    protected void onTargetAttached(BoundedStream target) {
    }

    public abstract boolean isStreaming();

    public abstract void rewind();

    public void saveTo(Stream2 stream) {
        ensureNotDisposed();
        if (target == null || stream != target.getBaseStream() || isStreaming()) {
            writeTo(stream);
            return;
        }

        // rewind may move the shared base stream, so the output position is saved and restored
        // before writing.
        long position = stream.getPosition();
        rewind();
        stream.setPosition(position);

        writeTo(stream);
    }

    protected abstract void writeTo(Stream2 stream);

    @Override
    protected void release() {
        if (target != null) {
            target.dispose();
            target = null;
        }

        super.release();
    }
}
