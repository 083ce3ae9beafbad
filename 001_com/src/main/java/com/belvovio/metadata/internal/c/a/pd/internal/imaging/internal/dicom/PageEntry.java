package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 Provides functionality relating to extracting image specific tags
 from Dicom stream.
 */
class PageEntry extends DisposableBase {
    /**
     Gets and sets the byte offset for this page.
     */
    private long offset;
    public final long getOffset() {
        return this.offset;
    }
    public final void setOffset(long value) {
        this.offset = value;
    }
    /**
     Gets and sets the byte size for this page.
     */
    private long size;
    public final long getSize() {
        return this.size;
    }
    public final void setSize(long value) {
        this.size = value;
    }
    /**
     Gets and sets the page data reference object.
     */
    private Object data;
    /**
     * Holds whatever the page source loaded for this page; releaseData disposes it and clears the
     * reference.
     */
    public final Object getData() {
        return this.data;
    }
    public final void setData(Object value) {
        this.data = value;
    }


    /**
     Releases the reference to the page data.
     */
    public final void releaseData() {

        if (data == null)
            return;

        // When the data is a collection, each disposable element is disposed first; the container
        // itself is then disposed if it is disposable.
        IIterable disposables = Operators.tryCast(data, IIterable.class);
        if (disposables != null) {
            Iterator iterator = disposables.iterator();
            while (iterator.hasNext()) {
                Disposable disposable = Operators.tryCast(iterator.next(), Disposable.class);
                if (disposable != null) disposable.dispose();
            }
        }

        Disposable disposable = Operators.tryCast(data, Disposable.class);
        if (disposable != null) disposable.dispose();

        // Cleared last so repeated calls, including one from dispose, do nothing.
        data = null;
    }

    /**
     Dispose managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Disposing the entry always releases its data first.
        releaseData();
        super.releaseManagedResources();
    }
}
