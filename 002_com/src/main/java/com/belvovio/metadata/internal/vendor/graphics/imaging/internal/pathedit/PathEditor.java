/*
 * Base for editors that change the vector paths of a TIFF frame. The frame is held through a weak
 * reference. applyToVectorPaths reads the frame's path resources, passes each VectorPath record to
 * a handler and writes the same list back. runDetached runs an action with the frame's change
 * handler cleared and then puts the handler back. Both helpers dereference the weak reference
 * directly, so the frame must still be reachable when they run.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pathedit;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.core.vectorpaths.VectorPath;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.core.vectorpaths.VectorPathItem;
import com.belvovio.metadata.internal.fileformats.tiff.TiffImage;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.delegates.actions.DetachedAction;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.framehandling.FrameChangeHandler;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class PathEditor {
    private final WeakReference<TiffImage> frameRef;

    protected PathEditor(TiffImage frame) {
        if (frame == null) {
            throw new ArgumentNullException("frame");
        }

        this.frameRef = new WeakReference<TiffImage>(frame);
    }

    /**
     * Returns null once the frame has been collected.
     */
    protected final TiffImage getFrame() {
        return this.frameRef.get();
    }

    protected final void applyToVectorPaths(ItemHandler<VectorPath> action) {
        if (action == null) {
            throw new ArgumentNullException("action");
        }

        // The handler edits records inside this list. Writing the list back after every path has
        // been handled is what hands the edits to the frame.
        ObjectList<PathResource> pathResources = this.frameRef.get().getPathResources();
        forEachVectorPath(pathResources, action);
        this.frameRef.get().setPathResources(pathResources);
    }

    // Runs the action with the frame's change handler detached.
    protected final void runDetached(DetachedAction action) {
        // The current handler is saved here so it can be reinstated after the action.
        FrameChangeHandler handler = this.frameRef.get().getFrameChangeHandler();
        this.frameRef.get().setFrameChangeHandler((FrameChangeHandler)null);
        action.execute();
        this.frameRef.get().setFrameChangeHandler(handler);
    }

    private static void forEachVectorPath(Enumerable<PathResource> pathResources, ItemHandler<VectorPath> action) {
        Iterator<PathResource> pathResource = pathResources.getEnumerator();
        try {
            while (pathResource.hasNext()) {
                PathResource pr = pathResource.next();
                // Resources without records are skipped.
                if (pr.getRecords() == null) {
                    continue;
                }
                Iterator pathResourceItem = pr.getRecords().recordIterator();
                try {
                    while (pathResourceItem.hasNext()) {
                        // Every record is cast to VectorPathItem, and only VectorPath instances
                        // reach the handler; other items are left as they are.
                        VectorPathItem pr_item = (VectorPathItem) pathResourceItem.next();
                        if (ObjectConverter.isInstanceOf(pr_item, VectorPath.class)) {
                            action.handle((VectorPath) pr_item);
                        }
                    }
                } finally {
                    // Iterators are disposed only when they implement Disposable, both here and
                    // for the outer loop.
                    if (ObjectConverter.isIteratorOf(pathResourceItem, Disposable.class)) {
                        ((Disposable) pathResourceItem).dispose();
                    }
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(pathResource, Disposable.class)) {
                ((Disposable) pathResource).dispose();
            }
        }
    }
}
