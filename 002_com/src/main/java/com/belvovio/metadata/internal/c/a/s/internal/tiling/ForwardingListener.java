/*
 * Relays each part-saved notification to every listener in the owner's listeners collection, in
 * iteration order, passing the same color data array and stream to each; the collection is read at
 * call time.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.converted.imaging.core.internal.io.SeekableStream;

import java.util.Iterator;

class ForwardingListener extends PartSaveNotifier.Listener {

    final ListenerOwner owner;
    ForwardingListener(ListenerOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onPartSaved(long[] partColorData, SeekableStream partStream) {
        for (Iterator iterator = owner.listeners.iterator(); iterator.hasNext();) {
            PartSaveNotifier.Listener listener = (PartSaveNotifier.Listener) iterator.next();
            listener.onPartSaved(partColorData, partStream);
        }
    }
}
